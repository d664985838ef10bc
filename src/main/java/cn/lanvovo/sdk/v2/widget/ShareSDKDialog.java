/*
 * Runs as an Activity that shows a share panel stretched to the full window width, reads a
 * ShareEntity from its starting Intent, and routes taps on its qq, sina, weixin, friend and cancel
 * rows through a single onClick. onCreate sets the layout and window size before initViews looks
 * up the rows, since the lookups need the content view in place.
 */
package cn.lanvovo.sdk.v2.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.lanvovo.sdk.v2.LanvovoResources;
import cn.lanvovo.sdk.v2.entity.ShareEntity;

public class ShareSDKDialog extends Activity implements View.OnClickListener {
    private ShareEntity shareEntity;
    private LinearLayout qqLayout;
    private LinearLayout sinaLayout;
    private LinearLayout weixinLayout;
    private LinearLayout friendLayout;
    private LinearLayout cancelLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LanvovoResources.Layout2.lanvovo_ac_share_dialog);

        // Removing the decor padding and setting width to MATCH_PARENT and height to WRAP_CONTENT
        // lets the panel span the whole width and be only as tall as its rows.
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        windowLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowLayoutParams);

        Intent data = getIntent();
        // Yields null when the Intent carries no shareEntity extra, and a value that is not a
        // ShareEntity would fail the cast.
        shareEntity = (ShareEntity) data.getSerializableExtra("shareEntity");
        initViews();
    }

    private void initViews() {
        cancelLayout = (LinearLayout) findViewById(LanvovoResources.Id.ll_lanvovo_ac_shared_cancle);
        qqLayout = (LinearLayout) findViewById(LanvovoResources.Id.ll_lanvovo_ac_shared_qq);
        sinaLayout = (LinearLayout) findViewById(LanvovoResources.Id.ll_lanvovo_ac_shared_sina);
        weixinLayout = (LinearLayout) findViewById(LanvovoResources.Id.ll_lanvovo_ac_shared_weixin);
        friendLayout = (LinearLayout) findViewById(LanvovoResources.Id.ll_lanvovo_ac_shared_friend);

        qqLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id, so each row must keep the id it was looked up by in
        // initViews.
        int id = v.getId();
        // The share channels do nothing here; only cancel closes the dialog.
        if (id == LanvovoResources.Id.ll_lanvovo_ac_shared_sina) {
        } else if (id == LanvovoResources.Id.ll_lanvovo_ac_shared_qq) {
        } else if (id == LanvovoResources.Id.ll_lanvovo_ac_shared_weixin) {
        } else if (id == LanvovoResources.Id.ll_lanvovo_ac_shared_friend) {
        } else if (id == LanvovoResources.Id.ll_lanvovo_ac_shared_cancle) {
            finish();
        }

    }
}
