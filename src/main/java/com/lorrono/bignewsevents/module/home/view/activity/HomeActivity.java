/*
 * Switches the main tabs in one container through showTab, which hides the fragment last shown and
 * shows or adds the chosen one. Home is made at start; the others are made on their first tap,
 * taken first from the FragmentManager by tag when it already holds them, as after the activity is
 * recreated. At start any restored tab fragments are hidden so only home shows. A push payload in
 * the starting or a later intent opens a video or a post screen.
 */
package com.lorrono.bignewsevents.module.home.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseActivity;
import com.lorrono.bignewsevents.module.community.view.activity.PosterActivity;
import com.lorrono.bignewsevents.module.community.view.fragment.CommunityFragment;
import com.lorrono.bignewsevents.module.home.view.fragment.IndexFragment;
import com.lorrono.bignewsevents.module.video.view.activity.VideoActivity;
import com.lorrono.bignewsevents.module.self.view.fragment.SelfFragment;
import com.lorrono.bignewsevents.module.weibo.view.fragment.WeiboFragment;
import com.lorrono.bignewsevents.view.TabFooter;

/**
 * The launcher screen: the tab bar and one fragment per tab. Each tab's fragment is created once
 * and switched with hide/show, so it keeps its state.
 */
public class HomeActivity extends BaseActivity implements TabFooter.TabClickListener,
        CommunityFragment.OnCommunityInteractionListener {
    private TabFooter tabFooter;
    private Fragment currentFragment;
    private IndexFragment indexFragment;
    private CommunityFragment communityFragment;
    private SelfFragment selfFragment;
    private WeiboFragment weiboFragment;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_home);
    }

    @Override
    public void initViews() {
        tabFooter = (TabFooter) findViewById(R.id.home_tab_footer);
        tabFooter.setChoseTab(TabFooter.TAB_TAG_INDEX);
        tabFooter.setTabClickListener(this);
    }

    @Override
    public void initData() {
        // A home fragment restored by the FragmentManager is reused rather than added twice.
        indexFragment = (IndexFragment) fragmentManager.findFragmentByTag("index");
        if (indexFragment == null) {
            indexFragment = new IndexFragment();
        }
        // Restored tabs would otherwise stay visible under home, since currentFragment starts null
        // and showTab hides nothing the first time.
        FragmentTransaction restoredTransaction = fragmentManager.beginTransaction();
        for (String tag : new String[]{"community", "weibo", "self"}) {
            Fragment restored = fragmentManager.findFragmentByTag(tag);
            if (restored != null) {
                restoredTransaction.hide(restored);
            }
        }
        restoredTransaction.commit();
        // currentFragment is set here, so every later tab switch hides the one shown before.
        showTab(indexFragment, "index");
        openPushMessage(getIntent());
    }

    /**
     * A tapped push notification reaches the running screen here (singleTask).
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openPushMessage(intent);
    }

    /**
     * Opens what a tapped push notification names (BaiduPushMessageReceiver's bundle): type 1 the
     * video, type 2 the post; other intents open nothing.
     */
    private void openPushMessage(Intent intent) {
        // Intents without this bundle, such as a normal launch, open nothing.
        Bundle bundle = intent.getBundleExtra("intent_extra_bundle");
        if (bundle == null) {
            return;
        }
        int value = bundle.getInt("push_message_value");
        // The type picks the screen and the value becomes its id; any type other than 1 or 2 is
        // ignored.
        switch (bundle.getInt("push_message_type")) {
            case 1:
                Intent video = new Intent(this, VideoActivity.class);
                video.putExtra("play_video_id", value);
                startActivity(video);
                break;
            case 2:
                Intent poster = new Intent(this, PosterActivity.class);
                // PosterActivity gets fragment_code 9 with the post id.
                poster.putExtra("fragment_code", 9);
                poster.putExtra("poster_id", value);
                startActivity(poster);
                break;
        }
    }

    private void showTab(Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Null only before the first tab is shown.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // An added fragment is only shown again, so its views and state survive; only a first
        // visit adds it under its tag.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.home_container_fl, fragment, tag);
        }
        transaction.commit();
        // Set right after commit, even though the transaction runs later.
        currentFragment = fragment;
    }

    @Override
    public void IndexTab() {
        showTab(indexFragment, "index");
    }

    @Override
    public void CommunityTab() {
        if (communityFragment == null) {
            // Looked up by tag only while the field is null, then created if still missing; the
            // weibo and self tabs follow the same pattern.
            communityFragment = (CommunityFragment) fragmentManager.findFragmentByTag("community");
        }
        if (communityFragment == null) {
            communityFragment = CommunityFragment.newInstance();
        }
        showTab(communityFragment, "community");
    }

    @Override
    public void MarketTab() {
        if (weiboFragment == null) {
            weiboFragment = (WeiboFragment) fragmentManager.findFragmentByTag("weibo");
        }
        if (weiboFragment == null) {
            weiboFragment = WeiboFragment.newInstance();
        }
        showTab(weiboFragment, "weibo");
    }

    @Override
    public void SelfTab() {
        if (selfFragment == null) {
            selfFragment = (SelfFragment) fragmentManager.findFragmentByTag("self");
        }
        if (selfFragment == null) {
            selfFragment = new SelfFragment();
        }
        showTab(selfFragment, "self");
    }

    /**
     * Base class and listener hooks left empty.
     */
    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
