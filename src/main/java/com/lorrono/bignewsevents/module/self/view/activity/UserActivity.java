/*
 * Shows one user's profile page, with the user id and an optional name taken from the launching
 * intent. The presenter is given this activity as its SelfView and loads the user by id.
 * showUserInfo stores the returned UsersBean, fills in the header and follow button, and adds
 * UserFragment once, then refreshes it on later loads. The follow button either calls followUser
 * or, after a confirm dialog, cancelFollowUser. Their callbacks write the new follow_state back
 * into userBean, restyle the button and set RESULT_OK. The app bar offset fades the title and back
 * icon and allows pull-to-refresh only when fully expanded. A receiver, registered in initViews
 * and unregistered in onDestroy, reloads the user after a network reconnect or a login broadcast.
 */
package com.lorrono.bignewsevents.module.self.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseActivity;
import com.lorrono.bignewsevents.entity.GroupList;
import com.lorrono.bignewsevents.entity.bean.FollowResultBean;
import com.lorrono.bignewsevents.entity.bean.PostBean;
import com.lorrono.bignewsevents.entity.bean.UnfollowResultBean;
import com.lorrono.bignewsevents.entity.bean.UsersBean;
import com.lorrono.bignewsevents.module.self.presenter.SelfPresenter;
import com.lorrono.bignewsevents.module.self.presenter.SelfPresenterImpl;
import com.lorrono.bignewsevents.module.self.view.SelfView;
import com.lorrono.bignewsevents.module.self.view.fragment.UserFragment;
import com.lorrono.bignewsevents.module.user.view.adapter.MemberListAdapter;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.view.MSGView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nineoldandroids.view.ViewHelper;

import okhttp3.ResponseBody;

public class UserActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SelfView {
    private SelfPresenter presenter;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    CollapsingToolbarLayout collapsingToolbar;
    private ImageView avatarView;
    private TextView nameView;
    private TextView followButton;
    private ImageView backdropView;
    private ConnectivityReceiver receiver;
    /**
     * The first connectivity broadcast after registering is only recorded, not acted on, so only
     * later reconnections trigger a reload.
     */
    private boolean firstNetworkEvent = true;
    private UserFragment userFragment;
    private TextView titleView;
    private ImageView backButton;
    private MSGView msgView;
    private int userId;
    /**
     * Null until the first successful load. While null, follow clicks do nothing and a network
     * error shows the full no-network view.
     */
    private UsersBean userBean;
    /**
     * Starts empty so nameView has text to show before the load finishes, even when the intent has
     * no name.
     */
    private String userName = "";
    private DisplayImageOptions backdropOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheOnDisk(false)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.default_bg)
            .build();

    /**
     * The circle displayer crops the avatar round. The same avatar URL also feeds backdropView
     * through backdropOptions, without the circle.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new CircleBitmapDisplayer())
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.test_user_avatar_default)
            .build();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_user);
    }

    @Override
    public void initViews() {
        // The receiver is registered here and only removed in onDestroy, so it stays registered
        // through pauses.
        listenForConnectivity();
        // A missing "user_id" extra gives 0, and 0 is then loaded and compared against the
        // logged-in profile id like any other id.
        userId = getIntent().getIntExtra("user_id", 0);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("user_name"))){
            userName = getIntent().getStringExtra("user_name");
        }
        presenter = new SelfPresenterImpl(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        titleView = (TextView) findViewById(R.id.user_name_title_tv);
        backButton = (ImageView) findViewById(R.id.user_back_iv);
        msgView = (MSGView) findViewById(R.id.msg_view);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.user_spl);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        avatarView = (ImageView) findViewById(R.id.user_avatar_iv);
        nameView = (TextView) findViewById(R.id.user_name_tv);
        followButton = (TextView) findViewById(R.id.tv_follow_tv);
        backdropView = (ImageView) findViewById(R.id.backdrop);

        setTitle("");

        nameView.setText(userName);

        // Below Lollipop the app bar gets a new height from user_detail_app_bar_height. The new
        // LayoutParams replace the existing ones, keeping only the width and this height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int h = (int)MyApplication.g_context.getResources().getDimension(R.dimen.user_detail_app_bar_height);
            LogUtils.e("status bar","dimen:" + h);
            CoordinatorLayout.LayoutParams abLayoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            appBar.setLayoutParams(abLayoutParams);
        }
        // First load; the refresh gesture, the error view's retry and the receiver all repeat this
        // same call.
        presenter.loadUserInfo(userId);
        backButton.setOnClickListener(this);
        // A logged-out user (g_user null) keeps the button. A logged-in user viewing their own id
        // has it hidden, because following yourself makes no sense.
        if (null != MyApplication.g_user) {
            if (MyApplication.g_user.getProfile().getId() == userId) {
                followButton.setVisibility(View.GONE);
            }
        }
        followButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        msgView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击重新加载
                presenter.loadUserInfo(userId);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void showLoading() {
        // Only warns when offline. No loading indicator is shown here.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast("网络连接失败");
        }
    }

    @Override
    public void showSuccess() {

    }

    @Override
    public void showFailure() {
        refreshLayout.setRefreshing(false);
        msgView.showError();
    }

    @Override
    public void showNetwokError() {
        refreshLayout.setRefreshing(false);
        // If data is already on screen it is kept and only the refresh spinner stops; the
        // no-network view appears only before the first load.
        if (null == userBean) {
            msgView.showNoNetwork();
        }
    }

    @Override
    public void showPosterData(PostBean data) {

    }

    @Override
    public void followSuccess(final FollowResultBean bean) {
        // Writing the new state into userBean first makes the next click choose the right branch
        // in onClick. The toast shows only when the new state is one of the followed states.
        userBean.getMeta().setFollow_state(bean.getFollow_state());
        switch (bean.getFollow_state()){
            case MemberListAdapter.STATE_UNALLIED:
            case MemberListAdapter.STATE_FOLLOW:
                followButton.setText("+ 关注");
                followButton.setBackgroundResource(R.drawable.shape_group_detail_action);
                break;
            case MemberListAdapter.STATE_FOLLOWING:
                ToastUtils.showToast("关注成功");
                followButton.setBackgroundResource(R.drawable.shape_group_detail_action_followed);
                followButton.setText("已关注");
                break;
            case MemberListAdapter.STATE_FOLLOW_EACH:
                ToastUtils.showToast("关注成功");
                followButton.setBackgroundResource(R.drawable.shape_group_detail_action_followed);
                followButton.setText("互相关注");
                break;
        }
        // Tells the calling screen that the follow relation changed, so it can refresh its own
        // list.
        setResult(RESULT_OK);
    }

    @Override
    public void unfolowSuccess(UnfollowResultBean bean1) {
        // Mirrors followSuccess, but the toast shows only when the result is one of the
        // not-followed states.
        userBean.getMeta().setFollow_state(bean1.getFollow_state());
        switch (bean1.getFollow_state()){
            case MemberListAdapter.STATE_UNALLIED:
            case MemberListAdapter.STATE_FOLLOW:
                followButton.setText("+ 关注");
                ToastUtils.showToast("取消关注成功");
                followButton.setBackgroundResource(R.drawable.shape_group_detail_action);
                break;
            case MemberListAdapter.STATE_FOLLOWING:
                followButton.setBackgroundResource(R.drawable.shape_group_detail_action_followed);
                followButton.setText("已关注");
                break;
            case MemberListAdapter.STATE_FOLLOW_EACH:
                followButton.setBackgroundResource(R.drawable.shape_group_detail_action_followed);
                followButton.setText("互相关注");
                break;

        }
        setResult(RESULT_OK);
    }

    @Override
    public void showPosterDataError(ResponseBody body) {

    }

    @Override
    public void showMyGroupList(GroupList groupsList) {

    }

    @Override
    public void showUserInfo(UsersBean usersBean) {
        //更新用户信息
        this.userBean = usersBean;
        // Ends both pull-to-refresh and the reloads started elsewhere, then hides any error or
        // no-network view.
        refreshLayout.setRefreshing(false);
        nameView.setText(usersBean.getUser().getName());
        titleView.setText(usersBean.getUser().getName());
        msgView.dismiss();
        ImageLoader.getInstance().displayImage(usersBean.getUser().getAvatar(), avatarView, avatarOptions);
        ImageLoader.getInstance().displayImage(usersBean.getUser().getAvatar(), backdropView, backdropOptions);
        // STATE_UNALLIED and STATE_FOLLOW share the "+" label; the two followed states share the
        // filled background and differ only in text.
        switch (usersBean.getMeta().getFollow_state()){
            case MemberListAdapter.STATE_UNALLIED:
            case MemberListAdapter.STATE_FOLLOW:
                followButton.setText("+ 关注");
                followButton.setBackgroundResource(R.drawable.shape_group_detail_action);
                break;
            case MemberListAdapter.STATE_FOLLOWING:
                followButton.setBackgroundResource(R.drawable.shape_group_detail_action_followed);
                followButton.setText("已关注");
                break;
            case MemberListAdapter.STATE_FOLLOW_EACH:
                followButton.setBackgroundResource(R.drawable.shape_group_detail_action_followed);
                followButton.setText("互相关注");
                break;
        }
        //第一次添加userFragment
        if (null == userFragment) {
            // The fragment is created once per activity with this load's data.
            // commitAllowingStateLoss lets a late response still attach it after state was saved,
            // and isFinishing stops a transaction on a closing activity.
            if (!isFinishing()) {
                userFragment = UserFragment.newInstance(userId, usersBean);
                fragmentManager.beginTransaction()
                        .replace(R.id.user_info_fl, userFragment, "userinfo")
                        .commitAllowingStateLoss();
            }
        } else {
            // Later loads pass the new bean to the existing fragment instead of replacing it.
            userFragment.refresh(usersBean);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached only between onResume and onPause, so offsets are not tracked
        // while the activity is in the background.
        appBar.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBar.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopListening();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // Alpha is the fraction collapsed. With a scroll range of 400 and an offset of -300, total
        // is 300 and alpha is 0.75. With an offset of -100 the fraction is 0.25, which is below
        // 0.5, so both views are forced to 0.
        if(verticalOffset<0) {
            float total = 0 - verticalOffset;
            ViewHelper.setAlpha(titleView, total / appBar.getTotalScrollRange());
            ViewHelper.setAlpha(backButton, total / appBar.getTotalScrollRange());
            if (total / appBar.getTotalScrollRange() < 0.5) {
                ViewHelper.setAlpha(titleView, 0.0f);
                ViewHelper.setAlpha(backButton, 0.0f);
            }

        }
        // Pull-to-refresh works only when the bar is fully expanded, so a downward drag while
        // collapsed scrolls the bar instead of starting a refresh.
        if(verticalOffset==0) {
            ViewHelper.setAlpha(titleView, 0.0f);
            ViewHelper.setAlpha(backButton, 0.0f);
            refreshLayout.setEnabled(true);
        }else{
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onRefresh() {
        presenter.loadUserInfo(userId);
    }

    @Override
    public void onClick(View v) {
        // Both checks run in turn, but a view can match only one of them.
        if (v == backButton) {
            finish();
        }
        if (followButton==v) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToast("网络已断开");
            } else if (null == MyApplication.g_user) {
                Intent intent = new Intent(UserActivity.this, SelfActivity.class);
                intent.putExtra("fragment_code",3);
                startActivity(intent);
            } else {
                //当前按钮在数据还请求得状态下不响应
                if (null != userBean) {
                    // 是否关注
                    if (userBean.getMeta().getFollow_state() == MemberListAdapter.STATE_UNALLIED||userBean.getMeta().getFollow_state() == MemberListAdapter.STATE_FOLLOW) {
                        presenter.followUser(userId);
                    }
                    // 是否取消关注
                    if (userBean.getMeta().getFollow_state() == MemberListAdapter.STATE_FOLLOWING||userBean.getMeta().getFollow_state() == MemberListAdapter.STATE_FOLLOW_EACH) {
                        new AlertDialog.Builder(UserActivity.this)
                                .setMessage("是否取消关注")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        presenter.cancelFollowUser(userId);
                                    }

                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {

                                    }
                                })
                                .show();
                    }
                }
            }

        }

    }

    /**
     * One receiver listens for both connectivity changes and the app's login-success action, and
     * onReceive tells them apart by action.
     */
    private void listenForConnectivity() {
        if (receiver == null) {
            receiver = new ConnectivityReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.lorrono.bignewsevents.LOGIN_SUCCESS");
        registerReceiver(receiver, intentFilter);
    }

    private void stopListening() {
        if (receiver != null) {
            // receiver is non-null only after listenForConnectivity has registered it, which makes
            // this unregister valid.
            unregisterReceiver(receiver);
        }
    }

    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // This literal is the value of ConnectivityManager.CONNECTIVITY_ACTION, the same
                // action registered above.
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // A network that is only connecting also counts as available, so a reload can
                    // start before the connection is complete.
                    boolean isNetWorkAvailable = (networkInfo != null && networkInfo.isConnectedOrConnecting()) ? true : false;
                    if (isNetWorkAvailable) {
                        if (!firstNetworkEvent) {
                            msgView.dismiss();
                            //需要重新加载页面
                            presenter.loadUserInfo(userId);
                        }
                    } else {
                        if (!firstNetworkEvent) {
                        }
                    }
                    // Set after every connectivity event, so only the first one after registration
                    // is skipped.
                    firstNetworkEvent = false;
                } else if ("com.lorrono.bignewsevents.LOGIN_SUCCESS".equals(intent.getAction())) {
                    //当登陆的user和跳转的user相同,不显示follow button
                    presenter.loadUserInfo(userId);
                    if (null != MyApplication.g_user) {
                        if (MyApplication.g_user.getProfile().getId() == userId) {
                            followButton.setVisibility(View.GONE);
                        }
                    }

                }
            }
        }
    }
}
