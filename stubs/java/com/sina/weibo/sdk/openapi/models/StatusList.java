// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.models.StatusList (not served by any
// registry): a timeline page parsed from the feed JSON.
package com.sina.weibo.sdk.openapi.models;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One timeline page: {"statuses":[...],"total_number":N}.
 */
public class StatusList {
    /** The page's statuses; null when the page holds none. */
    public ArrayList<Status> statusList;
    public int total_number;

    /**
     * Parses a timeline page; null for empty or malformed text.
     */
    public static StatusList parse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            StatusList list = new StatusList();
            list.total_number = json.optInt("total_number");
            JSONArray statuses = json.optJSONArray("statuses");
            if (statuses != null && statuses.length() > 0) {
                list.statusList = new ArrayList<>(statuses.length());
                for (int i = 0; i < statuses.length(); i++) {
                    list.statusList.add(Status.parse(statuses.getJSONObject(i)));
                }
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
