/*
 * Shows the signed-in user's profile page: avatar and name, counts of followers, follows, groups
 * and posts, a grid of the user's groups, and a list of the user's posts below a shared header. On
 * start it first paints whatever was saved in DiskCache, then asks SelfPresenter for fresh data.
 * The SelfView callbacks form a chain: user info triggers the group load, and the group list
 * triggers the post load, with each step writing its JSON back to the cache. Login and logout
 * broadcasts, network changes and pull-to-refresh restart or reset that chain. Header clicks route
 * to other screens, and logged-out users are sent to SelfActivity with fragment_code 3.
 */
package com.lorrono.bignewsevents.module.self.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvovo.sdk.v2.activity.MallActivity;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.api.ApiUrls;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;
import com.lorrono.bignewsevents.utils.cache.disk.DiskCache;
import com.lorrono.bignewsevents.entity.GroupList;
import com.lorrono.bignewsevents.entity.bean.FollowResultBean;
import com.lorrono.bignewsevents.entity.bean.GroupBean;
import com.lorrono.bignewsevents.entity.bean.PostBean;
import com.lorrono.bignewsevents.entity.bean.UnfollowResultBean;
import com.lorrono.bignewsevents.entity.bean.UsersBean;
import com.lorrono.bignewsevents.module.collection.view.activity.CollectionActivity;
import com.lorrono.bignewsevents.module.community.view.activity.AllGroupActivity;
import com.lorrono.bignewsevents.module.community.view.activity.GroupDetailActivity;
import com.lorrono.bignewsevents.module.community.view.activity.PosterActivity;
import com.lorrono.bignewsevents.module.history.view.activity.HistoryActivity;
import com.lorrono.bignewsevents.module.self.presenter.SelfPresenter;
import com.lorrono.bignewsevents.module.self.presenter.SelfPresenterImpl;
import com.lorrono.bignewsevents.module.self.view.SelfView;
import com.lorrono.bignewsevents.module.self.view.activity.SelfActivity;
import com.lorrono.bignewsevents.module.self.view.activity.UserActivity;
import com.lorrono.bignewsevents.module.self.view.adapter.GroupNameAdapter;
import com.lorrono.bignewsevents.module.self.view.adapter.PosterAdapter;
import com.lorrono.bignewsevents.module.user.view.activity.MembersActivity;
import com.lorrono.bignewsevents.module.weibo.view.imagedetaillist.ImageDetailsActivity;
import com.lorrono.bignewsevents.utils.DisplayUtils;
import com.lorrono.bignewsevents.utils.JsonUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.StatisticsUtil;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 个人信息模块
 */
public class SelfFragment extends BaseToolBarFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SelfView, GroupNameAdapter.GroupNameClickListener, PosterAdapter.PosterAdapterListener {
    /**
     * 头像，用户名
     */
    private ImageView avatarImage;
    private TextView nicknameText;
    private FrameLayout settingLayout;
    private RelativeLayout msgLayout;
    private View msgPromptView;
    private LinearLayout historyLayout, cacheLayout, collectionLayout, shopLayout;

    private TextView fansNum, followNum, groupNum, invitationNum;

    private RelativeLayout fansLayout, followLayout, groupLayout, invitationLayout;

    /**
     * 用户所加入的群
     */
    private RecyclerView groupRecyclerView;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Inflated by initHeaderView and handed to posterAdapter as its header, so the count rows and
     * the group grid sit in the same RecyclerView as the posts.
     */
    private View headerView;

    private RecyclerView invitationRecyclerView;
    private GroupNameAdapter groupNameAdapter;
    private PosterAdapter posterAdapter;

    /**
     * Made visible together with the taller 18, 18, 17, 20 dp padding when there are no posts or
     * no user, and hidden with the compact 18, 9, 17, 9 dp padding when posts exist.
     */
    private View postLine;

    /**
     * Every load request goes through it, each time with the current g_user profile id.
     */
    private SelfPresenter presenter;

    /**
     * 用户名称--群组
     */
    private List<GroupBean> groups = new ArrayList<>();

    /**
     * Avatars are decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), drawn as
     * circles, cached on disk and in memory, and show the default avatar drawable while loading.
     * onResume is the only user of these options.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer()).cacheOnDisk(true).cacheInMemory(true).showImageOnLoading(R.drawable.test_user_avatar_default).build();

    /**
     * Stays null when the DiskCache constructor throws IOException in initView. Every read and
     * write below checks for null, so the page then works from network data alone.
     */
    private DiskCache cache;

    /**
     * Reused by onPosterImgClick, which clears and refills it on each image click before passing
     * it to the image viewer.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_self, parent, false);
    }

    @Override
    public void initView(View rootView) {
        // A failing DiskCache constructor is only printed, which leaves cache null for the rest of
        // the fragment's life.
        try {
            cache = new DiskCache(MyApplication.g_context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        presenter = new SelfPresenterImpl(this);
        avatarImage = (ImageView) rootView.findViewById(R.id.self_user_avatar_iv);
        nicknameText = (TextView) rootView.findViewById(R.id.self_user_nickname_tv);
        settingLayout = (FrameLayout) rootView.findViewById(R.id.self_setting_fl);
        msgLayout = (RelativeLayout) rootView.findViewById(R.id.self_msg_rl);
        msgPromptView = rootView.findViewById(R.id.self_msg_prompt_v);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.my_invitation_spl);
        swipeRefreshLayout.setOnRefreshListener(this);
        invitationRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_invitation_rv);
        invitationRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        // Must run before the click listeners below and before showCachedUser. It inflates the
        // header and assigns historyLayout, the count TextViews, groupNameAdapter and the other
        // header fields that those steps dereference.
        initHeaderView(invitationRecyclerView);

        // Logged-out text. onResume runs afterwards and overwrites it with the profile name when a
        // user is signed in.
        String nickname = "赶紧登录吧";
        nicknameText.setText(nickname);

        posterAdapter = new PosterAdapter();
        // The header is given to the adapter before the adapter is attached to the RecyclerView.
        posterAdapter.setHeaderView(headerView);
        posterAdapter.seSelfPosterAdatperClickListner(this);
        invitationRecyclerView.setAdapter(posterAdapter);


        nicknameText.setTextColor(Color.parseColor("#f1f1f1"));

        avatarImage.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        groupLayout.setOnClickListener(this);
        invitationLayout.setOnClickListener(this);
        nicknameText.setOnClickListener(this);

        // A signed-in user first sees the cached counts, groups and posts. Then loadUserInfo
        // starts the fresh chain: showUserInfo, then showMyGroupList, then showPosterData.
        if (MyApplication.g_user != null) {
            showCachedUser();
            presenter.loadUserInfo(MyApplication.g_user.getProfile().getId());
        } else {
            // Logged out gets the same look as an empty post list: the line view is visible and
            // the post row is padded 18, 18, 17, 20 dp (left, top, right, bottom) instead of the
            // compact 18, 9, 17, 9.
            postLine.setVisibility(View.VISIBLE);
            invitationLayout.setPadding(DisplayUtils.dip2Px(MyApplication.g_context, 18), DisplayUtils.dip2Px(MyApplication.g_context, 18), DisplayUtils.dip2Px(MyApplication.g_context, 17), DisplayUtils.dip2Px(MyApplication.g_context, 20));
        }
    }


    /**
     * Replays the three cached JSON blobs written by showUserInfo, showMyGroupList and
     * showPosterData, using the same text and padding rules so the cached page looks like a fresh
     * one. If no user JSON is cached, the method returns at once and cached groups and posts are
     * not shown either. The group and post sections are each skipped on their own when their key
     * is empty.
     */
    private void showCachedUser() {

        if (cache != null) {
            String user = cache.getAsString("disk_cache_user");
            if (TextUtils.isEmpty(user)) {
                return;
            }
            UsersBean usersBean = JsonUtils.fromJson(user, UsersBean.class);
            // A zero count shows a text placeholder instead of 0; for example, 12 followers shows
            // "12".
            if (usersBean.getUser().getFollowers_count() == 0) {
                fansNum.setText("没有任何粉丝");
            } else {
                fansNum.setText(String.valueOf(usersBean.getUser().getFollowers_count()));
            }
            // The group count is the size of the groups list inside the user bean. For example, 3
            // groups shows "3" with 9 dp top and bottom padding, while none shows the placeholder
            // with 18 and 20 dp.
            if (usersBean.getUser().getGroups().size() != 0) {
                groupNum.setText(String.valueOf(usersBean.getUser().getGroups().size()));
                groupLayout.setPadding(DisplayUtils.dip2Px(MyApplication.g_context, 18), DisplayUtils.dip2Px(MyApplication.g_context, 9), DisplayUtils.dip2Px(MyApplication.g_context, 17), DisplayUtils.dip2Px(MyApplication.g_context, 9));

            } else {
                groupNum.setText("没有加入任何群组");
                groupLayout.setPadding(DisplayUtils.dip2Px(MyApplication.g_context, 18), DisplayUtils.dip2Px(MyApplication.g_context, 18), DisplayUtils.dip2Px(MyApplication.g_context, 17), DisplayUtils.dip2Px(MyApplication.g_context, 20));

            }
            if (usersBean.getUser().getFollowing_count() == 0) {
                followNum.setText("没有关注任何人");
            } else {
                followNum.setText(String.valueOf(usersBean.getUser().getFollowing_count()));
            }

            String groupsStr = cache.getAsString("disk_cache_user_group");
            if (!TextUtils.isEmpty(groupsStr)) {
                // Replaces the groups field with the cached list; showMyGroupList replaces the
                // same field later with fresh data.
                groups = JsonUtils.fromJson(groupsStr, GroupList.class).getGroups();
                groupNameAdapter.addAllData(groups);
            }

            String postersStr = cache.getAsString("disk_cache_user_poster");
            if (!TextUtils.isEmpty(postersStr)) {
                PostBean postBean = JsonUtils.fromJson(postersStr, PostBean.class);
                // The number shown is the total from meta, while the line view and padding depend
                // only on how many posts this cached page holds. For example, a total of 25 with
                // 10 posts shows "25" and hides the line.
                if (postBean.getMeta().getTotal_counts() == 0) {
                    invitationNum.setText("没发表过任何帖子");
                } else {
                    invitationNum.setText(String.valueOf(postBean.getMeta().getTotal_counts()));
                }
                if (postBean.getPosts().size() <= 0) {
                    postLine.setVisibility(View.VISIBLE);
                    invitationLayout.setPadding(DisplayUtils.dip2Px(MyApplication.g_context, 18), DisplayUtils.dip2Px(MyApplication.g_context, 18), DisplayUtils.dip2Px(MyApplication.g_context, 17), DisplayUtils.dip2Px(MyApplication.g_context, 20));
                } else {
                    postLine.setVisibility(View.GONE);
                    invitationLayout.setPadding(DisplayUtils.dip2Px(MyApplication.g_context, 18), DisplayUtils.dip2Px(MyApplication.g_context, 9), DisplayUtils.dip2Px(MyApplication.g_context, 17), DisplayUtils.dip2Px(MyApplication.g_context, 9));

                }
                posterAdapter.addDatas(postBean.getPosts());
            }
        }
    }

    /**
     * Inflates the header against rv without attaching it (attachToRoot false), so the adapter
     * decides where it goes. It then binds every header view and sets up the group grid with three
     * columns, and initView relies on all these fields being set here.
     */
    private void initHeaderView(RecyclerView rv) {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_self_header, rv, false);
        historyLayout = (LinearLayout) headerView.findViewById(R.id.play_history_ll);
        cacheLayout = (LinearLayout) headerView.findViewById(R.id.offline_cahce_ll);
        collectionLayout = (LinearLayout) headerView.findViewById(R.id.my_collection_ll);
        shopLayout = (LinearLayout) headerView.findViewById(R.id.shop_ll);
        fansLayout = (RelativeLayout) headerView.findViewById(R.id.my_fans_rl);
        followLayout = (RelativeLayout) headerView.findViewById(R.id.my_foucs_rl);
        groupLayout = (RelativeLayout) headerView.findViewById(R.id.my_group_rl);
        invitationLayout = (RelativeLayout) headerView.findViewById(R.id.my_invitation_rl);
        groupRecyclerView = (RecyclerView) headerView.findViewById(R.id.my_group_rv);
        postLine = headerView.findViewById(R.id.self_post_line);
        fansNum = (TextView) headerView.findViewById(R.id.my_fans_num_tv);
        followNum = (TextView) headerView.findViewById(R.id.my_follow_num_tv);
        groupNum = (TextView) headerView.findViewById(R.id.my_group_num_tv);
        invitationNum = (TextView) headerView.findViewById(R.id.my_invitation_num_tv);

        groupRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        groupNameAdapter = new GroupNameAdapter();
        groupNameAdapter.setGroupNameAdapterItemClickListner(this);
        groupRecyclerView.setAdapter(groupNameAdapter);

    }


    @Override
    public void initToolBar() {
    }

    /**
     * Returning false means this page declares no base toolbar, which is why initToolBar is empty.
     */
    @Override
    public boolean needBaseTooBar() {
        return false;
    }

    /**
     * Restarts the load chain when connectivity returns, but only if a user is signed in.
     */
    @Override
    public void onNetworkConnected() {
        if (MyApplication.g_user != null) {
            presenter.loadUserInfo(MyApplication.g_user.getProfile().getId());
        }
    }

    /**
     * Registers the two actions that onReceiveBroadcast compares against.
     */
    @Override
    public void onAddAction(IntentFilter filter) {
        filter.addAction("com.lorrono.bignewsevents.logout_success");
        filter.addAction("com.lorrono.bignewsevents.LOGIN_SUCCESS");
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        // Logout resets the header to the logged-out look: counts are blanked, the line view is
        // shown, the group and post rows get the tall 18, 18, 17, 20 dp padding, and the group
        // grid and post list are emptied. The disk cache is not touched here.
        if (intent.getAction().equals("com.lorrono.bignewsevents.logout_success")) {
            fansNum.setText("");
            groupNum.setText("");
            followNum.setText("");
            invitationNum.setText("");
            postLine.setVisibility(View.VISIBLE);
            invitationLayout.setPadding(DisplayUtils.dip2Px(MyApplication.g_context, 18), DisplayUtils.dip2Px(MyApplication.g_context, 18), DisplayUtils.dip2Px(MyApplication.g_context, 17), DisplayUtils.dip2Px(MyApplication.g_context, 20));
            groupLayout.setPadding(DisplayUtils.dip2Px(MyApplication.g_context, 18), DisplayUtils.dip2Px(MyApplication.g_context, 18), DisplayUtils.dip2Px(MyApplication.g_context, 17), DisplayUtils.dip2Px(MyApplication.g_context, 20));

            // groups is cleared in place, and that same empty list is handed to the adapter.
            groups.clear();
            groupNameAdapter.addAllData(groups);
            posterAdapter.clearDatas();
        } else if (intent.getAction().equals("com.lorrono.bignewsevents.LOGIN_SUCCESS")) {
            // Login starts the same chain as initView; onResume refreshes the avatar and name
            // separately.
            if (MyApplication.g_user != null) {
                presenter.loadUserInfo(MyApplication.g_user.getProfile().getId());
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onNetworkDisconnected() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void handleMessage(Message msg) {

    }


    @Override
    public void onClick(View v) {
        // Built for SelfActivity up front, and branches that open another screen replace it. For a
        // signed-in user the avatar and nickname branches leave it unused, so those clicks do
        // nothing once logged in.
        Intent intent = new Intent(activity, SelfActivity.class);
        switch (v.getId()) {
            case R.id.self_user_avatar_iv:
                if (MyApplication.g_user == null) {
                    intent.putExtra("fragment_code", 3);
                    // Request 2000 goes through the activity's startActivityForResult, so its
                    // result is delivered to the host activity's onActivityResult. The 1001 and
                    // 1002 requests, by contrast, use the fragment's own method.
                    activity.startActivityForResult(intent, 2000);
                }
                break;
            case R.id.self_user_nickname_tv:
                if (MyApplication.g_user == null) {
                    intent.putExtra("fragment_code", 3);
                    activity.startActivityForResult(intent, 2000);
                }
                break;
            case R.id.self_setting_fl:
                // Settings opens whatever the login state, with fragment_code 2.
                intent.putExtra("fragment_code", 2);
                activity.startActivity(intent);
                break;
            //播放历史
            case R.id.play_history_ll:
                openHistory();
                break;
            case R.id.my_collection_ll:
                if (MyApplication.g_user == null) {
                    // The collection row sends logged-out users through openLoginPage, which asks
                    // for no result, unlike the rows that use request 2000.
                    openLoginPage();
                } else {
                    openCollection();
                }
                break;
            //商城
            case R.id.shop_ll:
                if (MyApplication.g_user == null) {
                    intent = new Intent(activity, SelfActivity.class);
                    intent.putExtra("fragment_code", 3);
                    activity.startActivity(intent);
                } else {
                    // Signed-in users open the SDK mall screen, which receives the URL from
                    // ApiUrls.getShopUrl() as startLoadUrl.
                    intent = new Intent(activity, MallActivity.class);
                    intent.putExtra("startLoadUrl", ApiUrls.getShopUrl());
                    activity.startActivity(intent);
                }
                break;
            case R.id.my_fans_rl:
                if (MyApplication.g_user == null) {
                    intent.putExtra("fragment_code", 3);
                    activity.startActivityForResult(intent, 2000);
                } else {
                    intent = new Intent(activity, MembersActivity.class);
                    intent.putExtra("selected_user_id", MyApplication.g_user.getProfile().getId());
                    // request_members_type is 1001 for the fans row and 1002 for the follows row;
                    // both rows pass the signed-in user's profile id.
                    intent.putExtra("request_members_type", 1001);
                    activity.startActivity(intent);
                }
                break;
            case R.id.my_foucs_rl:
                if (MyApplication.g_user == null) {
                    intent.putExtra("fragment_code", 3);
                    activity.startActivityForResult(intent, 2000);
                } else {
                    intent = new Intent(activity, MembersActivity.class);
                    intent.putExtra("selected_user_id", MyApplication.g_user.getProfile().getId());
                    intent.putExtra("request_members_type", 1002);
                    activity.startActivity(intent);
                }
                break;
            case R.id.my_group_rl:

                if (MyApplication.g_user == null) {
                    intent.putExtra("fragment_code", 3);
                    activity.startActivityForResult(intent, 2000);
                } else {
                    intent = new Intent(activity, AllGroupActivity.class);
                    intent.putExtra("selected_user_id", MyApplication.g_user.getProfile().getId());
                    // The group row opens the full group list with request_groups_type 1001 and
                    // the user's id.
                    intent.putExtra("request_groups_type", 1001);
                    activity.startActivity(intent);
                }
                break;
            case R.id.my_invitation_rl:
                if (MyApplication.g_user == null) {
                    intent = new Intent(activity, SelfActivity.class);
                    intent.putExtra("fragment_code", 3);
                    activity.startActivityForResult(intent, 2000);
                } else {
                    // Opens the user's own posts with fragment_code 16, passing id and name. It is
                    // started from the fragment, so result 1001 returns to this fragment's
                    // onActivityResult.
                    intent = new Intent(activity, PosterActivity.class);
                    intent.putExtra("user_id", MyApplication.g_user.getProfile().getId());
                    intent.putExtra("user_name", MyApplication.g_user.getProfile().getName());
                    intent.putExtra("fragment_code", 16);
                    startActivityForResult(intent, 1001);
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to super first; 2000 is the only request code this method checks.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000) {
            if (activity == null) {
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Name and avatar are refreshed on every resume rather than in the load chain, so
        // returning from another screen shows the current g_user. When logged out, it falls back
        // to the placeholder text and the default avatar.
        if (MyApplication.g_user != null) {
            nicknameText.setText(MyApplication.g_user.getProfile().getName());
            ImageLoader.getInstance().displayImage(MyApplication.g_user.getProfile().getAvatar().getUrl(), avatarImage, imageOptions);
        } else {
            nicknameText.setText("赶紧登录吧");
            avatarImage.setImageResource(R.drawable.test_user_avatar_default);
        }

    }

    @Override
    public void showLoading() {
        // Only shows a toast when the network is unavailable; it does not start the refresh
        // spinner.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast("网络连接失败");
        }
    }

    @Override
    public void followSuccess(FollowResultBean followResultBean) {

    }

    @Override
    public void unfolowSuccess(UnfollowResultBean unfollowResultBean) {

    }

    /**
     * This is the last step of the load chain. It updates the post count and layout, hands the
     * posts to the adapter, and then caches the whole bean under the key that showCachedUser reads.
     */
    @Override
    public void showPosterData(PostBean postBean) {
        if (postBean.getMeta().getTotal_counts() == 0) {
            invitationNum.setText("没发表过任何帖子");
        } else {
            invitationNum.setText(String.valueOf(postBean.getMeta().getTotal_counts()));
        }
        // The total in meta decides the count text, while the size of this page of posts decides
        // the line view. For example, total 0 with an empty page shows the placeholder and the
        // line.
        if (postBean.getPosts().size() <= 0) {
            postLine.setVisibility(View.VISIBLE);
            invitationLayout.setPadding(DisplayUtils.dip2Px(MyApplication.g_context, 18), DisplayUtils.dip2Px(MyApplication.g_context, 18), DisplayUtils.dip2Px(MyApplication.g_context, 17), DisplayUtils.dip2Px(MyApplication.g_context, 20));
        } else {
            postLine.setVisibility(View.GONE);
            invitationLayout.setPadding(DisplayUtils.dip2Px(MyApplication.g_context, 18), DisplayUtils.dip2Px(MyApplication.g_context, 9), DisplayUtils.dip2Px(MyApplication.g_context, 17), DisplayUtils.dip2Px(MyApplication.g_context, 9));
        }
        posterAdapter.addDatas(postBean.getPosts());
        String postJson = JsonUtils.toJson(postBean);
        if (cache != null) {
            cache.put("disk_cache_user_poster", postJson);
        }
    }

    @Override
    public void showPosterDataError(ResponseBody errorMsg) {
        // Post, network and generic failures only stop the spinner, and the header keeps whatever
        // counts it showed before.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showNetwokError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showSuccess() {

    }

    @Override
    public void showFailure() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showMyGroupList(GroupList data) {
        // The spinner stops as soon as the group list arrives, before the posts load, so a
        // pull-to-refresh ends at the second step of the chain.
        swipeRefreshLayout.setRefreshing(false);
        //显示我关注的群
        groups = data.getGroups();
        groupNameAdapter.addAllData(groups);
        // The whole GroupList is cached, and showCachedUser reads it back through
        // GroupList.getGroups().
        String groupsJson = JsonUtils.toJson(data);
        if (cache != null) {
            cache.put("disk_cache_user_group", groupsJson);
        }
        //显示我发表的帖子
        presenter.loadingUserPost(MyApplication.g_user.getProfile().getId(), 1);
    }

    /**
     * This is the first step of the chain. The group request is fired before the header counts are
     * set, and the user bean is cached for showCachedUser on the next start. The group count comes
     * from the groups in the user bean, not from the loaded group list.
     */
    @Override
    public void showUserInfo(UsersBean usersBean) {
        // Group loading starts here using g_user's id, not the id inside the received bean.
        presenter.loadMyGroupsData(MyApplication.g_user.getProfile().getId(), 1);
        if (usersBean.getUser().getFollowers_count() == 0) {
            fansNum.setText("没有任何粉丝");
        } else {
            fansNum.setText(String.valueOf(usersBean.getUser().getFollowers_count()));//显示粉丝数量
        }


        if (usersBean.getUser().getGroups().size() != 0) {
            groupNum.setText(String.valueOf(usersBean.getUser().getGroups().size()));
            groupLayout.setPadding(DisplayUtils.dip2Px(MyApplication.g_context, 18), DisplayUtils.dip2Px(MyApplication.g_context, 9), DisplayUtils.dip2Px(MyApplication.g_context, 17), DisplayUtils.dip2Px(MyApplication.g_context, 9));
        } else {
            groupNum.setText("没有加入任何群组");
            groupLayout.setPadding(DisplayUtils.dip2Px(MyApplication.g_context, 18), DisplayUtils.dip2Px(MyApplication.g_context, 18), DisplayUtils.dip2Px(MyApplication.g_context, 17), DisplayUtils.dip2Px(MyApplication.g_context, 20));
        }
        if (usersBean.getUser().getFollowing_count() == 0) {
            followNum.setText("没有关注任何人");
        } else {
            followNum.setText(String.valueOf(usersBean.getUser().getFollowing_count()));
        }

        // Stored under disk_cache_user. showCachedUser returns early when this key is empty, so
        // this write is what lets the cached groups and posts be replayed as well.
        String json = JsonUtils.toJson(usersBean);
        if (cache != null) {
            cache.put("disk_cache_user", json);
        }

    }

    @Override
    public void onRefresh() {
        // Offline or logged out, no request is made and the spinner stops at once. Otherwise it
        // keeps spinning until showMyGroupList or an error callback stops it, because showUserInfo
        // never stops it.
        if (!NetworkUtils.isNetworkAvailable()) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        if (MyApplication.g_user == null) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            presenter.loadUserInfo(MyApplication.g_user.getProfile().getId());
        }
    }

    /**
     * 跳转到群组详细信息界面
     *
     * @param groupBean
     */
    @Override
    public void onGroupNameAdapterItemClick(GroupBean groupBean) {
        // Groups in this grid come from the user's own group list, so in_group is always true
        // here. Request 1002 uses the fragment's startActivityForResult.
        Intent intent = new Intent(activity, GroupDetailActivity.class);
        intent.putExtra("selected_group", groupBean);
        intent.putExtra("in_group", true);
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onPosterImgClick(String imgUrls, int position) {
        // The list is cleared first so the URLs of a previously clicked post do not carry over.
        imageUrls.clear();
        // The URLs arrive as one string joined by a full-width comma (，), not an ASCII comma. For
        // example, "a，b，c" with position 1 gives a three-item list opened on the second image, and
        // a string without that separator gives a single URL.
        String[] urls = imgUrls.split("，");
        for (int i = 0; i < urls.length; i++) {
            imageUrls.add(urls[i]);
        }
        Intent intent = new Intent(activity, ImageDetailsActivity.class);
        intent.putExtra("imagelist_url", imageUrls);
        intent.putExtra("image_position", position);
        activity.overridePendingTransition(R.anim.zoom_in, 0);
        activity.startActivity(intent);
    }

    @Override
    public void onSelfPosterAdatperItemClick(PostBean.PostsBean posterBean) {//进入帖子详情
        StatisticsUtil.clickPoster("");
        // Post details open with fragment_code 9 and the post id under request 1000, which is
        // started from the activity, so that result goes to the host activity.
        Intent intent = new Intent(activity, PosterActivity.class);
        intent.putExtra("fragment_code", 9);
        intent.putExtra("poster_id", posterBean.getId());
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    public void onPosterGroupClick(PostBean.PostsBean posterBean) {
        // Unlike the group grid, no in_group extra is sent when opening a post's group.
        Intent intent = new Intent(activity, GroupDetailActivity.class);
        intent.putExtra("selected_group", posterBean.getGroup());
        startActivityForResult(intent, 1002);
    }



    @Override
    public void onUserAvatarClick(int user_id, String user_name) {
        // Opens the page of the user whose avatar was tapped in a post, with the id and name
        // supplied by the adapter.
        Intent intent = new Intent(activity, UserActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("user_name", user_name);
        activity.startActivity(intent);
    }

    private void openLoginPage() {
        // Same fragment_code 3 as the logged-out header rows, but started without a request code,
        // so no result comes back.
        Intent intent = new Intent(activity, SelfActivity.class);
        intent.putExtra("fragment_code", 3);
        activity.startActivity(intent);
    }

    private void openCollection() {
        Intent intent = new Intent(activity, CollectionActivity.class);
        activity.startActivity(intent);
    }

    private void openHistory() {
        Intent intent = new Intent(activity, HistoryActivity.class);
        activity.startActivity(intent);
    }

}
