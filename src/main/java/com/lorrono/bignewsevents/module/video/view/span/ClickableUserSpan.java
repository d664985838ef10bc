/*
 * A clickable text span that holds a user id and, when clicked, passes that id to its
 * OnSpanClickListener. It draws in the app's highlight blue, without an underline or shadow.
 */
package com.lorrono.bignewsevents.module.video.view.span;

import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;

public class ClickableUserSpan extends ClickableSpan implements View.OnClickListener{
    private final OnSpanClickListener listener;
    private int userId;
    public ClickableUserSpan(OnSpanClickListener listener, int userId) {
        this.listener = listener;
        this.userId = userId;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(userId);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Super applies the default link styling first, and the lines below override it.
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(MyApplication.g_context, R.color.font_color_highlight_blue));//改变颜色
        ds.setUnderlineText(false);//去掉下划线
        ds.clearShadowLayer();//去掉下面的阴影
    }
}
