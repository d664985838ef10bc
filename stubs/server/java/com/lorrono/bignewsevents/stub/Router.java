// Stand-in for the app's server: maps "VERB /path/{name}" routes to handlers.
package com.lorrono.bignewsevents.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tiny router: routes such as "GET /api/series/{id}/videos" are tried in the order added; unknown
 * paths answer 404 {"errors":[{"detail":"not found"}]}.
 */
public class Router implements HttpHandler {

    private final List<Route> routes = new ArrayList<Route>();
    private final String baseUrl;

    public Router(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Adds a route, e.g. add("GET /api/videos", handler). A segment written {name} matches any one
     * segment and is handed to the handler as path parameter "name".
     */
    public void add(String route, Handler handler) {
        int space = route.indexOf(' ');
        routes.add(new Route(route.substring(0, space).trim(), split(route.substring(space + 1).trim()), handler));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            response = dispatch(exchange);
        } catch (HttpError e) {
            response = Response.error(e.getStatus(), e.getMessage());
        } catch (RuntimeException e) {
            response = Response.error(500, String.valueOf(e));
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", response.getContentType());
            byte[] body = response.getBody();
            exchange.sendResponseHeaders(response.getStatus(), body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        } finally {
            exchange.close();
        }
    }

    private Response dispatch(HttpExchange exchange) throws IOException {
        String[] raw = split(exchange.getRequestURI().getRawPath());
        String[] segments = new String[raw.length];
        for (int i = 0; i < raw.length; i++) {
            // '+' is a plain character in a path, not a space
            segments[i] = Request.decode(raw[i].replace("+", "%2B"));
        }
        String method = exchange.getRequestMethod().toUpperCase();
        for (Route route : routes) {
            Map<String, String> params = route.match(method, segments);
            if (params != null) {
                Request request = new Request(method, "/" + join(segments), params,
                        exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(),
                        readAll(exchange.getRequestBody()), baseUrl);
                return route.handler.handle(request);
            }
        }
        return Response.error(404, "not found");
    }

    private static String[] split(String path) {
        List<String> parts = new ArrayList<String>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    private static String join(String[] segments) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                sb.append('/');
            }
            sb.append(segments[i]);
        }
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static class Route {
        final String method;
        final String[] pattern;
        final Handler handler;

        Route(String method, String[] pattern, Handler handler) {
            this.method = method.toUpperCase();
            this.pattern = pattern;
            this.handler = handler;
        }

        /**
         * The path parameters when method and path match, else null.
         */
        Map<String, String> match(String requestMethod, String[] segments) {
            if (!method.equals(requestMethod) || pattern.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<String, String>();
            for (int i = 0; i < pattern.length; i++) {
                String p = pattern[i];
                if (p.startsWith("{") && p.endsWith("}")) {
                    params.put(p.substring(1, p.length() - 1), segments[i]);
                } else if (!p.equals(segments[i])) {
                    return null;
                }
            }
            return params;
        }
    }
}
