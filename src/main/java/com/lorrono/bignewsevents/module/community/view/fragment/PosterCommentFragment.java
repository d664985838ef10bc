/*
 * Lets the user write a comment on a poster, attach picked pictures and publish it. Tapping the
 * toolbar's publish text checks the network and content. With no pictures it asks the presenter to
 * publish at once; with pictures it first asks the presenter for an upload token. The token
 * result, delivered through successGetUploadToken, posts a message to uiHandler, which uploads a
 * snapshot of the pictures with ImageUploadTask and publishes once every picture has a url. The
 * presenter reports back through the CommentPublishView methods, and a successful publish notifies
 * the PosterCommentListener and asks the host to pop the back stack.
 */
package com.lorrono.bignewsevents.module.community.view.fragment;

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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.media.ImageUploadTask;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;
import com.lorrono.bignewsevents.utils.KeyboardUtils;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.JsonUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.StatisticsUtil;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.utils.DisplayUtils;
import com.lorrono.bignewsevents.utils.CommonUtils;
import com.lorrono.bignewsevents.entity.Errors;
import com.lorrono.bignewsevents.entity.PickPicBean;
import com.lorrono.bignewsevents.entity.bean.PosterCommentCreate;
import com.lorrono.bignewsevents.module.community.presenter.CommentPublishContract;
import com.lorrono.bignewsevents.module.community.presenter.CommentPublishPresenter;
import com.lorrono.bignewsevents.module.community.view.activity.PosterActivity;
import com.lorrono.bignewsevents.module.community.view.adapter.PublishPosterPicAdapter;
import com.lorrono.bignewsevents.module.community.view.CommentPublishView;
import com.lorrono.bignewsevents.view.recyclerview.decoration.DividerGridItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import okhttp3.ResponseBody;

/**
 * 描述：帖子评论
 */
public class PosterCommentFragment extends BaseToolBarFragment implements PublishPosterPicAdapter.OnPublishPosterPicClickListener, CommentPublishView, PickPicFragment.PicPickCallback, PreviewPickedPicFragment.PicDeleteListener {

    private RecyclerView picRecyclerView;
    private EditText commentEditText;
    /**
     * Initial list handed to the adapter; the publish and upload paths read pictures through the
     * adapter's getDatas, not through this field.
     */
    private ArrayList<PickPicBean> selectedPics = new ArrayList<>();
    /**
     * Read from the "poster_id" argument in initView and sent with every publish call.
     */
    private int posterId;

    private PublishPosterPicAdapter picAdapter;
    private PosterActivity posterActivity;
    private CommentPublishContract posterPresenter;
    /**
     * Set through the setter; if it is never set, a successful publish neither notifies anyone nor
     * pops the back stack.
     */
    private PosterCommentListener commentListener;
    /**
     * Stored together with uploadUrl by successGetUploadToken before the handler message is sent,
     * so the upload task built in uiHandler reads the fresh pair.
     */
    private String uploadToken;
    private String uploadUrl;
    private String picUrlsJoined;
    /**
     * Created on the first publish tap and reused after that; dismissed on publish success or
     * failure and on upload failure.
     */
    private ProgressDialog loadingDialog;
    /**
     * Cleared at the start of each upload run and filled by the task's complete callback; its size
     * is compared with the adapter's picture count to decide when to publish.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<>();
    /**
     * Kept so that cancelling the loading dialog can cancel a running upload.
     */
    private ImageUploadTask uploadTask;
    private PopBackStackListener popBackListener;

    /**
     * The id travels in the arguments bundle under "poster_id", which initView reads back.
     */
    public static PosterCommentFragment newInstance(int poster_id) {
        Bundle argments = new Bundle();
        argments.putInt("poster_id", poster_id);
        PosterCommentFragment fragment = new PosterCommentFragment();
        fragment.setArguments(argments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement PopBackStackListener or attaching fails at once; onDetach clears
        // it, and the success path checks it for null.
        if (context instanceof PopBackStackListener) {
            popBackListener = (PopBackStackListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        popBackListener = null;
    }

    public void setPosterCommentFragmentCallBack(PosterCommentListener commentListener) {
        this.commentListener = commentListener;
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_poster_comment, container, false);
    }

    @Override
    public void initView(View view) {
        // The presenter gets this fragment as its view, so its results come back through the
        // CommentPublishView callbacks below.
        posterPresenter = new CommentPublishPresenter(this);
        // posterActivity stays null when the host is another activity; the no-network branch of
        // the publish click uses it to show a snackbar.
        if (activity instanceof PosterActivity) {
            posterActivity = (PosterActivity) activity;
        }
        posterId = getArguments().getInt("poster_id");
        commentEditText = (EditText) view.findViewById(R.id.pubish_poster_comment_et);
        picRecyclerView = (RecyclerView) view.findViewById(R.id.publish_poster_pic_comment_rv);
        // Pictures are laid out in a grid four columns wide.
        picRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        picRecyclerView.setHasFixedSize(false);
        picRecyclerView.addItemDecoration(new DividerGridItemDecoration(activity, R.drawable.shape_pick_pic_divide));
        // If initView runs again on the same instance, the existing adapter and its picked
        // pictures are reused instead of being lost.
        if (picAdapter == null) {
            picAdapter = new PublishPosterPicAdapter(activity, selectedPics);
            picAdapter.setOnPublishPosterPicAdapterClickListner(this);
        }
        picRecyclerView.setAdapter(picAdapter);
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are removed before the emptiness check, so text such as "   " counts as
                // empty: the publish text turns grey when there are no pictures and stays white
                // when at least one is picked.
                if (TextUtils.isEmpty(s.toString().replace(" ", ""))) {
                    if (picAdapter != null) {
                        if (picAdapter.getDatasNum() > 0) {
                            toolbar.setRightTextViewColor(Color.parseColor("#ffffff"));
                        } else {
                            toolbar.setRightTextViewColor(Color.parseColor("#919191"));
                        }
                        picAdapter.resumeData();
                    } else {
                        toolbar.setRightTextViewColor(Color.parseColor("#919191"));
                    }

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
    public void initToolBar() {
        // Sets the title and the right-hand publish text, which starts grey because nothing has
        // been entered yet.
        toolbar.setTitleInCenter("评论");
        toolbar.addRightText("发布");
        toolbar.setRightTextViewColor(Color.parseColor("#919191"));
        toolbar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publish click: hide the keyboard, stop early with a snackbar when offline, then
                // choose between a direct publish and an upload-first publish.
                DisplayUtils.hideSoftKeyword(activity, picRecyclerView);
                if (!NetworkUtils.isNetworkAvailable()) {
                    posterActivity.showTopSnackBar("网络已断开");
                    picAdapter.resumeData();
                    return;
                }
                if (commentEditText != null) {
                    // Blank text (after removing spaces) with no pictures leaves nothing to send,
                    // so the tap is ignored.
                    if (TextUtils.isEmpty(commentEditText.getText().toString().replace(" ", "")) && picAdapter.getDatas().size() == 0) {
                        picAdapter.resumeData();
                        return;
                    } else {
                        // No pictures: publish directly with an empty picture string, skipping the
                        // token and upload steps.
                        if (picAdapter.getDatas().size() == 0) {
                            if (loadingDialog == null) {
                                loadingDialog = ProgressDialog.show(activity, "", "评论中...");
                                loadingDialog.setCancelable(true);
                                // Cancelling the dialog cancels only the image upload task, if one
                                // has been created; this listener is attached only when the dialog
                                // is first made.
                                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        if (uploadTask != null) {
                                            uploadTask.cancel(true);
                                        }
                                    }
                                });
                            } else {
                                loadingDialog.show();
                            }
                            posterPresenter.publishCommentPoster(posterId, commentEditText.getText().toString(), "");
                            return;
                        } else {
                            if (pendingTasks == null) {
                                pendingTasks = new LinkedList<>();
                            }
                            pendingTasks.clear();
                            if (loadingDialog == null) {
                                loadingDialog = ProgressDialog.show(activity, "", "评论中...");
                                loadingDialog.setCancelable(true);
                                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        if (uploadTask != null) {
                                            uploadTask.cancel(true);
                                        }
                                    }
                                });
                            } else {
                                loadingDialog.show();
                            }
                            // With pictures, the token is fetched first; the flow continues in
                            // successGetUploadToken and then in uiHandler.
                            posterPresenter.getUpLoadToken();
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume focuses the text field and opens the keyboard, including when returning from
        // the picker or preview screens.
        if (commentEditText != null) {
            commentEditText.requestFocus();
            KeyboardUtils.openKeybord(commentEditText);
        }
        if (picAdapter != null) {
            picAdapter.resumeData();
        }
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

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    public void onPublishPosterPicAdapterClick(int requestCode) {
        DisplayUtils.hideSoftKeyword(activity, picRecyclerView);
        FragmentTransaction beginTransaction = activity.getSupportFragmentManager().beginTransaction();
        PickPicFragment fragment = PickPicFragment.newInstance(picAdapter.getDatasNum());
        fragment.setonPickPicCallBack(this);
        beginTransaction.replace(R.id.contain_fl, fragment);
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
    }

    @Override
    public void onPreviewPosterPicImg(int position) {
        DisplayUtils.hideSoftKeyword(activity, picRecyclerView);
        FragmentTransaction beginTransaction = activity.getSupportFragmentManager().beginTransaction();

        ArrayList<CharSequence> list = new ArrayList<>();
        for (int i = 0; i < picAdapter.getDatasNum(); i++) {
            list.add(CommonUtils.encapsalutionUriPath(picAdapter.getDatas().get(i).getUri()));
        }
        PreviewPickedPicFragment fragment = PreviewPickedPicFragment.newInstance(list, position);
        fragment.setPreviesPickedPicDeleteListenr(this);
        beginTransaction.replace(R.id.contain_fl, fragment);
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
    }

    @Override
    public void deletePic(int position) {
        picAdapter.remove(position);
        if (picAdapter.getDatasNum() == 0) {
            if (TextUtils.isEmpty(commentEditText.getText().toString())) {
                toolbar.setRightTextViewColor(Color.parseColor("#919191"));
            }
        }

    }

    @Override
    public void picPicCallBack(ArrayList<PickPicBean> select_pics) {
        picAdapter.addData(select_pics);
        if (picAdapter.getDatasNum() > 0) {
            toolbar.setRightTextViewColor(Color.parseColor("#ffffff"));
        }

    }

    @Override
    public void showloading() {

    }

    @Override
    public void showNetWorkError() {

    }

    @Override
    public void successPublishPosterComment(PosterCommentCreate posterCommentCreate) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        LogUtils.e("resp", posterCommentCreate.getComment().getContent() + "++**********************************++" + posterCommentCreate.getComment().getUser_name());
        StatisticsUtil.comment("帖子评论");
        ToastUtils.showToast("评论成功");
        if (commentListener != null) {
            commentListener.onPosterCommentSuccess(posterCommentCreate);
            if (popBackListener != null) {
                popBackListener.onPopBackStack();
            }
        }
    }

    @Override
    public void failedPublishPosterComment(ResponseBody errorBody) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (errorBody != null) {
            try {
                String errorStr = errorBody.string();
                if (!TextUtils.isEmpty(errorStr)) {
                    Errors errors = JsonUtils.fromJson(errorStr, Errors.class);
                    if (errors != null && errors.getErrors() != null && errors.getErrors().size() > 0) {
                        // A specific toast is shown only for this exact first error detail. Other
                        // parsed errors show a generic failure toast. An IOException while reading
                        // is swallowed without a toast.
                        if ("您发送的内容包含网络敏感词汇！".equals(errors.getErrors().get(0).getDetail())) {
                            ToastUtils.showToast("评论失败，您发送的内容包含网络敏感词汇！");
                        } else {
                            ToastUtils.showToast("评论失败");
                        }
                    }
                } else {
                    ToastUtils.showToast("评论失败");
                }
            } catch (IOException e) {
            }
        } else {
            ToastUtils.showToast("评论失败");
        }
        if (picAdapter != null) {
            picAdapter.resumeData();
        }
    }

    @Override
    public void successGetUploadToken(String uploadToken, String uploadUrl) {
        this.uploadToken = uploadToken;
        this.uploadUrl = uploadUrl;
        uiHandler.sendEmptyMessage(1000);

    }

    @Override
    public void failedGetUploadToken() {

    }

    private Queue<Runnable> pendingTasks;
    /**
     * Created on the thread that constructs the fragment, so handleMessage runs on that thread's
     * looper.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Copies the pictures so the upload works on a fixed list even if the adapter changes
            // during the upload.
            List<PickPicBean> copyPickdatas = new ArrayList<>();
            copyPickdatas.addAll(picAdapter.getDatas());
            // Clears urls from any earlier attempt so they are not counted toward this run.
            uploadedUrls.clear();

            ImageUploadTask.UploadCallback uploadCallback = new ImageUploadTask.UploadCallback() {

                @Override
                public void result(boolean isSuccess, String url, String task) {
                    if (task != null && loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void progress(long completeCount, long totalCount) {

                }

                @Override
                public void complete(boolean isSuccess, List<String> uploadPhotoUrls) {
                    if (isSuccess) {
                        if (uploadPhotoUrls.size() >= 0) {
                            uploadedUrls.addAll(uploadPhotoUrls);
                            // publish once every picked picture has an uploaded url
                            if (uploadedUrls.size() == picAdapter.getDatasNum()) {
                                StringBuilder buildr = new StringBuilder();
                                for (int i = 0; i < uploadedUrls.size(); i++) {
                                    buildr.append(uploadedUrls.get(i));
                                    if (i != (uploadedUrls.size() - 1)) {
                                        buildr.append("，");
                                    }
                                }
                                picUrlsJoined = buildr.toString();
                                posterPresenter.publishCommentPoster(posterId, TextUtils.isEmpty(commentEditText.getText().toString()) ? "" : commentEditText.getText().toString(), picUrlsJoined);
                            }
                        }
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                }

                @Override
                public void failed() {
                    ToastUtils.showToast("上传失败");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            };
            // The task gets the snapshot, the callback and the token and url stored in
            // successGetUploadToken.
            uploadTask = new ImageUploadTask(copyPickdatas, uploadCallback, uploadToken, uploadUrl);
            uploadTask.execute();
        }
    };

    @Override
    public void handleMessage(Message msg) {
        if (uploadedUrls.size() == picAdapter.getDatasNum()) {
            StringBuilder buildr = new StringBuilder();
            for (int i = 0; i < uploadedUrls.size(); i++) {
                buildr.append(uploadedUrls.get(i));
                if (i != (uploadedUrls.size() - 1)) {
                    buildr.append("，");
                }
            }
            picUrlsJoined = buildr.toString();
            posterPresenter.publishCommentPoster(posterId, TextUtils.isEmpty(commentEditText.getText().toString()) ? "" : commentEditText.getText().toString(), picUrlsJoined);
        }

    }
    /**
     * Implemented by whoever needs the created comment; it is called only after a successful
     * publish.
     */
    public interface PosterCommentListener {
        void onPosterCommentSuccess(PosterCommentCreate posterCommentCreate);
    }


    /**
     * Implemented by the host activity, as onAttach requires, and called after a successful
     * publish to leave this screen.
     */
    public interface PopBackStackListener {
        void onPopBackStack();
    }

}
