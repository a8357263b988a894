package com.beltatro.android;

import android.content.Context;
import android.util.Base64;

import com.beltatro.android.client.GsonHttpBodyConverter;
import com.beltatro.android.client.HttpRequest;
import com.beltatro.android.client.HttpResponse;
import com.beltatro.android.client.exception.BeltatroHttpException;
import com.beltatro.android.client.exception.BeltatroTokenException;
import com.beltatro.android.client.models.Application;
import com.beltatro.android.client.models.NewUser;
import com.beltatro.android.client.models.requests.CreateApplication;
import com.beltatro.android.client.models.requests.Msisdn;
import com.beltatro.android.client.models.requests.ProfileApplicationAdd;
import com.beltatro.android.client.models.requests.ProfileSms;
import com.beltatro.android.client.models.TokenResponse;
import com.beltatro.android.client.models.User;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** Wrapper class to communicate with the Beltatro server. */
public class BeltatroPrivateAPI extends BeltatroAPI {

    /**
     * Form field names for the token request. The password grant and the client-credentials grant
     * both use them; the latter puts the client id and secret in these fields.
     */
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_PASSWORD = "password";

    /**
     * Scopes requested by a username/password sign-in: profile write, profile read and profile SMS
     * write.
     */
    private static final String APPLICATION_SCOPES = "profile.w profile.r profile.sms.w";

    /**
     * The keys added below are the names the methods of this class pass to apiCall.
     */
    public BeltatroPrivateAPI(Context context, String clientId, String clientSecret) {
        super(context, clientId, clientSecret);

        String domain = "https://api.beltatro.com/v1";
        domainMap.put("profiles", domain + "/profiles");
        domainMap.put("msisdn", domain + "/msisdn");
        domainMap.put("profileApp", domain + "/profile/me/applications");
        // This is only a base path; revokeApplicationSucceeded appends "/" and an encoded
        // application id to it.
        domainMap.put("profileRemoveApp", domain + "/profile/me/application");
        domainMap.put("passwordReset", domain + "/profile/me/password-reset");
        domainMap.put("profileSms", domain + "/profile/me/sms");
    }

    /**
     * <p>Send SMS.</p>
     *
     * @param profileSms The sms message to send.
     * @return true if the message was sent, false if the endpoint returned 404.
     */
    public boolean requestSendSms(ProfileSms profileSms) throws BeltatroTokenException,
                                                                  IOException,
                                                                  BeltatroHttpException {
        // Only a 404 is turned into false. Any other HTTP error, token failure or I/O failure
        // propagates, and the response body is read as a plain Object and dropped.
        try {
            apiCall("profileSms", HttpRequest.HttpMethod.POST, profileSms, Object.class);
        } catch (BeltatroHttpException ex) {
            if (ex.getResponseCode() == 404) {
                return false;
            } else {
                throw ex;
            }
        }

        return true;
    }

    /**
     * Use this method to request that the API sends a code by SMS to the passed in phone number.
     * You should use this code to create an account.
     *
     * @param phoneNumber The phone number to send the code in an SMS to.
     * @return The sending state.
     */
    public String requestSendVerificationCode(String phoneNumber) throws BeltatroTokenException,
                                                                         IOException,
                                                                         BeltatroHttpException {
        // requestCode is true and code is null, which asks for a code to be sent.
        // requestVerifyCode posts to the same key with these two the other way round.
        Msisdn msisdn = new Msisdn(phoneNumber, true, null);

        return apiCall("msisdn", HttpRequest.HttpMethod.POST, msisdn, String.class);
    }

    /**
     * Verify that the phone number has the provided code.
     *
     * @param phoneNumber The phone number supplied to {@link BeltatroPrivateAPI#requestSendVerificationCode(String)}
     * @param code        The SMS code that was supplied to the phone number.
     */
    public void requestVerifyCode(String phoneNumber,
                                  String code) throws BeltatroTokenException, IOException,
                                                      BeltatroHttpException {
        // Same endpoint as requestSendVerificationCode. Nothing is returned, so the outcome shows
        // only in whether apiCall throws.
        Msisdn msisdn = new Msisdn(phoneNumber, null, code);

        apiCall("msisdn", HttpRequest.HttpMethod.POST, msisdn, Object.class);
    }

    /**
     * Send a request to the API to create a new user profile.
     *
     * @param username    The name you want to associate with your profile.
     * @param phoneNumber The phone number you want to associate with your profile.
     * @param code        The code sent to the phone number to verify that it is in your posession.
     * @param password    The password you want to use for this profile.
     * @return The created user.
     */
    public User requestCreateProfile(String username, String phoneNumber, String code,
                                     String password) throws IOException, BeltatroTokenException,
                                                             BeltatroHttpException {

        NewUser newUser = new NewUser(username, phoneNumber, null, code, password, null);

        return apiCall("profiles", HttpRequest.HttpMethod.POST, newUser, User.class);
    }

    /**
     * Signs in as the application itself with the client_credentials grant. Returns false on 401
     * and true once a token is stored; other failures are thrown.
     */
    boolean requestApplicationSignIn() throws BeltatroTokenException, IOException,
                                              BeltatroHttpException {
        byte[] body = buildApplicationAuthenticationRequestBody();

        try {
            return privateSignIn(body);
        } catch (BeltatroHttpException e) {
            if (e.getResponseCode() == 401) { // This can be thrown if the client_id and the client_secret don't match.
                return false;
            } else {
                throw e;
            }
        }
    }

    /**
     * Signs a user in with the password grant and requests APPLICATION_SCOPES. Returns false on
     * 401 and true once a token is stored; other failures are thrown.
     */
    boolean requestPrivateSignIn(String username, String password) throws IOException,
                                                                           BeltatroTokenException,
                                                                           BeltatroHttpException {

        byte[] body = buildAuthenticationRequestBody(username, password, APPLICATION_SCOPES);

        try {
            return privateSignIn(body);
        } catch (BeltatroHttpException e) {
            if (e.getResponseCode() == 401) { // This can be thrown if the username and password don't match.
                return false;
            } else {
                throw e;
            }
        }
    }

    /**
     * Remove the current user's account.
     */
    boolean removeAccount() throws BeltatroTokenException, IOException, BeltatroHttpException {
        // Every HTTP error gives false here, whatever its status, not only 404 as in the other
        // methods. Token and I/O failures still propagate.
        try {
            apiCall("myprofile", HttpRequest.HttpMethod.DELETE, null, Object.class);
        } catch (BeltatroHttpException ex) {
            return false;
        }

        return true;
    }

    // Helper methods

    private boolean privateSignIn(byte[] body) throws IOException, BeltatroHttpException,
                                                      BeltatroTokenException {

        // Posts the form body to the "token" endpoint with HTTP Basic client authentication and
        // stores the returned token. This method returns true or throws; it never returns false.
        Map<String, String> headers = new HashMap<String, String>();

        addBeltatroUserAgent(headers); // Add the UA header

        // The credential is "clientId:clientSecret" in Base64, e.g. "id:secret" becomes
        // "aWQ6c2VjcmV0".
        String authenticationString = mClientId + ":" + mClientSecret;

        // NO_WRAP keeps the encoded value on one line, since a line break would split the
        // Authorization header value.
        String authenticationString64 = Base64.encodeToString(authenticationString.getBytes(),
                                                              Base64.NO_WRAP);

        headers.put("Authorization", "Basic " + authenticationString64);


        // The content length is the byte count of the encoded form body.
        HttpRequest request = new HttpRequest(HttpRequest.HttpMethod.POST,
                                              this.getUrl("token", null), headers, body,
                                              "application/x-www-form-urlencoded", body.length);

        HttpResponse<TokenResponse> response = this.getHttpClient()
                       .executeRequest(request, new GsonHttpBodyConverter<TokenResponse>(),
                                       TokenResponse.class);


        // Update the internal beltatro token with the one received from the endpoint.
        updateBeltatroToken(response);

        return true;
    }

    /**
     * The client id and secret go in the username and password fields. privateSignIn also sends
     * them in the Basic header.
     */
    private byte[] buildApplicationAuthenticationRequestBody() {
        Map<String, String> stringMap = new HashMap<String, String>();

        stringMap.put("grant_type", "client_credentials");
        stringMap.put(PARAM_USERNAME, mClientId); // Username = be used as the client_id.
        stringMap.put(PARAM_PASSWORD, mClientSecret); // Password = value of client_secret.

        return generateFormEncodedRequestBody(stringMap);
    }

    /**
     * Username and password are URL-encoded as UTF-8 before the form is built; scope is left as
     * is. The catch returns null, but UTF-8 is a charset every Java platform must support.
     */
    private byte[] buildAuthenticationRequestBody(String username, String password,
                                                  String scope) {
        Map<String, String> stringMap = new HashMap<String, String>();

        stringMap.put("grant_type", "password");
        try {
            stringMap.put(PARAM_USERNAME, URLEncoder.encode(username, "UTF-8"));
            stringMap.put(PARAM_PASSWORD, URLEncoder.encode(password, "UTF-8"));
            stringMap.put("scope", scope);
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        return generateFormEncodedRequestBody(stringMap);
    }

    /**
     * <p>Create a new application on Beltatro.</p>
     *
     * @param createApplication New application details.
     * @return New Application.
     */
    public Application createApplication(CreateApplication createApplication) throws
            BeltatroTokenException, IOException, BeltatroHttpException {
        return apiCall("applications", HttpRequest.HttpMethod.POST, createApplication,
                       Application.class);
    }

    /**
     * <p>Add an application to your Beltatro user account.</p>
     *
     * @param key         The OAuth 2.0 client_id of the application.
     * @param packageName This application's package name.
     * @return The token response.
     */
    public TokenResponse requestAddApplication(String key,
                                               String packageName) throws BeltatroTokenException,
                                                                          IOException,
                                                                          BeltatroHttpException {
        // The application is always added with only "profile.r", whatever scopes the signed-in
        // user holds.
        ProfileApplicationAdd profileApplicationAdd = new ProfileApplicationAdd(key, "profile.r",
                                                                                packageName);
        return apiCall("profileApp", HttpRequest.HttpMethod.POST, profileApplicationAdd,
                       TokenResponse.class);
    }

    /**
     * <p>Revoke an application's token.</p>
     *
     * @param applicationId The application ID to revoke the token of.
     * @return true if the token was revoked, false if the endpoint returned 404.
     */
    public boolean revokeApplicationSucceeded(String applicationId) throws BeltatroTokenException,
                                                                           IOException,
                                                                           BeltatroHttpException {
        // The id becomes a path segment, so it is encoded first; e.g. "a/b" becomes "a%2Fb" and
        // cannot add a path level.
        applicationId = URLEncoder.encode(applicationId, "UTF-8");

        // Each id gets its own key, "profileRemoveApp-<id>", mapped to the base path plus "/<id>".
        // The key this call returns is the one passed to apiCall.
        String domainKey = addToDomainMap("profileRemoveApp-" + applicationId,
                                          domainMap.get("profileRemoveApp") + "/" + applicationId);

        try {
            apiCall(domainKey, HttpRequest.HttpMethod.DELETE, null, Object.class);
        } catch (BeltatroHttpException ex) {
            // Only a 404 means "not revoked"; every other HTTP error is rethrown.
            if (ex.getResponseCode() == 404) {
                return false;
            } else {
                throw ex;
            }
        }

        return true;
    }

    /**
     * Reset user's password.
     *
     * @return true once the request has been made; failures are thrown as exceptions.
     */
    public boolean passwordResetSucceeded() throws BeltatroTokenException, IOException,
                                                   BeltatroHttpException {
        // Sends no body. When the method returns, it returns true; errors are thrown.
        apiCall("passwordReset", HttpRequest.HttpMethod.POST, null, Object.class);
        return true;
    }
}
