/*
 * Hosts a members list screen that shows followers or following for one user, choosing the list
 * type and toolbar title from the launching intent. initData reads the requested type and user id,
 * normalises the type, and then installs a MembersFragment built from both values. A login
 * broadcast receiver is registered first in initData and removed in onDestroy, so a login while
 * the screen is open re-runs the type and title resolution.
 */
package com.lorrono.bignewsevents.module.user.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Message;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseToolbarActivity;
import com.lorrono.bignewsevents.module.user.view.fragment.MembersFragment;

public class MembersActivity extends BaseToolbarActivity implements MembersFragment.OnFragmentInteractionListener {
    private int membersType;
    private int selectedUserId;
    private LoginSuccessReceiver loginReceiver;

    @Override
    public void initData() {
        registerLoginReceiver();
        // With no extras at all, both fields keep their int default of 0; the -1 default applies
        // only when extras exist but lack the user id key.
        if (getIntent() != null && getIntent().getExtras() != null) {
            this.membersType = getIntent().getExtras().getInt("request_members_type");
            this.selectedUserId = getIntent().getExtras().getInt("selected_user_id", -1);
        }
        // Must run before the fragment is created, so the fragment receives the already mapped
        // type.
        resolveMembersType();
        setContent(MembersFragment.newInstance(selectedUserId, membersType));
    }

    /**
     * Recomputes membersType and the center title; it is also called from the login receiver,
     * where g_user may have just become non-null.
     */
    private void resolveMembersType() {
        // Viewing one's own list: switch "his" types (1003/1004) to "my" types (1001/1002)
        if (MyApplication.g_user != null && MyApplication.g_user.getProfile().getId() == selectedUserId) {
            if (this.membersType == 1003) {
                this.membersType = 1001;
            } else if (this.membersType == 1004) {
                this.membersType = 1002;
            }
        }
        // Clears the standard title so only the center title set below is visible.
        setTitle("");
        updateCenterTitle();
    }

    @Override
    public void handleMessage(Message message) {
    }

    private void updateCenterTitle() {
        // Any type outside 1001 to 1004 leaves the center title unchanged.
        switch (membersType) {
            case 1001:
                setCenterTitle(getResources().getString(R.string.title_my_followers));
                break;
            case 1002:
                setCenterTitle(getResources().getString(R.string.title_my_following));
                break;
            case 1003:
                setCenterTitle(getResources().getString(R.string.title_his_followers));
                break;
            case 1004:
                setCenterTitle(getResources().getString(R.string.title_his_following));
                break;
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        unregisterLoginReceiver();
    }

    private void registerLoginReceiver() {
        // Reuses an existing receiver instance rather than creating a second one.
        if (loginReceiver == null) {
            loginReceiver = new LoginSuccessReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorrono.bignewsevents.LOGIN_SUCCESS");
        registerReceiver(loginReceiver, intentFilter);
    }

    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
    }

    private class LoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored rather than dereferenced.
            if (intent == null) {
                return;
            }
            if ("com.lorrono.bignewsevents.LOGIN_SUCCESS".equals(intent.getAction())) {
                resolveMembersType();
            }
        }
    }
}
