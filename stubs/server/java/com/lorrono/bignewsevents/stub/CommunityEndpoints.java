// Stand-in for the app's server: the community module's endpoints (groups, posts, comments, uploads).
package com.lorrono.bignewsevents.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Groups ("groups": members), posts ("posts": group_id, user_id, pictures, priority, likers) and
 * their comments ("comments": commentable_type "Post", commentable_id, parent_id 0 for a comment
 * or the comment replied under, reply_user_id, image_url, voters, reporters), with the counts
 * worked out from them on each answer. Signed-in calls carry "Authorization: Token token=X" where
 * X is the token of the user's sign-in, or a seed user's "token" (Accounts). Pictures are uploaded as a form (token, key, file), kept in memory under
 * their key and served at /upload/KEY.
 */
public class CommunityEndpoints implements Endpoints {

    /** How many replies a comment carries in a comments page. */
    static final int FIRST_CHILDREN = 2;
    /** Most path segments of an upload key, e.g. "-123/1468/width=720px/height=480px/gif". */
    private static final int MAX_KEY_SEGMENTS = 8;

    /** Newest first by "created_at", then the higher id first. */
    private static final Comparator<JsonObject> NEWEST_FIRST = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            int byTime = Long.compare(StubStore.millis(b.get("created_at").getAsString()),
                    StubStore.millis(a.get("created_at").getAsString()));
            return byTime != 0 ? byTime : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
        }
    };

    private static final Comparator<JsonObject> OLDEST_FIRST = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            return NEWEST_FIRST.compare(b, a);
        }
    };

    /** Most members first, then the lower id first. */
    private static final Comparator<JsonObject> MOST_MEMBERS_FIRST = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            int byCount = Integer.compare(b.getAsJsonArray("members").size(), a.getAsJsonArray("members").size());
            return byCount != 0 ? byCount : Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong());
        }
    };

    private final StubStore store;
    /** Uploaded files by key. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    /** Upload tokens handed out; an upload must carry one of them. */
    private final List<String> uploadTokens = Collections.synchronizedList(new ArrayList<String>());

    public CommunityEndpoints(StubStore store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.add("GET /api/posts", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return postsPage(allPosts(), request);
            }
        });
        router.add("GET /api/groups/mine", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return groupsPage(groupsOf(signedIn(request).get("id").getAsLong()), request);
            }
        });
        router.add("GET /api/groups/hot", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                List<JsonObject> groups = store.list("groups");
                Collections.sort(groups, MOST_MEMBERS_FIRST);
                return groupsPage(groups, request);
            }
        });
        router.add("GET /api/users/{id}/groups", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return groupsPage(groupsOf(user(request.pathId("id")).get("id").getAsLong()), request);
            }
        });
        router.add("GET /api/users/{id}/posts", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                long userId = user(request.pathId("id")).get("id").getAsLong();
                List<JsonObject> posts = new ArrayList<JsonObject>();
                for (JsonObject post : allPosts()) {
                    if (post.get("user_id").getAsLong() == userId) {
                        posts.add(post);
                    }
                }
                return postsPage(posts, request);
            }
        });
        router.add("GET /api/groups/{id}", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                JsonObject group = group(request.pathId("id"));
                JsonObject viewer = viewer(request);
                JsonObject meta = new JsonObject();
                meta.addProperty("in_group", viewer != null && contains(group.getAsJsonArray("members"), viewer));
                JsonObject answer = new JsonObject();
                answer.add("group", groupAnswer(group));
                answer.add("meta", meta);
                return Response.json(answer);
            }
        });
        router.add("POST /api/groups/{id}/join", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return join(request, true);
            }
        });
        router.add("DELETE /api/groups/{id}/join", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return join(request, false);
            }
        });
        router.add("GET /api/groups/{id}/posts", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return postsPage(groupPosts(request.pathId("id"), false), request);
            }
        });
        router.add("GET /api/groups/{id}/popular_posts", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return postsPage(groupPosts(request.pathId("id"), true), request);
            }
        });
        router.add("POST /api/groups/{id}/posts", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return publish(request);
            }
        });
        router.add("GET /api/posts/{id}", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                JsonObject answer = new JsonObject();
                answer.add("post", postAnswer(post(request.pathId("id")), viewer(request)));
                return Response.json(answer);
            }
        });
        router.add("DELETE /api/posts/{id}", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return deletePost(request);
            }
        });
        router.add("POST /api/posts/{id}/like", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return like(request, true);
            }
        });
        router.add("DELETE /api/posts/{id}/like", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return like(request, false);
            }
        });
        router.add("GET /api/posts/{id}/comments", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                long postId = post(request.pathId("id")).get("id").getAsLong();
                JsonObject viewer = viewer(request);
                List<JsonObject> comments = new ArrayList<JsonObject>();
                for (JsonObject comment : commentsOf(postId, 0)) {
                    comments.add(commentAnswer(comment, viewer));
                }
                Collections.sort(comments, NEWEST_FIRST);
                return Response.json(Paging.page("comments", comments, request));
            }
        });
        router.add("POST /api/posts/{id}/comments", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return createComment(request);
            }
        });
        router.add("GET /api/comments/{id}/children", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                JsonObject parent = comment(request.pathId("id"));
                JsonObject viewer = viewer(request);
                List<JsonObject> children = new ArrayList<JsonObject>();
                for (JsonObject child : commentsOf(parent.get("commentable_id").getAsLong(), parent.get("id").getAsLong())) {
                    children.add(childAnswer(child, viewer));
                }
                return Response.json(Paging.page("comments", children, request));
            }
        });
        router.add("POST /api/comments/{id}/vote", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return toggle(request, "voters", "vote_by");
            }
        });
        router.add("POST /api/comments/{id}/report", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return toggle(request, "reporters", "report_by");
            }
        });
        router.add("DELETE /api/comments/{id}", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return deleteComment(request);
            }
        });
        router.add("GET /api/upload_token", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return uploadToken(request);
            }
        });
        router.add("POST /upload", new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return upload(request);
            }
        });
        // A key has slashes in it: one route per number of its segments.
        StringBuilder route = new StringBuilder("GET /upload");
        for (int i = 0; i < MAX_KEY_SEGMENTS; i++) {
            route.append("/{s").append(i).append('}');
            router.add(route.toString(), new Handler() {
                @Override
                public Response handle(Request request) throws IOException {
                    byte[] bytes = uploads.get(request.path().substring("/upload/".length()));
                    if (bytes == null) {
                        throw HttpError.notFound();
                    }
                    return Response.bytes("application/octet-stream", bytes);
                }
            });
        }
    }

    // ---- users

    /**
     * The user whose token the request carries, or null for a guest.
     */
    private JsonObject viewer(Request request) {
        return new Accounts(store).currentUser(request);
    }

    /**
     * The signing-in user; 401 for a guest.
     */
    private JsonObject signedIn(Request request) {
        JsonObject user = viewer(request);
        if (user == null) {
            throw new HttpError(401, "请先登录");
        }
        return user;
    }

    private JsonObject user(long id) {
        return store.require("users", id);
    }

    private static boolean contains(JsonArray ids, JsonObject user) {
        return ids.contains(new JsonPrimitive(user.get("id").getAsLong()));
    }

    /**
     * Adds the user's id to the list, or takes it out; true when the list changed.
     */
    private static boolean mark(JsonArray ids, JsonObject user, boolean on) {
        JsonPrimitive id = new JsonPrimitive(user.get("id").getAsLong());
        if (on) {
            if (ids.contains(id)) {
                return false;
            }
            ids.add(id);
            return true;
        }
        return ids.remove(id);
    }

    // ---- groups

    private JsonObject group(long id) {
        return store.require("groups", id);
    }

    private List<JsonObject> groupsOf(long userId) {
        List<JsonObject> groups = new ArrayList<JsonObject>();
        for (JsonObject group : store.list("groups")) {
            if (group.getAsJsonArray("members").contains(new JsonPrimitive(userId))) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * {"id","name","image","users_count","posts_count"}.
     */
    private JsonObject groupAnswer(JsonObject group) {
        long groupId = group.get("id").getAsLong();
        int posts = 0;
        for (JsonObject post : store.list("posts")) {
            if (post.get("group_id").getAsLong() == groupId) {
                posts++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("id", group.get("id"));
        answer.add("name", group.get("name"));
        answer.addProperty("image", store.absolute(group.get("image").getAsString()));
        answer.addProperty("users_count", group.getAsJsonArray("members").size());
        answer.addProperty("posts_count", posts);
        return answer;
    }

    private Response groupsPage(List<JsonObject> groups, Request request) {
        List<JsonObject> answers = new ArrayList<JsonObject>();
        for (JsonObject group : groups) {
            answers.add(groupAnswer(group));
        }
        return Response.json(Paging.page("groups", answers, request));
    }

    private Response join(Request request, boolean join) {
        synchronized (store) {
            JsonObject user = signedIn(request);
            JsonObject group = group(request.pathId("id"));
            mark(group.getAsJsonArray("members"), user, join);
            store.update("groups", group);
            return Response.json(groupAnswer(group));
        }
    }

    // ---- posts

    private JsonObject post(long id) {
        return store.require("posts", id);
    }

    private List<JsonObject> allPosts() {
        List<JsonObject> posts = store.list("posts");
        Collections.sort(posts, NEWEST_FIRST);
        return posts;
    }

    private List<JsonObject> groupPosts(long groupId, boolean popularOnly) {
        group(groupId);
        List<JsonObject> posts = new ArrayList<JsonObject>();
        for (JsonObject post : allPosts()) {
            if (post.get("group_id").getAsLong() == groupId && (!popularOnly || post.get("priority").getAsInt() > 0)) {
                posts.add(post);
            }
        }
        return posts;
    }

    /**
     * A post as the lists and the detail answer it: pictures joined by "，", liked for the viewer,
     * counts, creator and group.
     */
    private JsonObject postAnswer(JsonObject post, JsonObject viewer) {
        StringBuilder pictures = new StringBuilder();
        for (JsonElement picture : post.getAsJsonArray("pictures")) {
            if (pictures.length() > 0) {
                pictures.append('，');
            }
            pictures.append(store.absolute(picture.getAsString()));
        }
        JsonObject author = user(post.get("user_id").getAsLong());
        JsonObject creator = new JsonObject();
        creator.add("id", author.get("id"));
        creator.add("name", author.get("name"));
        creator.addProperty("avatar", store.absolute(author.get("avatar").getAsString()));
        JsonArray likers = post.getAsJsonArray("likers");
        JsonObject answer = new JsonObject();
        answer.add("id", post.get("id"));
        answer.add("title", post.get("title"));
        answer.add("content", post.get("content"));
        answer.addProperty("pictures", pictures.toString());
        answer.add("priority", post.get("priority"));
        answer.addProperty("liked", viewer != null && contains(likers, viewer));
        answer.addProperty("likings_count", likers.size());
        answer.addProperty("comments_count", commentsOf(post.get("id").getAsLong(), -1).size());
        answer.add("created_at", post.get("created_at"));
        answer.add("updated_at", post.get("updated_at"));
        answer.add("creator", creator);
        answer.add("group", groupAnswer(group(post.get("group_id").getAsLong())));
        return answer;
    }

    private Response postsPage(List<JsonObject> posts, Request request) {
        JsonObject viewer = viewer(request);
        List<JsonObject> answers = new ArrayList<JsonObject>();
        for (JsonObject post : posts) {
            answers.add(postAnswer(post, viewer));
        }
        return Response.json(Paging.page("posts", answers, request));
    }

    /**
     * Form fields title, content, pictures (URLs joined by "，"), priority; only a member posts.
     */
    private Response publish(Request request) {
        synchronized (store) {
            JsonObject user = signedIn(request);
            JsonObject group = group(request.pathId("id"));
            if (!contains(group.getAsJsonArray("members"), user)) {
                throw new HttpError(403, "加入圈子后才能发帖");
            }
            JsonArray pictures = split(request.form("pictures"));
            String title = text(request.form("title"));
            String content = text(request.form("content"));
            if (title.isEmpty() && content.isEmpty() && pictures.size() == 0) {
                throw new HttpError(422, "请补全内容");
            }
            String now = now();
            JsonObject post = new JsonObject();
            post.add("group_id", group.get("id"));
            post.add("user_id", user.get("id"));
            post.addProperty("title", title);
            post.addProperty("content", content);
            post.add("pictures", pictures);
            post.addProperty("priority", request.form("priority") == null ? 0 : Integer.parseInt(request.form("priority")));
            post.add("likers", new JsonArray());
            post.addProperty("created_at", now);
            post.addProperty("updated_at", now);
            JsonObject answer = new JsonObject();
            answer.add("post", postAnswer(store.insert("posts", post), user));
            return Response.json(answer);
        }
    }

    /**
     * The author deletes a post, with its comments.
     */
    private Response deletePost(Request request) {
        synchronized (store) {
            JsonObject user = signedIn(request);
            JsonObject post = post(request.pathId("id"));
            if (post.get("user_id").getAsLong() != user.get("id").getAsLong()) {
                throw new HttpError(403, "只能删除自己的帖子");
            }
            for (JsonObject comment : commentsOf(post.get("id").getAsLong(), -1)) {
                store.delete("comments", comment.get("id").getAsLong());
            }
            store.delete("posts", post.get("id").getAsLong());
            return Response.json(new JsonObject());
        }
    }

    private Response like(Request request, boolean like) {
        synchronized (store) {
            JsonObject user = signedIn(request);
            JsonObject post = post(request.pathId("id"));
            mark(post.getAsJsonArray("likers"), user, like);
            store.update("posts", post);
            JsonObject answer = new JsonObject();
            answer.add("post", postAnswer(post, user));
            return Response.json(answer);
        }
    }

    // ---- comments

    private JsonObject comment(long id) {
        return store.require("comments", id);
    }

    /**
     * A post's comments under parentId (0: the comments themselves, -1: all), oldest first.
     */
    private List<JsonObject> commentsOf(long postId, long parentId) {
        List<JsonObject> comments = new ArrayList<JsonObject>();
        for (JsonObject comment : store.list("comments")) {
            if (comment.has("commentable_type") && "Post".equals(comment.get("commentable_type").getAsString())
                    && comment.get("commentable_id").getAsLong() == postId
                    && (parentId < 0 || comment.get("parent_id").getAsLong() == parentId)) {
                comments.add(comment);
            }
        }
        Collections.sort(comments, OLDEST_FIRST);
        return comments;
    }

    /**
     * A comment with its author, pictures joined by "，", its first replies and their count, and
     * the viewer's vote and report.
     */
    private JsonObject commentAnswer(JsonObject comment, JsonObject viewer) {
        JsonObject answer = commonAnswer(comment, viewer);
        JsonObject author = user(comment.get("user_id").getAsLong());
        answer.addProperty("user_avatar_url", store.absolute(author.get("avatar").getAsString()));
        StringBuilder images = new StringBuilder();
        for (JsonElement image : comment.getAsJsonArray("image_url")) {
            if (images.length() > 0) {
                images.append('，');
            }
            images.append(store.absolute(image.getAsString()));
        }
        answer.addProperty("image_url", images.toString());
        List<JsonObject> children = commentsOf(comment.get("commentable_id").getAsLong(), comment.get("id").getAsLong());
        JsonArray first = new JsonArray();
        for (JsonObject child : children.subList(0, Math.min(FIRST_CHILDREN, children.size()))) {
            first.add(childAnswer(child, viewer));
        }
        answer.addProperty("children_count", children.size());
        answer.add("children", first);
        return answer;
    }

    private JsonObject childAnswer(JsonObject child, JsonObject viewer) {
        JsonObject answer = commonAnswer(child, viewer);
        answer.add("parent_id", child.get("parent_id"));
        long replyUserId = child.get("reply_user_id").getAsLong();
        answer.addProperty("reply_user_id", replyUserId);
        if (replyUserId != 0) {
            answer.add("reply_user_name", user(replyUserId).get("name"));
        }
        return answer;
    }

    private JsonObject commonAnswer(JsonObject comment, JsonObject viewer) {
        JsonObject author = user(comment.get("user_id").getAsLong());
        JsonObject answer = new JsonObject();
        answer.add("id", comment.get("id"));
        answer.add("content", comment.get("content"));
        answer.add("created_at", comment.get("created_at"));
        answer.add("user_id", author.get("id"));
        answer.add("user_name", author.get("name"));
        answer.addProperty("vote_by", viewer != null && contains(comment.getAsJsonArray("voters"), viewer));
        answer.addProperty("vote_count", comment.getAsJsonArray("voters").size());
        answer.addProperty("report_by", viewer != null && contains(comment.getAsJsonArray("reporters"), viewer));
        return answer;
    }

    /**
     * A comment (content and/or image_url, URLs joined by "，") or, with parent_id, a reply under
     * that comment answering reply_user_id (0: the comment itself).
     */
    private Response createComment(Request request) {
        synchronized (store) {
            JsonObject user = signedIn(request);
            JsonObject post = post(request.pathId("id"));
            String content = text(request.form("content"));
            JsonArray images = split(request.form("image_url"));
            long parentId = request.form("parent_id") == null ? 0 : Long.parseLong(request.form("parent_id"));
            if (content.trim().isEmpty() && images.size() == 0) {
                throw new HttpError(422, "评论内容不能为空");
            }
            long replyUserId = 0;
            if (parentId != 0) {
                JsonObject parent = comment(parentId);
                if (parent.get("parent_id").getAsLong() != 0 || parent.get("commentable_id").getAsLong() != post.get("id").getAsLong()) {
                    throw new HttpError(422, "bad parent_id");
                }
                replyUserId = request.form("reply_user_id") == null ? 0 : Long.parseLong(request.form("reply_user_id"));
                if (replyUserId != 0) {
                    user(replyUserId);
                }
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("commentable_type", "Post");
            comment.add("commentable_id", post.get("id"));
            comment.addProperty("parent_id", parentId);
            comment.add("user_id", user.get("id"));
            comment.addProperty("reply_user_id", replyUserId);
            comment.addProperty("content", content);
            comment.add("image_url", images);
            comment.add("voters", new JsonArray());
            comment.add("reporters", new JsonArray());
            comment.addProperty("created_at", now());
            JsonObject stored = store.insert("comments", comment);
            JsonObject answer = new JsonObject();
            answer.add("comment", parentId == 0 ? commentAnswer(stored, user) : childAnswer(stored, user));
            return Response.json(answer);
        }
    }

    /**
     * Adds the viewer to a comment's voters or reporters, or takes them out when already there:
     * {"meta":{flag:true|false}}.
     */
    private Response toggle(Request request, String list, String flag) {
        synchronized (store) {
            JsonObject user = signedIn(request);
            JsonObject comment = comment(request.pathId("id"));
            JsonArray ids = comment.getAsJsonArray(list);
            boolean on = !contains(ids, user);
            mark(ids, user, on);
            store.update("comments", comment);
            JsonObject meta = new JsonObject();
            meta.addProperty(flag, on);
            JsonObject answer = new JsonObject();
            answer.add("meta", meta);
            return Response.json(answer);
        }
    }

    /**
     * The author deletes a comment, with its replies.
     */
    private Response deleteComment(Request request) {
        synchronized (store) {
            JsonObject user = signedIn(request);
            JsonObject comment = comment(request.pathId("id"));
            if (comment.get("user_id").getAsLong() != user.get("id").getAsLong()) {
                throw new HttpError(403, "只能删除自己的评论");
            }
            long id = comment.get("id").getAsLong();
            for (JsonObject child : store.list("comments")) {
                if (child.get("parent_id").getAsLong() == id) {
                    store.delete("comments", child.get("id").getAsLong());
                }
            }
            store.delete("comments", id);
            return Response.json(new JsonObject());
        }
    }

    // ---- uploads

    /**
     * A token the upload SDK can read ("name:sign:" + its put policy in URL-safe Base64) and, as
     * "bucker", the host and path the uploaded files are served from.
     */
    private Response uploadToken(Request request) {
        signedIn(request);
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "community");
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        Base64.Encoder base64 = Base64.getUrlEncoder();
        String token = "stub:" + base64.encodeToString(Long.toString(System.nanoTime()).getBytes(StandardCharsets.UTF_8))
                + ":" + base64.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        uploadTokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("upload_token", token);
        answer.addProperty("bucker", request.baseUrl().replaceFirst("^http://", "") + "upload");
        return Response.json(answer);
    }

    /**
     * The SDK's form upload: multipart fields token, key and file. Answers {"key","hash"}.
     */
    private Response upload(Request request) {
        Map<String, byte[]> parts = Multipart.parse(request.header("Content-Type"), request.body());
        byte[] token = parts.get("token");
        byte[] key = parts.get("key");
        byte[] file = parts.get("file");
        if (token == null || !uploadTokens.contains(new String(token, StandardCharsets.UTF_8))) {
            throw new HttpError(401, "bad token");
        }
        if (key == null || file == null) {
            throw new HttpError(400, "key and file needed");
        }
        String name = new String(key, StandardCharsets.UTF_8);
        uploads.put(name, file);
        JsonObject answer = new JsonObject();
        answer.addProperty("key", name);
        answer.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
        return Response.json(answer);
    }

    // ---- helpers

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * "a，b" as ["a","b"]; empty or null as [].
     */
    private static JsonArray split(String joined) {
        JsonArray items = new JsonArray();
        if (joined != null) {
            for (String item : joined.split("，")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat(StubStore.TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date());
    }

    /**
     * A multipart/form-data body split into its named parts.
     */
    static final class Multipart {
        private Multipart() {
        }

        static Map<String, byte[]> parse(String contentType, byte[] body) {
            Map<String, byte[]> parts = new java.util.HashMap<String, byte[]>();
            int at = contentType == null ? -1 : contentType.indexOf("boundary=");
            if (at < 0) {
                throw new HttpError(400, "not multipart");
            }
            String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, headersStart);
                if (next < 0 || headersStart >= body.length) {
                    break;
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                int nameAt = headers.indexOf("name=\"");
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                // the part's data ends before the CRLF that precedes the next delimiter
                parts.put(name, java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                start = next;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
