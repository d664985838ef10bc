// Stand-in for the Baidu Cloud Push SDK's PushMessageReceiver (com.baidu.android.pushservice),
// which no registry serves. It hands a received push broadcast to the matching callback.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Base of the app's push receiver. The broadcast's action picks the callback; its extras carry
 * the values: "message", "title", "description", "custom_content" for messages and notifications,
 * and for the RECEIVE action "method" (bind, unbind, set_tags, del_tags, list_tags) with
 * "error_code", "request_id", "app_id", "user_id", "channel_id", "tags" and "fail_tags".
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String custom = intent.getStringExtra("custom_content");
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra("message"), custom);
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"), custom);
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"), custom);
        } else if (ACTION_RECEIVE.equals(action)) {
            String method = intent.getStringExtra("method");
            int errorCode = intent.getIntExtra("error_code", 0);
            String requestId = intent.getStringExtra("request_id");
            List<String> tags = intent.getStringArrayListExtra("tags");
            List<String> failTags = intent.getStringArrayListExtra("fail_tags");
            if ("bind".equals(method)) {
                onBind(context, errorCode, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
                        intent.getStringExtra("channel_id"), requestId);
            } else if ("unbind".equals(method)) {
                onUnbind(context, errorCode, requestId);
            } else if ("set_tags".equals(method)) {
                onSetTags(context, errorCode, tags, failTags, requestId);
            } else if ("del_tags".equals(method)) {
                onDelTags(context, errorCode, tags, failTags, requestId);
            } else if ("list_tags".equals(method)) {
                onListTags(context, errorCode, tags, requestId);
            }
        }
    }

    public abstract void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContent);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContent);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContent);
}
