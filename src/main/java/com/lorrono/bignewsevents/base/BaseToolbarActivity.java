package com.lorrono.bignewsevents.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.view.BigNewsToolbar;

/**
 * A screen made of a toolbar with a back arrow and one fragment below it. Subclasses put their
 * fragment in with setContent and name the screen with setCenterTitle.
 */
public abstract class BaseToolbarActivity extends BaseActivity {
    /**
     * Set in initViews; null until that runs.
     */
    private BigNewsToolbar toolbar;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_base_toolbar);
    }

    @Override
    public void initViews() {
        toolbar = (BigNewsToolbar) findViewById(R.id.base_activity_toolbar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        setSupportActionBar(toolbar);
        // Set after setSupportActionBar, which installs a navigation listener of its own.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the fragment under the toolbar, in place of any earlier one.
     */
    public void setContent(Fragment fragment) {
        // commit() throws IllegalStateException once the state is saved, so check
        // isInstanceStateSaved() first. The swap happens later, not on return.
        fragmentManager.beginTransaction().replace(R.id.base_activity_content_fl, fragment).commit();
    }

    /**
     * Only valid after initViews has found the toolbar.
     */
    public void setCenterTitle(String title) {
        toolbar.setTitleInCenter(title);
    }
}
