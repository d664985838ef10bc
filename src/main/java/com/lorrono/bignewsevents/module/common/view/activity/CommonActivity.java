/*
 * Hosts a single fragment chosen by the launching intent. onCreate first copies the optional
 * web_title and web_url extras, then has showFragment swap either a WebFragment built from them or
 * a SearchFragment into the container. The fragment_code extra defaults to 4, so an intent without
 * it opens the web page, and codes other than 4 or 5 leave the container empty.
 */
package com.lorrono.bignewsevents.module.common.view.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseActivity;
import com.lorrono.bignewsevents.module.common.view.fragment.SearchFragment;
import com.lorrono.bignewsevents.module.common.view.fragment.WebFragment;

public class CommonActivity extends BaseActivity {
    private String webTitle = "";
    private String webUrl = "";

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_base);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra is taken only when it is non-empty, so webTitle and webUrl keep their empty
        // defaults rather than becoming null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("web_title"))) {
            webTitle = getIntent().getStringExtra("web_title");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("web_url"))) {
            webUrl = getIntent().getStringExtra("web_url");
        }
        // Must run after the extras are read, because case 4 passes webTitle and webUrl into the
        // new fragment.
        showFragment(getIntent().getIntExtra("fragment_code", 4));
    }

    /**
     * 加载fragment（4：网页，5：搜索）
     */
    private void showFragment(int fragmentCode) {
        switch (fragmentCode) {
            case 4: {
                fragmentManager.beginTransaction().replace(R.id.contain_fl, WebFragment.newInstance(webTitle, webUrl), "common").commit();
                break;
            }
            case 5: {
                fragmentManager.beginTransaction().replace(R.id.contain_fl, new SearchFragment(), "search").commit();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

}
