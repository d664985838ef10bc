// Stand-in for the app's server: the weibo feed, video search and play-count samples.
package com.lorrono.bignewsevents.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * GET /weibo/statuses (the app account's timeline in the Sina shape), GET /api/search (videos by
 * title) and GET /api/play_counts (hourly play-count samples of a video per site).
 */
public class WeiboEndpoints implements Endpoints {

    private static final long HOUR = 3600 * 1000L;
    /** Longest play-count range answered, in hours (the app asks for at most 31 days and 1 hour). */
    static final int MAX_HOURS = 32 * 24;
    /** A site's count grows by its total / this many hours on average each hour. */
    static final int GROWTH_HOURS = 60 * 24;
    private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+08:00");

    private static final Comparator<JsonObject> NEWEST_CREATED_FIRST = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            int byTime = Long.compare(StubStore.millis(b.get("created_at").getAsString()),
                    StubStore.millis(a.get("created_at").getAsString()));
            return byTime != 0 ? byTime : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
        }
    };

    private final StubStore store;

    public WeiboEndpoints(StubStore store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.add("GET /weibo/statuses", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return Response.json(timeline(request.intQuery("page", 1), request.intQuery("count", 20),
                        request.intQuery("feature", 0)));
            }
        });
        router.add("GET /api/search", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return Response.json(Paging.page("videos", search(request.query("keyword")), request));
            }
        });
        router.add("GET /api/play_counts", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return Response.json(playCounts(request));
            }
        });
    }

    /**
     * {"statuses":[...],"total_number":N}: the statuses of the timeline users, newest first. Page 1
     * holds the first count statuses; every later page starts with the last status of the page
     * before it (as Sina's max_id paging repeats the status it starts at) and the app drops that
     * repeat. feature: 0 all, 1 original statuses, 2 statuses with pictures.
     */
    JsonObject timeline(int page, int count, int feature) {
        if (page < 1 || count < 2) {
            throw new HttpError(400, "bad page or count");
        }
        if (feature < 0 || feature > 2) {
            throw new HttpError(400, "bad feature");
        }
        List<JsonObject> statuses = new ArrayList<JsonObject>();
        for (JsonObject status : store.list("weibo_statuses")) {
            JsonObject user = store.find("weibo_users", status.get("user_id").getAsLong());
            boolean original = status.get("retweeted_id").isJsonNull();
            boolean pictures = status.getAsJsonArray("pics").size() > 0;
            if (user.get("timeline").getAsBoolean() && (feature == 0 || (feature == 1 && original) || (feature == 2 && pictures))) {
                statuses.add(status);
            }
        }
        Collections.sort(statuses, NEWEST_CREATED_FIRST);
        JsonArray items = new JsonArray();
        long from = page == 1 ? 0 : (long) (page - 1) * (count - 1);
        for (long i = from; i < Math.min(statuses.size(), from + count); i++) {
            items.add(sinaStatus(statuses.get((int) i)));
        }
        JsonObject answer = new JsonObject();
        answer.add("statuses", items);
        answer.addProperty("total_number", statuses.size());
        return answer;
    }

    /**
     * A stored status in the Sina shape, with its author and the status it forwards.
     */
    private JsonObject sinaStatus(JsonObject stored) {
        JsonObject user = store.find("weibo_users", stored.get("user_id").getAsLong());
        JsonObject sinaUser = new JsonObject();
        sinaUser.add("id", user.get("id"));
        sinaUser.add("screen_name", user.get("screen_name"));
        sinaUser.addProperty("profile_image_url", store.absolute(user.get("avatar").getAsString()));
        JsonArray pics = new JsonArray();
        for (JsonElement pic : stored.getAsJsonArray("pics")) {
            JsonObject url = new JsonObject();
            url.addProperty("thumbnail_pic", store.absolute(pic.getAsString()));
            pics.add(url);
        }
        SimpleDateFormat sina = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        sina.setTimeZone(CHINA);
        JsonObject status = new JsonObject();
        status.add("id", stored.get("id"));
        status.addProperty("created_at", sina.format(new Date(StubStore.millis(stored.get("created_at").getAsString()))));
        status.add("text", stored.get("text"));
        status.add("source", stored.get("source"));
        status.add("user", sinaUser);
        status.add("pic_urls", pics);
        if (!stored.get("retweeted_id").isJsonNull()) {
            status.add("retweeted_status", sinaStatus(store.find("weibo_statuses", stored.get("retweeted_id").getAsLong())));
        }
        status.add("reposts_count", stored.get("reposts"));
        status.add("comments_count", stored.get("comments"));
        status.add("attitudes_count", stored.get("attitudes"));
        return status;
    }

    /**
     * The videos whose title holds the keyword (any case), newest published first.
     */
    private List<JsonObject> search(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new HttpError(400, "keyword missing");
        }
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> videos = store.list("videos");
        Collections.sort(videos, StubStore.NEWEST_PUBLISHED_FIRST);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject video : videos) {
            if (video.get("title").getAsString().toLowerCase(Locale.ROOT).contains(key)) {
                found.add(store.video(video));
            }
        }
        return found;
    }

    /**
     * [{"site","playcounts":[{"playcount","created_at"}]}] for type "video", the video "id" and a
     * site ("all": every site), one sample a whole hour from start_time to end_time
     * ("2016-05-17T13:00:00+08:00"), none after the current hour.
     */
    private JsonArray playCounts(Request request) {
        if (!"video".equals(request.query("type"))) {
            throw new HttpError(400, "bad type");
        }
        JsonObject video = store.require("videos", request.intQuery("id", 0));
        String site = request.query("site");
        List<JsonObject> sites = new ArrayList<JsonObject>();
        for (JsonObject stored : store.list("play_sites")) {
            if ("all".equals(site) || stored.get("site").getAsString().equals(site)) {
                sites.add(stored);
            }
        }
        if (sites.isEmpty()) {
            throw new HttpError(400, "bad site");
        }
        long start = ceilHour(sampleTime(request.query("start_time")));
        long end = Math.min(sampleTime(request.query("end_time")), System.currentTimeMillis());
        if (end < start || (end - start) / HOUR > MAX_HOURS) {
            throw new HttpError(400, "bad time range");
        }
        JsonArray answer = new JsonArray();
        for (JsonObject stored : sites) {
            JsonObject entry = new JsonObject();
            entry.add("site", stored.get("site"));
            entry.add("playcounts", samples(video, stored, start, end));
            answer.add(entry);
        }
        return answer;
    }

    /**
     * A site's samples from start to end (whole hours). The count of the current hour is the
     * site's share of the video's play_count; going back, each hour takes off a growth between half
     * and one and a half times the average (total / GROWTH_HOURS), picked by hashing video, site
     * and hour, never going below 0.
     */
    static JsonArray samples(JsonObject video, JsonObject site, long start, long end) {
        long total = video.get("play_count").getAsLong() * site.get("share").getAsInt() / 100;
        double average = (double) total / GROWTH_HOURS;
        long hour = floorHour(System.currentTimeMillis());
        double grown = 0;
        List<JsonObject> samples = new ArrayList<JsonObject>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        format.setTimeZone(CHINA);
        for (; hour >= start; hour -= HOUR) {
            if (hour <= end) {
                JsonObject sample = new JsonObject();
                sample.addProperty("playcount", Math.max(0, Math.round(total - grown)));
                sample.addProperty("created_at", format.format(new Date(hour)));
                samples.add(sample);
            }
            grown += average * (0.5 + spread(video.get("id").getAsLong(), site.get("id").getAsLong(), hour / HOUR));
        }
        Collections.reverse(samples);
        JsonArray array = new JsonArray();
        for (JsonObject sample : samples) {
            array.add(sample);
        }
        return array;
    }

    /**
     * A fixed value in [0, 1] for the numbers.
     */
    private static double spread(long videoId, long siteId, long hour) {
        long x = videoId * 1000003L + siteId * 7919L + hour;
        x ^= x >>> 33;
        x *= 0xff51afd7ed558ccdL;
        x ^= x >>> 33;
        return (x & 0xffff) / 65535.0;
    }

    private static long sampleTime(String text) {
        if (text == null) {
            throw new HttpError(400, "time missing");
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            throw new HttpError(400, "bad time " + text);
        }
    }

    private static long floorHour(long time) {
        return time - Math.floorMod(time, HOUR);
    }

    private static long ceilHour(long time) {
        return floorHour(time + HOUR - 1);
    }
}
