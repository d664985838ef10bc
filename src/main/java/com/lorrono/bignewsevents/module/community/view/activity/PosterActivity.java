/*
 * Hosts one poster-related page in a single container, chosen by the fragment_code extra. Code 6
 * shows the image viewer over poster_imgs from the selected position, 7 the publish form for
 * group_id, 9 the poster detail, and 16 one user's posts. Any other code leaves the container
 * empty. onCreate reads every extra before choosing, and activity results are forwarded to the
 * UMeng share API. Back-stack pops requested by the comment fragment after state has been saved
 * are queued and run in onPostResume.
 */
package com.lorrono.bignewsevents.module.community.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentTransaction;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseActivity;
import com.lorrono.bignewsevents.module.community.view.fragment.PosterCommentFragment;
import com.lorrono.bignewsevents.module.community.view.fragment.PosterDetailFragmnet;
import com.lorrono.bignewsevents.module.community.view.fragment.PosterImgFragment;
import com.lorrono.bignewsevents.module.community.view.fragment.PublishPosterFragment;
import com.lorrono.bignewsevents.module.community.view.fragment.UserPosterFragment;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.SnackbarUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class PosterActivity extends BaseActivity implements PosterCommentFragment.PopBackStackListener{

    private ArrayList<String> posterImages;
    private int selectedImagePosition;

    private int posterId;
    private boolean fromGroupDetail;
    private int userId;
    private String userName;

    private CoordinatorLayout coordinatorLayout;

    private List<Runnable> pendingActions;

    /**
     * Obtained in setContentView, so it exists before any result is forwarded to it.
     */
    private UMShareAPI shareApi = null;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_poster);
        shareApi = UMShareAPI.get(MyApplication.g_context);
    }

    @Override
    public void initViews() {
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinator_poster);
    }

    @Override
    public void initData() {

    }

    /**
     * Besides the base behaviour, the message also drops in as a snackbar from the top of the
     * coordinator layout.
     */
    @Override
    public void showTopSnackBar(String message) {
        super.showTopSnackBar(message);
        LogUtils.e("showTopSnackBar","+++++++++++++++++++++++++++");
        SnackbarUtils.showFromTop(coordinatorLayout, message);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // posterImages stays null when the extra is absent, and case 6 passes that value on as it
        // is.
        if(getIntent().getCharSequenceArrayListExtra("poster_imgs") != null){
            posterImages = getIntent().getStringArrayListExtra("poster_imgs");
        }

        selectedImagePosition = getIntent().getIntExtra("poster_img_selected_position", 0);
        posterId = getIntent().getIntExtra("poster_id", 0);
        fromGroupDetail = getIntent().getBooleanExtra("FROM_GROUP_DETAIL", false);
        userId = getIntent().getIntExtra("user_id", 0);
        userName = getIntent().getStringExtra("user_name");

        // The default of 3 matches no case in showFragment, so a launch without a code shows an
        // empty container.
        int requestCode = getIntent().getIntExtra("fragment_code", 3);
        showFragment(requestCode);
    }

    // 设置 fragment
    private void showFragment(int requestCode) {
        switch (requestCode) {
            case 6 :{
                FragmentTransaction ft = fragmentManager.beginTransaction();
                PosterImgFragment f = PosterImgFragment.newInstance(posterImages, selectedImagePosition);
                ft.replace(R.id.contain_fl, f, "poster_img").commit();
                break;
            }

            case 7: {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                PublishPosterFragment f = PublishPosterFragment.newInstance(getIntent().getIntExtra("group_id", 0));
                ft.replace(R.id.contain_fl, f, "poster_publish").commit();
                break;
            }
            case 9:{
                FragmentTransaction ft = fragmentManager.beginTransaction();
                PosterDetailFragmnet f = PosterDetailFragmnet.newInstance(posterId, fromGroupDetail);
                ft.replace(R.id.contain_fl, f, "poster_detail").commit();
                break;
            }
            case 16:{
                FragmentTransaction ft = fragmentManager.beginTransaction();
                UserPosterFragment f = UserPosterFragment.newInstance(userId, userName);
                ft.replace(R.id.contain_fl, f, "user_poster").commit();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * FragmentManager rejects popBackStack after onSaveInstanceState with an
     * IllegalStateException, so in that state the pop is deferred until the activity resumes.
     */
    @Override
    public void onPopBackStack() {
        if(isInstanceStateSaved()){
            runWhenResumed(new Runnable() {
                @Override
                public void run() {
                    getSupportFragmentManager().popBackStack();
                }
            });
        }else{
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Runs queued actions in arrival order once fragments are resumed, then clears the list so
     * each action runs only once.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (pendingActions != null && !pendingActions.isEmpty()) {
            for (Runnable pendingAction:pendingActions){
                pendingAction.run();
            }
            pendingActions.clear();
        }
    }

    /**
     * Creates the list lazily; several pops that arrive before resume are all kept and replayed
     * together.
     */
    private void runWhenResumed(Runnable runnable){
        if(pendingActions == null){
            pendingActions = new ArrayList<>();
        }
        pendingActions.add(runnable);
    }
}
