/*
 * A FrameLayout overlay that switches among a loading panel, a no-network panel and an error
 * panel. Each panel is a ViewStubCompat in layout_msg_view that is inflated on its first show call
 * and only made visible again on later calls. Each show method makes the overlay visible and hides
 * the other panels that already exist, and dismiss hides the whole overlay, which starts GONE.
 */
package com.lorrono.bignewsevents.view;

import android.content.Context;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;

/**
 * Description:自定义加载、空数据过度效果类
 */
public class MSGView extends FrameLayout{
    /**
     * inflate with a non-null root attaches to this view and returns the root, so this holds the
     * view itself.
     */
    private View contentView;
    private View loadingView;
    private View errorView;
    private View noNetworkView;
    private TextView loadingMsgView;
    private TextView errorMsgView;
    private TextView noNetworkMsgView;
    private TextView reloadingView;
    private ImageView errorIconView;

    private View.OnClickListener errorClickListener;

    public MSGView(Context context) {
        super(context);
        initView();
    }

    public MSGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MSGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_msg_view, this);
        setVisibility(GONE);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        if (loadingView == null) {
            //首次初使化
            ViewStubCompat vsc = (ViewStubCompat)contentView.findViewById(R.id.stub_loading);
            loadingView = vsc.inflate();
            loadingMsgView = (TextView)loadingView.findViewById(R.id.tv_loading_msg);
            // An empty click listener makes the loading panel consume taps so they do not reach
            // views beneath the overlay.
            loadingView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            loadingView.setVisibility(VISIBLE);
        }

        if (noNetworkView != null) {
            noNetworkView.setVisibility(GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    public void showNoNetwork() {
        setVisibility(VISIBLE);
        if (noNetworkView == null) {
            //首次初使化
            ViewStubCompat vsc = (ViewStubCompat)contentView.findViewById(R.id.stub_no_network);
            noNetworkView = vsc.inflate();
            noNetworkMsgView = (TextView)noNetworkView.findViewById(R.id.tv_no_network);
            // The error listener is read only when a panel is first inflated, so
            // setOnErrorClickListener must come before the first showNoNetwork or showError.
            if (errorClickListener != null) {
                noNetworkView.setOnClickListener(errorClickListener);
            }
        } else {
            noNetworkView.setVisibility(VISIBLE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    public void showError() {
        // -1 selects the default icon, an empty message keeps the layout's text, and the reload
        // label stays visible.
        showError(-1, "", false);
    }

    public void showError(String msg) {
        showError(-1, msg, false);
    }

    public void showError(int iconRes, String msg) {
        // Passing an icon also hides the reload label.
        showError(iconRes, msg, true);
    }
    public void showError(int iconRes, String msg, boolean hideReloading) {
        setVisibility(VISIBLE);
        if (errorView == null) {
            //首次初使化
            ViewStubCompat vsc = (ViewStubCompat)contentView.findViewById(R.id.stub_error);
            errorView = vsc.inflate();
            errorMsgView = (TextView)errorView.findViewById(R.id.tv_msg_error);
            reloadingView = (TextView)errorView.findViewById(R.id.reloading_tv);
            errorIconView = (ImageView)errorView.findViewById(R.id.loading_failed_iv);
            // Icon, message and reload visibility are applied only on first inflation; later calls
            // just show the existing panel and ignore these arguments.
            if (hideReloading) {
                reloadingView.setVisibility(GONE);
            } else {
                reloadingView.setVisibility(VISIBLE);
            }
            if (!TextUtils.isEmpty(msg)) {
                errorMsgView.setText(msg);
            }
            // -1 is the sentinel for the default failure icon.
            if (iconRes == -1) {
                errorIconView.setImageResource(R.drawable.loading_failed_icon);
            } else {
                errorIconView.setImageResource(iconRes);
            }
            if (errorClickListener != null) {
                errorView.setOnClickListener(errorClickListener);
            }
        } else {
            errorView.setVisibility(VISIBLE);
        }

        if (noNetworkView != null) {
            noNetworkView.setVisibility(GONE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    public void dismiss() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    public void setOnErrorClickListener(View.OnClickListener l) {
        errorClickListener = l;
    }
}
