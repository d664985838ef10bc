/*
 * Hosts a video screen split into a player area and a poster area, each filled by a fragment built
 * from either a serialized VideoBean or a numeric id taken from the launching Intent. The player
 * fragment drives the screen through listener callbacks. Orientation changes switch the player
 * between a 16:9 box with the poster shown and a full-window layout with the poster hidden. Poster
 * updates, new-video playback, network tips and finish requests also come back through this
 * activity to the fragments or the window. The shared PlaylistManager singleton is seeded only
 * when a full VideoBean arrives, and it is cleared on destroy.
 */
package com.lorrono.bignewsevents.module.video.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseActivity;
import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.lorrono.bignewsevents.module.video.playlist.PlaylistManager;
import com.lorrono.bignewsevents.module.video.view.fragment.VideoPlayerFragment;
import com.lorrono.bignewsevents.module.video.view.fragment.VideoPosterFragment;
import com.lorrono.bignewsevents.utils.DisplayUtils;
import com.lorrono.bignewsevents.utils.KeyboardUtils;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.ScreenUtils;
import com.lorrono.bignewsevents.utils.SnackbarUtils;
import com.umeng.socialize.UMShareAPI;

public class VideoActivity extends BaseActivity implements VideoPlayerFragment.OnFragmentInteractionListener, VideoPosterFragment.FragmentInteractionListener{
    private View posterView;
    private View playerView;

    private int videoId;
    private VideoBean video;
    private CoordinatorLayout coordinatorLayout;
    VideoPlayerFragment playerFragment;
    VideoPosterFragment posterFragment;
    private UMShareAPI shareApi = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained with the application context; its only use here is forwarding activity results
        // in onActivityResult.
        shareApi = UMShareAPI.get(MyApplication.g_context);

        // The full bean wins over the id; the id branch runs only when no bean was passed, and
        // with neither extra no fragment is attached.
        video = (VideoBean) getIntent().getSerializableExtra("play_video");
        videoId = getIntent().getIntExtra("play_video_id", 0);
        if(video != null){
            // Only this branch seeds the playlist; the id-only branch leaves PlaylistManager as it
            // was.
            PlaylistManager.getInstance().init(video);
            playerFragment = VideoPlayerFragment.newInstance(video);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.player_view, playerFragment)
                    .commit();
            posterFragment = VideoPosterFragment.newInstance(video);
            // The tag "VideoPosterFragment" is how AllEpisodeFragment later finds this fragment
            // with findFragmentByTag.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.poster_view, posterFragment, "VideoPosterFragment")
                    .commit();
        }else if(videoId != 0){
            playerFragment = VideoPlayerFragment.newInstance(videoId);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.player_view, playerFragment)
                    .commit();
            // Built without data; initPosterData fills it once the player fragment reports the
            // loaded video.
            posterFragment = VideoPosterFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.poster_view, posterFragment, "VideoPosterFragment")
                    .commit();
        }

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_video);
    }

    @Override
    public void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_video);
        playerView = findViewById(R.id.player_view);
        posterView = findViewById(R.id.poster_view);

        // Runs after the lookups above because resizePlayerView writes to playerView and
        // posterView.
        resizePlayerView();
    }

    private void resizePlayerView(){
        int width = DisplayUtils.getScreenWidth();
        // Height keeps a 16:9 ratio, e.g. width 1080 gives 1080/16 = 67.5, times 9 = 607.5,
        // rounded to 608.
        int height = Math.round(((float)width/16)*9);
        // Fresh params carry no RelativeLayout rules, so they replace whatever layout rules the
        // view had before.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        playerView.setLayoutParams(lp);
        posterView.setVisibility(View.VISIBLE);
    }
    private void setFullScreenLayout(){
        // The player fills the parent while the poster is GONE, so the poster takes no space at
        // all.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        playerView.setLayoutParams(lp);
        posterView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {

    }

    @Override
    public void handleMessage(Message msg) {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        // In landscape, back only requests portrait and returns false without calling super, so
        // the default back handling does not run and the activity stays open.
        if( keyCode  == KeyEvent.KEYCODE_BACK && !playerFragment.isPort()){//横屏，先恢复竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            return isConsumed;
        }
        isConsumed = super.onKeyDown(keyCode, event);
        return isConsumed;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isConsumed = false;
        try{
            // The check runs once per gesture, on the first finger down.
            if(ev.getAction() == MotionEvent.ACTION_DOWN){
                View detectView = getCurrentFocus();
                if(isShouldHideInput(detectView, ev)){
                    // The focused view is passed because the keyboard is closed against the
                    // EditText that holds focus.
                    KeyboardUtils.closeKeybord(detectView);
                }
            }
            isConsumed = super.dispatchTouchEvent(ev);
        }catch (Exception e){
            e.printStackTrace();
            // Any exception thrown while dispatching is printed and the event is reported as
            // consumed instead of propagating.
            isConsumed = true;
        }
        return isConsumed;
    }

    /**
     * True only when the view is an EditText and the touch lies outside it; the right edge is the
     * screen width, and the bounds are strict, so a touch exactly on an edge counts as outside.
     * Example: top 500, height 100 gives bottom 600, and a touch at y 650 returns true.
     */
    public boolean isShouldHideInput(View view, MotionEvent event) {
        boolean result = false;
        if(view != null && view instanceof EditText){
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = ScreenUtils.getScreenWidth();
            if(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom){
                result = false;
            }else{
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared playlist so a later screen does not see this screen's videos.
        PlaylistManager.getInstance().clearVideos();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onChangePlayerParams(int orientation) {
        // Landscape goes full window; any other orientation value falls back to the 16:9 layout.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            setFullScreenLayout();
        }else{
            resizePlayerView();
        }
    }

    @Override
    public void initPosterData(VideoBean video) {
        // The poster fragment is null when onCreate received neither extra, so each forwarding
        // call checks first.
        if(posterFragment != null){
            posterFragment.initPosterData(video);
        }
    }

    @Override
    public void updatePosterView() {
        if(posterFragment != null){
            posterFragment.updatePosterView();
        }
    }

    @Override
    public void updatePlayCount(int isShare) {
        if(posterFragment != null){
            posterFragment.updatePlayCount(isShare);
        }
    }

    @Override
    public void playNewVideo() {
        LogUtils.e("playNewVideo", "+++++++++++++++++++++++++++++++++++++");
        // Replaces the player in the same container with one built for the playlist's current
        // video; the poster fragment is left in place.
        playerFragment = VideoPlayerFragment.newInstance(PlaylistManager.getInstance().getCurrentVideo());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.player_view, playerFragment)
                .commit();
    }

    @Override
    public void showNetworkTip(String errorTip) {
        showTipFromTop(errorTip);
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onRequestedOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share API so its flows that return through activity results
        // receive them.
        shareApi.onActivityResult(requestCode,resultCode,data);
    }
    private void showTipFromTop(String errorTip) {
        // Tips appear as a snackbar anchored to the coordinator layout, shown from the top.
        SnackbarUtils.showFromTop(coordinatorLayout, errorTip);
    }
}
