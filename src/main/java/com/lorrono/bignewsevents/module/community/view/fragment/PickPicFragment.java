/*
 * Lets the user choose pictures from the device's external image store, or take a new photo, and
 * passes the result to a PicPickCallback before removing itself from the back stack. When the view
 * is built, a PicLoadTask queries the MediaStore off the main thread. On the main thread it then
 * fills the grid adapter, groups the pictures by parent folder name and adds a
 * PictureDireListFragment into the folder panel. Choosing a folder comes back through
 * onPictureDireSelected, which swaps the grid contents. The confirm button returns the adapter's
 * selection. The camera path writes to a file whose path is kept across recreation, then returns a
 * single rotated and saved picture.
 */
package com.lorrono.bignewsevents.module.community.view.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;
import com.lorrono.bignewsevents.utils.BitmapUtils;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.StorageUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.entity.PickPicBean;
import com.lorrono.bignewsevents.module.community.view.adapter.PickPicAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Description:选择图片
 */
public class PickPicFragment extends BaseToolBarFragment implements View.OnClickListener, PickPicAdapter.PickPicClickListener, PictureDireListFragment.DireSelectListener {
    private GridView gridView;
    /**
     * Holds the full list from the most recent load. The same list object is handed to the
     * adapter's constructor, and onPicturesLoaded clears and refills it.
     */
    private ArrayList<PickPicBean> pickedPics = new ArrayList<>();
    /**
     * Cancelled in onDestroyView. A cancelled AsyncTask does not run onPostExecute, so
     * onPicturesLoaded cannot touch views after they are gone.
     */
    private PicLoadTask loadTask;
    private PickPicAdapter picAdapter;

    private TextView currentDireText;
    private View direListLayout;
    private View direBgView;
    private PictureDireListFragment direListFragment;
    /**
     * Stays null until setonPickPicCallBack is called. Both result paths check for null, so
     * without a callback the picks are dropped but the fragment still closes.
     */
    private PicPickCallback callback;
    private boolean selectionEnabled = false;

    private LinearLayout currentLayout;
    private RelativeLayout okLayout;
    private TextView confirmNumText;

    private int selectedCount;    // 在发布界面已选择的图片数

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pick_pic, container, false);
    }

    /**
     * The count is stored under "selected_pics". initView reads it through getArguments() with no
     * null check, so instances must be created here.
     */
    public static PickPicFragment newInstance(int selected) {
        Bundle bundle = new Bundle();
        bundle.putInt("selected_pics", selected);
        PickPicFragment fragment = new PickPicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View view) {
        selectedCount = getArguments().getInt("selected_pics");

        currentDireText = (TextView) view.findViewById(R.id.txtCurrent);
        direListLayout = view.findViewById(R.id.layFileDires);
        direBgView = view.findViewById(R.id.layFileDireBg);
        gridView = (GridView) view.findViewById(R.id.pick_pic_gridview);
        currentLayout = (LinearLayout) view.findViewById(R.id.layCurrent);

        okLayout = (RelativeLayout) view.findViewById(R.id.pick_pic_ok_rl);
        confirmNumText = (TextView) view.findViewById(R.id.pick_confirm_num_tv);

        direBgView.setOnClickListener(this);
        okLayout.setOnClickListener(this);
        currentLayout.setOnClickListener(this);

        // The adapter receives pickedPics itself. It is also told how many pictures were already
        // chosen, in selectedCount.
        picAdapter = new PickPicAdapter(activity, pickedPics);
        picAdapter.setPosterPicAdapterClickListner(this);
        picAdapter.setSelectedPic(selectedCount);
        gridView.setAdapter(picAdapter);

        // A fresh load starts each time the view is built.
        loadTask = new PicLoadTask();
        loadTask.execute();
    }

    @Override
    public void initToolBar() {
        toolbar.setTitleInCenter("图片");
        toolbar.addRightText("取消");
        toolbar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only pops the back stack and never invokes the callback.
                activity.getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (loadTask != null) {
            // Passing false does not interrupt a running query. It only stops the result from
            // being delivered.
            loadTask.cancel(false);
        }
        super.onDestroyView();
    }

    @Override
    public boolean needBaseTooBar() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onAddAction(IntentFilter intentFilter) {

    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onNetworkDisconnected() {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * 切换相册文件夹的回调
     */
    @Override
    public void onPictureDireSelected(PictureDireListFragment.DireBean dire) {
        currentDireText.setText(dire.getName());
        direListLayout.setVisibility(View.GONE);
        direBgView.setVisibility(View.GONE);
        setItems(dire.getFiles());
        gridView.smoothScrollToPosition(0);
    }

    /**
     * 设置展示的图片
     */
    public void setItems(ArrayList<PickPicBean> list) {
        // A null list is ignored and the grid keeps its items. The list is copied so that the
        // placeholder added at index 0 does not alter the folder's own file list. For example, a
        // folder with 3 pictures gives the adapter 4 items, with the placeholder at position 0.
        if (list != null) {
            ArrayList<PickPicBean> beans = new ArrayList<>();
            PickPicBean bean = new PickPicBean(0, "open camera");
            beans.addAll(list);
            beans.add(0, bean);
            picAdapter.addDatas(beans);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the dimmed background and the current-folder bar toggle the panel and background as
        // a pair. Tapping the background while the panel is open therefore closes it.
        switch (v.getId()) {
            case R.id.layFileDireBg:
                if (direListLayout.getVisibility() == View.GONE) {
                    direListLayout.setVisibility(View.VISIBLE);
                    direBgView.setVisibility(View.VISIBLE);
                } else {
                    direListLayout.setVisibility(View.GONE);
                    direBgView.setVisibility(View.GONE);
                }
                break;
            case R.id.layCurrent:
                if (direListLayout.getVisibility() == View.GONE) {
                    direListLayout.setVisibility(View.VISIBLE);
                    direBgView.setVisibility(View.VISIBLE);
                } else {
                    direListLayout.setVisibility(View.GONE);
                    direBgView.setVisibility(View.GONE);
                }
                break;
            // A null or empty selection just closes the screen. Otherwise the selection goes to
            // the callback first and then the fragment pops itself.
            case R.id.pick_pic_ok_rl:
                if (picAdapter != null) {
                    if (picAdapter.getSelectedPic() == null) {
                        activity.getSupportFragmentManager().popBackStack();
                        return;
                    }
                    if (picAdapter.getSelectedPic().size() <= 0) {
                        activity.getSupportFragmentManager().popBackStack();
                        return;
                    }
                    if (callback != null) {
                        callback.picPicCallBack(picAdapter.getSelectedPic());
                    }
                    activity.getSupportFragmentManager().popBackStack();
                }
                break;
        }
    }

    public interface PicPickCallback {
        public void picPicCallBack(ArrayList<PickPicBean> bean);
    }

    /**
     * Loads the image list in doInBackground, then builds the grid and folder data in
     * onPostExecute on the main thread.
     */
    class PicLoadTask extends AsyncTask<Void, Void, ArrayList<PickPicBean>> {

        @Override
        protected void onPostExecute(ArrayList<PickPicBean> pickPicBeen) {
            onPicturesLoaded(pickPicBeen);
        }

        @Override
        protected ArrayList<PickPicBean> doInBackground(Void... params) {
            return loadPictures(params);
        }

        protected ArrayList<PickPicBean> loadPictures(Void... params) {
            ArrayList<PickPicBean> beans = new ArrayList<>();
            // The ACTION_PICK intent only carries the external images content URI, which getData()
            // returns for the query.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            Uri uri = intent.getData();

            String[] projection = new String[]{
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT
            };
            ContentResolver cr = MyApplication.g_context.getContentResolver();
            Cursor cursor = cr.query(uri, projection, null, null, null);
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Skips rows whose path is empty or whose width is empty or "0". For example, a
                // row with width "0" never reaches the list. Height is not checked.
                if (TextUtils.isEmpty(path) || TextUtils.isEmpty(cursor.getString(1)) || (cursor.getString(1).equals("0"))) continue;
                LogUtils.d("PicturePickTask", path);
                PickPicBean bean = new PickPicBean(0, new File(path).getAbsolutePath());
                bean.setWidth(cursor.getString(1));
                bean.setHeight(cursor.getString(2));
                beans.add(bean);
            }
            cursor.close();
            // Reverses whatever order the provider returned, since the query passes no sort order.
            Collections.reverse(beans);
            return beans;
        }

        /**
         * Runs on the main thread with the background result, so it may update views and the
         * adapter.
         */
        protected void onPicturesLoaded(ArrayList<PickPicBean> pickPicBeen) {
            super.onPostExecute(pickPicBeen);
            loadTask.cancel(false);
            pickedPics.clear();
            // Guarded so that an empty result does not fail on get(0).
            if (!pickPicBeen.isEmpty()) {
                LogUtils.e("uri",pickPicBeen.get(0).getUri());
            }
            pickedPics.addAll(pickPicBeen);
            ArrayList<PickPicBean> beans = new ArrayList<>();
            // Same layout as in setItems: a placeholder first, followed by every loaded picture.
            PickPicBean bean = new PickPicBean(0, "open_camera");
            beans.addAll(pickPicBeen);
            beans.add(0, bean);
            picAdapter.addDatas(beans);
            // Builds the folder list. The first entry, "所有图片", collects every picture. Each
            // further entry is one parent-folder name, in the order first seen. The map is keyed
            // by folder name alone, so folders with the same name merge. For example,
            // /a/Camera/x.jpg, /b/Shots/y.jpg and /c/Camera/z.jpg give All(3), Camera(2),
            // Shots(1). Each bean object appears in both "All" and its folder.
            ArrayList<PictureDireListFragment.DireBean> dires = new ArrayList<>();
            PictureDireListFragment.DireBean direBean = new PictureDireListFragment.DireBean();
            direBean.setName("所有图片");
            direBean.setFiles(new ArrayList<PickPicBean>());
            dires.add(direBean);
            currentDireText.setText(direBean.getName());
            Map<String, PictureDireListFragment.DireBean> map = new HashMap<>();
            for (PickPicBean beanTmp : pickPicBeen) {
                direBean.getFiles().add(beanTmp);
                File file = new File(beanTmp.getUri());
                PictureDireListFragment.DireBean dire = map.get(file.getParentFile().getName());
                if (dire == null) {
                    dire = new PictureDireListFragment.DireBean();
                    dire.setName(file.getParentFile().getName());
                    dire.setFiles(new ArrayList<PickPicBean>());
                    dires.add(dire);
                    map.put(file.getParentFile().getName(), dire);
                }
                dire.getFiles().add(beanTmp);
            }

            // The folder fragment is added into the layFileDires container through the activity's
            // fragment manager under the tag "diresFragment". This fragment is registered as its
            // listener.
            direListFragment = PictureDireListFragment.newInstance(direBean.getName(), dires);
            direListFragment.setCallback(PickPicFragment.this);
            activity.getSupportFragmentManager().beginTransaction().add(R.id.layFileDires, direListFragment, "diresFragment").commit();
        }
    }

    @Override
    public void onItemClick() {
        // Mirrors the adapter's current selection count on the confirm badge and hides the badge
        // at zero.
        if (picAdapter.getSelectedPicNum() > 0) {
            confirmNumText.setVisibility(View.VISIBLE);
            confirmNumText.setText(String.valueOf(picAdapter.getSelectedPicNum()));
        } else {
            confirmNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Reports whether the manifest requests the permission, not whether it was granted. Returns
     * false when the package is not found or declares no permissions.
     */
    public boolean hasPermissionInManifest(Context context, String permissionName) {
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            final String[] declaredPermissions = packageInfo.requestedPermissions;
            if (declaredPermissions != null) {
                for (String p : declaredPermissions) {
                    if (p.equals(permissionName))
                        return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;
    }

    /**
     * Creates a UUID-named jpg path in the bitmap disk cache directory and makes its parent
     * directories. It stores the path before starting the camera so that onActivityResult can find
     * the file, and uses request code 1. Any exception, including no camera app, ends in a toast.
     */
    Runnable cameraLaunchTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                }
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(StorageUtils.getBitmapDiskCachePath(), UUID.randomUUID() + ".jpg");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                cameraImagePath = file.getAbsolutePath();
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(cameraIntent, 1);
            }catch (Exception e){
                ToastUtils.showToast("没有找到相机应用");
            }
        }
    };


    @Override
    public void onOpenCameraClick() {
        handler.removeCallbacks(cameraLaunchTask);
        handler.postDelayed(cameraLaunchTask, 500);
    }

    /**
     * Saved in onSaveInstanceState and restored in onCreate, so the capture path survives if the
     * fragment is recreated while the camera app is in front.
     */
    private String cameraImagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("camera_image_path");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_image_path", cameraImagePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled capture leaves the picker open. If decoding
        // fails, the method returns without calling the callback or closing.
        if (resultCode == Activity.RESULT_OK) {
            File file = new File(cameraImagePath);
            Bitmap bitmap = null;
            try {
                bitmap = BitmapUtils.getBitmapFormUri(Uri.fromFile(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                return;
            }
            // Rotates by the angle BitmapUtils.getBitmapDegree reports for the captured file, then
            // saves the rotated bitmap. The returned bean uses the saved path, not the cache file.
            bitmap = BitmapUtils.rotateBitmapByDegree(bitmap, BitmapUtils.getBitmapDegree(file.getAbsolutePath()));
            String savedPath = BitmapUtils.saveImageToGallery(bitmap);
            ArrayList<PickPicBean> beans = new ArrayList<>();
            PickPicBean bean = new PickPicBean(0, savedPath);
            // Width and height come from the rotated bitmap and are stored as strings, matching
            // the form the MediaStore loader uses.
            bean.setHeight(String.valueOf(bitmap.getHeight()));
            bean.setWidth(String.valueOf(bitmap.getWidth()));
            beans.add(bean);

            if (callback != null) {
                callback.picPicCallBack(beans);
            }
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Must be called before a result arrives, because the callback is not saved with instance
     * state.
     */
    public void setonPickPicCallBack(PicPickCallback callback) {
        this.callback = callback;
    }

}
