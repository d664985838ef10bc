package com.lorrono.bignewsevents.utils;

import android.content.Context;
import android.widget.Toast;

import com.lorrono.bignewsevents.MyApplication;

/**
 * Short toasts. The overloads without a Context use the application context.
 */
public class ToastUtils {

    public static void showToast(String msg) {
        // The application context lets a toast show without an activity; like every Toast it must
        // be made on a Looper thread.
        showToast(MyApplication.g_context, msg);
    }

    public static void showToast(int resId) {
        showToast(MyApplication.g_context, MyApplication.g_context.getString(resId));
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
