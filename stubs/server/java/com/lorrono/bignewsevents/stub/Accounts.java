// Stand-in for the app's server: users, third-party sign-in from a signed JWT, and the token of later calls.
package com.lorrono.bignewsevents.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Users live under "users" ({id, name, avatar, provider, uid}). A sign-in sends a JWT (HS256, signed
 * with the key the app's utils.JwtUtils holds) whose payload is {"data":{provider, uid, name,
 * avatar}}; the user with that provider and uid is found or created. The answer carries a token
 * (a JWT signed with the server's own key, payload {"user_id":id}) that later calls send as
 * "Authorization: Token token=&lt;jwt&gt;". A seed user's fixed "token" is taken too.
 */
public class Accounts {

    /** The key the app signs the sign-in JWT with (utils.JwtUtils). */
    static final String REGISTER_KEY = "bignewsevents-register-key";
    private static final String SESSION_KEY = "bignewsevents-stub-session-key";
    private static final String DEFAULT_AVATAR = "files/avatar_default.png";

    private final StubStore store;

    public Accounts(StubStore store) {
        this.store = store;
    }

    /**
     * Finds or creates the user of a sign-in JWT and answers it as the app's User:
     * {"profile":{"id","name","avatar":{"url"}},"jwt_token"}. 401 when the signature is wrong.
     */
    public JsonObject signIn(String jwt) {
        JsonObject payload = verify(jwt, REGISTER_KEY);
        if (payload == null || !payload.has("data")) {
            throw new HttpError(401, "bad sign-in token");
        }
        JsonObject data = payload.getAsJsonObject("data");
        String provider = text(data, "provider");
        String uid = text(data, "uid");
        if (provider.isEmpty() || uid.isEmpty()) {
            throw new HttpError(422, "provider and uid are needed");
        }
        JsonObject user = null;
        synchronized (store) {
            for (JsonObject item : store.list("users")) {
                if (provider.equals(text(item, "provider")) && uid.equals(text(item, "uid"))) {
                    user = item;
                }
            }
            if (user == null) {
                JsonObject created = new JsonObject();
                created.addProperty("name", text(data, "name"));
                String avatar = text(data, "avatar");
                created.addProperty("avatar", avatar.isEmpty() ? DEFAULT_AVATAR : avatar);
                created.addProperty("provider", provider);
                created.addProperty("uid", uid);
                user = store.insert("users", created);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("profile", profile(user));
        answer.addProperty("jwt_token", token(user.get("id").getAsLong()));
        return answer;
    }

    /**
     * {"id","name","avatar":{"url"}} of a stored user.
     */
    public JsonObject profile(JsonObject user) {
        JsonObject avatar = new JsonObject();
        avatar.addProperty("url", store.absolute(text(user, "avatar")));
        JsonObject profile = new JsonObject();
        profile.add("id", user.get("id"));
        profile.addProperty("name", text(user, "name"));
        profile.add("avatar", avatar);
        return profile;
    }

    /**
     * The user whose token the request carries, or null for a guest (or a bad token).
     */
    public JsonObject currentUser(Request request) {
        String header = request.header("Authorization");
        String prefix = "Token token=";
        if (header == null || !header.startsWith(prefix)) {
            return null;
        }
        String token = header.substring(prefix.length()).trim();
        for (JsonObject user : store.list("users")) {
            if (user.has("token") && user.get("token").getAsString().equals(token)) {
                return user;
            }
        }
        JsonObject payload = verify(token, SESSION_KEY);
        if (payload == null || !payload.has("user_id")) {
            return null;
        }
        return store.find("users", payload.get("user_id").getAsLong());
    }

    /**
     * The signed-in user; 401 for a guest.
     */
    public JsonObject requireUser(Request request) {
        JsonObject user = currentUser(request);
        if (user == null) {
            throw new HttpError(401, "请先登录");
        }
        return user;
    }

    private static String token(long userId) {
        JsonObject payload = new JsonObject();
        payload.addProperty("user_id", userId);
        String content = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encode(payload.toString().getBytes(StandardCharsets.UTF_8));
        return content + "." + encode(sign(content, SESSION_KEY));
    }

    /**
     * The payload of a HS256 JWT signed with the key, or null when it is malformed or the
     * signature does not match.
     */
    private static JsonObject verify(String jwt, String key) {
        String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            byte[] expected = sign(parts[0] + "." + parts[1], key);
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2]))) {
                return null;
            }
            JsonElement payload = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            return payload.isJsonObject() ? payload.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] sign(String content, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    static String text(JsonObject item, String field) {
        JsonElement value = item.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
