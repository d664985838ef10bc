/*
 * Shows a tip and a button label for one of three status codes and reports button taps to a
 * listener together with the code last given to setMessage.
 */
package com.lorrono.bignewsevents.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;

public class NetworkStatusView extends LinearLayout implements View.OnClickListener{
	private TextView tipView;
	private TextView buttonView;

	public static final int NO_NETWORK = 0;
	public static final int NON_WIFI = 1;
	public static final int LOADING_FAILED = 2;
	/**
	 * Defaults to 0, the NO_NETWORK code, until setMessage is called.
	 */
	private int status;
	private OnNetworkButtonClickListener listener;

	public NetworkStatusView(Context context) {
		super(context);
		initView(context);
	}

	public NetworkStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NetworkStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		// Inflated without a parent; addView below gives MATCH_PARENT params.
		View contentView = inflate(context, R.layout.video_network_status, null);
		tipView = (TextView) contentView.findViewById(R.id.tv_network_tip);
		buttonView = (TextView) contentView.findViewById(R.id.tv_network_button);
		// The tip also gets this listener, but onClick only reacts when the id is the button's.
		tipView.setOnClickListener(this);
		buttonView.setOnClickListener(this);
		addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

	}

	@Override
	public void onClick(View v) {
		// With no listener set, button taps do nothing.
		if(v.getId() == buttonView.getId() && listener != null){
			listener.onNetworkButtonClick(status);
		}
	}

	public void setMessage(int state) {
		this.status = state;
		// Values other than the three codes leave both texts unchanged but are still stored and
		// later reported on button clicks.
		switch (status){
			case NO_NETWORK:
				tipView.setText("网络连接失败");
				buttonView.setText("点击重试");
				break;
			case NON_WIFI:
				tipView.setText("您现在在2G/3G/4G网络环境下");
				buttonView.setText("用流量观看");
				break;
			case LOADING_FAILED:
				tipView.setText("视频加载失败");
				buttonView.setText("点击重试");
				break;
		}
	}

	public OnNetworkButtonClickListener getListener() {
		return listener;
	}

	public void setListener(OnNetworkButtonClickListener listener) {
		this.listener = listener;
	}
	public interface OnNetworkButtonClickListener{
		void onNetworkButtonClick(int status);
	}
}
