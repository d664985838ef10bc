/*
 * Shows the images of a post in a swipeable full-screen pager that opens on a chosen image, with
 * an "n/total" counter kept in step with the current page. A tap closes the viewer, and a long
 * press opens a bottom dialog that can save the pressed image to the device. onPicLongClick stores
 * the image URL in currentPicUrl before the dialog opens, and savePicture later reads it on a
 * background thread. Saving downloads the bytes over HTTP and writes them either unchanged (GIF
 * URLs) or re-encoded as PNG. It then asks the media scanner to index the file and reports the
 * path or a failure in a toast.
 */
package com.lorrono.bignewsevents.module.community.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.module.community.view.adapter.PosterOriginalPagerAdapter;
import com.lorrono.bignewsevents.view.HackyViewPager;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 帖子图片浏览界面
 */
public class PosterImgFragment extends BaseToolBarFragment implements PosterOriginalPagerAdapter.OnPicClickListener {

    private HackyViewPager viewPager;
    private TextView titleView;
    /**
     * Both factory overloads store the list under the same key, so initView reads either kind back
     * through getCharSequenceArrayList.
     */
    private ArrayList<CharSequence> pics;
    private int selectedPosition;
    private PosterOriginalPagerAdapter pagerAdapter;
    /**
     * Set by onPicLongClick just before the save dialog is shown, and read later by the background
     * save task.
     */
    private String currentPicUrl;
    /**
     * Chooses how closing works: true pops this fragment off the back stack, false finishes the
     * whole activity with a zoom-out animation.
     */
    private boolean fromDetail;

    /**
     * This overload always stores fromDetail as false, so tapping or going back finishes the
     * hosting activity.
     */
    public static PosterImgFragment newInstance(ArrayList<String> pics, int position) {
        PosterImgFragment fragment = new PosterImgFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("poster_imgs", pics);
        bundle.putInt("poster_img_selected_position", position);
        bundle.putBoolean("FROM_POSTEr_DETAIL", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static PosterImgFragment newInstance(ArrayList<CharSequence> pics, int position, boolean fromDetail) {
        PosterImgFragment fragment = new PosterImgFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequenceArrayList("poster_imgs", pics);
        bundle.putInt("poster_img_selected_position", position);
        bundle.putBoolean("FROM_POSTEr_DETAIL", fromDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poster_img, container, false);
    }

    @Override
    public void initView(View view) {
        pics = getArguments().getCharSequenceArrayList("poster_imgs");
        titleView = (TextView) view.findViewById(R.id.poster_img_title_tv);
        selectedPosition = getArguments().getInt("poster_img_selected_position");
        fromDetail = getArguments().getBoolean("FROM_POSTEr_DETAIL");
        // The int sum is computed before the string is joined, so selectedPosition 2 with 5
        // pictures shows "3/5".
        titleView.setText(selectedPosition + 1 + "/" + pics.size());
        titleView.setTextColor(Color.parseColor("#ffffff"));
        // A single image, or an empty list, hides the counter entirely.
        if (pics.size() <= 1) {
            titleView.setVisibility(View.GONE);
        }
        selectedPosition = getArguments().getInt("poster_img_selected_position");
        pagerAdapter = new PosterOriginalPagerAdapter(activity);
        pagerAdapter.setPics(pics);
        // The fragment itself is passed as the adapter's listener, so onPicClick and
        // onPicLongClick below receive taps on each page.
        pagerAdapter.setPicLongClickListener(this);
        viewPager = (HackyViewPager) view.findViewById(R.id.poster_img_vp);
        viewPager.setAdapter(pagerAdapter);
        // 缓存全部页面
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setPageMargin(0);
        // 设置ViewPage在父容器是否可以裁剪
        viewPager.setClipChildren(false);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Uses the same formula as the initial title, so swiping to index 4 of 5 shows
                // "5/5".
                titleView.setText(position + 1 + "/" + pics.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the adapter is attached, so the pager can jump straight to the image chosen
        // by the caller.
        viewPager.setCurrentItem(selectedPosition);
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public boolean needBaseTooBar() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Uses the same branch as onPicClick, so the back key and a tap close the viewer in the
        // same way.
        if (fromDetail) {
            activity.getSupportFragmentManager().popBackStack();
        } else {
            activity.finish();
            activity.overridePendingTransition(0, R.anim.zoom_out);
        }
        return false;
    }

    @Override
    public void onNetworkDisconnected() {

    }

    /**
     * The dialog and its holder are created once, on the first long press, and reused afterwards.
     * currentBitmap holds the last decoded image and is written from the background task.
     */
    private DialogPlus dialog;
    private Holder holder;
    private Bitmap currentBitmap;

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onAddAction(IntentFilter intentFilter) {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    public void onPicLongClick(String picUrl) {
        LogUtils.e("savePic", "PosterImgFragment" + picUrl);
        currentPicUrl = picUrl;
        showSaveDialog();
    }

    @Override
    public void onPicClick() {
        if (fromDetail) {
            activity.getSupportFragmentManager().popBackStack();
        } else {
            activity.finish();
            activity.overridePendingTransition(0, R.anim.zoom_out);
        }
    }

    /**
     * Later calls skip the builder and show the existing dialog again. Its click handler reads
     * currentPicUrl at save time, so each save uses the image most recently long-pressed.
     */
    private void showSaveDialog() {
        if (holder == null) {
            holder = new ViewHolder(R.layout.popup_save_pic);
        }
        if (dialog == null) {
            dialog = DialogPlus.newDialog(activity)
                    .setContentHolder(holder)
                    .setGravity(Gravity.BOTTOM)
                    .setContentBackgroundResource(android.R.color.transparent)
                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            switch (view.getId()) {
                                case R.id.cancel_tv:
                                    dialog.dismiss();
                                    break;
                                case R.id.save_pic_tv:
                                    // savePicture only starts an AsyncTask and returns at once, so
                                    // the dialog closes while the download and write continue in
                                    // the background.
                                    savePicture();
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    }).setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {

                        }
                    }).setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(DialogPlus dialog) {

                        }
                    }).setExpanded(false)
                    .setCancelable(true)
                    .create();
        }
        dialog.show();
    }

    private void savePicture() {
        new AsyncTask<Void, File, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // An empty path marks failure. onSaveResult checks it with TextUtils.isEmpty and
                // shows the retry toast in that case.
                String filePath = "";
                try {
                    byte[] bytes = getImage(currentPicUrl);
                    if (bytes != null) {
                        currentBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    } else {
                        Toast.makeText(activity, "保存失败请重试!", Toast.LENGTH_SHORT).show();
                    }
                    String filePathUrl = getSaveDirectory();
                    LogUtils.e("savePic", "save|||||||||||" + currentPicUrl);
                    String fileName = "";
                    if (currentPicUrl.contains("/gif")) {
                        fileName = "/" + currentPicUrl.replace("/", "wy") + ".gif";
                    } else {
                        fileName = currentPicUrl.substring(currentPicUrl.lastIndexOf("/")) + ".png";
                    }
                    LogUtils.e("savePic", fileName);
                    boolean saved;
                    // GIF bytes are written exactly as downloaded. Other images go through the
                    // decoded Bitmap and are re-encoded as PNG.
                    if (currentPicUrl.contains("/gif")) {
                        saved = saveBytes(bytes, filePathUrl, fileName);
                    } else {
                        saved = saveBitmap(currentBitmap, filePathUrl, fileName);
                    }
                    if (saved) {
                        // Plain concatenation gives a valid path because fileName always starts
                        // with "/".
                        filePath = filePathUrl + fileName;
                    }
                } catch (Exception e) {
                    // Any exception in the download or write leaves filePath empty, which leads to
                    // the failure toast.
                    e.printStackTrace();
                }
                return filePath;
            }

            @Override
            protected void onPostExecute(String result) {
                // onPostExecute runs on the UI thread, so onSaveResult can show toasts and send
                // the broadcast.
                onSaveResult(result);
            }

            protected void onSaveResult(String result) {
                super.onPostExecute(result);
                if (!TextUtils.isEmpty(result)) {
                    File file = new File(result);
                    // The scan broadcast makes the new file visible to gallery apps right away,
                    // without waiting for a later media scan.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    activity.sendBroadcast(intent);
                    Toast.makeText(activity, "图片已保存到" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "保存失败请重试!", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Returns whether the bytes were written; a failed write yields false, as in saveBitmap.
     */
    private boolean saveBytes(byte[] bytes, String filePath, String fileName) {
        File directory = new File(filePath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(filePath, fileName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The result is whatever Bitmap.compress reports. Any exception while opening, compressing or
     * closing the stream yields false instead.
     */
    private boolean saveBitmap(Bitmap bitmap, String filePath, String fileName) {
        boolean saveSuccess;
        File directory = new File(filePath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File f = new File(directory, fileName);
        OutputStream outStream;
        try {
            outStream = new FileOutputStream(f);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            saveSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            if (outStream != null) {
                outStream.close();
            }
        } catch (Exception e) {
            saveSuccess = false;
        }
        return saveSuccess;
    }

    private String getSaveDirectory() {
        // Builds external storage root, then the Pictures directory, then the app name, for
        // example "<storage>/Pictures/<app name>".
        return Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.app_name);
    }

    /**
     * Opens a GET connection with a 5000 ms connect timeout. The body is returned only for HTTP
     * 200, and any other status returns null.
     */
    public byte[] getImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        InputStream inputStream = conn.getInputStream();
        int code = conn.getResponseCode();
        if (code == 200) {
            return readStream(inputStream);
        }
        return null;
    }

    /**
     * 从输入流中获取字节数组
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        inputStream.close();
        return bos.toByteArray();
    }
}
