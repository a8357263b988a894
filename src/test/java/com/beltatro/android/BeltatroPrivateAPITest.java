/*
 * Tests each public call of BeltatroPrivateAPI against the in-memory loopback server, checking
 * both the value returned and the state the server keeps. JUnit builds a new instance for each
 * test, so each test gets a fresh server, started in setUp and stopped in tearDown. The helpers
 * chain the steps a job needs: application sign-in, then a verification code, profile creation,
 * user sign-in and application creation. The failure tests check that wrong credentials and
 * unknown targets give false, and that a rejected code throws with the server's status and
 * error_description.
 */
package com.beltatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.beltatro.android.client.exception.BeltatroHttpException;
import com.beltatro.android.client.models.Application;
import com.beltatro.android.client.models.TokenResponse;
import com.beltatro.android.client.models.User;
import com.beltatro.android.client.models.requests.CreateApplication;
import com.beltatro.android.client.models.requests.ProfileSms;
import com.beltatro.stub.BeltatroServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each job over loopback against the stand-in server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class BeltatroPrivateAPITest {

    /**
     * Parses to country code 46 and national number 701234567, as createProfile asserts.
     */
    private static final String PHONE = "+46701234567";

    /**
     * Uses the same pair that is passed to api(), so the Basic credentials match what the token
     * endpoint expects.
     */
    private final BeltatroServer server = new BeltatroServer("client", "secret");
    private BeltatroPrivateAPI api;

    @Before
    public void setUp() throws Exception {
        server.start();
        api = server.api(RuntimeEnvironment.getApplication(), "client", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the digits of the latest SMS to PHONE, for example "042517" from "Your verification
     * code is 042517". After a password reset this would be the reset code.
     */
    private String sentCode() {
        return server.lastSmsTo(PHONE).replaceAll("\\D", "");
    }

    /**
     * The server refuses every call without a bearer token, so application sign-in has to come
     * first. The non-ASCII password must survive the form-encoded sign-in and the server's UTF-8
     * decoding.
     */
    private User createAlice() throws Exception {
        api.requestApplicationSignIn();
        api.requestSendVerificationCode(PHONE);
        return api.requestCreateProfile("alice", PHONE, sentCode(), "pässword");
    }

    /**
     * Swaps the application token for one bound to alice, which the profile endpoints require.
     */
    private void signInAlice() throws Exception {
        createAlice();
        api.requestPrivateSignIn("alice", "pässword");
    }

    private Application signInAndCreateApplication() throws Exception {
        signInAlice();
        return api.createApplication(new CreateApplication("Notes", "https://notes.example",
                "Takes notes", "Reads your name", new String[] {"profile.r"}, "tools"));
    }

    @Test
    public void applicationSignIn() throws Exception {
        assertTrue(api.requestApplicationSignIn());
        // Only one token exists at this point, so the first value is the application token, and it
        // has no user.
        assertNull(server.tokens.values().iterator().next().user);
    }

    @Test
    public void sendVerificationCode() throws Exception {
        api.requestApplicationSignIn();
        assertEquals("sent", api.requestSendVerificationCode(PHONE));
        // The server pads codes with zeros, so 42 becomes "000042" and the length is always 6.
        assertEquals(6, sentCode().length());
    }

    @Test
    public void verifyCode() throws Exception {
        api.requestApplicationSignIn();
        api.requestSendVerificationCode(PHONE);
        // Passing means no exception is thrown; a mismatch would throw BeltatroHttpException.
        api.requestVerifyCode(PHONE, sentCode());
    }

    @Test
    public void createProfile() throws Exception {
        User user = createAlice();
        assertEquals("alice", user.getName());
        assertEquals(46, user.getPhoneNumberCountryCode());
        assertEquals("701234567", user.getPhoneNumber());
        assertEquals(user.getId(), server.profiles.get("alice").id);
    }

    @Test
    public void userSignIn() throws Exception {
        createAlice();
        assertTrue(api.requestPrivateSignIn("alice", "pässword"));
        // Exactly one token matches: the earlier application token has no user and is not counted.
        assertEquals(1, server.tokens.values().stream()
                .filter(t -> "alice".equals(t.user) && t.scope.contains("profile.sms.w")).count());
    }

    @Test
    public void sendSms() throws Exception {
        signInAlice();
        assertTrue(api.requestSendSms(new ProfileSms(PHONE, "Hello")));
        assertEquals("Hello", server.lastSmsTo(PHONE));
    }

    @Test
    public void createApplication() throws Exception {
        Application application = signInAndCreateApplication();
        assertEquals("Notes", application.getLabel());
        assertEquals("tools", application.getCategoryId());
        assertEquals("alice", application.getAuthorName());
        assertTrue(server.applications.containsKey(application.getId()));
    }

    @Test
    public void addApplication() throws Exception {
        String id = signInAndCreateApplication().getId();
        TokenResponse token = api.requestAddApplication(id, "com.example.notes");
        // 3600 is the number of seconds the server gives every token.
        assertEquals(3600, token.getExpiresIn());
        // The new token is stored under its access token value, carrying the scope the application
        // asked for.
        assertEquals("profile.r", server.tokens.get(token.getAccessToken()).scope);
        assertTrue(server.profiles.get("alice").grants.contains(id));
    }

    @Test
    public void revokeApplication() throws Exception {
        String id = signInAndCreateApplication().getId();
        String token = api.requestAddApplication(id, "com.example.notes").getAccessToken();
        assertTrue(api.revokeApplicationSucceeded(id));
        assertTrue(server.profiles.get("alice").grants.isEmpty());
        // Revoking removes the grant and also deletes the tokens issued to alice for that
        // application.
        assertFalse(server.tokens.containsKey(token));
    }

    @Test
    public void passwordReset() throws Exception {
        signInAlice();
        assertTrue(api.passwordResetSucceeded());
        // The reset code goes to the number stored in the profile.
        assertTrue(server.lastSmsTo(PHONE).startsWith("Your password reset code is "));
    }

    @Test
    public void removeAccount() throws Exception {
        signInAlice();
        assertTrue(api.removeAccount());
        assertFalse(server.profiles.containsKey("alice"));
    }

    @Test
    public void wrongCredentialsGiveFalseForBothSignIns() throws Exception {
        // A second api built with the wrong secret fails the Basic check and gets 401, which the
        // call reports as false rather than throwing.
        assertFalse(server.api(RuntimeEnvironment.getApplication(), "client", "wrong")
                .requestApplicationSignIn());
        createAlice();
        assertFalse(api.requestPrivateSignIn("alice", "wrong"));
    }

    @Test
    public void notFoundGivesFalseForSmsAndRevoke() throws Exception {
        signInAndCreateApplication();
        // No profile has this number, so the server answers 404 and the call gives false. The
        // revoke below gets 404 for an id that was never granted.
        assertFalse(api.requestSendSms(new ProfileSms("+46709999999", "Hello")));
        assertFalse(api.revokeApplicationSucceeded("not/granted"));
    }

    @Test
    public void wrongCodeThrowsTheServersDescription() throws Exception {
        api.requestApplicationSignIn();
        api.requestSendVerificationCode(PHONE);
        BeltatroHttpException e = assertThrows(BeltatroHttpException.class,
                                               () -> api.requestVerifyCode(PHONE, "wrong"));
        // The message is the error_description from the server's JSON error body.
        assertEquals(400, e.getResponseCode());
        assertEquals("The code does not match the one sent to " + PHONE, e.getMessage());
    }
}
