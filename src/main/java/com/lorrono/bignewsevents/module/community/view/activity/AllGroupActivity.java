/*
 * Hosts a single group-list fragment under a toolbar with a back button. initViews reads the list
 * type and an optional user id from the launching intent's extras. It sets the centered title for
 * that type and hands both values to AllGroupFragment.newInstance, which does the loading. The
 * click, message and fragment-interaction callbacks have empty bodies, so the activity does
 * nothing when they are called.
 */
package com.lorrono.bignewsevents.module.community.view.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseActivity;
import com.lorrono.bignewsevents.module.community.view.fragment.AllGroupFragment;
import com.lorrono.bignewsevents.view.BigNewsToolbar;

public class AllGroupActivity extends BaseActivity implements View.OnClickListener, AllGroupFragment.OnAllGroupInteractionListener
{
    private BigNewsToolbar toolbar;

    @Override
    public void handleMessage(Message msg)
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_all_groups);
    }

    @Override
    public void initViews() {
        toolbar = (BigNewsToolbar) findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 1001: my groups, 1002: hot groups, 1003: another user's groups
        int type = 1001;
        // -1 is kept when no extra supplies a user id.
        int selectedUserId = -1;
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            // Each key falls back to the same default when the bundle lacks it, so a launch with
            // extras but no type still opens type 1001.
            type = bundle.getInt("request_groups_type", 1001);
            selectedUserId = bundle.getInt("selected_user_id", -1);
        }

        setTitleByType(type);

        // replace swaps out any fragment already in R.id.contain instead of stacking a second one
        // over it.
        fragmentManager.beginTransaction().replace(R.id.contain, AllGroupFragment.newInstance(type, selectedUserId)).commit();
    }

    private void setTitleByType(int type)
    {
        switch (type)
        {
            case 1001:
                toolbar.setTitleInCenter(MyApplication.g_context.getString(R.string.title_my_groups));
                break;
            case 1002:
                toolbar.setTitleInCenter(MyApplication.g_context.getString(R.string.title_hot_groups));
                break;
            case 1003:
                toolbar.setTitleInCenter(MyApplication.g_context.getString(R.string.title_his_groups));
                break;
            // Any other type leaves the toolbar without a centered title, though the fragment
            // still receives that type.
            default:
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFragmentInteraction(Uri url)
    {

    }
}
