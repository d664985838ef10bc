/*
 * Shows a static about screen. createView inflates the fragment_about_us layout, initView writes a
 * fixed edition string into its edition_tv text view, and initToolBar puts a centred title on the
 * toolbar supplied by the base class. The other overrides are empty or return false, so the
 * fragment has no handling of its own for network changes, broadcasts, messages or back presses.
 */
package com.lorrono.bignewsevents.module.self.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;

public class AboutUsFragment extends BaseToolBarFragment{

    private TextView editionTextView;

    @Override
    public boolean needBaseTooBar() {
        return true;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }

    @Override
    public void initView(View rootView) {
        editionTextView = (TextView)rootView.findViewById(R.id.edition_tv);
        // The edition shown is a literal set here, not a value read at runtime.
        editionTextView.setText("1.0.1");
    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onAddAction(IntentFilter filter) {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onNetworkDisconnected() {

    }

    @Override
    public void initToolBar() {
        toolbar.setTitleInCenter("关于我们");
    }

    @Override
    public void handleMessage(Message msg) {

    }

}
