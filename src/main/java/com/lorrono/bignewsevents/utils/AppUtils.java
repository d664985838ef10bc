package com.lorrono.bignewsevents.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Information about the installed app.
 */
public class AppUtils {

    /**
     * Whether a task of the given package is running, i.e. the app has screens open in the
     * background or foreground.
     */
    @SuppressWarnings("deprecation")
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Deprecated since API 21. From then on it returns mostly the caller's own tasks, so other
        // packages are usually not found. Up to 100 tasks are checked.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // baseActivity can be null. Only the package of the task's root activity counts.
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** The versionName from the manifest, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("AppUtils", "version name not found: " + e.getMessage());
            // Callers get "" in place of a version and must handle it.
            return "";
        }
    }
}
