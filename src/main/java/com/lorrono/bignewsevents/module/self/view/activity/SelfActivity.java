/*
 * Shows one of three fragments in R.id.contain_fl, chosen by the "fragment_code" intent extra, and
 * sends activity results on to the share API. The login fragment asks for back navigation through
 * onBackButtonClicked. When isInstanceStateSaved() reports true, that request is put in
 * pendingActions instead of running, and onPostResume runs and empties the queue. The queue exists
 * only for these deferred back presses.
 */
package com.lorrono.bignewsevents.module.self.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseActivity;
import com.lorrono.bignewsevents.module.self.view.fragment.LoginFragment;
import com.lorrono.bignewsevents.module.self.view.fragment.ProfileFragment;
import com.lorrono.bignewsevents.module.self.view.fragment.SettingFragment;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class SelfActivity extends BaseActivity implements LoginFragment.OnLoginFragmentInteractionListener {
    /**
     * Stays null until setContentView() runs; onActivityResult dereferences it, so that method
     * must have run first.
     */
    private UMShareAPI shareApi = null;
    /**
     * Created lazily by queueUntilResumed, so it stays null until the first deferral and
     * onPostResume must check for null.
     */
    private List<Runnable> pendingActions;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_base);
        shareApi = UMShareAPI.get(MyApplication.g_context);

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 3, so a plain launch with no extras opens the login
        // fragment.
        showFragment(getIntent().getIntExtra("fragment_code", 3));
    }

    /**
     * Code 1 shows the profile, 2 the settings and 3 the login fragment, each under its own tag.
     * Any other code matches no case, so no transaction runs and the container stays empty.
     */
    private void showFragment(int code) {
        switch (code) {
            case 1:
                fragmentManager.beginTransaction().replace(R.id.contain_fl, ProfileFragment.newInstance(), "self").commit();
                break;
            case 2:
                fragmentManager.beginTransaction().replace(R.id.contain_fl, SettingFragment.newInstance(), "setting").commit();
                break;
            case 3:
                fragmentManager.beginTransaction().replace(R.id.contain_fl, LoginFragment.newInstance(), "login").commit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sends every result on to the share API so it can finish its callback flow; super still
        // runs first for the fragments.
        shareApi.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackButtonClicked() {
        // Running onBackPressed after state is saved can make FragmentManager throw
        // IllegalStateException, so the press is deferred until the activity resumes.
        if (isInstanceStateSaved()) {
            queueUntilResumed(new Runnable() {

                @Override
                public void run() {
                    onBackPressed();
                }
            });
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (pendingActions != null && !pendingActions.isEmpty()) {
            // Run the actions queued while the instance state was saved
            for (Runnable action : pendingActions) {
                action.run();
            }
            // Clearing after the loop makes each queued action run exactly once.
            pendingActions.clear();
        }
    }

    /**
     * Duplicates are kept, so two deferred presses become two onBackPressed calls on resume.
     */
    private void queueUntilResumed(Runnable action) {
        if (pendingActions == null) {
            pendingActions = new ArrayList<>();
        }
        pendingActions.add(action);
    }

}
