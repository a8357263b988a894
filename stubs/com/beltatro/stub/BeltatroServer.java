/*
 * Stand-in for the Beltatro server, which can't be had here: a small working replacement for tests
 * and the example. It serves the endpoints that the library calls on a loopback port, keeps its
 * state in memory, and puts each SMS it would send in an outbox (and prints it) instead.
 */
package com.beltatro.stub;

import android.content.Context;

import com.beltatro.android.BeltatroPrivateAPI;
import com.beltatro.android.client.DefaultBeltatroHttpClient;
import com.beltatro.android.client.HttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BeltatroServer {

    /** A created profile; Gson writes it as User JSON, leaving out the transient fields. */
    public static class Profile {
        public String id = UUID.randomUUID().toString();
        public String name;
        Msisdn msisdn = new Msisdn();
        transient String phoneNumber;
        transient String password;
        public final transient Set<String> grants = new HashSet<String>();
    }

    static class Msisdn {
        int country_code;
        String number;
    }

    public static class Token {
        public String user;
        public String scope;
        String application;
        long expires;
    }

    static class Failure extends RuntimeException {
        final int code;
        final String error;

        Failure(int code, String error, String description) {
            super(description);
            this.code = code;
            this.error = error;
        }
    }

    private static final int EXPIRES_IN = 3600;

    /** Profiles by name. */
    public final Map<String, Profile> profiles = new HashMap<String, Profile>();
    /** Applications by id, as Application JSON. */
    public final Map<String, JsonObject> applications = new HashMap<String, JsonObject>();
    public final Map<String, Token> tokens = new HashMap<String, Token>();
    /** Each SMS sent, as {recipient, text}. */
    public final List<String[]> outbox = new ArrayList<String[]>();
    /** The last code sent to each number. */
    private final Map<String, String> codes = new HashMap<String, String>();

    private final String clientId;
    private final String clientSecret;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public BeltatroServer(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** A BeltatroPrivateAPI whose client maps every URL onto this server. */
    public BeltatroPrivateAPI api(Context context, String clientId, String clientSecret) {
        final InetSocketAddress address = server.getAddress();
        final HttpClient client = new DefaultBeltatroHttpClient(context) {
            @Override
            protected HttpURLConnection openConnection(URL url) throws IOException {
                return (HttpURLConnection) new URL("http", address.getHostString(),
                                                   address.getPort(), url.getFile())
                        .openConnection();
            }
        };
        return new BeltatroPrivateAPI(context, clientId, clientSecret) {
            @Override
            protected HttpClient getHttpClient() {
                return client;
            }
        };
    }

    public String lastSmsTo(String recipient) {
        String text = null;
        for (String[] sms : outbox) {
            if (sms[0].equals(recipient)) {
                text = sms[1];
            }
        }
        return text;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        Object answer;
        try {
            answer = route(exchange, body);
        } catch (Failure failure) {
            code = failure.code;
            JsonObject error = new JsonObject();
            error.addProperty("error", failure.error);
            error.addProperty("error_description", failure.getMessage());
            answer = error;
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Object route(HttpExchange exchange, String body) {
        String path = exchange.getRequestURI().getRawPath();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (path.equals("/v1/oauth2/token")) {
            return token(authorization, body);
        }
        Token token = authorization == null ? null : tokens.get(authorization.replace("Bearer ", ""));
        if (token == null || token.expires < System.currentTimeMillis()) {
            throw new Failure(401, "invalid_token", "No valid bearer token");
        }
        JsonObject json = body.isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
        String removedApplication = "/v1/profile/me/application/";
        if (path.startsWith(removedApplication)) {
            path = removedApplication;
        }
        switch (exchange.getRequestMethod() + " " + path) {
            case "POST /v1/msisdn":
                return msisdn(json);
            case "POST /v1/profiles":
                return createProfile(json);
            case "DELETE /v1/profile/me":
                String name = me(token).name;
                profiles.remove(name);
                tokens.values().removeIf(held -> name.equals(held.user));
                return null;
            case "POST /v1/profile/me/sms":
                return sendSms(token, json);
            case "POST /v1/applications":
                return createApplication(me(token), json);
            case "POST /v1/profile/me/applications":
                return addApplication(me(token), json);
            case "DELETE /v1/profile/me/application/":
                String id = URLDecoder.decode(exchange.getRequestURI().getRawPath()
                                                      .substring(removedApplication.length()),
                                              StandardCharsets.UTF_8);
                Profile me = me(token);
                if (!me.grants.remove(id)) {
                    throw new Failure(404, "not_found", "The application is not granted: " + id);
                }
                tokens.values().removeIf(held -> id.equals(held.application)
                                                 && me.name.equals(held.user));
                return null;
            case "POST /v1/profile/me/password-reset":
                sms(me(token).phoneNumber, "Your password reset code is " + newCode());
                return null;
            default:
                throw new Failure(404, "not_found", "No such endpoint: " + path);
        }
    }

    private Object token(String authorization, String body) {
        String basic = clientId + ":" + clientSecret;
        if (!("Basic " + Base64.getEncoder().encodeToString(basic.getBytes())).equals(authorization)) {
            throw new Failure(401, "invalid_client", "Unknown client or wrong client secret");
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            form.put(keyValue[0], keyValue.length < 2 ? ""
                    : URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        Token token = new Token();
        if ("password".equals(form.get("grant_type"))) {
            Profile profile = profiles.get(form.get("username"));
            if (profile == null || !profile.password.equals(form.get("password"))) {
                throw new Failure(401, "invalid_grant", "Wrong user name or password");
            }
            token.user = profile.name;
            token.scope = form.get("scope");
        } else if (!"client_credentials".equals(form.get("grant_type"))) {
            throw new Failure(400, "unsupported_grant_type", "Unknown grant_type");
        }
        return issue(token);
    }

    private JsonObject issue(Token token) {
        String accessToken = UUID.randomUUID().toString();
        token.expires = System.currentTimeMillis() + EXPIRES_IN * 1000L;
        tokens.put(accessToken, token);
        JsonObject json = new JsonObject();
        json.addProperty("access_token", accessToken);
        json.addProperty("refresh_token", UUID.randomUUID().toString());
        json.addProperty("expires_in", EXPIRES_IN);
        return json;
    }

    private Object msisdn(JsonObject json) {
        String msisdn = json.get("msisdn").getAsString();
        if (json.has("requestCode") && json.get("requestCode").getAsBoolean()) {
            String code = newCode();
            codes.put(msisdn, code);
            return new JsonPrimitive(sms(msisdn, "Your verification code is " + code));
        }
        checkCode(msisdn, json.get("code"));
        return null;
    }

    private Object createProfile(JsonObject json) {
        Profile profile = new Profile();
        profile.phoneNumber = json.get("msisdn").getAsString();
        JsonObject password = json.getAsJsonObject("password");
        checkCode(profile.phoneNumber, password.get("responseCode"));
        profile.name = json.get("name").getAsString();
        if (profiles.containsKey(profile.name)) {
            throw new Failure(409, "conflict", "The name is taken: " + profile.name);
        }
        try {
            PhoneNumber number = PhoneNumberUtil.getInstance().parse(profile.phoneNumber, "ZZ");
            profile.msisdn.country_code = number.getCountryCode();
            profile.msisdn.number = String.valueOf(number.getNationalNumber());
        } catch (NumberParseException e) {
            throw new Failure(400, "invalid_msisdn", e.getMessage());
        }
        profile.password = password.get("fresh").getAsString();
        profiles.put(profile.name, profile);
        return profile;
    }

    private Object sendSms(Token token, JsonObject json) {
        if (token.scope == null || !Arrays.asList(token.scope.split(" ")).contains("profile.sms.w")) {
            throw new Failure(403, "insufficient_scope", "The token lacks profile.sms.w");
        }
        me(token);
        String recipient = json.get("recipient").getAsString();
        for (Profile profile : profiles.values()) {
            if (profile.phoneNumber.equals(recipient)) {
                return sms(recipient, json.get("message").getAsString());
            }
        }
        throw new Failure(404, "not_found", "No profile has the number " + recipient);
    }

    private Object createApplication(Profile me, JsonObject json) {
        JsonObject application = json.deepCopy();
        String id = UUID.randomUUID().toString();
        application.addProperty("id", id);
        JsonObject category = new JsonObject();
        category.add("id", json.get("category"));
        application.add("category", category);
        JsonObject author = new JsonObject();
        author.addProperty("name", me.name);
        application.add("author", author);
        applications.put(id, application);
        return application;
    }

    private Object addApplication(Profile me, JsonObject json) {
        String key = json.get("key").getAsString();
        if (!applications.containsKey(key)) {
            throw new Failure(404, "not_found", "No application has the client_id " + key);
        }
        me.grants.add(key);
        Token token = new Token();
        token.user = me.name;
        token.scope = json.get("scope").getAsString();
        token.application = key;
        return issue(token);
    }

    /** The signed-in profile; a token without one is refused. */
    private Profile me(Token token) {
        Profile profile = token.user == null ? null : profiles.get(token.user);
        if (profile == null) {
            throw new Failure(401, "invalid_token", "The token has no signed-in profile");
        }
        return profile;
    }

    private void checkCode(String msisdn, JsonElement code) {
        if (code == null || !code.getAsString().equals(codes.get(msisdn))) {
            throw new Failure(400, "invalid_code", "The code does not match the one sent to " + msisdn);
        }
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private String sms(String recipient, String text) {
        outbox.add(new String[] {recipient, text});
        System.out.println("SMS to " + recipient + ": " + text);
        return "sent";
    }
}
