// Stand-in for the app's server: the me tab's endpoints (users, follows, play histories, collections).
package com.lorrono.bignewsevents.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * GET and PUT /api/users/{id}, GET /api/users/{id}/followers and /following, POST and DELETE
 * /api/users/{id}/follow, GET /api/play_histories, DELETE /api/play_histories/{id}, GET
 * /api/collections and DELETE /api/collections/{id}.
 * <p>
 * A follow_state is the caller's relation to a user: 0 none, 1 following, 2 followed by, 3 both,
 * 4 the caller; a guest's is 0. Calls on the caller's own data answer 401 without a signed-in
 * user (see {@link Accounts#currentUser}).
 */
public class SelfEndpoints implements Endpoints {

    private final StubStore store;
    private final Accounts accounts;

    public SelfEndpoints(StubStore store) {
        this.store = store;
        this.accounts = new Accounts(store);
    }

    @Override
    public void register(Router router) {
        router.add("GET /api/users/{id}", new Handler() {
            @Override
            public Response handle(Request request) {
                JsonObject user = user(request.pathId("id"));
                JsonObject caller = accounts.currentUser(request);
                JsonObject meta = new JsonObject();
                meta.addProperty("follow_state", followState(caller, user));
                JsonObject answer = new JsonObject();
                answer.add("user", profile(user));
                answer.add("meta", meta);
                return Response.json(answer);
            }
        });
        router.add("PUT /api/users/{id}", new Handler() {
            @Override
            public Response handle(Request request) {
                JsonObject caller = accounts.requireUser(request);
                JsonObject user = user(request.pathId("id"));
                if (caller.get("id").getAsLong() != user.get("id").getAsLong()) {
                    throw new HttpError(403, "not your profile");
                }
                JsonElement body = request.json();
                if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("user")) {
                    throw new HttpError(400, "user missing");
                }
                // Fields left out or null keep their value.
                JsonObject fields = body.getAsJsonObject().getAsJsonObject("user");
                for (String field : new String[]{"name", "avatar", "email"}) {
                    if (fields.has(field) && !fields.get(field).isJsonNull()) {
                        user.add(field, fields.get(field));
                    }
                }
                store.update("users", user);
                JsonObject answer = new JsonObject();
                answer.add("user", profile(user));
                return Response.json(answer);
            }
        });
        router.add("GET /api/users/{id}/followers", new Handler() {
            @Override
            public Response handle(Request request) {
                return members(request, "following_id", "follower_id", "followers_members");
            }
        });
        router.add("GET /api/users/{id}/following", new Handler() {
            @Override
            public Response handle(Request request) {
                return members(request, "follower_id", "following_id", "following_members");
            }
        });
        router.add("POST /api/users/{id}/follow", new Handler() {
            @Override
            public Response handle(Request request) {
                JsonObject caller = accounts.requireUser(request);
                JsonObject user = user(request.pathId("id"));
                if (isSame(caller, user)) {
                    throw new HttpError(409, "cannot follow yourself");
                }
                if (follow(caller, user) != null) {
                    throw new HttpError(400, "already followed");
                }
                JsonObject follow = new JsonObject();
                follow.addProperty("follower_id", caller.get("id").getAsLong());
                follow.addProperty("following_id", user.get("id").getAsLong());
                store.insert("follows", follow);
                return followAnswer(caller, user);
            }
        });
        router.add("DELETE /api/users/{id}/follow", new Handler() {
            @Override
            public Response handle(Request request) {
                JsonObject caller = accounts.requireUser(request);
                JsonObject user = user(request.pathId("id"));
                if (isSame(caller, user)) {
                    throw new HttpError(409, "cannot unfollow yourself");
                }
                JsonObject follow = follow(caller, user);
                if (follow == null) {
                    throw new HttpError(400, "not followed");
                }
                store.delete("follows", follow.get("id").getAsLong());
                return followAnswer(caller, user);
            }
        });
        router.add("GET /api/play_histories", new Handler() {
            @Override
            public Response handle(Request request) {
                return videoItems(request, "play_histories", "played_at");
            }
        });
        router.add("DELETE /api/play_histories/{id}", new Handler() {
            @Override
            public Response handle(Request request) {
                return removeOwn(request, "play_histories");
            }
        });
        router.add("GET /api/collections", new Handler() {
            @Override
            public Response handle(Request request) {
                return videoItems(request, "collections", "created_at");
            }
        });
        router.add("DELETE /api/collections/{id}", new Handler() {
            @Override
            public Response handle(Request request) {
                return removeOwn(request, "collections");
            }
        });
    }

    private JsonObject user(long id) {
        return store.require("users", id);
    }

    /**
     * A user as getUserInfo answers it: counts from the follows, groups from the groups' members.
     */
    private JsonObject profile(JsonObject user) {
        long id = user.get("id").getAsLong();
        int followers = 0;
        int following = 0;
        for (JsonObject follow : store.list("follows")) {
            if (follow.get("following_id").getAsLong() == id) {
                followers++;
            }
            if (follow.get("follower_id").getAsLong() == id) {
                following++;
            }
        }
        JsonArray groups = new JsonArray();
        for (JsonObject group : store.list("groups")) {
            for (JsonElement member : group.getAsJsonArray("members")) {
                if (member.getAsLong() == id) {
                    group.remove("members");
                    groups.add(store.withAbsoluteLinks(group, "image"));
                    break;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.add("name", user.get("name"));
        answer.addProperty("avatar", store.absolute(user.get("avatar").getAsString()));
        answer.addProperty("followers_count", followers);
        answer.addProperty("following_count", following);
        answer.add("groups", groups);
        return answer;
    }

    private static boolean isSame(JsonObject a, JsonObject b) {
        return a.get("id").getAsLong() == b.get("id").getAsLong();
    }

    /**
     * The follow of "from" to "to", or null.
     */
    private JsonObject follow(JsonObject from, JsonObject to) {
        for (JsonObject follow : store.list("follows")) {
            if (follow.get("follower_id").getAsLong() == from.get("id").getAsLong()
                    && follow.get("following_id").getAsLong() == to.get("id").getAsLong()) {
                return follow;
            }
        }
        return null;
    }

    private int followState(JsonObject caller, JsonObject user) {
        if (caller == null) {
            return 0;
        }
        if (isSame(caller, user)) {
            return 4;
        }
        boolean following = follow(caller, user) != null;
        boolean followed = follow(user, caller) != null;
        return following && followed ? 3 : following ? 1 : followed ? 2 : 0;
    }

    private Response followAnswer(JsonObject caller, JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("follow_state", followState(caller, user));
        return Response.json(answer);
    }

    /**
     * A page of the users on the "other" side of the user's follows, newest follow first, under
     * key with meta {current_page, total_page}.
     */
    private Response members(Request request, String side, String other, String key) {
        JsonObject user = user(request.pathId("id"));
        JsonObject caller = accounts.currentUser(request);
        List<JsonObject> follows = store.list("follows");
        Collections.reverse(follows);
        List<JsonObject> members = new ArrayList<JsonObject>();
        for (JsonObject follow : follows) {
            if (follow.get(side).getAsLong() == user.get("id").getAsLong()) {
                JsonObject member = user(follow.get(other).getAsLong());
                JsonObject row = new JsonObject();
                row.add("id", member.get("id"));
                row.add("name", member.get("name"));
                row.addProperty("avatar", store.absolute(member.get("avatar").getAsString()));
                row.addProperty("follow_state", followState(caller, member));
                members.add(row);
            }
        }
        JsonObject answer = Paging.page(key, members, request);
        JsonObject paging = answer.getAsJsonObject("meta");
        JsonObject meta = new JsonObject();
        meta.add("current_page", paging.get("current_page"));
        meta.add("total_page", paging.get("total_pages"));
        answer.add("meta", meta);
        return Response.json(answer);
    }

    /**
     * A page of the caller's items under key, latest first by the time field, each with its
     * video's series, duration, thumbnail and title.
     */
    private Response videoItems(Request request, String key, final String timeField) {
        long callerId = accounts.requireUser(request).get("id").getAsLong();
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject item : store.list(key)) {
            JsonObject video = store.find("videos", item.get("video_id").getAsLong());
            if (item.get("user_id").getAsLong() == callerId && video != null) {
                video = store.video(video);
                item.add("series_id", video.get("series_id"));
                item.addProperty("duration", video.get("duration").getAsInt() * 1000);
                item.add("video_thumbnail", video.get("thumbnail"));
                item.add("video_title", video.get("title"));
                items.add(item);
            }
        }
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byTime = Long.compare(StubStore.millis(b.get(timeField).getAsString()),
                        StubStore.millis(a.get(timeField).getAsString()));
                return byTime != 0 ? byTime : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
            }
        });
        return Response.json(Paging.page(key, items, request));
    }

    /**
     * Deletes one of the caller's items; 404 when it is not there or not the caller's.
     */
    private Response removeOwn(Request request, String key) {
        long callerId = accounts.requireUser(request).get("id").getAsLong();
        JsonObject item = store.find(key, request.pathId("id"));
        if (item == null || item.get("user_id").getAsLong() != callerId) {
            throw HttpError.notFound();
        }
        store.delete(key, item.get("id").getAsLong());
        return Response.json(new JsonObject());
    }
}
