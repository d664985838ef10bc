/*
 * Runs the post-composition screen: title and content fields, a four-column grid of picked
 * pictures, and a publish action in the toolbar. Publishing first checks the network. With no
 * pictures it posts the text straight to the presenter; otherwise it asks the presenter for an
 * upload token. successGetUploadToken then messages handler3, which uploads every picture with
 * ImageUploadTask, joins the returned URLs with a full-width comma once their count matches the
 * picture count, and publishes. Presenter callbacks close the shared progress dialog and then
 * finish the activity with RESULT_OK or show a toast. Picking and previewing run as fragments
 * swapped into the same container on the back stack, and they call back into this one.
 */
package com.lorrono.bignewsevents.module.community.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;
import com.lorrono.bignewsevents.entity.Errors;
import com.lorrono.bignewsevents.entity.PickPicBean;
import com.lorrono.bignewsevents.media.ImageUploadTask;
import com.lorrono.bignewsevents.module.community.presenter.PosterPublishContract;
import com.lorrono.bignewsevents.module.community.presenter.PosterPublishPresenter;
import com.lorrono.bignewsevents.module.community.view.PosterPublishView;
import com.lorrono.bignewsevents.module.community.view.activity.PosterActivity;
import com.lorrono.bignewsevents.module.community.view.adapter.PublishPosterPicAdapter;
import com.lorrono.bignewsevents.utils.CommonUtils;
import com.lorrono.bignewsevents.utils.DisplayUtils;
import com.lorrono.bignewsevents.utils.JsonUtils;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.StatisticsUtil;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.view.recyclerview.decoration.DividerItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import okhttp3.ResponseBody;

/**
 * desp:    发帖界面的发帖fragment
 */
public class PublishPosterFragment extends BaseToolBarFragment
        implements PublishPosterPicAdapter.OnPublishPosterPicClickListener, PosterPublishView, PickPicFragment.PicPickCallback, PreviewPickedPicFragment.PicDeleteListener {
    private EditText titleEditText;
    private EditText contentEditText;
    private TextView titleNumTextView;
    private RecyclerView picRecyclerView;
    private PublishPosterPicAdapter picAdapter;
    /**
     * Group the post is published to, read from the arguments in initView.
     */
    private int groupId;
    private PosterPublishContract presenter;
    private ArrayList<PickPicBean> picBeans = new ArrayList<>();
    private Queue<Runnable> uploadQueue;
    /**
     * Joined URL string from the last completed upload; null until one completes.
     */
    private String uploadedUrls;
    /**
     * URLs returned by the upload task, cleared at the start of each upload run so a retry does
     * not count stale results.
     */
    private ArrayList<String> uploadedPics = new ArrayList<>();
    /**
     * Created on the first publish and reused on later attempts; cancelling it cancels the running
     * upload task.
     */
    private ProgressDialog progressDialog;
    private PosterActivity posterActivity;
    /**
     * Token and key are stored by successGetUploadToken and read when handler3 builds the upload
     * task, so they must arrive before the upload starts.
     */
    private String uploadToken;
    private String uploadKey;
    private ImageUploadTask uploadTask;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_poster, container, false);
    }

    /**
     * The group id travels in the argument bundle under the key initView reads.
     */
    public static PublishPosterFragment newInstance(int groupId) {
        Bundle args = new Bundle();
        args.putInt("group_id", groupId);
        PublishPosterFragment fragment = new PublishPosterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View itemView) {
        groupId = getArguments().getInt("group_id");
        // When the host is not a PosterActivity this stays null, and the offline snackbar is
        // skipped.
        if (activity instanceof PosterActivity) {
            posterActivity = (PosterActivity) activity;
        }
        presenter = new PosterPublishPresenter(this);
        titleEditText = (EditText) itemView.findViewById(R.id.pubish_poster_title_et);
        contentEditText = (EditText) itemView.findViewById(R.id.pubish_poster_content_et);
        titleNumTextView = (TextView) itemView.findViewById(R.id.poster_title_num_tv);
        picRecyclerView = (RecyclerView) itemView.findViewById(R.id.publish_poster_pic_rv);
        picRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        picRecyclerView.setHasFixedSize(false);
        picRecyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.shape_pick_pic_divide));
        // The adapter is created only once, so if initView runs again the picked pictures held in
        // picBeans are kept.
        if (picAdapter == null) {
            picAdapter = new PublishPosterPicAdapter(activity, picBeans);
            picAdapter.setOnPublishPosterPicAdapterClickListner(this);
        }
        picRecyclerView.setAdapter(picAdapter);
        // Watchers are attached after all views are found because they read the other field and
        // the adapter.
        initTextWatchers();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (picAdapter != null) {
            // Called on every resume, including the return from the picker or preview fragments on
            // the back stack.
            picAdapter.resumeData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initToolBar() {
        toolbar.setTitleInCenter("发帖");
        toolbar.addRightText("发布");
        // The publish text starts gray because the form starts empty.
        toolbar.setRightTextViewColor(Color.parseColor("#919191"));
        toolbar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before any dialog or toast appears.
                DisplayUtils.hideSoftKeyword(activity, picRecyclerView);
                if (picAdapter != null) {
                    //检验网络

                    if (!NetworkUtils.isNetworkAvailable()) {
                        if (posterActivity != null) {
                            posterActivity.showTopSnackBar("网络连接失败");
                        }
                        picAdapter.resumeData();
                    } else if (picAdapter.getDatas().size() == 0) {
                        if (!hasContent(uploadedUrls)) {
                            ToastUtils.showToast("请补全内容");
                            picAdapter.resumeData();
                        } else {

                            if (progressDialog == null) {
                                progressDialog = ProgressDialog.show(activity, "", "发帖中...");
                                progressDialog.setCancelable(true);
                                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        if (uploadTask != null) {
                                            uploadTask.cancel(true);
                                        }
                                    }
                                });
                            } else {
                                progressDialog.show();
                            }
                            presenter.publishPoster(groupId, titleEditText.getText().toString(),
                                    contentEditText.getText().toString(), "");
                        }
                    } else {
                        // Pictures are picked: the progress dialog is shown first, then the token
                        // request begins the token, upload, publish chain.
                        if (uploadQueue == null) {
                            uploadQueue = new LinkedList<>();
                        }
                        uploadQueue.clear();
                        if (progressDialog == null) {
                            progressDialog = ProgressDialog.show(activity, "", "发帖中...");
                            progressDialog.setCancelable(true);
                            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (uploadTask != null) {
                                        uploadTask.cancel(true);
                                    }
                                }
                            });
                        } else {
                            progressDialog.show();
                        }

                        // 上传图片前先获取上传 token
                        presenter.getUpLoadToken();

                    }
                }
            }
        });
    }

    /**
     * 删除图片
     */
    @Override
    public void deletePic(int currentPosition) {
        // The index comes from the preview list, which onPreviewPosterPicImg built from getDatas
        // in the same order, so it names the same picture here.
        picAdapter.remove(currentPosition);
        for (int i = 0; i < picAdapter.getItemCount(); i++) {
            PickPicBean bean = (PickPicBean) picAdapter.getItem(i);
        }
        picAdapter.resumeData();
        // Gray when title and content are empty and the adapter holds at most one item, white
        // otherwise; the same rule is used after adding pictures and in both text watchers.
        if (TextUtils.isEmpty(contentEditText.getText().toString())
                && picAdapter.getItemCount() <= 1 && TextUtils.isEmpty(titleEditText.getText().toString())) {
            toolbar.setRightTextViewColor(Color.parseColor("#919191"));
        } else {
            toolbar.setRightTextViewColor(Color.parseColor("#ffffff"));
        }
    }


    @Override
    public void showloading() {

    }

    @Override
    public void successPublishPoster() {
        // Closes the dialog before finishing, so it is not left attached to a finishing activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtils.showToast("发贴成功");
        StatisticsUtil.publishPoster("");
        // RESULT_OK lets the activity that started this screen know a post was created.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void failedPublishPoster(ResponseBody responseBody) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (responseBody != null) {
            String err = null;
            try {
                // string() reads the whole response body; if reading throws IOException, no toast
                // is shown.
                err = responseBody.string();
                if (!TextUtils.isEmpty(err)) {
                    Errors errors = JsonUtils.fromJson(err, Errors.class);
                    // A specific message is shown only when the first error's detail is the
                    // sensitive-words text. Any other non-empty error body shows a generic toast.
                    if ((errors != null) && (errors.getErrors() != null) && (errors.getErrors().size() > 0)
                            && "您发送的内容包含网络敏感词汇！".equals(errors.getErrors().get(0).getDetail())) {
                        ToastUtils.showToast("发帖失败，您发送的内容包含网络敏感词汇！");
                    } else {
                        ToastUtils.showToast("发贴失败");
                    }
                } else {
                    ToastUtils.showToast("发贴失败");
                }
            } catch (IOException e) {
            }
        } else {
            // A failure without a body gets the generic toast.
            ToastUtils.showToast("发贴失败");
        }
        // The adapter is refreshed after every failure so the form can be submitted again.
        if (picAdapter != null) {
            picAdapter.resumeData();
        }
    }

    @Override
    public void successGetUploadToken(String token, String key) {
        // Stored for handler3, which reads both when it creates the upload task.
        uploadToken = token;
        uploadKey = key;
        // handler3 ignores the message code, so any message starts an upload run on the Looper of
        // the thread that created the fragment.
        handler3.sendEmptyMessage(1000);
    }

    @Override
    public void failedGetUploadToken() {

    }

    @Override
    public void showNetWorkError() {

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
    public void onNetworkConnected() {
    }

    @Override
    public void onNetworkDisconnected() {
    }

    @Override
    public void handleMessage(Message msg) {

        // Same join-and-publish step as the upload task's complete callback, run only when every
        // picture has a URL: uploaded ["a", "b"] becomes "a，b".
        if (uploadedPics.size() == picAdapter.getDatasNum()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < uploadedPics.size(); i++) {
                sb.append(uploadedPics.get(i));
                if (i != uploadedPics.size() - 1) {
                    sb.append("，");
                }
            }
            uploadedUrls = sb.toString();
            if (!hasContent(uploadedUrls)) {
                ToastUtils.showToast("请补全内容");
            } else {
                presenter.publishPoster(groupId,
                        titleEditText.getText().toString(), contentEditText.getText().toString(), uploadedUrls);
            }
        }
    }

    /**
     * Only ASCII spaces are stripped, so a title of "   " counts as empty while tabs or full-width
     * spaces count as content; any non-empty URL string also counts.
     */
    private boolean hasContent(String urls) {

        return !TextUtils.isEmpty(titleEditText.getText().toString().replace(" ", ""))
                || !TextUtils.isEmpty(contentEditText.getText().toString().replace(" ", ""))
                || !TextUtils.isEmpty(urls);
    }

    @Override
    public void onAddAction(IntentFilter intentFilter) {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    private void initTextWatchers() {

        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                int length = str.length();
                int chineseCount = DisplayUtils.getChineseCount(str);
                // Each Chinese character counts as one and every other character as half, rounded
                // down: "新闻ab c" has length 5 with 2 Chinese, so 2 + 3/2 = 3 and the counter shows
                // "3/40".
                int len = chineseCount + (length - chineseCount) / 2;
                titleNumTextView.setText(String.valueOf(len) + "/" + 40);
                if (TextUtils.isEmpty(s.toString())
                        && picAdapter.getItemCount() <= 1 && TextUtils.isEmpty(s.toString())) {
                    toolbar.setRightTextViewColor(Color.parseColor("#919191"));
                } else {
                    toolbar.setRightTextViewColor(Color.parseColor("#ffffff"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //设置最长40个字符
        LengthLimitFilter lengthLimitFilter = new LengthLimitFilter(40 + 40);
        // setFilters replaces any filters set earlier on this field, leaving only the weighted
        // limit.
        titleEditText.setFilters(new InputFilter[]{lengthLimitFilter});

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The content watcher takes the title from the other field, so the publish color
                // reflects both fields and the pictures.
                if (TextUtils.isEmpty(s.toString())
                        && picAdapter.getItemCount() <= 1 && TextUtils.isEmpty(titleEditText.getText().toString())) {
                    toolbar.setRightTextViewColor(Color.parseColor("#919191"));
                } else {
                    toolbar.setRightTextViewColor(Color.parseColor("#ffffff"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onPublishPosterPicAdapterClick(int position) {
        DisplayUtils.hideSoftKeyword(activity, picRecyclerView);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // The picker receives the number of pictures already picked; its callback is this
        // fragment's picPicCallBack.
        PickPicFragment pickPicFragment = PickPicFragment.newInstance(picAdapter.getDatasNum());
        pickPicFragment.setonPickPicCallBack(this);
        // Replacing the content and adding to the back stack means Back returns to this form with
        // its fields and adapter kept.
        transaction.replace(R.id.contain_fl, pickPicFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onPreviewPosterPicImg(int position) {
        DisplayUtils.hideSoftKeyword(activity, picRecyclerView);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        ArrayList<CharSequence> list = new ArrayList<>();
        for (int i = 0; i < picAdapter.getDatasNum(); i++) {
            // Paths are added in adapter order, so the preview index the user deletes matches an
            // index in the adapter.
            list.add(CommonUtils.encapsalutionUriPath(picAdapter.getDatas().get(i).getUri()));
        }
        PreviewPickedPicFragment previewFragment = PreviewPickedPicFragment.newInstance(list, position);
        previewFragment.setPreviesPickedPicDeleteListenr(this);

        transaction.replace(R.id.contain_fl, previewFragment);
        transaction.addToBackStack(null);
        transaction.commit();


    }

    @Override
    public void picPicCallBack(ArrayList<PickPicBean> pickPicBeens) {
        // New picks are appended to the existing ones, and the publish color is then recomputed.
        picAdapter.addData(pickPicBeens);
        if (TextUtils.isEmpty(contentEditText.getText().toString())
                && picAdapter.getItemCount() <= 1 && TextUtils.isEmpty(titleEditText.getText().toString())) {
            toolbar.setRightTextViewColor(Color.parseColor("#919191"));
        } else {
            toolbar.setRightTextViewColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that created the fragment and can touch views and dialogs.
     */
    Handler handler3 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 每次重新上传前清空上一次上传的结果
            uploadedPics.clear();
            // Copies the adapter's list into a new list, so adapter edits made during the upload
            // do not change the list the task holds.
            List<PickPicBean> list = new ArrayList<>();
            list.addAll(picAdapter.getDatas());
            ImageUploadTask.UploadCallback uploadCallback = new ImageUploadTask.UploadCallback() {
                @Override
                public void progress(long progress, long total) {

                }

                @Override
                public void result(boolean isOK, String url, String error) {

                    // A per-picture error only closes the dialog; the run's outcome still arrives
                    // through complete or failed.
                    if (error != null) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                }

                @Override
                public void complete(boolean isOK, List<String> urls) {
                    if (isOK) {
                        if (urls.size() >= 0) {
                            uploadedPics.addAll(urls);
                            // Publishing waits until the URL count equals the picture count: with
                            // 3 pictures, 3 returned URLs trigger the post.
                            if (uploadedPics.size() == picAdapter.getDatasNum()) {
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < uploadedPics.size(); i++) {
                                    sb.append(uploadedPics.get(i));
                                    if (i != uploadedPics.size() - 1) {
                                        sb.append("，");
                                    }
                                }
                                uploadedUrls = sb.toString();
                                if (!hasContent(uploadedUrls)) {
                                    ToastUtils.showToast("请补全内容");
                                } else {
                                    presenter.publishPoster(groupId,
                                            titleEditText.getText().toString(), contentEditText.getText().toString(), uploadedUrls);
                                }
                            }
                        }
                    } else {
                        // A failed run closes the dialog without a toast, leaving the form as it
                        // was.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                    }
                }

                @Override
                public void failed() {
                    // Unlike complete with isOK false, this path tells the user the upload failed.
                    ToastUtils.showToast("上传失败");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            };
            // Uses the token and key stored by successGetUploadToken; the task is kept in a field
            // so cancelling the progress dialog can stop it.
            uploadTask = new ImageUploadTask(list, uploadCallback, uploadToken, uploadKey);
            uploadTask.execute();
        }
    };

    /**
     * Caps the title by a weighted length in which a Chinese character counts two and any other
     * character one, twice the scale of the on-screen counter, so a limit of 80 matches the
     * counter's 40.
     */
    private class LengthLimitFilter implements InputFilter {
        int mMax;

        public LengthLimitFilter(int max) {
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            LogUtils.e("publish", "dest.toString()-------" + dest.toString()
                    + "---dest.toString()Legnht---" + dest.toString().length()
                    + "------UtilTools.getChineseCount(dest.toString()-------" + DisplayUtils.getChineseCount(dest.toString()));
            LogUtils.e("publish", "source.toString()-------" + source.toString()
                    + "---source.toString()---" + source.toString().length() + "---UtilTools.getChineseCount(source.toString())----" + DisplayUtils.getChineseCount(source.toString()));

            // Example: dest "新闻ab" has length 4 and 2 Chinese characters, so its weight is 6.
            int destTotolLength = dest.toString().length() + DisplayUtils.getChineseCount(dest.toString());
            int sourcetotolLength = source.toString().length() + DisplayUtils.getChineseCount(source.toString());
            LogUtils.e("publish", "---------"
                    + (dest.toString().length() - DisplayUtils.getChineseCount(dest.toString()) / 2));
            // When this test is true the combined weight may reach mMax, otherwise mMax + 1; an
            // empty dest gives 0 - 0 == 0 and so the mMax limit.
            if (dest.toString().length() - DisplayUtils.getChineseCount(dest.toString()) % 2 == 0) {
                if ((destTotolLength + sourcetotolLength) > mMax) {
                    // Returning "" rejects the whole inserted text: a dest weight of 78 plus "新闻"
                    // (weight 4) gives 82, over 80, so nothing is inserted, not even the part that
                    // would fit.
                    return "";
                }
            } else {
                if ((destTotolLength + sourcetotolLength) > mMax + 1) {
                    return "";
                }
            }
            // Returning source accepts the insertion unchanged.
            return source;


        }
    }

}
