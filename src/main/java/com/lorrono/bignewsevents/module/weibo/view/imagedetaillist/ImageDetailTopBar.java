/*
 * Shows the top bar of an image detail screen. It inflates its layout into itself, shows
 * page-number text that the caller sets, and passes taps on a more-options button to a listener.
 */
package com.lorrono.bignewsevents.module.weibo.view.imagedetaillist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;

public class ImageDetailTopBar extends RelativeLayout {

    //顶部提示栏
    private View rootView;
    private TextView pageNumText;//图片页数提示
    private ImageView moreOptionsButton;//更多操作按钮

    private OnMoreOptionsListener onMoreOptionsListener;

    /**
     * Only the attribute-set constructor is defined, so the bar can be built from layout XML but
     * not from a Context alone. Inflating with this as parent attaches the layout's views directly
     * under the bar.
     */
    public ImageDetailTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.weibo_image_detail_list_top_bar, this);
        pageNumText = (TextView) rootView.findViewById(R.id.pageTextId);
        moreOptionsButton = (ImageView) rootView.findViewById(R.id.more_options);
        bindMoreOptionsClick();
    }

    private void bindMoreOptionsClick() {
        moreOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so it can be set or replaced after
                // construction; with none set, clicks do nothing.
                if (null != onMoreOptionsListener) {
                    onMoreOptionsListener.onClick(v);
                }
            }
        });
    }

    public void setPageNum(String pageNum) {
        pageNumText.setText(pageNum);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setPageNumVisible(int visible) {
        pageNumText.setVisibility(visible);
    }

    public void setOnMoreOptionsListener(OnMoreOptionsListener onMoreOptionsListener) {
        this.onMoreOptionsListener = onMoreOptionsListener;
    }

    interface OnMoreOptionsListener {
        void onClick(View view);
    }

}
