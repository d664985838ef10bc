package com.lorrono.bignewsevents;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.android.pushservice.PushManager;
import com.lorrono.bignewsevents.api.ApiUrls;
import com.lorrono.bignewsevents.config.FeatureSettings;
import com.lorrono.bignewsevents.config.UserInfoStorage;
import com.lorrono.bignewsevents.entity.FaceList;
import com.lorrono.bignewsevents.entity.User;
import com.lorrono.bignewsevents.utils.StorageUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Application class: holds the app-wide context, the signed-in user (null for a guest), the shared
 * preferences, the picture upload manager and the chat face table.
 */
public class MyApplication extends Application {
    public static Context g_context;
    public static User g_user;
    public static SharedPreferences sharepre;
    public static UploadManager uploadManager;
    /**
     * Starts true on every launch.
     */
    public static boolean isCanSendImage = true;
    public static Map<String, String> faceMap = new HashMap<>();
    public static FaceList faceList;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before anything below, because ApiUrls reads its settings through this
        // context.
        g_context = getApplicationContext();
        sharepre = getSharedPreferences("bignewsevents", Context.MODE_PRIVATE);
        g_user = UserInfoStorage.readUserInfo();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(g_context)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(g_context)))
                .build();
        ImageLoader.getInstance().init(config);
        // Form uploads go to "http://" + the zone's host: the upload address without its scheme
        // and final slash.
        String uploadHost = ApiUrls.getUploadUrl().replaceFirst("^https?://", "").replaceFirst("/$", "");
        uploadManager = new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{uploadHost}))
                .useHttps(false)
                .build());
        faceList = new FaceList(g_context);
        // Filled once per process; the static map is shared by every screen.
        faceMap.putAll(faceList.getFaceMap());
        // Push starts with the app unless the settings switch turned it off.
        if (FeatureSettings.isNotificationEnabled()) {
            PushManager.startWork(g_context, 0, "YOUR_BAIDU_PUSH_API_KEY");
        }
    }
}
