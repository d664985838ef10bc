/*
 * Shows a two-tab header, poster and group, that the view inflates into itself and fills. A click
 * restyles the tapped tab as pressed (dark text, pressed shape) and the other as normal (white
 * text), then reports the choice to an optional HeaderClickListener. initSelected applies the
 * poster state from code and fires the same callback. Call it after setting the listener if that
 * callback is wanted.
 */
package com.lorrono.bignewsevents.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;

public class CommunityCommonHeadView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private View contentView;
    private TextView posterTextView;
    private TextView groupTextView;
    /**
     * One fill-parent params object, used once when the inflated content is added.
     */
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private HeaderClickListener listener;

    public CommunityCommonHeadView(Context context) {
        super(context);
        initView(context);
    }

    public CommunityCommonHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommunityCommonHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with a null root, so the params passed to addView at the end decide its size.
        contentView = inflate(context, R.layout.community_common_head, null);
        posterTextView = (TextView) contentView.findViewById(R.id.community_header_poster_tv);
        groupTextView = (TextView) contentView.findViewById(R.id.community_header_group_tv);
        posterTextView.setOnClickListener(this);
        groupTextView.setOnClickListener(this);
        addView(contentView, layoutParams);
    }


    @Override
    public void onClick(View v) {
        // Ids other than the two tabs are ignored.
        switch (v.getId()) {
            case R.id.community_header_poster_tv:
                posterTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_community_header_poster_press));
                posterTextView.setTextColor(Color.parseColor("#222222"));
                groupTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_community_header_group_normal));
                groupTextView.setTextColor(Color.parseColor("#ffffff"));
                // With no listener set, a click only restyles the tabs.
                if (listener!=null){
                    listener.onPosterClick();
                }
                break;
            case R.id.community_header_group_tv:
                groupTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_community_header_group_press));
                groupTextView.setTextColor(Color.parseColor("#222222"));
                posterTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_community_header_poster_normal));
                posterTextView.setTextColor(Color.parseColor("#ffffff"));
                if (listener!=null){
                    listener.onGroupClick();
                }
                break;
        }
    }

    public void setCommunityCommonHeaderListner(HeaderClickListener listner){
        this.listener=listner;
    }
    /**
     * Same effect as a poster click, including the onPosterClick callback.
     */
    public void  initSelected(){
        posterTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_community_header_poster_press));
        posterTextView.setTextColor(Color.parseColor("#222222"));
        groupTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_community_header_group_normal));
        groupTextView.setTextColor(Color.parseColor("#ffffff"));
        if (listener!=null){
            listener.onPosterClick();
        }
    }

    public interface HeaderClickListener{

         void onPosterClick();
         void onGroupClick();
    }
}
