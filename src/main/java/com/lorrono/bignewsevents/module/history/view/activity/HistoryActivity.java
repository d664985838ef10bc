/*
 * Hosts the play history screen. setContentView inflates the activity layout and puts a new
 * HistoryFragment into its history_content container, and that fragment does all loading and
 * display.
 */
package com.lorrono.bignewsevents.module.history.view.activity;

import android.os.Message;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseActivity;
import com.lorrono.bignewsevents.module.history.view.fragment.HistoryFragment;

public class HistoryActivity extends BaseActivity {


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_history);
        HistoryFragment fragment = HistoryFragment.newInstance();
        // fragmentManager is inherited and may still be null here, so it is fetched on demand
        // before the transaction.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        fragmentManager.beginTransaction().replace(R.id.history_content, fragment).commit();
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
}
