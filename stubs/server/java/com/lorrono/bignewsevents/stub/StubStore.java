// Stand-in for the app's server: the in-memory data, seeded from /stub-data.json.
package com.lorrono.bignewsevents.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * All the server's data: one JSON object whose top-level keys ("series", "videos", "banners", ...)
 * each hold an array of items with a numeric "id". Readers get deep copies, so they can sort and
 * change them freely; changes to the store go through its synchronized methods.
 * Links in the data (images, media, pages) are relative to the server's base URL.
 */
public class StubStore {

    public static final String DATA_FILE = "/stub-data.json";

    /**
     * The format of every time stamp in the data, e.g. "2016/06/24 10:37:56+08:00".
     */
    public static final String TIME_FORMAT = "yyyy/MM/dd HH:mm:ssXXX";

    /**
     * Newest first by "published_at", then the higher id first.
     */
    public static final Comparator<JsonObject> NEWEST_PUBLISHED_FIRST = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            int byTime = Long.compare(millis(b.get("published_at").getAsString()),
                    millis(a.get("published_at").getAsString()));
            return byTime != 0 ? byTime : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
        }
    };

    private final JsonObject data;
    private final String baseUrl;

    private StubStore(JsonObject data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
    }

    /**
     * Reads the seed data from the class path; baseUrl is "http://127.0.0.1:PORT/".
     */
    public static StubStore load(String baseUrl) throws IOException {
        InputStream in = StubStore.class.getResourceAsStream(DATA_FILE);
        if (in == null) {
            throw new IOException(DATA_FILE + " is not on the class path");
        }
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        try {
            return new StubStore(JsonParser.parseReader(reader).getAsJsonObject(), baseUrl);
        } finally {
            reader.close();
        }
    }

    /**
     * Copies of all items under a top-level key, in stored order (empty when the key is absent).
     */
    public synchronized List<JsonObject> list(String key) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        JsonArray array = data.getAsJsonArray(key);
        if (array != null) {
            for (JsonElement item : array) {
                items.add(item.getAsJsonObject().deepCopy());
            }
        }
        return items;
    }

    /**
     * A copy of the item with this id under a top-level key, or null.
     */
    public synchronized JsonObject find(String key, long id) {
        JsonArray array = data.getAsJsonArray(key);
        if (array != null) {
            for (JsonElement item : array) {
                JsonObject object = item.getAsJsonObject();
                if (object.get("id").getAsLong() == id) {
                    return object.deepCopy();
                }
            }
        }
        return null;
    }

    /**
     * A copy of the item with this id under a top-level key; 404 when there is none.
     */
    public JsonObject require(String key, long id) {
        JsonObject item = find(key, id);
        if (item == null) {
            throw HttpError.notFound();
        }
        return item;
    }

    /**
     * Stores a copy of the item under a top-level key with the next free id (one more than the
     * highest) and answers a copy of what was stored.
     */
    public synchronized JsonObject insert(String key, JsonObject item) {
        JsonArray array = data.getAsJsonArray(key);
        if (array == null) {
            array = new JsonArray();
            data.add(key, array);
        }
        long max = 0;
        for (JsonElement element : array) {
            max = Math.max(max, element.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject stored = item.deepCopy();
        stored.addProperty("id", max + 1);
        array.add(stored);
        return stored.deepCopy();
    }

    /**
     * Replaces the stored item with the same id by a copy of this one; false when there is none.
     */
    public synchronized boolean update(String key, JsonObject item) {
        JsonArray array = data.getAsJsonArray(key);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i).getAsJsonObject().get("id").getAsLong() == item.get("id").getAsLong()) {
                    array.set(i, item.deepCopy());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the item with this id; false when there is none.
     */
    public synchronized boolean delete(String key, long id) {
        JsonArray array = data.getAsJsonArray(key);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i).getAsJsonObject().get("id").getAsLong() == id) {
                    array.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A stored link made absolute with the server's base URL; absolute links stay as they are.
     */
    public String absolute(String link) {
        if (link == null || link.startsWith("http://") || link.startsWith("https://")) {
            return link;
        }
        return baseUrl + (link.startsWith("/") ? link.substring(1) : link);
    }

    /**
     * Makes the named link fields of an item (a copy) absolute and returns it.
     */
    public JsonObject withAbsoluteLinks(JsonObject item, String... fields) {
        for (String field : fields) {
            JsonElement value = item.get(field);
            if (value != null && value.isJsonPrimitive()) {
                item.addProperty(field, absolute(value.getAsString()));
            }
        }
        return item;
    }

    /**
     * A video (a copy) as answered: source_url and thumbnail absolute.
     */
    public JsonObject video(JsonObject stored) {
        return withAbsoluteLinks(stored, "source_url", "thumbnail");
    }

    /**
     * A time stamp in {@link #TIME_FORMAT} as epoch milliseconds.
     */
    public static long millis(String stamp) {
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(stamp).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("bad time stamp in data: " + stamp, e);
        }
    }
}
