/*
 * Shows a user's profile page: a header with fan, follow, group and post counts and a grid of
 * group names, above a list of that user's posts. The user id and UsersBean come in through
 * fragment arguments set by newInstance. initView builds the post list and calls initHeader, which
 * fills the header from the UsersBean and asks the SelfPresenter for the user's groups. The posts
 * are requested only once the groups arrive in showMyGroupList, so the group grid is filled before
 * the post list. Header rows and list items open member, group, post and image screens, and a
 * login broadcast relabels the header as the viewer's own or another user's.
 */
package com.lorrono.bignewsevents.module.self.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;
import com.lorrono.bignewsevents.utils.DisplayUtils;
import com.lorrono.bignewsevents.utils.StatisticsUtil;
import com.lorrono.bignewsevents.entity.GroupList;
import com.lorrono.bignewsevents.entity.bean.FollowResultBean;
import com.lorrono.bignewsevents.entity.bean.GroupBean;
import com.lorrono.bignewsevents.entity.bean.PostBean;
import com.lorrono.bignewsevents.entity.bean.UnfollowResultBean;
import com.lorrono.bignewsevents.entity.bean.UsersBean;
import com.lorrono.bignewsevents.module.community.view.activity.AllGroupActivity;
import com.lorrono.bignewsevents.module.community.view.activity.GroupDetailActivity;
import com.lorrono.bignewsevents.module.community.view.activity.PosterActivity;
import com.lorrono.bignewsevents.module.self.presenter.SelfPresenter;
import com.lorrono.bignewsevents.module.self.presenter.SelfPresenterImpl;
import com.lorrono.bignewsevents.module.self.view.SelfView;
import com.lorrono.bignewsevents.module.self.view.adapter.GroupNameAdapter;
import com.lorrono.bignewsevents.module.self.view.adapter.PosterAdapter;
import com.lorrono.bignewsevents.module.user.view.activity.MembersActivity;
import com.lorrono.bignewsevents.module.weibo.view.imagedetaillist.ImageDetailsActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Acts as the click listener for the header rows, as the SelfView that receives presenter results,
 * and as the listener of both adapters, so all navigation from this page starts in this class.
 */
public class UserFragment extends BaseToolBarFragment implements View.OnClickListener
        , SelfView, GroupNameAdapter.GroupNameClickListener, PosterAdapter.PosterAdapterListener {


    private RecyclerView userRecyclerView;
    private SelfPresenter presenter;
    private LinearLayout playInfoLayout;
    private LinearLayout playHistoryLayout;
    private LinearLayout offlineCacheLayout;
    private LinearLayout collectionLayout;
    private View headerView;
    private RelativeLayout fansLayout;
    private RelativeLayout followLayout;
    private RelativeLayout groupLayout;
    private RelativeLayout invitationLayout;
    private PosterAdapter selfPosterAdapter;

    private RecyclerView groupRecyclerView;
    private GroupNameAdapter groupNameAdapter;
    /**
     * Replaced wholesale by each group response and handed to the group grid adapter; starts empty
     * so it is never null.
     */
    private List<GroupBean> groups = new ArrayList<>();
    /**
     * Read from the arguments in initHeader and used only for presenter requests; the click
     * handlers take the id from userInfo instead.
     */
    private int userId;
    /**
     * Source of every header count and of the ids and name put into navigation intents; refresh
     * swaps it without redrawing the counts.
     */
    private UsersBean userInfo;

    private TextView fansCountText;
    private TextView followCountText;
    private TextView groupCountText;
    private TextView postCountText;
    private TextView fansLabel;
    private TextView followLabel;
    private TextView groupLabel;
    private TextView postLabel;
    private View postLine;

    /**
     * Reused for every image click and cleared first, so each viewer launch gets only the URLs of
     * the tapped post.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();

    /**
     * The keys "user_id" and "user_info" must match the ones initHeader reads. The UsersBean goes
     * in as a Serializable, so the fragment gets back an equivalent object, not the caller's
     * reference.
     */
    public static UserFragment newInstance(int userId, UsersBean userInfo) {
        UserFragment fragment = new UserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", userId);
        bundle.putSerializable("user_info", userInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses reflection to null the private child fragment manager field of the support Fragment
        // after detaching. If the field is missing or cannot be written, the checked exception is
        // rethrown as a RuntimeException, so detach fails loudly instead of going on quietly.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onNetworkDisconnected() {

    }

    /**
     * Must run before the post adapter is created, because it inflates headerView and looks up
     * every view the rest of the class uses. It expects arguments holding a UsersBean with a user,
     * since the counts are read with no null checks. It ends by starting the group request, which
     * in turn leads to the post request.
     */
    private void initHeader(RecyclerView parent) {
        presenter = new SelfPresenterImpl(this);
        userId = getArguments().getInt("user_id");
        userInfo = (UsersBean) getArguments().getSerializable("user_info");
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_self_header, parent, false);
        playInfoLayout = (LinearLayout) headerView.findViewById(R.id.play_info_ll);
        playHistoryLayout = (LinearLayout) headerView.findViewById(R.id.play_history_ll);
        offlineCacheLayout = (LinearLayout) headerView.findViewById(R.id.offline_cahce_ll);
        collectionLayout = (LinearLayout) headerView.findViewById(R.id.my_collection_ll);
        fansLayout = (RelativeLayout) headerView.findViewById(R.id.my_fans_rl);
        followLayout = (RelativeLayout) headerView.findViewById(R.id.my_foucs_rl);
        groupLayout = (RelativeLayout) headerView.findViewById(R.id.my_group_rl);
        invitationLayout = (RelativeLayout) headerView.findViewById(R.id.my_invitation_rl);
        groupRecyclerView = (RecyclerView) headerView.findViewById(R.id.my_group_rv);
        postLine =  headerView.findViewById(R.id.self_post_line);
        playInfoLayout.setVisibility(View.GONE);
        fansCountText = (TextView)headerView.findViewById(R.id.my_fans_num_tv);
        followCountText = (TextView)headerView.findViewById(R.id.my_follow_num_tv);
        groupCountText = (TextView)headerView.findViewById(R.id.my_group_num_tv);
        postCountText = (TextView)headerView.findViewById(R.id.my_invitation_num_tv);
        fansLabel = (TextView)headerView.findViewById(R.id.my_fans_tv);
        followLabel = (TextView)headerView.findViewById(R.id.my_follow_tv);
        groupLabel = (TextView)headerView.findViewById(R.id.my_group_tv);
        postLabel = (TextView)headerView.findViewById(R.id.my_invitation_tv);
        //设置count统计数
        if (userInfo.getUser().getFollowers_count() == 0) {
            fansCountText.setText("没有任何粉丝");
        }else {
            fansCountText.setText(String.valueOf(userInfo.getUser().getFollowers_count()));
        }
        // With no groups the grid under this row stays empty, so the row gets a larger top and
        // bottom padding (18 and 20 dp) to keep its height. With groups it uses 9 dp on both
        // sides. Left and right stay at 18 and 17 dp either way.
        if (userInfo.getUser().getGroups().size() == 0) {
            groupCountText.setText("没有加入任何群组");
            groupLayout.setPadding(DisplayUtils.dip2Px(MyApplication.g_context,18)
            ,DisplayUtils.dip2Px(MyApplication.g_context,18),DisplayUtils.dip2Px(MyApplication.g_context,17)
            ,DisplayUtils.dip2Px(MyApplication.g_context,20));
        }else {
            groupCountText.setText(String.valueOf(userInfo.getUser().getGroups().size()));
            groupLayout.setPadding(DisplayUtils.dip2Px(MyApplication.g_context,18)
                    ,DisplayUtils.dip2Px(MyApplication.g_context,9),DisplayUtils.dip2Px(MyApplication.g_context,17)
                    ,DisplayUtils.dip2Px(MyApplication.g_context,9));
        }
        if (userInfo.getUser().getFollowing_count() == 0) {
            followCountText.setText("没有关注任何人");
        } else {
            followCountText.setText(String.valueOf(userInfo.getUser().getFollowing_count()));
        }
        // Lays the user's group names out three per row.
        groupRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        groupNameAdapter = new GroupNameAdapter();
        groupNameAdapter.setGroupNameAdapterItemClickListner(this);
        groupRecyclerView.setAdapter(groupNameAdapter);
        // Asks for the first page of groups; showMyGroupList then requests the posts.
        presenter.loadMyGroupsData(userId, 1);
        updateOwnerLabels();
    }

    /**
     * 设置文本信息
     */
    private void updateOwnerLabels() {
        // With nobody logged in the page cannot be the viewer's own, so the third-person labels
        // are used.
        if (MyApplication.g_user != null) {
            //如果是自己
            if (MyApplication.g_user.getProfile().getId() == userInfo.getUser().getId()) {
                fansLabel.setText("我的粉丝");
                followLabel.setText("我的关注");
                groupLabel.setText("我的群组");
                postLabel.setText("我的帖子");
            } else {
                fansLabel.setText("Ta的粉丝");
                followLabel.setText("Ta的关注");
                groupLabel.setText("Ta的群组");
                postLabel.setText("Ta的帖子");
            }
        } else {
            //还是显示Ta
            fansLabel.setText("Ta的粉丝");
            followLabel.setText("Ta的关注");
            groupLabel.setText("Ta的群组");
            postLabel.setText("Ta的帖子");
        }
    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onAddAction(IntentFilter filter) {
        // Subscribes to the login broadcast that onReceiveBroadcast handles.
        filter.addAction("com.lorrono.bignewsevents.LOGIN_SUCCESS");
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        // Only the labels are redrawn on login; the counts and lists come from the earlier load
        // and are not fetched again.
        if (intent.getAction().equals("com.lorrono.bignewsevents.LOGIN_SUCCESS")) {
            //重绘文本信息
            updateOwnerLabels();
        }
    }

    @Override
    public void onGroupNameAdapterItemClick(GroupBean group) {
        // Passes the tapped GroupBean whole under "selected_group"; the same key and request code
        // 1002 are used when a post's group is tapped.
        Intent intent = new Intent(activity, GroupDetailActivity.class);
        intent.putExtra("selected_group", group);
        startActivityForResult(intent, 1002);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void initView(View view) {
        userRecyclerView = (RecyclerView) view.findViewById(R.id.user_rv);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // The header must exist before setHeaderView below, and the click listeners at the end of
        // this method use views found there, so this call has to come first.
        initHeader(userRecyclerView);
        selfPosterAdapter = new PosterAdapter();
        selfPosterAdapter.setHeaderView(headerView);
        selfPosterAdapter.seSelfPosterAdatperClickListner(this);
        userRecyclerView.setAdapter(selfPosterAdapter);

        playHistoryLayout.setOnClickListener(this);
        offlineCacheLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        groupLayout.setOnClickListener(this);
        invitationLayout.setOnClickListener(this);
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void handleMessage(Message m) {

    }

    @Override
    public boolean needBaseTooBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Each header row opens a screen for the shown user. The extra type code depends on
        // whether that user is the logged-in one: fans use 1001 for the own profile and 1003
        // otherwise, follows use 1002 and 1004, groups use 1001 and 1003. With nobody logged in,
        // the "otherwise" code is used.
        switch (v.getId()) {
            case R.id.my_fans_rl:
                Intent myfansIntent = new Intent(activity, MembersActivity.class);
                myfansIntent.putExtra("selected_user_id", userInfo.getUser().getId());
                if (MyApplication.g_user != null) {
                    if (MyApplication.g_user.getProfile().getId() == userInfo.getUser().getId()) {
                        myfansIntent.putExtra("request_members_type", 1001);
                    }else {
                        myfansIntent.putExtra("request_members_type", 1003);
                    }
                }else {
                    myfansIntent.putExtra("request_members_type", 1003);
                }
                activity.startActivity(myfansIntent);
                break;
            case R.id.my_foucs_rl:
                Intent friendsIntent = new Intent(activity, MembersActivity.class);
                friendsIntent.putExtra("selected_user_id", userInfo.getUser().getId());
                if (MyApplication.g_user != null) {
                    if (MyApplication.g_user.getProfile().getId() == userInfo.getUser().getId()) {
                        friendsIntent.putExtra("request_members_type", 1002);
                    }else {
                        friendsIntent.putExtra("request_members_type", 1004);
                    }
                }else {
                    friendsIntent.putExtra("request_members_type", 1004);
                }
                activity.startActivity(friendsIntent);
                break;
            case R.id.my_group_rl:
                Intent allgroupsIntent = new Intent(activity, AllGroupActivity.class);
                allgroupsIntent.putExtra("selected_user_id", userInfo.getUser().getId());
                if (MyApplication.g_user != null) {
                    if (MyApplication.g_user.getProfile().getId() == userInfo.getUser().getId()) {
                        allgroupsIntent.putExtra("request_groups_type", 1001);
                    }else {
                        allgroupsIntent.putExtra("request_groups_type", 1003);
                    }
                }else {
                    allgroupsIntent.putExtra("request_groups_type", 1003);
                }
                activity.startActivity(allgroupsIntent);
                break;
            case R.id.my_invitation_rl:
                Intent intent = new Intent(activity, PosterActivity.class);
                // Opens the post list of the shown user with fragment code 16. It passes both id
                // and name and is started from the fragment with request code 1001.
                intent.putExtra("user_id", userInfo.getUser().getId());
                intent.putExtra("user_name", userInfo.getUser().getName());
                intent.putExtra("fragment_code", 16);
                startActivityForResult(intent, 1001);
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void followSuccess(FollowResultBean response) {

    }

    @Override
    public void unfolowSuccess(UnfollowResultBean response) {

    }

    @Override
    public void showPosterData(PostBean response) {
        // The post count comes from the response meta total, not from the size of the returned
        // page. A total of 0 shows a sentence instead of a number.
        if (response.getMeta().getTotal_counts() == 0) {
            postCountText.setText("没发表过任何帖子");
        }else {
            postCountText.setText(String.valueOf(response.getMeta().getTotal_counts()));
        }
        // The divider line and the larger padding are used only when this page holds no posts, in
        // the same way as the group row. With posts, the list below provides the separation and
        // the padding drops to 9 dp.
        if (response.getPosts().size() <= 0) {
            postLine.setVisibility(View.VISIBLE);
            invitationLayout.setPadding(DisplayUtils.dip2Px(MyApplication.g_context,18)
                    ,DisplayUtils.dip2Px(MyApplication.g_context,18),DisplayUtils.dip2Px(MyApplication.g_context,17)
                    ,DisplayUtils.dip2Px(MyApplication.g_context,20));
        }else {
            postLine.setVisibility(View.GONE);
            invitationLayout.setPadding(DisplayUtils.dip2Px(MyApplication.g_context,18)
                    ,DisplayUtils.dip2Px(MyApplication.g_context,9),DisplayUtils.dip2Px(MyApplication.g_context,17)
                    ,DisplayUtils.dip2Px(MyApplication.g_context,9));
        }
        // addDatas replaces the posts, so a refresh shows the first page once.
        selfPosterAdapter.addDatas(response.getPosts());
    }

    @Override
    public void showPosterDataError(ResponseBody error) {

    }

    @Override
    public void onPosterImgClick(String urls, int position) {
        // The URLs come as one string joined by full-width commas, so "a，b" becomes the two
        // entries a and b. A string without that comma gives a one-item list.
        imageUrls.clear();
        String imagesUrls[] = urls.split("，");
        for (int i = 0; i < imagesUrls.length; i++) {
            imageUrls.add(imagesUrls[i]);
        }
        Intent intent = new Intent(activity,ImageDetailsActivity.class);
        intent.putExtra("imagelist_url", imageUrls);
        intent.putExtra("image_position", position);
        activity.startActivity(intent);
        // Runs right after startActivity so the zoom-in animation applies to the viewer being
        // opened, with no exit animation.
        activity.overridePendingTransition(R.anim.zoom_in,0);
    }

    @Override
    public void onSelfPosterAdatperItemClick(PostBean.PostsBean post) {
        // Records the poster click with an empty label before opening the post.
        StatisticsUtil.clickPoster("");
        Intent intent = new Intent(activity, PosterActivity.class);
        intent.putExtra("fragment_code", 9);
        intent.putExtra("poster_id", post.getId());
        // Opens one post by its id with fragment code 9. It is started through the activity, so
        // any result with code 1000 goes to the activity and not to this fragment.
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    public void onPosterGroupClick(PostBean.PostsBean post) {
        Intent intent = new Intent(activity, GroupDetailActivity.class);
        intent.putExtra("selected_group", post.getGroup());
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onUserAvatarClick(int id, String name) {

    }

    @Override
    public void showNetwokError() {

    }

    @Override
    public void showSuccess() {

    }

    @Override
    public void showFailure() {

    }

    @Override
    public void showMyGroupList(final GroupList response) {
        // Keeps the new list, fills the grid, then requests the first page of posts. This chaining
        // is the only place posts are requested, so a failed group load also leaves the post list
        // empty.
        groups = response.getGroups();
        groupNameAdapter.addAllData(groups);
        presenter.loadingUserPost(userId, 1);
    }

    /**
     * 刷新adapter
     */
    public void refresh(UsersBean userInfo) {
        // Stores the new UsersBean for later clicks and label checks, then reloads groups and,
        // through them, the posts. The header counts drawn in initHeader are not recalculated
        // here.
        this.userInfo = userInfo;
        presenter.loadMyGroupsData(userId, 1);
    }

    @Override
    public void showUserInfo(UsersBean userInfo) {

    }
}
