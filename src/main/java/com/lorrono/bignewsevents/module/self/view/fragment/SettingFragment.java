/*
 * Runs the settings screen: cache size display and clearing, notification and network toggles, the
 * version label, links to profile, about and feedback screens, and account logout. On setup,
 * initView binds the rows and reads saved toggle states, then showAppInfo starts an asynchronous
 * package-size query whose observer posts the result to the inherited handler, and handleMessage
 * adds local cache directory sizes before showing the total. Clearing the cache runs on an
 * AsyncTask and ends in a reflective system call that reuses the PackageManager stored by
 * loadCacheSize. Logout clears the stored user, hides the account rows and broadcasts the change.
 */
package com.lorrono.bignewsevents.module.self.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;
import com.lorrono.bignewsevents.config.FeatureSettings;
import com.lorrono.bignewsevents.config.UserInfoStorage;
import com.lorrono.bignewsevents.module.community.view.activity.GroupDetailActivity;
import com.lorrono.bignewsevents.utils.AppUtils;
import com.lorrono.bignewsevents.utils.StorageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Each clickable row uses this fragment as its click listener, and onClick dispatches on the view
 * id.
 */
public class SettingFragment extends BaseToolBarFragment implements View.OnClickListener {
    private RelativeLayout clearCacheLayout;
    private RelativeLayout profileLayout;
    private TextView cacheSizeView;
    private CheckBox messageCheck;
    private CheckBox wifiCheck;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout feedBackLayout;
    private TextView versionView;
    private TextView logoutButton;
    /**
     * Assigned in loadCacheSize during initView and read later by requestPackageSize and
     * cleanAppCache, so both depend on the view having been set up first.
     */
    private PackageManager packageManager;
    private UMShareAPI shareApi = null;

    public static SettingFragment newInstance() {
        final SettingFragment fragment = new SettingFragment();
        final Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_setting, container, false);
        return view;
    }

    @Override
    public void initView(View view) {
        // Kept so that logout can revoke the third-party login authorization.
        shareApi = UMShareAPI.get(MyApplication.g_context);
        clearCacheLayout = (RelativeLayout) view.findViewById(R.id.clear_cache);
        feedBackLayout = (RelativeLayout) view.findViewById(R.id.feed_back_rl);
        clearCacheLayout.setOnClickListener(this);
        feedBackLayout.setOnClickListener(this);
        cacheSizeView = (TextView) view.findViewById(R.id.cache_size);
        profileLayout = (RelativeLayout) view.findViewById(R.id.setting_porfile_rl);
        aboutUsLayout = (RelativeLayout) view.findViewById(R.id.about_us_rl);
        logoutButton = (TextView) view.findViewById(R.id.logout);
        // With no logged-in user, the logout button and the profile row are hidden; logout hides
        // the same two views, so the screen looks the same either way.
        if (MyApplication.g_user != null) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
            profileLayout.setVisibility(View.GONE);
        }
        logoutButton.setTextColor(Color.parseColor("#ffffff"));
        logoutButton.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        versionView = (TextView) view.findViewById(R.id.version_name);
        messageCheck = (CheckBox) view.findViewById(R.id.message_check);
        // The checkbox is set before its listener is attached, so restoring the saved state does
        // not start or stop push work.
        messageCheck.setChecked(FeatureSettings.isNotificationEnabled());
        messageCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Turning the option on saves the flag and starts the push service; turning it off
                // saves the flag and stops it.
                if (isChecked == true) {
                    FeatureSettings.enableNotification();
                    PushManager.startWork(MyApplication.g_context,
                            0,
                            "YOUR_BAIDU_PUSH_API_KEY");
                } else {
                    FeatureSettings.cancelNotification();
                    PushManager.stopWork(MyApplication.g_context);
                }

            }
        });

        wifiCheck = (CheckBox) view.findViewById(R.id.wifi_check);
        // This toggle only saves the flag; nothing else on this screen reads it.
        wifiCheck.setChecked(FeatureSettings.isNetworkEnabled());
        wifiCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    FeatureSettings.enableNetwork();
                } else {
                    FeatureSettings.cancelNetwork();
                }

            }
        });
        showAppInfo();
    }

    /**
     * The cache figure arrives later through handleMessage, while the version label is filled at
     * once.
     */
    private void showAppInfo() {
        loadCacheSize();
        showVersionName();
    }


    @Override
    public void initToolBar() {
        toolbar.setTitleInCenter("设置");
    }

    @Override
    public boolean needBaseTooBar() {
        return true;
    }


    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onNetworkDisconnected() {

    }

    @Override
    public void onAddAction(IntentFilter intentFilter) {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    /**
     * The value is read without checking message.what. A what=2 message carries no data, so
     * getLong returns its default of 0 and the total is just the two directory sizes. For example,
     * with no system-reported cache, 1,048,576 bytes in the loader directory and 524,288 in the
     * bitmap directory, the label shows the formatted 1,572,864 bytes.
     */
    @Override
    public void handleMessage(Message message) {
        long htmlCacheSize = message.getData().getLong("cache_size");

        File AUIL_Path = com.lorrono.bignewsevents.utils.StorageUtils.getCacheDirectory(MyApplication.g_context);
        long AUIL_size = StorageUtils.getFileOrFilesSize(AUIL_Path.getAbsolutePath());
        long imageSize = StorageUtils.getFileOrFilesSize(StorageUtils.getBitmapDiskCachePath());

        // The callback can arrive after the view is gone, so the label is only written when it has
        // been bound.
        if (cacheSizeView != null) {
            cacheSizeView.setText(Formatter.formatFileSize(MyApplication.g_context, htmlCacheSize + AUIL_size + imageSize));
        }
    }

    @Override
    public void onClick(View v) {
        // A transaction is started on every click, but only the profile and about-us branches
        // commit it; the other branches leave it unused.
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.setting_porfile_rl:
                transaction.replace(R.id.contain_fl, new ProfileFragment());
                // Adding the replacement to the back stack lets the Back key return to this
                // settings screen.
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.clear_cache:
                showClearCacheDialog();
                break;
            case R.id.feed_back_rl:
                Intent intent = new Intent(activity, GroupDetailActivity.class);
                intent.putExtra("group_id", 1);
                startActivity(intent);
                break;
            case R.id.about_us_rl:
                transaction.replace(R.id.contain_fl, new AboutUsFragment());
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * getPackageSizeInfo is looked up by reflection on PackageManager and invoked on the stored
     * instance. Any failure is printed and swallowed, and the cache label then keeps its layout
     * text.
     */
    private void requestPackageSize(PackageInfo packageInfo) {
        try {
            PackageManager.class.getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class).invoke
                    (packageManager, packageInfo.applicationInfo.packageName, new StatsObserver(packageInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the package statistics in a binder callback and forwards them as a Message instead
     * of touching views directly.
     */
    private class StatsObserver extends IPackageStatsObserver.Stub {
        private PackageInfo packageInfo;

        public StatsObserver(PackageInfo packageInfo) {
            this.packageInfo = packageInfo;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            long zCache = pStats.cacheSize;
            // A positive cache size is sent as what=1 with the byte count under "cache_size"; zero
            // or less is sent as what=2 with no data, which handleMessage treats as 0.
            if (zCache > 0) {
                Message message = handler.obtainMessage();
                message.what = 1;
                Bundle data = new Bundle();
                data.putLong("cache_size", zCache);
                message.setData(data);
                handler.sendMessage(message);
            } else {
                Message message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessage(message);
            }
        }

    }


    /**
     * Stores the PackageManager in the field before the query, because cleanAppCache later reads
     * that field.
     */
    private void loadCacheSize() {
        packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();
        PackageInfo info = null;
        try {
            // Flag 0 requests no extra package details; only the package name is needed for the
            // size query.
            info = packageManager.getPackageInfo(packageName, 0);
            requestPackageSize(info);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    private void showVersionName() {
        String versionName = getString(R.string.app_name) + " V" + AppUtils.getVersionName(activity);
        versionView.setText(versionName);
    }

    private void showClearCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("是否清除缓存？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The deletions touch disk, so they run in doInBackground and only the
                        // label update runs in onPostExecute.
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... voids) {
                                ImageLoader.getInstance().clearDiskCache();
                                File imagePath = new File(StorageUtils.getBitmapDiskCachePath());
                                StorageUtils.deleteDirectory(imagePath);
                                // The external cache directory is deleted only while external
                                // storage is mounted.
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    File externalCacheDir = MyApplication.g_context.getExternalCacheDir();
                                    StorageUtils.deleteDirectory(externalCacheDir);
                                }
                                cleanAppCache();
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                // The label is set to a fixed zero text rather than measured
                                // again.
                                cacheSizeView.setText("0 KB");
                            }
                        }.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showLogoutDialog() {
        // Requires the fragment to be attached, because the dialog is built on the activity, and
        // requires a logged-in user.
        if (isAdded() && MyApplication.g_user != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("退出当前账号")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            logout();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void logout() {
        if (MyApplication.g_user != null) {
            // Only "qq", "sina" and "wx" map to a platform; any other login type leaves
            // share_media null when it is passed to deleteOauth.
            String type = MyApplication.g_user.getLoginType();
            SHARE_MEDIA share_media = null;
            if ("qq".equals(type)) {
                share_media = SHARE_MEDIA.QQ;
            } else if ("sina".equals(type)) {
                share_media = SHARE_MEDIA.SINA;
            } else if ("wx".equals(type)) {
                share_media = SHARE_MEDIA.WEIXIN;
            }
            // The revoke listener does nothing, so the local logout below proceeds at once
            // whatever the outcome.
            shareApi.deleteOauth(activity, share_media, new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            });
            // The stored user info and the in-memory user are both cleared, so after a restart the
            // screen shows the same logged-out state.
            UserInfoStorage.clearUserInfo();
            MyApplication.g_user = null;
            logoutButton.setVisibility(View.GONE);
            profileLayout.setVisibility(View.GONE);
            // Other components registered for this action can react to the logout.
            sendLogoutBroadcast();
        }
    }

    private void sendLogoutBroadcast() {
        Intent intent = new Intent("com.lorrono.bignewsevents.logout_success");
        activity.sendBroadcast(intent);
    }

    /**
     * Passed to freeStorageAndNotify only because the method requires an observer; its callback
     * ignores the result.
     */
    private class DataObserver extends IPackageDataObserver.Stub {
        @Override
        public void onRemoveCompleted(final String packageName, final boolean succeeded) throws RemoteException {
        }
    }

    /**
     * Looks up freeStorageAndNotify on the runtime PackageManager class and asks for one byte less
     * than the data partition's total size. Failures from the lookup or the call are printed and
     * then ignored.
     */
    public void cleanAppCache() {

        PackageManager pm = packageManager;
        Class[] argTypes = new Class[]{Long.TYPE, IPackageDataObserver.class};
        Method freeStorage;
        try {
            freeStorage = pm.getClass().getMethod("freeStorageAndNotify", argTypes);
            freeStorage.invoke(pm, getDataPartitionSize() - 1, new DataObserver());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Data分区的大小
     */
    private static long getDataPartitionSize() {
        // The data partition size is measured with StatFs on the system data directory.
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        // 每个扇区的大小
        long sectorSize = stat.getBlockSize();
        // 扇区个数
        long blockCount = stat.getBlockCount();
        // 获取Data分区空间大小
        return sectorSize * blockCount;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
