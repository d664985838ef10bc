// Stand-in for the app's server: one incoming request as handlers see it.
package com.lorrono.bignewsevents.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Path parameters, URL-decoded query and form parameters, a JSON body, the headers and the raw body.
 */
public class Request {

    private final String method;
    private final String path;
    private final Map<String, String> pathParams;
    private final Map<String, List<String>> query;
    private final Map<String, List<String>> form;
    private final JsonElement json;
    private final Headers headers;
    private final byte[] body;
    private final String baseUrl;

    Request(String method, String path, Map<String, String> pathParams, String rawQuery,
            Headers headers, byte[] body, String baseUrl) {
        this.method = method;
        this.path = path;
        this.pathParams = pathParams;
        this.query = parseParams(rawQuery);
        this.headers = headers;
        this.body = body;
        this.baseUrl = baseUrl;
        String type = headers.getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8);
        this.form = type.startsWith("application/x-www-form-urlencoded")
                ? parseParams(text) : new LinkedHashMap<String, List<String>>();
        if (type.contains("json") && !text.trim().isEmpty()) {
            try {
                this.json = JsonParser.parseString(text);
            } catch (JsonParseException e) {
                throw new HttpError(400, "bad json body");
            }
        } else {
            this.json = null;
        }
    }

    public String method() {
        return method;
    }

    /**
     * The decoded request path, e.g. "/api/series/1/videos".
     */
    public String path() {
        return path;
    }

    /**
     * The value of a {name} segment of the route.
     */
    public String pathParam(String name) {
        return pathParams.get(name);
    }

    /**
     * A {name} segment read as a number; 404 when it is not one (no such item).
     */
    public long pathId(String name) {
        try {
            return Long.parseLong(pathParams.get(name));
        } catch (NumberFormatException e) {
            throw HttpError.notFound();
        }
    }

    /**
     * The first value of a query parameter, or null.
     */
    public String query(String name) {
        List<String> values = query.get(name);
        return values == null ? null : values.get(0);
    }

    /**
     * A query parameter read as an int; the default when absent or empty, 400 when not a number.
     */
    public int intQuery(String name, int defaultValue) {
        String value = query(name);
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, "bad " + name);
        }
    }

    /**
     * The first value of a form (x-www-form-urlencoded) body field, or null.
     */
    public String form(String name) {
        List<String> values = form.get(name);
        return values == null ? null : values.get(0);
    }

    /**
     * The parsed JSON body, or null when the body is not JSON.
     */
    public JsonElement json() {
        return json;
    }

    /**
     * The first value of a request header (case-insensitive name), or null.
     */
    public String header(String name) {
        return headers.getFirst(name);
    }

    public byte[] body() {
        return body;
    }

    /**
     * "http://127.0.0.1:PORT/".
     */
    public String baseUrl() {
        return baseUrl;
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, "bad url encoding");
        }
    }

    private static Map<String, List<String>> parseParams(String raw) {
        Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> values = params.get(name);
            if (values == null) {
                values = new ArrayList<String>();
                params.put(name, values);
            }
            values.add(value);
        }
        return params;
    }
}
