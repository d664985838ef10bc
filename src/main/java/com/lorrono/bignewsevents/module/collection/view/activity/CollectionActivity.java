/*
 * Hosts the collection screen. It sets the content layout and places a new CollectionFragment into
 * the collection_content container, and that fragment then handles all list, loading and edit
 * behaviour.
 */
package com.lorrono.bignewsevents.module.collection.view.activity;

import android.os.Message;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseActivity;
import com.lorrono.bignewsevents.module.collection.view.fragment.CollectionFragment;

public class CollectionActivity extends BaseActivity {
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_collection);

        CollectionFragment fragment = CollectionFragment.newInstance();

        // The base class's fragmentManager may not be assigned yet at this point, so it is fetched
        // on demand.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        fragmentManager.beginTransaction()
                .replace(R.id.collection_content, fragment)
                .commit();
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
