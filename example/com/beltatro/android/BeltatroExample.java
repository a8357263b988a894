/*
 * Example: walks the library's jobs against the stand-in server in stubs/, printing each result.
 * Robolectric hosts it and gives it the Context. Run it with the command in README.md.
 */
package com.beltatro.android;

import com.beltatro.android.client.models.Application;
import com.beltatro.android.client.models.TokenResponse;
import com.beltatro.android.client.models.User;
import com.beltatro.android.client.models.requests.CreateApplication;
import com.beltatro.android.client.models.requests.ProfileSms;
import com.beltatro.stub.BeltatroServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeltatroExample {

    @Test
    public void run() throws Exception {
        BeltatroServer server = new BeltatroServer("example-client", "example-secret");
        server.start();
        // The server must already be started, because api() reads its port. The id and secret have
        // to match the server's pair, or the token endpoint refuses them.
        BeltatroPrivateAPI api = server.api(RuntimeEnvironment.getApplication(), "example-client",
                                            "example-secret");
        String phone = "+46701234567";

        // The server answers 401 to every endpoint except the token one until a bearer token is
        // held, so this sign-in comes first.
        System.out.println("Application sign-in: " + api.requestApplicationSignIn());
        System.out.println("Verification code: " + api.requestSendVerificationCode(phone));
        // The SMS reads "Your verification code is 042517"; removing every non-digit leaves
        // "042517".
        String code = server.lastSmsTo(phone).replaceAll("\\D", "");
        api.requestVerifyCode(phone, code);
        System.out.println("Code " + code + " verified");
        // The same code is sent again here. Verifying it does not clear it, so the server still
        // finds it as the last code sent to that number.
        User user = api.requestCreateProfile("alice", phone, code, "correct horse");
        System.out.println("Profile: " + user.getName() + ", +" + user.getPhoneNumberCountryCode()
                           + " " + user.getPhoneNumber());
        // The application token has no user, but the profile calls that follow need a token bound
        // to alice, so this sign-in gives one.
        System.out.println("User sign-in: " + api.requestPrivateSignIn("alice", "correct horse"));
        System.out.println("SMS sent: " + api.requestSendSms(new ProfileSms(phone, "Hello")));
        Application application = api.createApplication(new CreateApplication(
                "Notes", "https://notes.example", "Takes notes", "Reads your profile",
                new String[] {"profile.r"}, "tools"));
        System.out.println("Application: " + application.getId() + " by "
                           + application.getAuthorName());
        // The stub issues every token for 3600 seconds.
        TokenResponse token = api.requestAddApplication(application.getId(), "com.example.notes");
        System.out.println("Application added, its token expires in " + token.getExpiresIn() + " s");
        System.out.println("Application revoked: "
                           + api.revokeApplicationSucceeded(application.getId()));
        System.out.println("Password reset: " + api.passwordResetSucceeded());
        // This comes last because it deletes the profile and the tokens tied to it.
        System.out.println("Account removed: " + api.removeAccount());
        server.stop();
    }
}
