/*
 * A vertical LinearLayout that shows a text child cut to a maximum number of lines, plus a toggle
 * child that animates the text between collapsed and full height. setText sets pendingMeasure, and
 * the next onMeasure measures the untruncated text, stores textHeight, clamps the lines when
 * collapsed, shows the toggle and stores the collapsed height. A toggle click flips collapsed,
 * records it in an optional position-keyed SparseBooleanArray so reused list rows keep their
 * state, and runs ExpandAnimation while fading the text in from animAlpha. Touches are intercepted
 * during the animation, and both children are found only in onFinishInflate.
 */
package com.lorrono.bignewsevents.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;

public class ExpandableTextView extends LinearLayout {
    private static final String TAG = ExpandableTextView.class.getSimpleName();
    /**
     * Fallback when the layout gives no value for the first styleable attribute.
     */
    private static final int MAX_COLLAPSED_LINES = 8; // How many lines to show by default
    private static final int DEFAULT_ANIM_DURATION = 300;// Default duration for the expand/collapse animations
    /**
     * Text alpha at the start of each toggle animation; it rises to 1 by the end.
     */
    private static final float DEFAULT_ANIM_ALPHA_START = 0.7f;

    protected TextView contentView;//文本内容
    protected TextView expandCollapse;//展开或收缩的 TextView

    /**
     * Starts true, and in onMeasure true means the text gets collapsed to maxCollapsedLines.
     */
    private boolean collapsed = true;//收起状态
    /**
     * Height of the untruncated text including compound padding, taken from getTextHeight during a
     * pending measure.
     */
    private int textHeight;
    /**
     * Set by setText and cleared by the next measure that runs while the view is not GONE; the
     * line-count check happens only then.
     */
    private boolean pendingMeasure;
    private int maxCollapsedLines;
    /**
     * Measured height of the whole view in the collapsed state, recorded only while collapsed; it
     * is the target height when collapsing.
     */
    private int fullHeight;

    private int animationDuration;
    private float animAlpha;

    private OnExpandStateChangeListener expandStateListener;

    /**
     * Per-position collapsed flags owned by the caller; it stays null unless the four-argument
     * setText is used.
     */
    private SparseBooleanArray expandStates;
    private int position;

    /**
     * Space between this view's bottom and the text child's bottom, subtracted from the animated
     * height to get the text's max height.
     */
    private int paddingOffset;//间距偏移

    /**
     * Returned from onInterceptTouchEvent, so children get no touches while a toggle animation
     * runs.
     */
    private boolean animating;//是否在动画中

    public interface OnExpandStateChangeListener {

        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(attrs);
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    @Override
    public void setOrientation(int orientation) {
        // parseAttributes calls this with VERTICAL; any attempt to go horizontal throws.
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    /**
     * 展开收缩操作
     *
     * @param view
     */
    public void performOnClick(View view) {
        // The toggle is only visible after a measure found more lines than maxCollapsedLines, so
        // shorter text never animates.
        if (expandCollapse.getVisibility() == View.VISIBLE) {
            // The label flips by comparing its current text, not the collapsed flag, so both must
            // start consistent (setText with a position does this).
            if(expandCollapse.getText().toString().equals("展开")) {
                expandCollapse.setText("收起");
            }else {
                expandCollapse.setText("展开");
            }
            collapsed = !collapsed;
            if (null != expandStates) {
                expandStates.put(position, collapsed);
            }

            animating = true;
            Animation animation;
            // Collapsing animates back to the recorded collapsed height. Expanding adds the hidden
            // text height, e.g. view 300, text child 260, full text 500 gives 300 + 500 - 260 =
            // 540.
            if (collapsed) {
                animation = new ExpandAnimation(ExpandableTextView.this, getHeight(), fullHeight);
            } else {
                animation = new ExpandAnimation(ExpandableTextView.this, getHeight(), getHeight() + textHeight - contentView.getHeight());
            }
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    applyAlphaAnimation(contentView, animAlpha);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Listeners hear the new state only after the animation ends, with expanded
                    // reported as !collapsed.
                    clearAnimation();
                    animating = false;
                    if (null != expandStateListener) {
                        expandStateListener.onExpandStateChanged(contentView, !collapsed);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Any running animation is cancelled first so two height animations never overlap.
            clearAnimation();
            startAnimation(animation);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            performOnClick(v);
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return animating;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // When GONE, pendingMeasure stays set, so the line check still runs once the view becomes
        // visible.
        if (!pendingMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        pendingMeasure = false;
        // Reset the state (in case this is a recycled view)
        expandCollapse.setVisibility(View.GONE);
        // Lifts the line cap so getLineCount after the next measure reflects the full text.
        contentView.setMaxLines(Integer.MAX_VALUE);

        // Otherwise measure and layout as usual, and then cut down the number of lines if necessary
        //再测量控件高度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 行数超出最大折叠行数, 文本折叠起来，否则什么也不做
        if (contentView.getLineCount() > maxCollapsedLines) {
            textHeight = getTextHeight(contentView);
            if (collapsed) {
                contentView.setMaxLines(maxCollapsedLines);
            }
            expandCollapse.setVisibility(View.VISIBLE);

            //折叠文本或展开已折叠的文本
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Gets the margin between the TextView's bottom and the ExpandableTextView's bottom
            if (collapsed) {
                // Heights are only known after layout, so the offset is read later from the text
                // child's message queue.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        paddingOffset = getHeight() - contentView.getHeight();
                    }
                });

                // Measured after the lines were clamped, so this is the collapsed height.
                fullHeight = getMeasuredHeight();
            }
        }
    }


    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        expandStateListener = listener;
    }

    public void setText(@Nullable CharSequence text, TextView.BufferType type) {
        pendingMeasure = true;
        if (null == type) {
            // A null type uses the one-argument setText.
            contentView.setText(text);
        } else {
            contentView.setText(text, type);
        }
        // 无文本的情况下，隐藏整个控件View
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setText(@Nullable CharSequence text, TextView.BufferType type, @NonNull SparseBooleanArray collapsedStatus, int position) {
        this.expandStates = collapsedStatus;
        this.position = position;

        // Positions never stored default to collapsed.
        boolean isCollapsed = expandStates.get(position, true);
        clearAnimation();
        collapsed = isCollapsed;
        if (collapsed) {
            expandCollapse.setText("展开");
        } else {
            expandCollapse.setText("收起");
        }
        setText(text, type);
        // ExpandAnimation writes fixed pixel heights into the layout params, so a reused view is
        // reset to WRAP_CONTENT; this needs the view to already have layout params from a parent.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    @Nullable
    public CharSequence getText() {
        // Before onFinishInflate finds the child this returns an empty string instead of failing.
        if (null == contentView) {
            return "";
        }
        return contentView.getText();
    }

    private void parseAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Attributes are read by index 0, 1 and 2, so their order in the ExpandableTextView
        // styleable must match these three reads.
        maxCollapsedLines = typedArray.getInt(0, MAX_COLLAPSED_LINES);
        animationDuration = typedArray.getInt(1, DEFAULT_ANIM_DURATION);
        animAlpha = typedArray.getFloat(2, DEFAULT_ANIM_ALPHA_START);
        typedArray.recycle();
        setOrientation(LinearLayout.VERTICAL);
        // Hidden until setText supplies non-empty text.
        setVisibility(View.GONE);
    }

    private void initViews() {
        contentView = (TextView) findViewById(R.id.expandable_text);
        expandCollapse = (TextView) findViewById(R.id.expand_collapse);
        // Until this runs both child fields are null, so a view built in code without an inflated
        // layout cannot use setText.
        expandCollapse.setOnClickListener(clickListener);
    }

    private static boolean isPostHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View target;

        public ExpandAnimation(View target, int startHeight, int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animationDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear height interpolation: start 300, end 540 at time 0.5 gives 300 + 240 * 0.5 =
            // 420.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            contentView.setMaxHeight(newHeight - paddingOffset);
            // Alpha goes from animAlpha at time 0 to 1 at the end; the step is skipped when
            // animAlpha is already 1.
            if (Float.compare(animAlpha, 1.0f) != 0) {
                applyAlphaAnimation(contentView, animAlpha + interpolatedTime * (1.0f - animAlpha));
            }
            // Writes the height straight into this view's params, which is why setText later
            // resets them.
            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    @TargetApi(11)
    private static void applyAlphaAnimation(View view, float alpha) {
        if (isPostHoneycomb()) {
            view.setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    private static int getTextHeight(@NonNull TextView textView) {
        Layout layout = textView.getLayout();
        // getLineTop at the line count is the bottom of the last line; this needs a non-null
        // layout, so it is only called after measuring.
        return layout.getLineTop(textView.getLineCount()) + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }
}
