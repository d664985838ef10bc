/*
 * Shows one post and its comments through PosterDetailPresenter, which answers on this fragment's
 * callbacks. On first creation initView builds the presenter and adapter and loads the post.
 * getPosterDetailSuccess fills the header, resets paging and asks for comment page 1. Later pages
 * come from the scroll listener or a footer tap, with currentPage and totalPages kept from each
 * response's meta. The popup stores its target in the action* fields, which sendReply and the
 * delete and reply callbacks read later, so a popup must come before them. A like or unlike is
 * followed by a header-only reload of the post to get the new count.
 */
package com.lorrono.bignewsevents.module.community.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;
import com.lorrono.bignewsevents.entity.CommentVote;
import com.lorrono.bignewsevents.entity.bean.ChildComment;
import com.lorrono.bignewsevents.entity.bean.CreatedChildComment;
import com.lorrono.bignewsevents.entity.bean.MetaBean;
import com.lorrono.bignewsevents.entity.bean.PosterChildComments;
import com.lorrono.bignewsevents.entity.bean.PosterCommentCreate;
import com.lorrono.bignewsevents.entity.bean.PosterCommentsBean;
import com.lorrono.bignewsevents.entity.bean.PosterDetail;
import com.lorrono.bignewsevents.entity.bean.PosterDetailBean;
import com.lorrono.bignewsevents.module.community.presenter.PosterDetailContract;
import com.lorrono.bignewsevents.module.community.presenter.PosterDetailPresenter;
import com.lorrono.bignewsevents.module.community.view.PosterCommentView;
import com.lorrono.bignewsevents.module.community.view.activity.GroupDetailActivity;
import com.lorrono.bignewsevents.module.community.view.adapter.PosterDetailAdapter;
import com.lorrono.bignewsevents.module.self.view.activity.SelfActivity;
import com.lorrono.bignewsevents.module.self.view.activity.UserActivity;
import com.lorrono.bignewsevents.utils.KeyboardUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.view.MSGView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * A post with its pictures, then its comments page by page, each with its first replies and a
 * "more replies" row. The bottom bar comments (PosterCommentFragment, with pictures) and likes the
 * post; tapping a comment or reply offers reply, vote, report or, for one's own, delete. A tapped
 * picture opens PosterImgFragment. Everything goes through PosterDetailPresenter.
 */
public class PosterDetailFragmnet extends BaseToolBarFragment implements PosterCommentView,
        PosterDetailAdapter.PosterDetailListener, PosterCommentFragment.PosterCommentListener {
    /**
     * Comment page size sent with every loadComments request.
     */
    private static final int PER_PAGE = 30;

    /**
     * Read from the arguments only on the first initView; kept across later view rebuilds.
     */
    private int posterId;
    private boolean fromGroupDetail;
    private PosterDetailContract presenter;
    private PosterDetailAdapter adapter;
    /**
     * Null until the first post detail arrives; showNetWorkError and showloading use null to
     * choose the full-screen message over a toast.
     */
    private PosterDetail.PostBean post;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MSGView msgView;
    private ImageView praiseIcon;
    private TextView praiseText;
    private View bottomLayout;
    private View replyLayout;
    private EditText replyEditText;

    /**
     * 0 after each fresh post load until comment page 1 answers, which keeps the scroll listener
     * from loading (it needs currentPage > 0).
     */
    private int currentPage;
    private int totalPages;
    /**
     * Updated on every scroll and compared with the item count to detect that the last row is on
     * screen.
     */
    private int lastVisiblePosition;
    /**
     * The last loaded page of replies, by comment id.
     */
    private Map<Integer, Integer> childPages = new HashMap<>();

    // The comment or reply the action popup or the reply box is about.
    private int actionPosition;
    /**
     * For a top-level comment this and actionParentId are the same id; for a reply actionParentId
     * is its comment's id.
     */
    private int actionCommentId;
    private int actionParentId;
    private int actionUserId;
    private boolean actionIsChild;

    /**
     * The argument keys here must match the ones read back in initView.
     */
    public static PosterDetailFragmnet newInstance(int posterId, boolean fromGroupDetail) {
        PosterDetailFragmnet fragment = new PosterDetailFragmnet();
        Bundle args = new Bundle();
        args.putInt("poster_id", posterId);
        args.putBoolean("FROM_GROUP_DETAIL", fromGroupDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poster_detail, container, false);
    }

    /**
     * Runs again each time the view is made, e.g. back from the comment screen; the adapter and
     * its data are kept.
     */
    @Override
    public void initView(View view) {
        // View references are bound again on every call because the fragment's view is rebuilt,
        // e.g. after returning from the comment screen.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.poster_detail_srl);
        recyclerView = (RecyclerView) view.findViewById(R.id.poster_detail_rv);
        msgView = (MSGView) view.findViewById(R.id.msg_view);
        praiseIcon = (ImageView) view.findViewById(R.id.poster_detail_praise_iv);
        praiseText = (TextView) view.findViewById(R.id.poster_detail_praise_tv);
        bottomLayout = view.findViewById(R.id.poster_detail_bottom_ll);
        replyLayout = view.findViewById(R.id.poster_detail_reply_ll);
        replyEditText = (EditText) view.findViewById(R.id.poster_detail_reply_et);

        // Must stay a LinearLayoutManager: onScrolled casts to it.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnScrollListener(scrollListener);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isRefresh true makes getPosterDetailSuccess clear the adapter before rebuilding
                // it.
                presenter.loadPoster(true, false, posterId);
            }
        });
        msgView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a failed load; dismissing first lets showloading draw the loading
                // state.
                msgView.dismiss();
                presenter.loadPoster(false, false, posterId);
            }
        });
        view.findViewById(R.id.poster_detail_comment_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentScreen();
            }
        });
        view.findViewById(R.id.poster_detail_praise_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking needs a logged-in user; while the post is still null the tap does
                // nothing, and its current liked flag picks like or unlike.
                if (MyApplication.g_user == null) {
                    openLogin();
                } else if (post != null) {
                    if (post.isLiked()) {
                        presenter.unlikePoster(posterId);
                    } else {
                        presenter.likePoster(posterId);
                    }
                }
            }
        });
        view.findViewById(R.id.poster_detail_reply_send_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });

        // A null adapter marks the first creation: arguments, presenter and adapter are made once
        // and the post is loaded. Later passes keep all loaded data and only redraw the like bar
        // on the new views.
        if (adapter == null) {
            posterId = getArguments().getInt("poster_id");
            fromGroupDetail = getArguments().getBoolean("FROM_GROUP_DETAIL");
            presenter = new PosterDetailPresenter(this);
            adapter = new PosterDetailAdapter(activity, fromGroupDetail);
            adapter.setPosterDetailCommentAdapterListner(this);
            presenter.loadPoster(false, false, posterId);
        } else if (post != null) {
            showPraise();
        }
        // The kept adapter is attached to the newly inflated RecyclerView on every pass.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initToolBar() {
        toolbar.setTitleInCenter(getString(R.string.poster_detail_title));
    }

    @Override
    public boolean needBaseTooBar() {
        return true;
    }

    /**
     * Loads the next page of comments when the list stops at its footer.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Loads only when scrolling stopped, the last row is visible, a page has arrived and
            // pages remain; e.g. current 2 of 3 asks for page 3, current 3 of 3 does nothing.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()
                    && currentPage > 0 && currentPage < totalPages) {
                adapter.updateFooterView(0);
                loadComments(false, currentPage + 1);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }
    };

    private void loadComments(boolean isRefresh, int page) {
        // Any page above 1 is flagged as load-more; page 1 passes isRefresh on.
        presenter.loadComment(isRefresh, page > 1, posterId, page, PER_PAGE);
    }

    private void showPraise() {
        // Icon and count come from post alone, so this needs post non-null.
        praiseIcon.setImageResource(post.isLiked() ? R.drawable.ic_comment_praised : R.drawable.ic_comment_praise);
        praiseText.setText(String.valueOf(post.getLikings_count()));
    }

    private void openLogin() {
        Intent intent = new Intent(activity, SelfActivity.class);
        intent.putExtra("fragment_code", 3);
        startActivity(intent);
    }

    private boolean isMine(int userId) {
        // False when logged out, so the popup then shows report and hides delete.
        return MyApplication.g_user != null && MyApplication.g_user.getProfile().getId() == userId;
    }

    private void openCommentScreen() {
        // Commenting needs login; otherwise the login screen opens instead.
        if (MyApplication.g_user == null) {
            openLogin();
            return;
        }
        PosterCommentFragment fragment = PosterCommentFragment.newInstance(posterId);
        fragment.setPosterCommentFragmentCallBack(this);
        // On the back stack so back returns here, which rebuilds the view through initView and
        // keeps the adapter.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.contain_fl, fragment).addToBackStack(null).commit();
    }

    /**
     * The popup of a comment (isChild false) or reply: reply, vote or unvote, and delete for
     * one's own or report / withdraw the report for others'.
     */
    private void showActions(final int position, int commentId, int parentId, int userId, final String userName,
                             boolean voted, boolean reported, boolean isChild) {
        // Kept in fields because sendReply and the presenter's later callbacks read them after
        // this popup closes.
        actionPosition = position;
        actionCommentId = commentId;
        actionParentId = parentId;
        actionUserId = userId;
        actionIsChild = isChild;
        final DialogPlus dialog = DialogPlus.newDialog(activity)
                .setContentHolder(new ViewHolder(R.layout.popup_comment_action))
                .setGravity(Gravity.BOTTOM)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        // Every button closes the popup first; cancel then needs no login, the
                        // rest do.
                        dialog.dismiss();
                        if (view.getId() == R.id.cancel_tv) {
                            return;
                        }
                        if (MyApplication.g_user == null) {
                            openLogin();
                            return;
                        }
                        switch (view.getId()) {
                            case R.id.comment_reply_tv:
                                // The presenter answers with showPosterCommentReplyEdit, which
                                // opens the reply box.
                                presenter.replyPosterComment(position, actionIsChild, userName);
                                break;
                            case R.id.comment_praise_tv:
                                presenter.likeComment(actionCommentId, position, actionIsChild);
                                break;
                            case R.id.comment_report_tv:
                                // The report call takes the comment id as a string.
                                presenter.reportComment(position, String.valueOf(actionCommentId));
                                break;
                            case R.id.comment_delete_tv:
                                presenter.deleteComment(actionCommentId, position, actionIsChild);
                                break;
                        }
                    }
                })
                .setCancelable(true)
                .create();
        // The labels and visibility are set on the holder view after create and before show, from
        // the voted, reported and ownership state passed in.
        View content = dialog.getHolderView();
        ((TextView) content.findViewById(R.id.comment_praise_tv)).setText(voted ? "取消点赞" : "点赞");
        ((TextView) content.findViewById(R.id.comment_report_tv)).setText(reported ? "取消举报" : "举报");
        content.findViewById(R.id.comment_report_tv).setVisibility(isMine(userId) ? View.GONE : View.VISIBLE);
        content.findViewById(R.id.comment_delete_tv).setVisibility(isMine(userId) ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    private void sendReply() {
        // The text is sent untrimmed; trimming only serves the empty check, so whitespace-only
        // input is refused.
        String content = replyEditText.getText().toString();
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtils.showToast("回复内容不能为空");
            return;
        }
        // A reply to a comment answers nobody in particular (0); a reply to a reply answers its
        // author, under the same comment.
        presenter.creatChildComment(actionParentId, content, actionIsChild ? actionUserId : 0, actionPosition, posterId);
    }

    private void hideReplyBox() {
        // Clears the draft and swaps the reply box back for the comment and like bar.
        replyEditText.setText("");
        replyLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNetWorkError() {
        // The pull-to-refresh spinner stops on any network failure.
        refreshLayout.setRefreshing(false);
        // With nothing loaded the whole screen shows the error, split by whether any network is
        // available; with a post shown a toast keeps the content visible.
        if (post == null) {
            if (NetworkUtils.isNetworkAvailable()) {
                msgView.showError();
            } else {
                msgView.showNoNetwork();
            }
        } else {
            ToastUtils.showToast("网络连接失败");
        }
    }

    @Override
    public void showloading() {
        // The full-screen loader is only for the first load; refreshes use the spinner.
        if (post == null) {
            msgView.showLoading();
        }
    }

    /**
     * refreshHeaderOnly: only the post row and the like bar take the new answer (after a like).
     */
    @Override
    public void getPosterDetailSuccess(boolean isRefresh, PosterDetail posterDetail, boolean refreshHeaderOnly) {
        // Any successful post load ends the spinner and the full-screen message.
        refreshLayout.setRefreshing(false);
        msgView.dismiss();
        post = posterDetail.getPost();
        showPraise();
        if (refreshHeaderOnly) {
            // Header-only: the post row is replaced and comments, pages and loaded replies stay as
            // they are.
            adapter.setHeader(post);
            return;
        }
        if (isRefresh) {
            // A refresh empties the list before the header is added again.
            adapter.clearAllDate();
        }
        adapter.addHeader(post, fromGroupDetail);
        // Picture URLs arrive as one string joined by a full-width comma; e.g. "a.jpg，b.jpg" gives
        // two entries.
        if (!TextUtils.isEmpty(post.getPictures())) {
            adapter.setPosterImg(new ArrayList<>(Arrays.asList(post.getPictures().split("，"))));
        }
        // Paging restarts: page 0 blocks scroll loading until page 1 answers, and reply pages per
        // comment are forgotten.
        currentPage = 0;
        childPages.clear();
        adapter.updateFooterView(0);
        loadComments(isRefresh, 1);
    }

    @Override
    public void getPosterDetailFailed(int code) {
        refreshLayout.setRefreshing(false);
        msgView.showError();
        if (code == 404) {
            ToastUtils.showToast("帖子不存在或已被删除");
        }
    }

    @Override
    public void getPosterCommentSuccess(boolean isRefresh, boolean isLoadMore, PosterCommentsBean bean) {
        // Paging state comes from the response meta, not from the page that was asked for.
        currentPage = bean.getMeta().getCurrent_page();
        totalPages = bean.getMeta().getTotal_pages();
        ArrayList<PosterDetailBean> details = new ArrayList<>();
        // Each comment is wrapped with the replies embedded in it.
        for (PosterCommentsBean.CommentsBean comment : bean.getComments()) {
            details.add(new PosterDetailBean(comment, comment.getChildren()));
        }
        adapter.addDatas(details);
        // A post with no comments at all gets footer 3; otherwise footer 7 while pages remain and
        // 1 on the last, e.g. page 1 of 2 gives 7.
        if (bean.getMeta().getTotal_counts() == 0) {
            adapter.updateFooterView(3);
        } else {
            adapter.updateFooterView(currentPage < totalPages ? 7 : 1);
        }
    }

    @Override
    public void getPosterCommentFailed() {
        // Footer 5 after a failed comment page; tapping it reaches onFootViewClick.
        adapter.updateFooterView(5);
    }

    /**
     * The comment row already shows its first replies, so those are left out of the page.
     */
    @Override
    public void getChildCommentSuccess(int position, PosterChildComments posterChildComments, PosterCommentsBean.CommentsBean commentsBean) {
        // Ids of the replies already embedded in the comment row.
        List<Integer> shown = new ArrayList<>();
        for (ChildComment child : commentsBean.getChildren()) {
            shown.add(child.getId());
        }
        List<ChildComment> children = new ArrayList<>();
        for (ChildComment child : posterChildComments.getComments()) {
            // Drops fetched replies that the row already shows, so none appears twice.
            if (!shown.contains(child.getId())) {
                children.add(child);
            }
        }
        MetaBean meta = posterChildComments.getMeta();
        // Remembered so the next "more replies" tap asks for the following page.
        childPages.put(commentsBean.getId(), meta.getCurrent_page());
        // The flag is true once the last reply page has arrived, e.g. page 2 of 2.
        adapter.addChildComments(children, meta.getCurrent_page() >= meta.getTotal_pages(), position, commentsBean, false);
    }

    @Override
    public void showPosterCommentReplyEdit(int position, boolean isChild, String name) {
        // The comment bar gives way to the reply box, and focus plus the keyboard go to the input.
        bottomLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.VISIBLE);
        replyEditText.setHint("回复 " + name + ":");
        replyEditText.requestFocus();
        KeyboardUtils.openKeybord(replyEditText);
    }

    @Override
    public void reportComment(int position, boolean reported) {
        adapter.setReportResult(position, reported);
    }

    @Override
    public void deleteCommentSuccess(int commentId, int position, boolean isChild) {
        // A reply is removed from under actionParentId, the comment stored when the popup opened.
        if (isChild) {
            adapter.removeChildComment(position, commentId, actionParentId);
        } else {
            adapter.removeComment(position, commentId);
        }
        ToastUtils.showToast("删除成功");
    }

    @Override
    public void deletCommentFailed() {
        ToastUtils.showToast("删除失败");
    }

    @Override
    public void deletePosterSuccess() {
        ToastUtils.showToast("删除成功");
        // The hosting activity ends with RESULT_OK so its caller can react to the deleted post.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void voteCommentSuccess(CommentVote commentVote, int position, boolean isChild, int commentId) {
        // The server's vote flag in the response, not the earlier state, decides between marking
        // and unmarking.
        boolean voted = commentVote.getMeta().isVote_by();
        if (isChild) {
            if (voted) {
                adapter.prasieChildComment(commentId, commentId);
            } else {
                adapter.unprasieChildComment(commentId, commentId);
            }
        } else {
            if (voted) {
                adapter.prasieComment(commentId, commentId);
            } else {
                adapter.unprasieComment(commentId, commentId);
            }
        }
    }

    @Override
    public void voteCommentFailed() {
        ToastUtils.showToast("操作失败");
    }

    /**
     * The like or unlike went through: the post is asked again for its count.
     */
    @Override
    public void praiseSuccess() {
        // refreshHeaderOnly true: only the post row and like bar take the new count.
        presenter.loadPoster(false, true, posterId);
    }

    @Override
    public void praiseFailed() {
        ToastUtils.showToast("操作失败");
    }

    @Override
    public void createChildCommentSuccess(CreatedChildComment createdChildComment, int position, int postId) {
        ChildComment child = createdChildComment.getComment();
        // The popup's actionIsChild picks the insert: a reply to a reply goes in by its reply user
        // and parent, a reply to a comment by its parent.
        if (actionIsChild) {
            adapter.addDirectChildComment(child, child.getReply_user_id(), child.getParent_id());
        } else {
            adapter.addChildComment(child, child.getParent_id());
        }
        // The box is hidden only on success, so a failed send keeps the typed text.
        hideReplyBox();
        ToastUtils.showToast("回复成功");
    }

    @Override
    public void createChildFailed(ResponseBody errorBody) {
        ToastUtils.showToast("回复失败");
    }

    @Override
    public void onPosterCommentSuccess(PosterCommentCreate posterCommentCreate) {
        // A top-level comment from the comment screen is added with any replies it carries.
        PosterCommentsBean.CommentsBean comment = posterCommentCreate.getComment();
        adapter.addCommentDatas(new PosterDetailBean(comment, comment.getChildren()));
    }

    @Override
    public void onGoUser(int id, String name) {
        Intent intent = new Intent(activity, UserActivity.class);
        intent.putExtra("user_id", id);
        intent.putExtra("user_name", name);
        activity.startActivity(intent);
    }

    @Override
    public void onCommentClick(PosterCommentsBean.CommentsBean commentItem, int position) {
        // For a top-level comment the parent id passed is its own id, so a reply lands under it.
        showActions(position, commentItem.getId(), commentItem.getId(), commentItem.getUser_id(), commentItem.getUser_name(),
                commentItem.getVote_by(), commentItem.isReport_by(), false);
    }

    @Override
    public void onChildCommentClick(ChildComment commentItem, int position) {
        // For a reply the parent id is its comment's, so replying to a reply stays under the same
        // comment.
        showActions(position, commentItem.getId(), commentItem.getParent_id(), commentItem.getUser_id(), commentItem.getUser_name(),
                commentItem.getVote_by(), commentItem.isReport_by(), true);
    }

    @Override
    public void onPosterImgClick(List<String> imgUrls, int position) {
        // The URLs are copied into a CharSequence list for the image screen, which opens at the
        // tapped position.
        PosterImgFragment fragment = PosterImgFragment.newInstance(new ArrayList<CharSequence>(imgUrls), position, true);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.contain_fl, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onFootViewClick() {
        // Unlike the scroll listener this asks for the next page with no page checks.
        adapter.updateFooterView(0);
        loadComments(false, currentPage + 1);
    }

    @Override
    public void onDeletePoster(int id) {
        presenter.deletePoster(id);
    }

    @Override
    public void onGruopTextClick() {
        Intent intent = new Intent(activity, GroupDetailActivity.class);
        // The group comes from the loaded post, so this needs post non-null.
        intent.putExtra("selected_group", post.getGroup());
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onSeeMoreChildComment(PosterCommentsBean.CommentsBean comment, int position) {
        // A comment with no stored page starts at page 1; a stored page 2 asks for page 3.
        Integer page = childPages.get(comment.getId());
        presenter.loadChildComment(position, comment, page == null ? 1 : page + 1);
    }

    @Override
    public void onHeaderClick() {
        // Tapping the header abandons any open reply and clears its draft.
        hideReplyBox();
    }

    /**
     * Base class hooks left empty: this screen handles no messages, network changes or broadcasts.
     */
    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onNetworkConnected() {
    }

    @Override
    public void onNetworkDisconnected() {
    }

    @Override
    public void onAddAction(IntentFilter filter) {
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
    }
}
