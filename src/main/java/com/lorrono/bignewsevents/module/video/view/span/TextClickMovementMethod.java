/*
 * Makes ClickableSpans in a TextView react to taps with a temporary background highlight. On
 * finger down it maps the touch to a text offset, keeps the spans found there, and selects and
 * highlights the first one. On finger up that span's onClick fires and the highlight and selection
 * are cleared. Any other action except move just clears them. The spans stay in a field between
 * events, so the up branch depends on an earlier down, and every event is then passed on to
 * Touch.onTouchEvent.
 */
package com.lorrono.bignewsevents.module.video.view.span;

import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;

public class TextClickMovementMethod extends BaseMovementMethod {
    public final String TAG = TextClickMovementMethod.class.getSimpleName();
    private ClickableSpan[] clickableSpans;
    private boolean passToTv = true;
    private BackgroundColorSpan highlightSpan;
    private int normalBackground = DEFAULT_COLOR;
    private int highlightColor = DEFAULT_COLOR;
    /**
     * A color resource id, not a color value; it serves both as the reset background and as the
     * default highlight.
     */
    public static final int DEFAULT_COLOR = R.color.transparent;
    public TextClickMovementMethod(){
        this.normalBackground = DEFAULT_COLOR;
        this.highlightColor = DEFAULT_COLOR;
    }

    public TextClickMovementMethod(int highlightColor){
        this.highlightColor = highlightColor;
        this.normalBackground = DEFAULT_COLOR;
    }

    public TextClickMovementMethod(int highlightColor, int normalBackground){
        this.highlightColor = highlightColor;
        this.normalBackground = normalBackground;
    }

    /**
     * False when the last finger down landed on a clickable span, true when it missed all of them.
     */
    public boolean isPassToTv(){
        return passToTv;
    }

    private void setPassToTv(boolean pass){
        passToTv = pass;
    }

    @Override
    public boolean onTouchEvent(TextView tv, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Turns view coordinates into layout coordinates by removing padding and adding
            // scroll, e.g. touch x 120 with padding 20 and no scroll gives 100.
            x -= tv.getTotalPaddingLeft();
            y -= tv.getTotalPaddingTop();
            x += tv.getScrollX();
            y += tv.getScrollY();

            Layout layout = tv.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range returns every ClickableSpan that covers this single offset.
            clickableSpans = buffer.getSpans(off, off, ClickableSpan.class);
            if (clickableSpans.length > 0) {
                setPassToTv(false);
                Selection.setSelection(buffer, buffer.getSpanStart(clickableSpans[0]), buffer.getSpanEnd(clickableSpans[0]));
                // The highlight id is resolved to a color at touch time and laid over the first
                // span's exact range.
                highlightSpan = new BackgroundColorSpan(ContextCompat.getColor(MyApplication.g_context, highlightColor));
                buffer.setSpan(highlightSpan, buffer.getSpanStart(clickableSpans[0]), buffer.getSpanEnd(clickableSpans[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                setPassToTv(true);
                // On a miss the TextView background resets to normalBackground.
                tv.setBackgroundResource(normalBackground);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (clickableSpans.length > 0){
                // When spans overlap, only the first one found is clicked.
                clickableSpans[0].onClick(tv);
                if(highlightSpan != null){
                    buffer.removeSpan(highlightSpan);
                }
            }
            Selection.removeSelection(buffer);
            tv.setBackgroundResource(DEFAULT_COLOR);
        } else if(action == MotionEvent.ACTION_MOVE){}else{
            if(highlightSpan != null){
                buffer.removeSpan(highlightSpan);
            }
            tv.setBackgroundResource(DEFAULT_COLOR);
        }
        // Whether the event counts as consumed is decided by the platform's Touch helper.
        return Touch.onTouchEvent(tv, buffer, event);
    }

}
