// Stand-in for the app's server: the shop module's mall pages and menus.
package com.lorrono.bignewsevents.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * GET /shop/ (the mall's start page), GET /shop/menu (its menus, as MallActivity reads them) and
 * GET /shop/{path} (a page), from "shop_pages", "shop_grid_menu" and "shop_bar_menu". Menu entries
 * name pages by id; their addresses and names follow from the pages.
 */
public class ShopEndpoints implements Endpoints {

    private final StubStore store;

    public ShopEndpoints(StubStore store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.add("GET /shop", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return page(byPath(""));
            }
        });
        router.add("GET /shop/menu", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return Response.json(menu());
            }
        });
        router.add("GET /shop/{path}", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return page(byPath(request.pathParam("path")));
            }
        });
    }

    private JsonObject byPath(String path) {
        for (JsonObject page : store.list("shop_pages")) {
            if (page.get("path").getAsString().equals(path)) {
                return page;
            }
        }
        throw HttpError.notFound();
    }

    private JsonObject byId(long id) {
        JsonObject page = store.find("shop_pages", id);
        if (page == null) {
            throw new IllegalStateException("menu names a missing shop page " + id);
        }
        return page;
    }

    private String url(JsonObject page) {
        return store.absolute("shop/" + page.get("path").getAsString());
    }

    private static Response page(JsonObject page) {
        String title = escape(page.get("title").getAsString());
        String html = "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<title>" + title
                + "</title>\n</head>\n<body>\n<h1>" + title + "</h1>\n<p>"
                + escape(page.get("body").getAsString()) + "</p>\n</body>\n</html>\n";
        return Response.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * {"normal":[{"icon","url"}], "wechat":[{"name","sub":[{"name","url"}]}]}.
     */
    private JsonObject menu() {
        JsonArray normal = new JsonArray();
        for (JsonObject entry : store.list("shop_grid_menu")) {
            JsonObject item = new JsonObject();
            item.addProperty("icon", store.absolute(entry.get("icon").getAsString()));
            item.addProperty("url", url(byId(entry.get("page").getAsLong())));
            normal.add(item);
        }
        JsonArray wechat = new JsonArray();
        for (JsonObject entry : store.list("shop_bar_menu")) {
            JsonArray sub = new JsonArray();
            for (JsonElement id : entry.getAsJsonArray("pages")) {
                JsonObject page = byId(id.getAsLong());
                JsonObject item = new JsonObject();
                item.addProperty("name", page.get("title").getAsString());
                item.addProperty("url", url(page));
                sub.add(item);
            }
            JsonObject menu = new JsonObject();
            menu.addProperty("name", entry.get("name").getAsString());
            menu.add("sub", sub);
            wechat.add(menu);
        }
        JsonObject answer = new JsonObject();
        answer.add("normal", normal);
        answer.add("wechat", wechat);
        return answer;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
