// Stand-in for the app's server: the shared paging of list answers.
package com.lorrono.bignewsevents.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Cuts a full, already ordered list into the page asked for by "page" and "per_page" (defaults 1 and
 * 10) and answers {key:[...], "meta":{total_pages, total_counts, current_page, current_count}}.
 * A page past the end is an empty list with the same meta.
 */
public final class Paging {

    public static final int DEFAULT_PER_PAGE = 10;

    private Paging() {
    }

    public static JsonObject page(String key, List<? extends JsonElement> all, Request request) {
        int page = request.intQuery("page", 1);
        int perPage = request.intQuery("per_page", DEFAULT_PER_PAGE);
        if (page < 1) {
            throw new HttpError(400, "bad page");
        }
        if (perPage < 1) {
            throw new HttpError(400, "bad per_page");
        }
        int total = all.size();
        long from = (long) (page - 1) * perPage;
        long to = Math.min(total, from + perPage);
        JsonArray items = new JsonArray();
        for (long i = from; i < to; i++) {
            items.add(all.get((int) i));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("total_pages", (int) (((long) total + perPage - 1) / perPage));
        meta.addProperty("total_counts", total);
        meta.addProperty("current_page", page);
        meta.addProperty("current_count", items.size());
        JsonObject answer = new JsonObject();
        answer.add(key, items);
        answer.add("meta", meta);
        return answer;
    }
}
