// Stand-in for the app's server: static files (placeholder images, media, pages) from the class path.
package com.lorrono.bignewsevents.stub;

import java.io.IOException;
import java.io.InputStream;

/**
 * GET /files/{name}, GET /media/{name} and GET /pages/{name}, read from the class path folders of the
 * same names (stubs/server/data/files, media, pages); 404 when absent.
 */
public class FilesEndpoints implements Endpoints {

    @Override
    public void register(Router router) {
        for (final String folder : new String[]{"files", "media", "pages"}) {
            router.add("GET /" + folder + "/{name}", new Handler() {
                @Override
                public Response handle(Request request) throws IOException {
                    return serve(folder, request.pathParam("name"));
                }
            });
        }
    }

    private static Response serve(String folder, String name) throws IOException {
        if (name.startsWith(".") || name.contains("/") || name.contains("\\")) {
            throw HttpError.notFound();
        }
        InputStream in = FilesEndpoints.class.getResourceAsStream("/" + folder + "/" + name);
        if (in == null) {
            throw HttpError.notFound();
        }
        return Response.bytes(contentType(name), Router.readAll(in));
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (lower.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }
}
