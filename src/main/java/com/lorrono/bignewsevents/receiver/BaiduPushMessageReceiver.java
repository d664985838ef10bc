/*
 * Receives Baidu push callbacks, and only a notification click does any work. The click's custom
 * JSON content is reduced to a type and value pair: 1 with the video_id, 2 with the poster_id, or
 * 0 and 0 when neither is present. The pair goes in a bundle under "intent_extra_bundle", either
 * on the package's launch intent when the app is not alive, or on an intent to HomeActivity when
 * it is.
 */
package com.lorrono.bignewsevents.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;
import com.lorrono.bignewsevents.utils.AppUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onBind(Context context, int i, String s, String s1, String s2, String s3) {

    }

    @Override
    public void onUnbind(Context context, int i, String s) {

    }

    @Override
    public void onSetTags(Context context, int i, List<String> list, List<String> list1, String s) {

    }

    @Override
    public void onDelTags(Context context, int i, List<String> list, List<String> list1, String s) {

    }

    @Override
    public void onListTags(Context context, int i, List<String> list, String s) {

    }

    @Override
    public void onMessage(Context context, String s, String s1) {

    }

    @Override
    public void onNotificationClicked(Context context, String s, String s1, String s2) {

        // Defaults of 0 mean no target; they stay when s2 is empty, cannot be parsed, or holds
        // neither key.
        int msgType = 0;
        int msgValue = 0;
        if (!TextUtils.isEmpty(s2)) {
            JSONObject json;
            try {
                json = new JSONObject(s2);
                // video_id wins when both keys exist: {"video_id":12,"poster_id":5} gives type 1,
                // value 12. isNull is also true for a missing key.
                if (!json.isNull("video_id")) {
                    msgType = 1;
                    msgValue = json.getInt("video_id");
                } else if (!json.isNull("poster_id")) {
                    msgType = 2;
                    msgValue = json.getInt("poster_id");
                }
            } catch (JSONException e) {
                // A parse failure is only logged; the click still opens the app with whatever pair
                // was set.
                e.printStackTrace();
            }
        }

        // Chooses between a cold start of the app and opening HomeActivity in the running one.
        boolean isAppAlive = AppUtils.isAppAlive(context, "com.lorrono.bignewsevents");
        if (!isAppAlive) {
            String pkg = "com.lorrono.bignewsevents";
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            // NEW_TASK is required to start an activity from a receiver's context;
            // RESET_TASK_IF_NEEDED starts the task the way a launcher tap does.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            bundle.putInt("push_message_type", msgType);
            bundle.putInt("push_message_value", msgValue);
            launchIntent.putExtra("intent_extra_bundle", bundle);
            context.startActivity(launchIntent);
        } else {
            // With the app alive, the same bundle goes straight to HomeActivity, skipping the
            // launcher entry point.
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putInt("push_message_type", msgType);
            bundle.putInt("push_message_value", msgValue);
            intent.putExtra("intent_extra_bundle", bundle);
            context.startActivity(intent);
        }
    }

    @Override
    public void onNotificationArrived(Context context, String s, String s1, String s2) {

    }
}
