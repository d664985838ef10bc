/*
 * Shows one group's header above two paged post lists, and lets the user join, leave, chat or
 * post. The header holds the name, avatar, backdrop, member and post counts, and the join/leave
 * state. initData reads from the intent either a serialized group with a membership flag or only a
 * group id, builds the tabs with that id, then calls loadGroupView. loadGroupView binds any cached
 * group and asks the presenter for fresh details. Presenter callbacks update the shared group and
 * inGroup fields and rebind the header. Pull-to-refresh refetches the group and refreshes both
 * list fragments, and it is switched on only while the app bar offset is zero.
 */
package com.lorrono.bignewsevents.module.community.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseActivity;
import com.lorrono.bignewsevents.entity.GroupList;
import com.lorrono.bignewsevents.entity.bean.GroupBean;
import com.lorrono.bignewsevents.entity.bean.GroupDetailBean;
import com.lorrono.bignewsevents.module.community.presenter.GroupListContract;
import com.lorrono.bignewsevents.module.community.presenter.GroupListPresenter;
import com.lorrono.bignewsevents.module.community.view.GroupListView;
import com.lorrono.bignewsevents.module.community.view.fragment.PosterListFragment;
import com.lorrono.bignewsevents.module.groupchat.view.activity.GroupChatActivity;
import com.lorrono.bignewsevents.module.self.view.activity.SelfActivity;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.ScreenUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.view.MSGView;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nineoldandroids.view.ViewHelper;

public class GroupDetailActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, GroupListView, PosterListFragment.LoadingCallback {

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbar;
    private SwipeRefreshLayout swipeRefresh;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MSGView msgView;

    private ImageView backdrop;
    private TextView tvGroupName;
    private ImageView groupAvatar;
    private TextView tvUsersCount;
    private TextView tvPostsCount;
    private TextView tvJoin;
    private TextView tvGroupChat;
    private RelativeLayout groupNameLayout;
    private TextView groupNameTitle;
    private ImageView userBackIv;

    /**
     * Group shown in the header; null until the intent supplies one or showAGroup receives a bean.
     * The count helpers read it directly, so they need it to be non-null.
     */
    private GroupBean group;
    private GroupListContract groupPresenter;
    /**
     * Whether the current user is a member; it drives the join/leave label and gates posting. It
     * starts from the in_group extra and is then overwritten by the server meta and by join/leave
     * results.
     */
    private boolean inGroup;
    private View layoutPost;

    /**
     * Id used for the detail request and handed to both list fragments; it is 0 when the intent
     * carries neither a group nor a group_id.
     */
    private int groupId;

    /**
     * Captured when the pager adapter creates each page so refreshPosterLists can reach the lists;
     * null until that page is created.
     */
    private PosterListFragment allPosterFragment;
    private PosterListFragment hotPosterFragment;

    /**
     * Circular avatar decoded as RGB_565, which uses half the memory per pixel of ARGB_8888,
     * cached in memory and on disk, with the default group image shown while loading.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.group_default_avatar)
            .build();

    /**
     * Same decoding and caching as the avatar but without the circle displayer, so the same image
     * URL is drawn as a plain rectangle behind the header.
     */
    private DisplayImageOptions backdropOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheOnDisk(false)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.group_default_avatar)
            .build();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_group_detail);
    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_group_detail);
        collapsingToolbar = (CollapsingToolbarLayout)findViewById(R.id.toolbar_layout);
        setTitle("");

        // Before Lollipop the app bar's layout params are replaced outright with full width and
        // the height from group_detail_app_bar_height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int toolbarHeight = (int) MyApplication.g_context.getResources().getDimension(R.dimen.group_detail_app_bar_height);
            LogUtils.e("status bar", "dimen:" + toolbarHeight);
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, toolbarHeight);
            appBarLayout.setLayoutParams(lp);
        }

        backdrop = (ImageView) findViewById(R.id.backdrop);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        groupAvatar = (ImageView) findViewById(R.id.sdv_group_avatar);
        tvUsersCount = (TextView) findViewById(R.id.tv_users_count);
        tvPostsCount = (TextView) findViewById(R.id.tv_posts_count);
        tvJoin = (TextView) findViewById(R.id.tv_join);
        tvGroupChat = (TextView) findViewById(R.id.tv_group_chat);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager_group_detail);
        layoutPost = findViewById(R.id.layout_post);
        msgView = (MSGView) findViewById(R.id.msg_view);

        tvJoin.setOnClickListener(this);
        tvGroupChat.setOnClickListener(this);
        layoutPost.setOnClickListener(this);

        swipeRefresh.setOnRefreshListener(this);

        // Tapping the error view hides it and reruns the whole load, which either rebinds cached
        // data or shows the loading view and requests again.
        msgView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgView.dismiss();
                loadGroupView();
            }
        });
        groupNameTitle = (TextView) findViewById(R.id.group_name_title_tv);
        userBackIv = (ImageView) findViewById(R.id.user_back_iv);
        groupNameLayout = (RelativeLayout) findViewById(R.id.group_detail_name_rl);

        userBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initData() {
        groupPresenter = new GroupListPresenter(this);
        // Two launch forms: a serialized GroupBean under selected_group plus in_group, or only an
        // int group_id. In the second form group stays null until the server answers.
        if (getIntent().getSerializableExtra("selected_group") != null) {
            group = (GroupBean) getIntent().getSerializableExtra("selected_group");
            inGroup = getIntent().getBooleanExtra("in_group", false);
            groupId = group.getId() ;
        }else{
            groupId = getIntent().getIntExtra("group_id",0);
        }
        // Must run after groupId is set, because the adapter passes groupId into each
        // PosterListFragment as it creates it.
        setupTabs();
        loadGroupView();
    }

    /**
     * When offline, this shows the no-network message and binds whatever is cached, which switches
     * to the error view if group is null. When online, it shows cached data at once or the loading
     * view, then requests details; the reply arrives through showAGroup or showLoadAGroupFailed.
     */
    private void loadGroupView(){
        if (!NetworkUtils.isNetworkAvailable()) {
            msgView.showNoNetwork();
            bindGroup();
        } else {
            if(group != null){
                bindGroup();
            }else{
                showLoading();
            }
            requestGroup();
        }
    }

    /**
     * 绑定页面信息
     */
    private void bindGroup() {
        if (group != null) {
            tvGroupName.setText(TextUtils.isEmpty(group.getName()) ? "群组名称" : group.getName());
            groupNameTitle.setText(TextUtils.isEmpty(group.getName()) ? "群组名称" : group.getName());
            groupAvatar.setImageURI(Uri.parse(group.getImage()));
            ImageLoader.getInstance().displayImage(group.getImage(), groupAvatar, avatarOptions);
            // Concatenating with an empty string turns the int count into text;
            // TextView.setText(int) would treat the number as a resource id.
            tvUsersCount.setText("" + group.getUsers_count());
            tvPostsCount.setText("" + group.getPosts_count());
            updateJoinButton();
            ImageLoader.getInstance().displayImage(group.getImage(), backdrop, backdropOptions);

        } else {
            // show load failed
            msgView.showError();
        }
    }


    /**
     * The label set here is the state onClick reads: it compares the button text with the join and
     * leave strings to decide what a tap does.
     */
    private void updateJoinButton() {
        tvJoin.setText(inGroup ? getString(R.string.action_leave) : getString(R.string.action_join));
        if(inGroup){
            tvJoin.setBackgroundDrawable(MyApplication.g_context.getResources().getDrawable(R.drawable.shape_group_detail_action_followed));
        }else{
            tvJoin.setBackgroundDrawable(MyApplication.g_context.getResources().getDrawable(R.drawable.shape_group_detail_action));
        }
    }

    /**
     * Adjusts the cached count by one and redisplays it without a server round trip; for example
     * 40 members becomes 41.
     */
    private void increaseUsersCount() {
        group.setUsers_count(group.getUsers_count() + 1);
        tvUsersCount.setText(String.valueOf(group.getUsers_count()));
    }

    private void decreaseUsersCount() {
        group.setUsers_count(group.getUsers_count() - 1);
        tvUsersCount.setText(String.valueOf(group.getUsers_count()));
    }

    /**
     * Called after a successful post returns, so posts_count 12 shows as 13 before the lists
     * reload.
     */
    private void increasePostsCount() {
        group.setPosts_count(group.getPosts_count() + 1);
        tvPostsCount.setText(String.valueOf(group.getPosts_count()));
    }

    private void setupTabs() {
        GroupDetailFragmentAdapter adapter = new GroupDetailFragmentAdapter(fragmentManager);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * When offline, this shows a toast and stops the pull spinner. When online, it requests the
     * group again and refreshes both list fragments.
     */
    private void refreshData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(MyApplication.g_context.getString(R.string.toast_network_unavailable));
            swipeRefresh.setRefreshing(false);
        } else {
            requestGroup();
            refreshPosterLists();
        }
    }

    /**
     * 加入群组
     */
    private void joinGroup() {
        // Does nothing while group is null, as in an id-only launch before details arrive; the
        // outcome comes back through showJoinGroupResult.
        if(group != null){
            groupPresenter.joinGroup(group.getId());
        }
    }

    /***
     * 离开群组
     */
    private void leaveGroup() {
        // Same null guard as joinGroup; the outcome comes back through showLeaveGroupResult.
        if (group != null) {
            groupPresenter.leaveGroup(group.getId());
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Posting opens PosterActivity with fragment_code 7, the publish page, under request code
        // 1001. Non-members get a toast, and nothing happens while group is null.
        if (item.getItemId() == R.id.action_post) {
            if (group != null) {
                if(!inGroup){
                    ToastUtils.showToast(R.string.toast_no_in_group);
                }else{
                    Intent intent = new Intent(this, PosterActivity.class);
                    intent.putExtra("group_id", group.getId());
                    intent.putExtra("fragment_code", 7);
                    startActivityForResult(intent, 1001);
                }
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_join: {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(R.string.toast_network_unavailable);
                    break;
                }
                // RESULT_OK is set before the join or leave outcome is known, telling the caller
                // that membership may have changed.
                setResult(Activity.RESULT_OK);
                String tag = tvJoin.getText().toString();
                // The button text, not inGroup, picks the branch. Joining needs a logged-in
                // g_user; otherwise SelfActivity opens with fragment_code 3.
                if (tag.equals(getString(R.string.action_join))) {

                    if(MyApplication.g_user!=null){
                        joinGroup();

                    }else {
                        Intent intent = new Intent(this, SelfActivity.class);
                        intent.putExtra("fragment_code", 3);
                        startActivity(intent);
                    }
                } else if (tag.equals(getString(R.string.action_leave))) {
                    // Leaving first asks for confirmation; the negative button only closes the
                    // dialog.
                    new AlertDialog.Builder(this)
                            .setMessage("是否退出群组")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    leaveGroup();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }
                break;
            }

            // Chat needs a logged-in user and the leave label, meaning membership, before
            // GroupChatActivity opens.
            case R.id.tv_group_chat: {

                if (MyApplication.g_user != null) {
                    String tag = tvJoin.getText().toString();
                    if (tag.equals(getString(R.string.action_join))) {
                        ToastUtils.showToast("亲，您还没有加入群组呦！");
                    } else if (tag.equals(getString(R.string.action_leave))) {
                        openGroupChat();
                    }
                } else {
                    ToastUtils.showToast("亲，您还没有登录呦！");
                }
                break;
            }
            // Same gating and launch as the action_post menu item.
            case R.id.layout_post: {
                if (group != null) {
                    if(!inGroup){
                        ToastUtils.showToast(R.string.toast_no_in_group);
                    }else{
                        Intent intent = new Intent(this, PosterActivity.class);
                        intent.putExtra("group_id", group.getId());
                        intent.putExtra("fragment_code", 7);
                        startActivityForResult(intent, 1001);
                    }
                }
                break;
            }
        }
    }

    /**
     * The offset listener is registered only while resumed and removed again in onPause, so offset
     * callbacks come only to a resumed screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    /**
     * Any RESULT_OK counts as a new post whatever the request code; in this class, PosterActivity
     * under 1001 is the only launch made for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            increasePostsCount();

            refreshPosterLists();
        }
    }

    /**
     * Clears both the message overlay and the pull spinner, so one call ends either an initial
     * load or a refresh.
     */
    @Override
    public void hideLoading() {
        msgView.dismiss();
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void showLoading() {
        msgView.showLoading();
    }

    @Override
    public void showMyGroupList(GroupList result) {

    }

    @Override
    public void showHotGroupList(GroupList result) {

    }

    /**
     * On success this flips membership, relabels the button and adds one member locally. On
     * failure only a toast appears and the state is kept.
     */
    @Override
    public void showJoinGroupResult(boolean result) {
        if(result){
            inGroup = true;
            updateJoinButton();
            increaseUsersCount();
        }else{
            ToastUtils.showToast("可能网络不好，加入失败了~");
        }
    }

    @Override
    public void showLeaveGroupResult(boolean result) {

        if(result){
            inGroup = false;
            updateJoinButton();
            decreaseUsersCount();
        }else{
            ToastUtils.showToast("可能网络不好，退出失败了~~");
        }

    }

    /**
     * If a group was already cached, a null bean leaves the current view as it is. If nothing was
     * cached, bindGroup runs even for a null bean, so the error view appears. Server meta always
     * replaces the intent's membership flag when a bean arrives.
     */
    @Override
    public void showAGroup(GroupDetailBean bean) {
        if(group!=null){
            if (bean != null) {
                inGroup = bean.getMeta().isIn_group();
                group = bean.getGroup();
                bindGroup();
            }
        }else{
            if (bean != null) {
                group = bean.getGroup();
                inGroup = bean.getMeta().isIn_group();
            }
            bindGroup();
        }
    }

    @Override
    public void showLoadMyGroupListFailed() {

    }

    @Override
    public void showLoadHotGroupListFailed() {

    }

    @Override
    public void showLoadAGroupFailed() {
        msgView.showError();
    }

    /**
     * These three callbacks let the list fragments reuse the activity's overlay and refresh
     * spinner, and ask for a fresh group request.
     */
    @Override
    public void onHideLoading() {
        hideLoading();
    }

    @Override
    public void onShowLoading() {
        showLoading();
    }

    @Override
    public void onRefreshGroupInfo() {
        requestGroup();
    }

    /**
     * Two fixed pages: 0 lists all posts and 1 lists hot posts. getItem runs only when the pager
     * creates a page, and it stores each fragment in the activity fields.
     */
    public class GroupDetailFragmentAdapter extends FragmentPagerAdapter {

        public GroupDetailFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {

            Fragment fragment = null;
            switch (index) {
                case 0: {
                    allPosterFragment = PosterListFragment.newInstance(index, groupId);
                    fragment = allPosterFragment;
                    break;
                }
                case 1: {
                    hotPosterFragment = PosterListFragment.newInstance(index, groupId);
                    fragment= hotPosterFragment;
                    break;
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Titles come from string resources; any position other than 0 or 1 yields null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence res = null;
            switch (position) {
                case 0:
                    res = MyApplication.g_context.getString(R.string.tab_all_poster);
                    break;
                case 1:
                    res = MyApplication.g_context.getString(R.string.toast_hot_poster);
                    break;
            }
            return res;
        }
    }


    /**
     * i is the app bar's vertical offset: 0 when fully expanded and negative as it collapses. The
     * title bar's alpha follows the collapsed fraction but is held at 0 below one half. With a
     * scroll range of 400, offset -100 gives 0.25 and is held at 0, while -300 gives 0.75. Swipe
     * refresh is enabled only at offset 0, so a pull while partly collapsed expands the header
     * instead of refreshing.
     */
    @Override
    public void onOffsetChanged(AppBarLayout layout, int i) {
        LogUtils.e("onOffsetChanged","CollapsingToolbarLayout height:"+
                ScreenUtils.px2dp(collapsingToolbar.getHeight()) + ", verticalOffset : "+ScreenUtils.px2dp(i) + ", toolbar height:"+ScreenUtils.px2dp(toolbar.getHeight()));

        if (i<0) {
            // Negating into a float makes the division by the int scroll range fractional instead
            // of truncating to 0.
            float alpha = 0-i;
            ViewHelper.setAlpha(groupNameLayout, (alpha / appBarLayout.getTotalScrollRange()));
            if(alpha / appBarLayout.getTotalScrollRange() < 0.5){
                ViewHelper.setAlpha(groupNameLayout, 0);
            }
        }

        if (i == 0) {
            ViewHelper.setAlpha(groupNameLayout, 0);
            swipeRefresh.setEnabled(true);
        } else {
            swipeRefresh.setEnabled(false);
        }
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(R.string.tip_network_unavailable);
            swipeRefresh.setRefreshing(false);
        }else{
            refreshData();
        }
    }

    private void openGroupChat() {
        Intent intent = new Intent(this, GroupChatActivity.class);
        intent.putExtra("group_chat_id", 1);
        startActivity(intent);
    }

    /**
     * The null checks cover pages the pager has not created yet.
     */
    private void refreshPosterLists() {
        if (allPosterFragment != null) {
            allPosterFragment.refresh();
        }
        if (hotPosterFragment != null) {
            hotPosterFragment.refresh();
        }
    }

    /**
     * Single entry point for the detail request; the reply arrives through showAGroup or
     * showLoadAGroupFailed.
     */
    private void requestGroup(){
        groupPresenter.loadGroupById(groupId);
    }
}
