// Stand-in for the app's server: the video module's endpoints (video, series, comments, danmaku, favourites, sign-in, play-URL parser).
package com.lorrono.bignewsevents.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * GET /api/videos/{id}, POST /api/videos/{id}/plays, GET /api/series/{id},
 * GET /api/videos/{id}/comments, GET /api/comments/{id}/children, POST /api/comments,
 * POST /api/comments/{id}/vote, POST /api/comments/{id}/report, DELETE /api/comments/{id},
 * POST /api/collections, GET and POST /api/videos/{id}/danmakus, POST /api/users and GET /parse.
 * <p>
 * Comments live under "comments" ({commentable_type, commentable_id, parent_id, user_id,
 * reply_user_id, content, created_at, voters, reporters}); a reply's parent is a top-level comment.
 * Votes, reports and deletes of any comment are served by CommunityEndpoints.
 * Lists are newest first. Reports go to "comment_reports", favourites to "collections",
 * danmaku to "danmakus"; comments containing a word of "sensitive_words" are refused.
 */
public class VideoEndpoints implements Endpoints {

    /** How many replies a top-level comment carries in a list answer. */
    static final int FIRST_REPLIES = 2;
    /** The formats the play-URL parser offers for every source. */
    static final String FORMATS = "normal|high|super";
    static final String SENSITIVE_DETAIL = "您发送的内容包含网络敏感词汇！";

    private static final Comparator<JsonObject> NEWEST_ID_FIRST = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            return Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
        }
    };

    private final StubStore store;
    private final Accounts accounts;

    public VideoEndpoints(StubStore store) {
        this.store = store;
        this.accounts = new Accounts(store);
    }

    @Override
    public void register(Router router) {
        router.add("GET /api/videos/{id}", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                JsonObject answer = new JsonObject();
                answer.add("video", store.video(video(request.pathId("id"))));
                return Response.json(answer);
            }
        });
        router.add("POST /api/videos/{id}/plays", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                JsonObject answer = new JsonObject();
                synchronized (store) {
                    JsonObject video = video(request.pathId("id"));
                    video.addProperty("play_count", video.get("play_count").getAsLong() + 1);
                    store.update("videos", video);
                    answer.add("play_count", video.get("play_count"));
                }
                return Response.json(answer);
            }
        });
        router.add("GET /api/series/{id}", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                JsonObject answer = new JsonObject();
                answer.add("series", series(request.pathId("id")));
                return Response.json(answer);
            }
        });
        router.add("GET /api/videos/{id}/comments", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                long videoId = video(request.pathId("id")).get("id").getAsLong();
                JsonObject user = accounts.currentUser(request);
                List<JsonObject> all = store.list("comments");
                List<JsonObject> answered = new ArrayList<JsonObject>();
                for (JsonObject comment : sortedNewestFirst(all)) {
                    if ("Video".equals(Accounts.text(comment, "commentable_type"))
                            && comment.get("commentable_id").getAsLong() == videoId && parentId(comment) == 0) {
                        answered.add(answered(comment, all, user, true));
                    }
                }
                return Response.json(Paging.page("comments", answered, request));
            }
        });
        router.add("GET /api/comments/{id}/replies", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                JsonObject parent = comment(request.pathId("id"));
                JsonObject user = accounts.currentUser(request);
                List<JsonObject> all = store.list("comments");
                List<JsonObject> answered = new ArrayList<JsonObject>();
                for (JsonObject reply : replies(parent, all)) {
                    answered.add(answered(reply, all, user, false));
                }
                return Response.json(Paging.page("comments", answered, request));
            }
        });
        router.add("POST /api/comments", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return createComment(request);
            }
        });
        router.add("POST /api/collections", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                long userId = accounts.requireUser(request).get("id").getAsLong();
                long videoId = video(formId(request, "video_id")).get("id").getAsLong();
                JsonObject collection = null;
                synchronized (store) {
                    for (JsonObject item : store.list("collections")) {
                        if (item.get("user_id").getAsLong() == userId && item.get("video_id").getAsLong() == videoId) {
                            collection = item;
                        }
                    }
                    if (collection == null) {
                        JsonObject created = new JsonObject();
                        created.addProperty("user_id", userId);
                        created.addProperty("video_id", videoId);
                        created.addProperty("created_at", now());
                        collection = store.insert("collections", created);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("collection", collection);
                return Response.json(201, answer);
            }
        });
        router.add("GET /api/videos/{id}/danmakus", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                long videoId = video(request.pathId("id")).get("id").getAsLong();
                List<JsonObject> danmakus = new ArrayList<JsonObject>();
                for (JsonObject danmaku : store.list("danmakus")) {
                    if (danmaku.get("video_id").getAsLong() == videoId) {
                        danmakus.add(danmaku);
                    }
                }
                Collections.sort(danmakus, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        int byTime = Integer.compare(a.get("stime").getAsInt(), b.get("stime").getAsInt());
                        return byTime != 0 ? byTime : Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong());
                    }
                });
                JsonArray list = new JsonArray();
                for (JsonObject danmaku : danmakus) {
                    list.add(danmaku);
                }
                JsonObject answer = new JsonObject();
                answer.add("danmakus", list);
                return Response.json(answer);
            }
        });
        router.add("POST /api/videos/{id}/danmakus", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                long videoId = video(request.pathId("id")).get("id").getAsLong();
                String content = request.form("content") == null ? "" : request.form("content").trim();
                if (content.isEmpty()) {
                    throw new HttpError(422, "弹幕内容不能为空");
                }
                JsonObject danmaku = new JsonObject();
                danmaku.addProperty("video_id", videoId);
                danmaku.addProperty("stime", formId(request, "stime"));
                danmaku.addProperty("mode", formId(request, "mode"));
                danmaku.addProperty("font_size", formId(request, "font_size"));
                danmaku.addProperty("color", formId(request, "color"));
                danmaku.addProperty("content", content);
                JsonObject answer = new JsonObject();
                answer.add("danmaku", store.insert("danmakus", danmaku));
                return Response.json(201, answer);
            }
        });
        router.add("POST /api/users", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return Response.json(201, accounts.signIn(request.form("jwt")));
            }
        });
        router.add("GET /parse", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return Response.json(parse(request.query("url"), request.query("format")));
            }
        });
    }

    /**
     * The play-URL parser: a source that is the source_url of a stored video, in one of the
     * offered formats, resolves DIRECT to that media with the format as query; anything else
     * answers {"error": ...}.
     */
    private JsonObject parse(String source, String format) {
        JsonObject answer = new JsonObject();
        boolean known = false;
        for (JsonObject video : store.list("videos")) {
            known |= store.absolute(Accounts.text(video, "source_url")).equals(source);
        }
        if (!known) {
            answer.addProperty("error", "unknown source");
            return answer;
        }
        if (format == null || !("|" + FORMATS + "|").contains("|" + format + "|")) {
            answer.addProperty("error", "unknown format");
            return answer;
        }
        JsonObject stream = new JsonObject();
        stream.addProperty("U", source + "?format=" + format);
        JsonArray streams = new JsonArray();
        streams.add(stream);
        answer.addProperty("source", "stub");
        answer.addProperty("TYPE", "DIRECT");
        answer.add("HEADER", null);
        answer.addProperty("formatCodeList", FORMATS);
        answer.add("V", streams);
        return answer;
    }

    private Response createComment(Request request) {
        JsonObject user = accounts.requireUser(request);
        String content = request.form("content") == null ? "" : request.form("content").trim();
        if (content.isEmpty()) {
            throw new HttpError(422, "评论内容不能为空");
        }
        for (JsonElement word : sensitiveWords()) {
            if (content.contains(word.getAsString())) {
                throw new HttpError(422, SENSITIVE_DETAIL);
            }
        }
        String type = request.form("commentable_type");
        if (!"Video".equals(type)) {
            throw new HttpError(422, "unknown commentable_type");
        }
        long videoId = video(formId(request, "commentable_id")).get("id").getAsLong();
        long parentId = request.form("parent_id") == null ? 0 : formId(request, "parent_id");
        long replyUserId = request.form("reply_user_id") == null ? 0 : formId(request, "reply_user_id");
        if (parentId != 0) {
            JsonObject parent = comment(parentId);
            if (parentId(parent) != 0 || parent.get("commentable_id").getAsLong() != videoId) {
                throw new HttpError(422, "a reply goes under a top-level comment of the same video");
            }
        }
        if (replyUserId != 0 && store.find("users", replyUserId) == null) {
            throw new HttpError(422, "no such reply_user_id");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("commentable_type", type);
        comment.addProperty("commentable_id", videoId);
        comment.addProperty("parent_id", parentId);
        comment.addProperty("user_id", user.get("id").getAsLong());
        comment.addProperty("reply_user_id", replyUserId);
        comment.addProperty("content", content);
        comment.addProperty("created_at", now());
        comment.add("voters", new JsonArray());
        comment.add("reporters", new JsonArray());
        comment.add("image_url", new JsonArray());
        JsonObject stored = store.insert("comments", comment);
        JsonObject answer = new JsonObject();
        answer.add("comment", answered(stored, store.list("comments"), user, parentId == 0));
        return Response.json(201, answer);
    }

    /**
     * A comment as the app reads it; a top-level one with its count of replies and the first few.
     */
    private JsonObject answered(JsonObject comment, List<JsonObject> all, JsonObject viewer, boolean withReplies) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", comment.get("id").getAsLong());
        answer.add("content", comment.get("content"));
        answer.add("created_at", comment.get("created_at"));
        JsonObject author = store.find("users", comment.get("user_id").getAsLong());
        answer.add("user_id", comment.get("user_id"));
        answer.addProperty("user_name", author == null ? "" : Accounts.text(author, "name"));
        answer.addProperty("user_avatar_url", author == null ? "" : store.absolute(Accounts.text(author, "avatar")));
        long replyUserId = comment.has("reply_user_id") ? comment.get("reply_user_id").getAsLong() : 0;
        JsonObject replyUser = replyUserId == 0 ? null : store.find("users", replyUserId);
        answer.addProperty("reply_user_id", replyUserId);
        answer.addProperty("reply_user_name", replyUser == null ? "" : Accounts.text(replyUser, "name"));
        JsonArray voters = voters(comment);
        answer.addProperty("vote_count", voters.size());
        answer.addProperty("vote_by", viewer != null && contains(voters, viewer.get("id").getAsLong()));
        if (withReplies) {
            List<JsonObject> replies = replies(comment, all);
            JsonArray first = new JsonArray();
            for (JsonObject reply : replies.subList(0, Math.min(FIRST_REPLIES, replies.size()))) {
                first.add(answered(reply, all, viewer, false));
            }
            answer.addProperty("children_count", replies.size());
            answer.add("children", first);
        }
        return answer;
    }

    private static List<JsonObject> replies(JsonObject parent, List<JsonObject> all) {
        List<JsonObject> replies = new ArrayList<JsonObject>();
        for (JsonObject comment : sortedNewestFirst(all)) {
            if (parentId(comment) == parent.get("id").getAsLong()) {
                replies.add(comment);
            }
        }
        return replies;
    }

    private static List<JsonObject> sortedNewestFirst(List<JsonObject> comments) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(comments);
        Collections.sort(sorted, NEWEST_ID_FIRST);
        return sorted;
    }

    private static long parentId(JsonObject comment) {
        return comment.has("parent_id") ? comment.get("parent_id").getAsLong() : 0;
    }

    private static JsonArray voters(JsonObject comment) {
        return comment.has("voters") ? comment.getAsJsonArray("voters") : new JsonArray();
    }

    private static boolean contains(JsonArray ids, long id) {
        for (JsonElement element : ids) {
            if (element.getAsLong() == id) {
                return true;
            }
        }
        return false;
    }

    private JsonArray sensitiveWords() {
        JsonArray words = new JsonArray();
        for (JsonObject entry : store.list("sensitive_words")) {
            words.add(entry.get("word"));
        }
        return words;
    }

    /**
     * A series with its count of episodes and its plays summed over them.
     */
    private JsonObject series(long id) {
        JsonObject series = store.require("series", id);
        int count = 0;
        long plays = 0;
        for (JsonObject video : store.list("videos")) {
            if (video.get("series_id").getAsLong() == id) {
                count++;
                plays += video.get("play_count").getAsLong();
            }
        }
        series.addProperty("videos_count", count);
        series.addProperty("play_count", plays);
        return series;
    }

    private JsonObject video(long id) {
        return store.require("videos", id);
    }

    private JsonObject comment(long id) {
        return store.require("comments", id);
    }

    /** A form field read as a number; 422 when it is not one. */
    private static long formId(Request request, String name) {
        try {
            return Long.parseLong(request.form(name));
        } catch (NumberFormatException e) {
            throw new HttpError(422, "bad " + name);
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat(StubStore.TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(new Date());
    }
}
