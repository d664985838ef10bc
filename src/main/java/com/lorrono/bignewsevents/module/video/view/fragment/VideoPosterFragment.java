/*
 * Builds the scrollable detail page under a playing video: series info, episodes, recommendations
 * and a paged comment list in one RecyclerView, plus a bottom comment editor and third-party
 * login. A presenter fetches data and calls back into the VideoDetailView methods here, which pass
 * results to the PosterAdapter and set three loaded flags, so the full-page loading view is
 * dismissed only once series, recommendation and comment data have all arrived. Comment paging
 * state lives in meta, hasMore and firstPage: loadComments picks the page and the footer state,
 * and showCommentListData merges the results and moves on to the next page. A reply can be sent
 * only after showCommentReplyEdit has stored which comment is being answered. Login runs
 * authorize, then fetchPlatformInfo, then a user-creation request, and finally finishLogin, which
 * stores the user and sends a broadcast.
 */
package com.lorrono.bignewsevents.module.video.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.api.BaoApiService;
import com.lorrono.bignewsevents.base.BaseFragment;
import com.lorrono.bignewsevents.config.UserInfoStorage;
import com.lorrono.bignewsevents.entity.BZComments;
import com.lorrono.bignewsevents.entity.BZEpisode;
import com.lorrono.bignewsevents.entity.CommentCreate;
import com.lorrono.bignewsevents.entity.Errors;
import com.lorrono.bignewsevents.entity.User;
import com.lorrono.bignewsevents.entity.WeiboUserInfo;
import com.lorrono.bignewsevents.entity.bean.MetaBean;
import com.lorrono.bignewsevents.entity.bean.RegisterInfo;
import com.lorrono.bignewsevents.entity.bean.SingleSeriesBean;
import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.lorrono.bignewsevents.module.video.playlist.PlaylistManager;
import com.lorrono.bignewsevents.module.video.presenter.PosterContract;
import com.lorrono.bignewsevents.module.video.presenter.PosterPresenterImpl;
import com.lorrono.bignewsevents.module.video.view.VideoDetailView;
import com.lorrono.bignewsevents.module.video.view.poster.PosterAdapter;
import com.lorrono.bignewsevents.utils.JsonUtils;
import com.lorrono.bignewsevents.utils.JwtUtils;
import com.lorrono.bignewsevents.utils.KeyboardUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.StatisticsUtil;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.view.MSGView;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 剧集页面
 * 1. 初始传入的是videoInfo
 * 2. 创建后会请求系列剧数据和评论，创建适配器
 * 3. 切换视频时刷新评论列表
 */
public class VideoPosterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, VideoDetailView {
    /**
     * Replaced by initPosterData, updatePosterView and playNewVideo; every comment request and
     * every posted comment uses this video's id, and series loads use its series id.
     */
    private VideoBean video;//目前正在播放的视频

    /**
     * Set in onAttach and cleared in onDetach, so each use is null-checked because network
     * callbacks can arrive after the fragment is detached.
     */
    private FragmentInteractionListener listener;//跳转到视频播放界面
    private PosterContract presenter;//视频详情数据加载
    private PosterAdapter adapter;//Recycler适配器
    private MSGView msgView;//加载失败等提示View

    private View rootView;//根布局
    private SwipeRefreshLayout swipeRefreshLayout;//刷新
    private RecyclerView recyclerView;//剧集及评论列表

    private RelativeLayout commentEditLayout;//评论编辑栏布局
    private EditText commentEditText;//输入内容部分
    private TextView commentSendButton;//发送按钮

    /**
     * Written in onScrolled and read in onScrollStateChanged to tell whether the last adapter item
     * is on screen when scrolling stops.
     */
    private int lastVisiblePosition;//最后一个显示的Item

    /**
     * current_page holds the next page to request, not the last one received: after page 1 arrives
     * it becomes 2. total_pages is the ceiling that loadComments checks before each request.
     */
    private MetaBean meta = new MetaBean();//评论分页信息
    private boolean hasMore = true;//是否有更多评论
    private boolean firstPage = true;//当前请求是否为第一页
    /**
     * Passed through to presenter.loadCommentData and used to suppress the loading footer.
     * updatePosterView and playNewVideo set it to true; loadPosterData and onRefresh set it back
     * to false.
     */
    private boolean refreshing;//true：正在刷新、禁止显示评论footer item;
    /**
     * Value 2 means the new-comment entry. Any larger value maps to comment index replyPosition -
     * 3, so replyPosition 5 selects adapter.getComments().get(2).
     */
    private int replyPosition;//点击评论中子项的位置（包含3个头部位置）
    /**
     * Sent as the second id argument of createComment for replies; showCommentReplyEdit sets it.
     */
    private int replyParentId = 0;//child的parent id
    private boolean replyToMain = false;//true: 点击主评论下的回复 false: 点击子评论的回复
    /**
     * Only ever set to true by the callbacks; dismissLoadingIfReady hides the loading view when
     * all three flags are true.
     */
    private boolean seriesLoaded = false;//剧集数据是否加载完成
    private boolean recommendLoaded = false;//推荐数据是否加载完成
    private boolean commentsLoaded = false;//评论数据是否加载完成

    /**
     * Obtained in onCreate from the application context and used for OAuth, for profile lookup,
     * and to receive onActivityResult.
     */
    private UMShareAPI shareApi = null;
    private boolean active = true;

    /**
     * 接口，用于跳转视频播放界面和无网络的提示信息
     */
    public interface FragmentInteractionListener {
        /**
         * Called after this fragment has switched its video and started reloading comments, so the
         * host can start playback.
         */
        void playNewVideo();

        /**
         * Toast作用，显示加载失败等信息
         */
        void showNetworkTip(String tip);
    }

    /**
     * 入口1
     *
     * @param videoInfo 需被播放的视频
     */
    public static VideoPosterFragment newInstance(VideoBean videoInfo) {
        // The video is stored under "poster_video", the key onCreate reads back.
        VideoPosterFragment fragment = new VideoPosterFragment();
        Bundle args = new Bundle();
        args.putSerializable("poster_video", videoInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 入口2
     *
     * @return Empty Fragment
     */
    public static VideoPosterFragment newInstance() {
        // The arguments hold no video, so onCreate leaves video null and loadPosterData does
        // nothing until initPosterData supplies one.
        VideoPosterFragment fragment = new VideoPosterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareApi = UMShareAPI.get(MyApplication.g_context);
        if (getArguments() != null) {
            // For the empty-args instance this lookup finds no entry, and video stays null.
            video = (VideoBean) getArguments().getSerializable("poster_video");
        }
        // The presenter receives this view, so its results come back through the VideoDetailView
        // callbacks below.
        presenter = new PosterPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. The first time, it is inflated, bound
        // and loaded. Later calls reuse it and first detach it from its old parent, because a View
        // with a parent cannot be added to another container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video_poster, container, false);
            bindViews(rootView);
            loadPosterData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * 绑定控件，添加事件
     */
    private void bindViews(View rootView) {
        msgView = (MSGView) rootView.findViewById(R.id.msg_view);
        // Tapping the error view retries the whole loadPosterData path.
        msgView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPosterData();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.poster_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.poster_list);

        commentEditLayout = (RelativeLayout) rootView.findViewById(R.id.poster_comment_edit_layout);
        commentEditText = (EditText) rootView.findViewById(R.id.poster_comment_edit_bottom);
        // Pressing done or enter on the keyboard posts through EditorActionHandler, a second path
        // alongside the send button.
        commentEditText.setOnEditorActionListener(new EditorActionHandler(commentEditText));
        commentEditText.addTextChangedListener(commentTextWatcher);
        commentSendButton = (TextView) rootView.findViewById(R.id.poster_comment_send);
        commentSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment(commentEditText);
            }
        });
    }

    /**
     * 初始化页面或刷新页面
     */
    private void loadPosterData() {
        // With no network only the no-network state is shown; onNetworkConnected later calls this
        // method again.
        if (!NetworkUtils.isNetworkAvailable()) {
            msgView.showNoNetwork();
            return;
        }
        refreshing = false;
        msgView.showLoading();

        // With no video nothing is requested and the loading view stays visible.
        if (video != null) {
            // A null adapter marks the first load. The adapter is created once and registered with
            // PlaylistManager in loadSeriesAndComments; every later call takes the reload branch.
            if (adapter == null) {//首次加载,展示Video Header View
                adapter = new PosterAdapter(getActivity(), presenter);//PosterAdapter should not be initialized twice
                recyclerView.setAdapter(adapter);
                recyclerView.addOnScrollListener(scrollListener);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                loadSeriesAndComments();
            } else {//刷新页面
                // On reload the series is fetched again only when PlaylistManager holds no series
                // bean.
                if (PlaylistManager.getInstance().getSeriesBean() == null) {
                    loadSeries(video.getSeries_id());
                }
                // Because current_page is the next page, a value above 1 requests that page again.
                // Otherwise page 0 is passed, which loadComments turns into a full reset at page
                // 1.
                if (meta.getCurrent_page() > 1) {//刷新评论列表，当前页面非第一页
                    loadComments(video.getId(), 30, meta.getCurrent_page());
                } else {//刷新评论列表，当前页面为第一页
                    loadComments(video.getId(), 30, 0);
                }
            }
        }
    }

    /**
     * 初始化Video数据
     */
    private void loadSeriesAndComments() {
        loadSeries(video.getSeries_id());
        // The adapter is registered with PlaylistManager between the series request and the first
        // comment request.
        PlaylistManager.getInstance().addAdapter(adapter);
        loadComments(video.getId(), 30, 0);
    }

    /**
     * 加载系列剧数据
     */
    private void loadSeries(int seriesId) {
        presenter.loadSeriesData(seriesId);
    }

    /**
     * 加载评论列表数据
     */
    private void loadComments(int videoId, int pageSize, int page) {
        // Any page below 2 restarts paging. total_pages is set to 10000 only so that the check
        // below lets page 1 through; showCommentListData replaces it with the server value when
        // the first page arrives.
        if (page < 2) {//此处为page属性的修改
            firstPage = true;
            hasMore = true;
            meta.setCurrent_page(1);
            meta.setTotal_pages(10000);
            page = 1;
        } else {
            firstPage = false;
        }
        // For example, with total_pages 3 and page 4, the footer switches to no-more and no
        // request is made.
        if (page > meta.getTotal_pages()) {//无更多评论
            hasMore = false;
            adapter.updateFooterView(1);//footer：没有更多评论
            dismissLoadingIfReady();
            return;
        }

        // The loading footer is shown only for user-visible loads; a video switch sets refreshing,
        // so it reloads quietly.
        if (!refreshing) {//刷新期间不显示footer item
            adapter.updateFooterView(0);//footer：加载中
        }

        presenter.loadCommentData(videoId, pageSize, page, refreshing);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInteractionListener; any other context makes
        // attaching throw.
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onNetworkConnected() {
        // Reconnecting reloads through the same path as the retry button.
        loadPosterData();
    }

    @Override
    public void onNetworkDisconnected() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onAddAction(IntentFilter filter) {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 滑动时隐藏评论编辑框，滚动到底部时加载更多评论
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Any change of scroll state hides the comment editor and restores the adapter's edit
            // entry.
            commentEditLayout.setVisibility(View.GONE);
            adapter.showEditEntrance();
            // Example: with 40 items, scrolling stops at lastVisiblePosition 39, which is greater
            // than 3 and equals 40 - 1, so the next page loads once page 1 has already arrived.
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&//滚动停止
                    lastVisiblePosition > 3 &&//最后一个可见的ItemPosition不是头部Item
                    lastVisiblePosition + 1 == adapter.getItemCount() &&//滚动到最后一项
                    meta.getCurrent_page() > 1) {//第一页已在页面初始化时加载
                if (NetworkUtils.isNetworkAvailable()) {
                    if (hasMore) {
                        adapter.updateFooterView(0);//footer：加载中
                        // meta's current_page already points at the next unseen page.
                        loadComments(video.getId(), 30, meta.getCurrent_page());
                    } else {
                        adapter.updateFooterView(1);//footer：没有更多评论
                    }
                } else {
                    // Without network the footer shows failure and the host shows a tip; no
                    // request is made.
                    adapter.updateFooterView(5);//footer：加载失败
                    if (listener != null) {
                        listener.showNetworkTip("网络连接失败，请检查网络");
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Reads the fragment's own RecyclerView and casts its layout manager to
            // LinearLayoutManager, which throws ClassCastException if another manager is set.
            lastVisiblePosition = ((LinearLayoutManager) VideoPosterFragment.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }
    };

    /**
     * Only changes the send button's background, enabled-looking while there is text; sendComment
     * checks for emptiness on its own.
     */
    private TextWatcher commentTextWatcher = new TextWatcher() {
        private String lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastText = s.toString();
            if (lastText != null && !lastText.isEmpty()) {
                commentSendButton.setBackgroundResource(R.drawable.comment_edit_send_bg_enable);
            } else {
                commentSendButton.setBackgroundResource(R.drawable.comment_edit_send_bg);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * 发送评论
     */
    private void sendComment(TextView textView) {
        // Trimming rejects text made only of whitespace; the keyboard is still hidden at the end
        // of this method.
        if (TextUtils.isEmpty(textView.getText().toString().trim())) {
            ToastUtils.showToast("评论内容不能为空");
        } else {
            // Without network it returns early, so the text and the keyboard stay as they are.
            if (!NetworkUtils.isNetworkAvailable()) {
                if (listener != null) {
                    listener.showNetworkTip("评论失败，请检查网络");
                }
                return;
            }
            // Only the bottom editor posts.
            if (textView.getId() == R.id.poster_comment_edit_bottom) {
                // Position 2 posts a new top-level comment with both ids 0.
                if (replyPosition == 2) {//发表新评论
                    postComment(0, 0, textView.getText().toString(), video.getId());
                } else {//点击的是某条评论中的回复
                    String replyContent = replyToMain ? textView.getText().toString() : textView.getText().toString();
                    // The comment id is a string parsed to int. Example: replyPosition 4 replies
                    // under adapter.getComments().get(1).
                    postComment(Integer.parseInt(adapter.getComments().get(replyPosition - 3).getId()),//当前评论的ID，若为回复主评论则为主评论ID，若为回复子评论，则为回复的主评论ID
                            replyParentId,//父ID（回复子评论时才有）
                            replyContent,
                            video.getId());
                }
                // Hides the editor and restores the entry after posting, before the server
                // answers.
                commentEditLayout.setVisibility(View.GONE);
                adapter.showEditEntrance();
            }
            // The text is cleared right away and the outcome is reported later by a tip.
            textView.setText("");
        }
        // getActivity() is dereferenced here, so this runs only while the fragment is attached.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }

    /**
     * 提交评论：commentId为0时发表新评论，否则回复该评论
     */
    private void postComment(final int commentId, int replyParentId, String commentContent,
                             int videoId) {
        Call<CommentCreate> call;
        BaoApiService baoApiService = ApiFactory.getApiService();
        if (MyApplication.g_user != null) {
            String headerContent = "Token token=" + MyApplication.g_user.getJwt_token();
        }
        // A commentId of 0 selects the createComment overload without reply ids; otherwise the
        // reply overload is used.
        if (commentId == 0) {
            call = baoApiService.createComment(commentContent, videoId, "Video");
        } else {
            call = baoApiService.createComment(commentId, replyParentId, commentContent, videoId, "Video");
        }
        call.enqueue(new Callback<CommentCreate>() {
            @Override
            public void onResponse(Call<CommentCreate> call, Response<CommentCreate> response) {
                // On success the list is updated locally, without fetching comments again.
                if (response.isSuccessful()) {
                    StatisticsUtil.comment("视频评论");
                    if (response.body() != null) {
                        // A new comment goes in at index 0, and the list scrolls to adapter
                        // position 3, where the first comment sits.
                        if (commentId == 0) {
                            BZComments.Comment comment = response.body().getComment();
                            List<BZComments.Comment> commentList = adapter.getComments();
                            if (commentList != null) {
                                commentList.add(0, comment);
                                adapter.notifyChangeComment(commentList);
                                recyclerView.scrollToPosition(3);
                            }
                        } else {
                            BZComments.Comment comment = response.body().getComment();
                            List<BZComments.Comment> commentList = adapter.getComments();
                            // Finds the answered comment at replyPosition - 3 and raises its
                            // children_count by one before inserting the reply.
                            List<BZComments.Comment> childList = commentList.get(replyPosition - 3).getChildren();
                            commentList.get(replyPosition - 3)
                                    .setChildren_count(commentList.get(replyPosition - 3)
                                            .getChildren_count() + 1);
                            // A comment with no child list gets a new one-element list; otherwise
                            // the reply is put at the front of the existing children.
                            if (childList == null || childList.size() == 0) {
                                List<BZComments.Comment> commentArrayList = new ArrayList<>();
                                commentArrayList.add(0, comment);
                                commentList.get(replyPosition - 3).setChildren(commentArrayList);
                                adapter.notifyChangeComment(commentList);
                            } else {
                                childList.add(0, comment);
                                commentList.get(replyPosition - 3).setChildren(childList);
                                adapter.notifyChangeComment(commentList);
                            }
                        }
                        if (listener != null) {
                            listener.showNetworkTip("发送成功");
                        }
                    }
                } else {
                    // The error body is parsed as Errors. Only a first error whose detail equals
                    // the sensitive-words message gets its own tip and returns; parse failures,
                    // IOException and any other error fall through to the generic tip.
                    if (response.errorBody() != null) {
                        try {
                            String errorMessage = response.errorBody().string();
                            if (!TextUtils.isEmpty(errorMessage)) {
                                Errors errors = JsonUtils.fromJson(errorMessage, Errors.class);
                                if (errors != null && errors.getErrors() != null && errors.getErrors().size() > 0 &&
                                        "您发送的内容包含网络敏感词汇！".equals(errors.getErrors().get(0).getDetail())) {
                                    if (listener != null) {
                                        listener.showNetworkTip("评论失败，您发送的内容包含网络敏感词汇！");
                                    }
                                    return;
                                }
                            }
                        } catch (IOException e) {
                        }
                    }
                    if (listener != null) {
                        listener.showNetworkTip("评论失败，请稍后再试");
                    }
                }
            }

            @Override
            public void onFailure(Call<CommentCreate> call, Throwable t) {
                if (listener != null) {
                    listener.showNetworkTip("评论失败，请稍后再试");
                }
            }
        });
    }

    /**
     * 显示系列剧加载中
     */
    @Override
    public void showSeriesLoading() {
        adapter.showSeriesLoading();
    }

    /**
     * 显示系列剧加载失败
     */
    @Override
    public void showSeriesError() {
        // Marks both the series and episode sections as failed; onRefresh checks these adapter
        // flags to decide whether to load the series again.
        msgView.showError();
        adapter.showSeriesError();
        adapter.showEpisodeError();
    }

    /**
     * 显示系列剧数据
     */
    @Override
    public void showSeriesData(SingleSeriesBean singleSeries) {
        // The series flag and the dismiss check come first. PlaylistManager is then given a
        // callback that later calls markRecommendLoaded, which completes the third flag.
        seriesLoaded = true;
        dismissLoadingIfReady();
        //拿到系列剧数据后，PlaylistManager初始化数据
        PlaylistManager.getInstance().initLoadEpisodeData(singleSeries,
                new VideoPosterFragment.WeakFragmentCallback(this));//PlaylistManager持有回调Fragment的弱引用
        adapter.showSeriesData(singleSeries);
    }

    /**
     * 标记推荐数据是否加载 , PlaylistManager callback
     */
    private void markRecommendLoaded() {
        // Runs from WeakFragmentCallback once PlaylistManager reports that its loading is done.
        recommendLoaded = true;
        dismissLoadingIfReady();
    }

    /**
     * 显示收藏成功
     */
    @Override
    public void showCollectionSuccess() {
        adapter.showCollectionSuccess();
        if (listener != null) {
            listener.showNetworkTip("收藏成功");
        }
    }

    /**
     * 显示收藏失败
     */
    @Override
    public void showCollectionFailed() {
        adapter.showCollectionFailed();
        if (listener != null) {
            listener.showNetworkTip("收藏失败");
        }
    }

    /**
     * 显示剧集数据加载中
     */
    @Override
    public void showEpisodeLoading() {
        adapter.showEpisodeLoading();
    }

    /**
     * 显示推荐数据加载中
     */
    @Override
    public void showRecommendLoading() {
        adapter.showRecommendLoading();
    }

    /**
     * 显示剧集数据加载成功
     */
    @Override
    public void showEpisodeData(BZEpisode episodes) {
        adapter.showEpisodeData(episodes);
    }

    /**
     * 显示更多剧集数据
     */
    @Override
    public void addMoreEpisodeData(BZEpisode episodes) {
        adapter.addMoreEpisodeData(episodes);
    }

    /**
     * 显示剧集数据加载失败
     */
    @Override
    public void showEpisodeError() {
        // Episode failure shows the page error as well as the section error.
        msgView.showError();
        adapter.showEpisodeError();
    }

    /**
     * 显示推荐数据
     */
    @Override
    public void showRecommendData() {
        adapter.showRecommendData();
    }

    /**
     * 显示评论加载中
     */
    @Override
    public void showCommentLoading() {
        adapter.showCommentLoading();
    }

    /**
     * 展示评论数据加载成功
     */
    @Override
    public void showCommentListData(final BZComments comments) {
        // Sets the comments flag and stops the pull-to-refresh spinner before merging.
        commentsLoaded = true;
        dismissLoadingIfReady();
        swipeRefreshLayout.setRefreshing(false);

        // An empty page marks the end of comments and sets the no-more footer.
        if (comments.getComments() == null || comments.getComments().isEmpty()) {//没有评论返回
            hasMore = false;
            adapter.updateFooterView(1);//footer：没有更多评论
        }
        // Totals are taken only from the first page. Later pages have the existing adapter
        // comments put in front, so the adapter gets the whole list: 30 shown plus 30 new gives
        // 60. The next page is then set to the returned page plus one.
        if (firstPage) {
            meta.setTotal_pages(comments.getMeta().getTotal_pages());
            meta.setCurrent_count(comments.getMeta().getCurrent_count());
            meta.setTotal_counts(comments.getMeta().getTotal_counts());
        } else {
            comments.getComments().addAll(0, adapter.getComments());
        }
        //更新下一次请求的页码
        meta.setCurrent_page(comments.getMeta().getCurrent_page() + 1);
        adapter.showCommentListData(comments);
    }

    /**
     * 评论数据加载失败：Footer item置灰，Toast提示
     */
    @Override
    public void showCommentError() {
        // Shows the page error, stops the spinner and sets the failed footer, from which scrolling
        // to the bottom can retry.
        msgView.showError();
        swipeRefreshLayout.setRefreshing(false);
        adapter.showCommentError();
        adapter.updateFooterView(5);//footer：加载失败
        if (listener != null) {
            listener.showNetworkTip("加载失败，请稍后再试");
        }
    }

    /**
     * 系列剧、推荐、评论数据均加载完成后隐藏加载页
     */
    private void dismissLoadingIfReady() {
        // Any one of the three flags can arrive last, so each setter calls this method.
        if (seriesLoaded && recommendLoaded && commentsLoaded) {
            msgView.dismiss();
        }
    }


    //添加更多子评论

    @Override
    public void addMoreChildrenComments(int currentCommentPosition, BZComments comments) {
        // Forwards the extra child comments to the adapter for the comment at the given position.
        adapter.addMoreChildrenComments(currentCommentPosition, comments);
    }

    @Override
    public void showAllVideos() {
        // Without an attached activity there is no FragmentManager to run the transaction.
        if (!isAdded()) {
            return;
        }
        // Opens the episode list with this series id and PlaylistManager's total count.
        AllEpisodeFragment fragment = AllEpisodeFragment.newInstance(video.getSeries_id(), PlaylistManager.getInstance().getTotalCount());
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        //将播放Fragment加入返回栈，点击返回，显示播放界面而不Finish
        transaction.addToBackStack(null);
        // The tag "AllEpisodeFragment" is what updatePlayCount looks up later.
        transaction.replace(R.id.poster_view,
                fragment, "AllEpisodeFragment").commit();
    }

    /**
     * 回复主评论、子评论时调用，回复主评论时 toMain为true，currentCommentPosition为主评论的位置
     * 回复子评论时，toMain为false，currentCommentPosition为主评论的位置
     */
    @Override
    public void showCommentReplyEdit(int currentCommentPosition, boolean toMain, int parentId, String userName) {
        // Stores the state that sendComment and EditorActionHandler read when the reply is sent,
        // and swaps the adapter's entry for the editor.
        commentEditLayout.setVisibility(View.VISIBLE);
        replyPosition = currentCommentPosition;
        replyParentId = parentId;
        adapter.hideEditEntrance();
        replyToMain = toMain;
        if (toMain) {//回复的是主评论
            // Position 2 with toMain is the new-comment entry; other main comments get the plain
            // reply hint.
            if (replyPosition == 2) {//发表新评论
                commentEditText.setHint("我来说几句");
            } else {
                commentEditText.setHint("我也说一句");
            }
        } else {//回复的是子评论
            // Replies to a child comment show the target user's name in the hint.
            commentEditText.setHint("回复 " + userName + ": ");
        }
        // The editor takes focus before the keyboard is opened.
        commentEditText.requestFocus();
        KeyboardUtils.openKeybord(commentEditText);
    }

    /**
     * Set by login, compared against "qq", "sina" and "wx" in fetchPlatformInfo, and stored on the
     * user in saveUser.
     */
    private String loginType = "";

    @Override
    public void login(String loginType, SHARE_MEDIA platform) {
        // The type is stored before authorize runs, because the profile callback reads it
        // asynchronously.
        this.loginType = loginType;
        authorize(platform);
    }

    //-----------------外部接口

    /**
     * 初始化视频数据，开始加载网络上的剧集、系列剧、评论数据
     */
    public void initPosterData(VideoBean videoInfo) {
        // Sets the video and runs the first load. If the view is not created yet, msgView is still
        // null.
        this.video = videoInfo;
        loadPosterData();
    }

    /**
     * 切换到当前播放的视频后刷新列表和评论
     */
    public void updatePosterView() {
        // Set before loadComments so the reload shows no loading footer.
        refreshing = true;//指定在刷新评论列表期间，不显示评论正在加载的footer Item
        // The current video comes from PlaylistManager; the adapter is fully redrawn and comments
        // restart at page 1.
        video = PlaylistManager.getInstance().getCurrentVideo();
        PlaylistManager.getInstance().setNeedScrollWhenPlayNext(true);
        adapter.notifyDataSetChanged();
        //刷新评论
        loadComments(video.getId(), 30, 0);
    }

    /**
     * 播放新视频, 切换播放页面
     */
    @Override
    public void playNewVideo(VideoBean videoInfo) {
        // Reloads comments for the chosen video quietly, then records the play and tells the host,
        // only while attached.
        this.video = videoInfo;
        refreshing = true;
        loadComments(video.getId(), 30, 0);
        if (listener != null) {
            StatisticsUtil.videoPlay(videoInfo.getTitle());
            listener.playNewVideo();
        }
    }

    /**
     * 通知服务器视频已播放，并刷新列表中的播放次数
     *
     * @param videoId 被播放的视频id
     */
    public void updatePlayCount(int videoId) {
        // Reports the play to the server, then refreshes the counts here and in the episode list
        // if that fragment is present under its tag.
        presenter.notifyServerPlayed(videoId);
        adapter.notifyPlayCountChanged();
        AllEpisodeFragment fragment = (AllEpisodeFragment) getFragmentManager().findFragmentByTag("AllEpisodeFragment");
        if (fragment != null) {
            fragment.notifyPlayCountChanged();
        }
    }

    /**
     * 引起刷新的方式：1.主动下滑 2.加载失败后下滑
     */
    @Override
    public void onRefresh() {
        // Without network the spinner is stopped at once and nothing is reset.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(R.string.tip_network_unavailable);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Clears refreshing so the footer shows. The series is reloaded only if the adapter marked
        // the series or episode section as failed; comments always restart at page 1.
        refreshing = false;
        adapter.resetData();
        if (adapter != null && (adapter.getIsSeriesError() || adapter.getIsEpisodeError())) {
            loadSeries(video.getSeries_id());
        }
        //刷新评论
        loadComments(video.getId(), 30, 0);
    }

    //-----------------第三方登录

    private static class WeakFragmentCallback implements PlaylistManager.LoadCallback {
        /**
         * PlaylistManager holds this callback, and the weak reference keeps it from keeping the
         * fragment alive. Once the fragment is collected, callBack does nothing.
         */
        private WeakReference<VideoPosterFragment> fragmentRef;

        public WeakFragmentCallback(VideoPosterFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void callBack() {
            VideoPosterFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.markRecommendLoaded();
            }
        }
    }

    /**
     * 授权。如果授权成功，则获取用户信息
     *
     * @param platform 平台名称
     */
    private void authorize(SHARE_MEDIA platform) {
        // Does nothing when detached or offline.
        if (!isAdded() || !NetworkUtils.isNetworkAvailable()) {
            return;
        }
        // The platform keys are set again before each authorization.
        configurePlatforms();
        // Compares the platform string with "weixin" and stops with a toast when that app is not
        // installed.
        if (platform.toString().equals("weixin") && !shareApi.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
            Toast.makeText(getActivity(), "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        shareApi.doOauthVerify(getActivity(), platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                // The access_token entry is required. Only i == 0 together with a non-empty token
                // goes on to the profile lookup; onError and onCancel do nothing.
                String uid = map.get("access_token");
                if (i == 0 && !TextUtils.isEmpty(uid)) {
                    fetchPlatformInfo(platform, uid);
                } else {
                    Toast.makeText(getActivity(), "授权失败...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int i) {

            }
        });
    }

    private void configurePlatforms() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //微信 appid appsecret
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        //新浪微博 appkey appsecret
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // QQ和Qzone appid appkey
    }

    /**
     * 获取授权平台的用户信息
     *
     * @param platform    平台名称
     * @param accessToken accessToken
     */
    private void fetchPlatformInfo(SHARE_MEDIA platform, final String accessToken) {
        // The access token is captured for the three branches below.
        shareApi.getPlatformInfo(getActivity(), platform, new UMAuthListener() {

            @Override
            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                ToastUtils.showToast("授权登录失败！请重试！");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int i) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Continues only for action 2 with data present; anything else returns silently.
                if (action != 2 || data == null) {
                    return;
                }
                // Each branch needs both loginType and the platform string to match. Each builds a
                // RegisterInfo, serializes it to JSON, wraps it with JwtUtils and sends it to
                // createUser.
                if ("qq".equals(loginType) && platform.toString().equals("QQ")) {//QQ
                    final String screenName = data.get("screen_name");
                    final String provider = loginType;
                    final String uid = data.get("openid");
                    final String token = accessToken;
                    final String avatar = data.get("profile_image_url");
                    RegisterInfo registerInfo = new RegisterInfo();
                    RegisterInfo.DataEntity dataEntity = new RegisterInfo.DataEntity();
                    dataEntity.setProvider(provider);
                    dataEntity.setUid(uid);
                    dataEntity.setName(screenName);
                    dataEntity.setAvatar(avatar);
                    registerInfo.setData(dataEntity);
                    String s = JsonUtils.toJson(registerInfo);
                    String jwt = JwtUtils.generateJwtToken(s);
                    ApiFactory.getApiServiceById().createUser(jwt).enqueue(new Callback<User>() {
                        @Override
                        public void onResponse(Call<User> call, Response<User> response) {
                            // Retrofit gives a null body for unsuccessful responses, so failed or
                            // empty results are ignored and onFailure does nothing.
                            if (response.body() != null) {
                                User user = response.body();
                                finishLogin(user, screenName, avatar);
                            }
                        }

                        @Override
                        public void onFailure(Call<User> call, Throwable t) {

                        }
                    });
                } else if ("sina".equals(loginType) && platform.toString().equals("SINA")) {//微博
                    // The "result" entry is parsed as WeiboUserInfo JSON; a missing or unparseable
                    // value shows the failure toast.
                    String result = data.get("result");
                    if (result == null) {
                        ToastUtils.showToast("授权登录失败！请重试！");
                        return;
                    }
                    WeiboUserInfo weiboUserInfo = JsonUtils.fromJson(result, WeiboUserInfo.class);
                    if (weiboUserInfo == null) {
                        ToastUtils.showToast("授权登录失败！请重试！");
                        return;
                    }
                    final String screenName = weiboUserInfo.getScreen_name();
                    final String provider = loginType;
                    final String uid = weiboUserInfo.getIdstr();
                    final String token = accessToken;
                    final String avatar = weiboUserInfo.getAvatar_hd();

                    RegisterInfo registerInfo = new RegisterInfo();
                    RegisterInfo.DataEntity dataEntity = new RegisterInfo.DataEntity();
                    dataEntity.setProvider(provider);
                    dataEntity.setUid(uid);
                    dataEntity.setName(screenName);
                    dataEntity.setAvatar(avatar);
                    registerInfo.setData(dataEntity);
                    String s = JsonUtils.toJson(registerInfo);
                    String jwt = JwtUtils.generateJwtToken(s);
                    ApiFactory.getApiServiceById().createUser(jwt).enqueue(new Callback<User>() {
                        @Override
                        public void onResponse(Call<User> call, Response<User> response) {
                            if (response.body() != null) {
                                User user = response.body();
                                finishLogin(user, screenName, avatar);
                            }
                        }

                        @Override
                        public void onFailure(Call<User> call, Throwable t) {

                        }
                    });
                } else if ("wx".equals(loginType) && platform.toString().equals("WEIXIN")) {//微信
                    // The profile keys here are nickname, openid and headimgurl; the request flow
                    // is the same as in the other branches.
                    final String screenName = data.get("nickname");
                    final String provider = loginType;
                    final String uid = data.get("openid");
                    final String token = accessToken;
                    final String avatar = data.get("headimgurl");

                    RegisterInfo registerInfo = new RegisterInfo();
                    RegisterInfo.DataEntity dataEntity = new RegisterInfo.DataEntity();
                    dataEntity.setProvider(provider);
                    dataEntity.setUid(uid);
                    dataEntity.setName(screenName);
                    dataEntity.setAvatar(avatar);
                    registerInfo.setData(dataEntity);

                    String s = JsonUtils.toJson(registerInfo);
                    String jwt = JwtUtils.generateJwtToken(s);
                    ApiFactory.getApiServiceById().createUser(jwt).enqueue(new Callback<User>() {
                        @Override
                        public void onResponse(Call<User> call, Response<User> response) {
                            if (response.body() != null) {
                                User user = response.body();
                                finishLogin(user, screenName, avatar);
                            }
                        }

                        @Override
                        public void onFailure(Call<User> call, Throwable t) {

                        }
                    });
                }
            }
        });
    }

    /**
     * 用户信息封装
     *
     * @param user       User 实体对象
     * @param screenName 用户名称
     * @param avatar     头像地址
     */
    private void finishLogin(User user, String screenName, String avatar) {
        // Stores the user first, then sends the broadcast.
        saveUser(user);
        sendLoginBroadcast();
    }

    /**
     * 保存用户信息
     */
    private void saveUser(User user) {
        // A null user is ignored. Otherwise the user is stamped with loginType, saved, made the
        // global user, and the adapter is redrawn.
        if (user != null) {
            user.setLoginType(loginType);
            UserInfoStorage.writeUserInfo(user);
            MyApplication.g_user = user;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void sendLoginBroadcast() {
        Intent intent = new Intent();
        // Announces the login with this action string to any registered receiver.
        intent.setAction("com.lorrono.bignewsevents.LOGIN_SUCCESS");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK gets its authorization result only through this forwarding.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Follows sendComment's checks and posting, but hides the keyboard first and consumes the key
     * action.
     */
    private class EditorActionHandler implements TextView.OnEditorActionListener {
        private EditText editText;

        public EditorActionHandler(EditText editText) {
            this.editText = editText;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Fires on IME_ACTION_DONE or on any key event whose key code is ENTER.
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    ToastUtils.showToast("评论内容不能为空");
                } else {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        if (listener != null) {
                            listener.showNetworkTip("评论失败，请检查网络");
                        }
                        // When offline the event is still consumed, and the text is kept.
                        return true;
                    }
                    if (editText.getId() == R.id.poster_comment_edit_bottom) {
                        if (replyPosition == 2) {//发表新评论
                            postComment(0, 0, editText.getText().toString(), video.getId());
                        } else {//点击的是某条评论中的回复
                            String replyContent = replyToMain ? editText.getText().toString()
                                    : editText.getText().toString();
                            List<BZComments.Comment> commentList = adapter.getComments();
                            // Uses the same replyPosition - 3 index and parsed id as sendComment.
                            postComment(Integer.parseInt(commentList.get(replyPosition - 3).getId()),//当前评论的ID，若为回复主评论则为主评论ID，若为回复子评论，则为原来父评论的ID
                                    replyParentId,//父ID（回复子评论时才有）
                                    replyContent,
                                    video.getId());
                        }
                        commentEditLayout.setVisibility(View.GONE);
                        adapter.showEditEntrance();
                    }
                    editText.setText("");
                }
                return true;
            }
            // Any other editor action is left for default handling.
            return false;
        }
    }
}
