/*
 * Extends the support Toolbar with a centred title and a right-hand slot. The slot is a
 * RelativeLayout that every constructor adds at the right end through initView. addRightText and
 * setRightImage clear the slot before adding, so it shows one child at a time. The centre and
 * right TextViews are created on the first non-empty text and reused after that. Creating either
 * one calls setTitle(""), so the Toolbar's own title does not appear beside them.
 */
package com.lorrono.bignewsevents.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.utils.DisplayUtils;

public class BigNewsToolbar extends Toolbar {


    private TextView centerTitle;
    private TextView rightText;
    private RelativeLayout rightContainer;
    private ImageView rightImage;

    public BigNewsToolbar(Context context) {
        super(context);
        initView();
    }

    public BigNewsToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BigNewsToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Context context = getContext();
        // Toolbar.LayoutParams with RIGHT gravity pins the slot to the toolbar's end at full
        // height.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT;
        if (rightContainer == null) {
            rightContainer = new RelativeLayout(context);
            rightContainer.setId(R.id.toolbar_right_rl);
            // 14 dp left and 15 dp right padding widen the slot, which is also the area
            // setRightClick makes clickable.
            rightContainer.setPadding(DisplayUtils.dip2Px(context, 14), 0, DisplayUtils.dip2Px(context, 15), 0);
            rightContainer.setLayoutParams(layoutParams);
        }
        addView(rightContainer);
    }

    public void setTitleInCenter(CharSequence title) {

        // An existing title is only updated, even to empty text, and is not added again.
        if (centerTitle != null) {
            centerTitle.setText(title);
        } else if (TextUtils.isEmpty(title)) {
            return;
        } else {
            if (centerTitle == null) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                Context context = getContext();
                centerTitle = new TextView(context);
                centerTitle.setSingleLine();
                centerTitle.setEllipsize(TextUtils.TruncateAt.END);
                // Titles over 8 characters get a fixed 8-em width so the END ellipsis applies.
                // This is decided only at creation; later texts set through the first branch keep
                // that width.
                if (title.toString().length() > 8) {
                    centerTitle.setEms(8);
                }
                centerTitle.setTextAppearance(context, R.style.ToolBarCenterTilte);
                centerTitle.setLayoutParams(layoutParams);
                // Blanks the Toolbar's built-in title so it does not show next to the centred one.
                setTitle("");
            }
            if (centerTitle != null) {
                centerTitle.setText(title);
            }
            // Added only here, once; later calls take the update branch.
            addView(centerTitle);
        }
    }

    /**
     * When rightText already exists its text is changed, and it is re-added if another view
     * replaced it.
     */
    public void addRightText(CharSequence title) {
        if (rightText != null) {
            rightText.setText(title);
            // A null parent means setRightImage or removeRightTextView took the text out, so it is
            // put back in place of whatever the slot holds.
            if (rightText.getParent() == null) {
                rightContainer.removeAllViews();
                rightContainer.addView(rightText);
            }
        } else {
            // Clears the slot even when the title turns out empty, so an empty first call also
            // removes any image.
            rightContainer.removeAllViews();

            if (TextUtils.isEmpty(title)) {
                return;
            } else {
                if (rightText == null) {
                    Context context = getContext();
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    rightText = new TextView(context);
                    rightText.setSingleLine();
                    // 5 dp on every side enlarges the text's touch area inside the slot.
                    rightText.setPadding(DisplayUtils.dip2Px(context, 5), DisplayUtils.dip2Px(context, 5), DisplayUtils.dip2Px(context, 5), DisplayUtils.dip2Px(context, 5));
                    rightText.setEllipsize(TextUtils.TruncateAt.END);
                    rightText.setTextAppearance(context, R.style.ToolBarRightTilte);
                    rightText.setLayoutParams(layoutParams);
                    setTitle("");
                }
                if (rightText != null) {
                    rightText.setText(title);
                }
                rightContainer.addView(rightText);
            }
        }
    }

    public void setRightImage(Drawable drawable, int width, int height) {
        // width and height are used as given, in pixels, and fresh params are applied on every
        // call, so an existing image can change size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (rightImage != null) {
            rightImage.setImageDrawable(drawable);
            rightImage.setLayoutParams(layoutParams);
        } else {
            rightImage = new ImageView(getContext());
            rightImage.setLayoutParams(layoutParams);
            rightImage.setImageDrawable(drawable);
        }
        // The image replaces any text. rightText stays in its field, so a later addRightText can
        // put it back.
        rightContainer.removeAllViews();
        rightContainer.addView(rightImage);
    }

    /**
     * 移除rightTextView
     */
    public void removeRightTextView(){
        // Only detaches the view; the field keeps it, so the next addRightText re-adds it through
        // the null-parent check.
        if(rightText!=null){
        rightContainer.removeView(rightText);
        }
    }

    /**
     * This and the setters below do nothing until a non-empty addRightText has created the text
     * view.
     */
    public void setRightTextViewColor(int color){
        if(rightText!=null){
            rightText.setTextColor(color);
        }
    }

    public void setRightTextViewText(String text){
        if(rightText!=null){
            rightText.setText(text);
        }
    }
    public void setRightTextViewVisible(int visibility){
        if(rightText!=null){
            rightText.setVisibility(visibility);
        }
    }

    public void setRightClick(OnClickListener click) {
        // The listener sits on the container, so it covers the padding and whichever child is
        // shown.
        if(rightContainer!=null)
        rightContainer.setOnClickListener(click);
    }
}
