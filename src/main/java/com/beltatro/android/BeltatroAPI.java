/*
 * Holds the client credentials, a table of endpoint URLs and the current token, and sends
 * authorized JSON calls with them. Subclasses can add endpoints with addToDomainMap and refer to
 * each one by its key. A token has to be stored through updateBeltatroToken before apiCall will
 * send anything. apiCall checks that token, adds the User-Agent and Bearer headers, converts the
 * body with Gson and passes the request to the HttpClient from getHttpClient, which a subclass can
 * override to send requests somewhere else.
 */
package com.beltatro.android;

import android.content.Context;
import android.os.Build;

import com.beltatro.android.client.DefaultBeltatroHttpClient;
import com.beltatro.android.client.GsonHttpBodyConverter;
import com.beltatro.android.client.HttpClient;
import com.beltatro.android.client.HttpRequest;
import com.beltatro.android.client.HttpResponse;
import com.beltatro.android.client.exception.BeltatroHttpException;
import com.beltatro.android.client.exception.BeltatroTokenException;
import com.beltatro.android.client.models.BeltatroToken;
import com.beltatro.android.client.models.TokenResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Base class of the Beltatro wrappers: endpoints, the held token and authorized calls. */
public class BeltatroAPI {

    protected final Context mContext;
    protected final String mClientId;
    protected final String mClientSecret;

    /** Endpoint URLs by the key that the calls name. */
    protected final Map<String, String> domainMap = new HashMap<String, String>();

    /**
     * Stays null until the first getHttpClient call.
     */
    private HttpClient mHttpClient;
    /**
     * Null until updateBeltatroToken runs, and replaced on each later call. apiCall refuses to
     * send while it is null or expired.
     */
    private BeltatroToken mBeltatroToken;

    public BeltatroAPI(Context context, String clientId, String clientSecret) {
        mContext = context;
        mClientId = clientId;
        mClientSecret = clientSecret;

        String domain = "https://api.beltatro.com/v1";
        domainMap.put("token", domain + "/oauth2/token"); // The OAuth 2.0 token endpoint.
        domainMap.put("applications", domain + "/applications");
        domainMap.put("myprofile", domain + "/profile/me");
    }

    /**
     * Returns the key unchanged, so the call can be used wherever the key is needed. A key that
     * already exists has its URL overwritten.
     */
    protected String addToDomainMap(String key, String url) {
        domainMap.put(key, url);
        return key;
    }

    /** The URL under key, with params appended as the query when they are not null. */
    protected String getUrl(String key, Map<String, String> params) {
        // An unknown key gives a null URL when params is null.
        String url = domainMap.get(key);
        // With key "token" and params {grant_type=password}, the result is
        // ".../v1/oauth2/token?grant_type=password". An empty map leaves a bare "?" at the end.
        if (params != null) {
            url += "?" + joinParameters(params);
        }
        return url;
    }

    protected HttpClient getHttpClient() {
        // Because a subclass that overrides this method never calls it, the default client is
        // built only when no override exists.
        if (mHttpClient == null) {
            mHttpClient = new DefaultBeltatroHttpClient(mContext);
        }
        return mHttpClient;
    }

    protected void addBeltatroUserAgent(Map<String, String> headers) {
        headers.put("User-Agent", "beltatro-android (Android " + Build.VERSION.RELEASE + ")");
    }

    /** Values go in as given; callers encode them first. */
    protected byte[] generateFormEncodedRequestBody(Map<String, String> params) {
        // Pairs come out in the map's own iteration order, which a HashMap does not fix.
        return joinParameters(params).getBytes(StandardCharsets.UTF_8);
    }

    protected void updateBeltatroToken(HttpResponse<TokenResponse> response) {
        TokenResponse tokenResponse = response.getBody();
        // expires_in is passed on as it arrives. LibraryTest shows that -1 gives a token that is
        // already expired.
        mBeltatroToken = new BeltatroToken(tokenResponse.getAccessToken(),
                                           tokenResponse.getRefreshToken(),
                                           tokenResponse.getExpiresIn());
    }

    /**
     * Sends body as JSON to the URL under key with the held token, and returns the response body
     * as responseType. HTTP errors are thrown as BeltatroHttpException.
     */
    protected <T> T apiCall(String key, HttpRequest.HttpMethod method, Object body,
                            Class<T> responseType) throws BeltatroTokenException, IOException,
                                                          BeltatroHttpException {
        // The check runs before any request is built, so nothing goes over the network without a
        // usable token.
        if (mBeltatroToken == null || mBeltatroToken.isTokenExpired()) {
            throw new BeltatroTokenException("No valid token is held; sign in first");
        }

        Map<String, String> headers = new HashMap<String, String>();

        addBeltatroUserAgent(headers);
        headers.put("Authorization", "Bearer " + mBeltatroToken.getAccessToken());

        GsonHttpBodyConverter<T> converter = new GsonHttpBodyConverter<T>();
        // The content length below is 0 if the converter returns null bytes.
        byte[] bytes = converter.toBody(body, "UTF-8");

        // Passing null params means apiCall never adds a query string, so every argument has to
        // travel in the JSON body.
        HttpRequest request = new HttpRequest(method, getUrl(key, null), headers, bytes,
                                              "application/json",
                                              bytes == null ? 0 : bytes.length);

        // The same converter that wrote the body parses the response into responseType.
        HttpResponse<T> response = getHttpClient().executeRequest(request, converter,
                                                                  responseType);
        return response.getBody();
    }

    /**
     * {a=1, b=2} gives "a=1&b=2", and an empty map gives "". Keys and values are not encoded here.
     */
    private static String joinParameters(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
