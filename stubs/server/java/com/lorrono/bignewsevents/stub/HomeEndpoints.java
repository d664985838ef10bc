// Stand-in for the app's server: the home module's endpoints (home sections, banners, video lists).
package com.lorrono.bignewsevents.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * GET /api/home, GET /api/banners, GET /api/videos and GET /api/series/{id}/videos.
 */
public class HomeEndpoints implements Endpoints {

    /** How many videos "hot_posters" holds. */
    static final int HOT_POSTERS = 6;
    /** How many videos each entry of "hot_series_posters" holds. */
    static final int SERIES_POSTERS = 4;

    /** Highest play_count first, then the lower id first. */
    private static final Comparator<JsonObject> MOST_PLAYED_FIRST = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            int byCount = Long.compare(b.get("play_count").getAsLong(), a.get("play_count").getAsLong());
            return byCount != 0 ? byCount : Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong());
        }
    };

    /** Lowest episode first. */
    private static final Comparator<JsonObject> EPISODE_ASC = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            return Integer.compare(a.get("episode").getAsInt(), b.get("episode").getAsInt());
        }
    };

    private static final Comparator<JsonObject> BY_ID = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            return Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong());
        }
    };

    private final StubStore store;

    public HomeEndpoints(StubStore store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.add("GET /api/home", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return Response.json(home());
            }
        });
        router.add("GET /api/banners", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return Response.json(banners());
            }
        });
        router.add("GET /api/videos", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                List<JsonObject> videos = store.list("videos");
                Collections.sort(videos, StubStore.NEWEST_PUBLISHED_FIRST);
                return Response.json(Paging.page("videos", answered(videos), request));
            }
        });
        router.add("GET /api/series/{id}/videos", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return Response.json(Paging.page("videos", answered(seriesVideos(request.pathId("id"))), request));
            }
        });
    }

    /**
     * {"home":{"hot_posters":[...],"hot_series_posters":[{"id","title","posters":[...]}]}}
     */
    private JsonObject home() {
        List<JsonObject> videos = store.list("videos");
        Collections.sort(videos, MOST_PLAYED_FIRST);
        JsonArray hot = new JsonArray();
        for (JsonObject video : videos.subList(0, Math.min(HOT_POSTERS, videos.size()))) {
            hot.add(store.video(video.deepCopy()));
        }

        Collections.sort(videos, StubStore.NEWEST_PUBLISHED_FIRST);
        List<JsonObject> seriesList = store.list("series");
        Collections.sort(seriesList, BY_ID);
        JsonArray hotSeries = new JsonArray();
        for (JsonObject series : seriesList) {
            long seriesId = series.get("id").getAsLong();
            JsonArray posters = new JsonArray();
            for (JsonObject video : videos) {
                if (posters.size() < SERIES_POSTERS && video.get("series_id").getAsLong() == seriesId) {
                    posters.add(store.video(video.deepCopy()));
                }
            }
            JsonObject entry = new JsonObject();
            entry.add("id", series.get("id"));
            entry.add("title", series.get("title"));
            entry.add("posters", posters);
            hotSeries.add(entry);
        }

        JsonObject home = new JsonObject();
        home.add("hot_posters", hot);
        home.add("hot_series_posters", hotSeries);
        JsonObject answer = new JsonObject();
        answer.add("home", home);
        return answer;
    }

    /**
     * [{"id","title","image","url"}] with image and url absolute.
     */
    private JsonArray banners() {
        JsonArray banners = new JsonArray();
        for (JsonObject banner : store.list("banners")) {
            banners.add(store.withAbsoluteLinks(banner, "image", "url"));
        }
        return banners;
    }

    /**
     * A series' videos by episode: ascending, or descending when its video_sort is "desc".
     */
    private List<JsonObject> seriesVideos(long seriesId) {
        JsonObject series = store.require("series", seriesId);
        List<JsonObject> videos = new ArrayList<JsonObject>();
        for (JsonObject video : store.list("videos")) {
            if (video.get("series_id").getAsLong() == seriesId) {
                videos.add(video);
            }
        }
        Collections.sort(videos, EPISODE_ASC);
        if ("desc".equals(series.get("video_sort").getAsString())) {
            Collections.reverse(videos);
        }
        return videos;
    }

    private List<JsonObject> answered(List<JsonObject> videos) {
        List<JsonObject> answer = new ArrayList<JsonObject>();
        for (JsonObject video : videos) {
            answer.add(store.video(video));
        }
        return answer;
    }
}
