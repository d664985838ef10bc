// Stand-in for the app's server: an answer (status, content type, bytes).
package com.lorrono.bignewsevents.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * What a handler answers: JSON (application/json; charset=utf-8) or raw bytes.
 */
public class Response {

    public static final String JSON_TYPE = "application/json; charset=utf-8";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final int status;
    private final String contentType;
    private final byte[] body;

    private Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response json(JsonElement json) {
        return json(200, json);
    }

    public static Response json(int status, JsonElement json) {
        return new Response(status, JSON_TYPE, GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    public static Response bytes(String contentType, byte[] body) {
        return new Response(200, contentType, body);
    }

    /**
     * {"errors":[{"detail":detail}]} with the given status.
     */
    public static Response error(int status, String detail) {
        JsonObject error = new JsonObject();
        error.addProperty("detail", detail);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject answer = new JsonObject();
        answer.add("errors", errors);
        return json(status, answer);
    }

    public int getStatus() {
        return status;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getBody() {
        return body;
    }
}
