package com.lorrono.bignewsevents.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the JWT that wraps a sign-in's profile for createUser: HS256, signed with the key the
 * server checks it with.
 */
public class JwtUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String KEY = "bignewsevents-register-key";
    /**
     * These flags give base64url as JWT needs it: no line breaks and no trailing '='.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /**
     * header.payload.signature, each part base64url; the payload is the given JSON.
     */
    public static String generateJwtToken(String payloadJson) {
        String content = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(UTF_8)) + "."
                + encode(payloadJson.getBytes(UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY.getBytes(UTF_8), "HmacSHA256"));
            // The MAC covers the encoded "header.payload" text, not the raw JSON.
            return content + "." + encode(mac.doFinal(content.getBytes(UTF_8)));
        } catch (Exception e) {
            // Checked crypto exceptions are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, FLAGS);
    }
}
