// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.models.Status (not served by any
// registry): the fields of one status that the app shows.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One status (weibo) of a timeline.
 */
public class Status {
    public String id;
    /** e.g. "Sun Jul 10 18:05:00 +0800 2016". */
    public String created_at;
    public String text;
    public String source;
    public User user;
    /** The status this one forwards, or null. */
    public Status retweeted_status;
    /** Picture addresses (pic_urls[].thumbnail_pic); empty when there are none. */
    public ArrayList<String> pic_urls = new ArrayList<>();
    public int reposts_count;
    public int comments_count;
    public int attitudes_count;

    public static Status parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Status status = new Status();
        status.id = json.optString("id");
        status.created_at = json.optString("created_at");
        status.text = json.optString("text");
        status.source = json.optString("source");
        status.user = User.parse(json.optJSONObject("user"));
        status.retweeted_status = parse(json.optJSONObject("retweeted_status"));
        JSONArray pics = json.optJSONArray("pic_urls");
        if (pics != null) {
            for (int i = 0; i < pics.length(); i++) {
                JSONObject pic = pics.optJSONObject(i);
                if (pic != null) {
                    status.pic_urls.add(pic.optString("thumbnail_pic"));
                }
            }
        }
        status.reposts_count = json.optInt("reposts_count");
        status.comments_count = json.optInt("comments_count");
        status.attitudes_count = json.optInt("attitudes_count");
        return status;
    }
}
