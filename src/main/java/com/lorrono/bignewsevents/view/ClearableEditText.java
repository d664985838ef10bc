/*
 * An EditText that shows a clear icon in the right compound-drawable slot while it has focus and
 * non-empty text. A tap in that icon's region empties the field and notifies ClearTextListener.
 * The view registers itself as its own touch, focus and text-change listener through the super
 * setters. The public setters are overridden only to store the caller's listeners, which then run
 * after the view's own handling.
 */
package com.lorrono.bignewsevents.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.utils.DisplayUtils;

public class ClearableEditText extends EditText implements TextWatcher,
        View.OnFocusChangeListener, View.OnTouchListener {


    private Drawable clearDrawable;

    /**
     * Kept separately because the overridden setters would otherwise replace the view's own
     * listeners.
     */
    private OnTouchListener userTouchListener;
    private OnFocusChangeListener userFocusListener;

    private ClearTextListener listener;

    public void setListener(ClearTextListener listener) {
        this.listener = listener;
    }

    public ClearableEditText(Context context) {
        super(context);
        initView();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // super is not called, so the view stays registered as its own touch listener.
        userTouchListener = l;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener focusListener) {
        userFocusListener = focusListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        // Taps are tested only while the icon is shown; index 2 of getCompoundDrawables is the
        // right drawable.
        if (getCompoundDrawables()[2] != null) {

            // The hit zone uses the drawable's intrinsic width, not its 22 dp bounds: width 600,
            // right padding 20, intrinsic width 66 gives x > 514.
            boolean tappedX = event.getX() > getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth();

            if (tappedX) {
                // Only ACTION_UP clears, but every event in the zone is consumed, so the text
                // field does not get it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                    if (listener != null) {
                        listener.didClearText();
                    }
                }
                handled = true;
            }
        }
        // The caller's listener sees only the events the icon did not consume.
        if (!handled && userTouchListener != null)
            handled = userTouchListener.onTouch(v, event);
        return handled;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(!TextUtils.isEmpty(getText()));
        } else {
            setClearIconVisible(false);
        }
        if (userFocusListener != null) {
            userFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This method overrides TextView's hook and also implements the TextWatcher added in
        // initView, so it can run twice per edit; both runs set the same state.
        if (isFocused()) {
            setClearIconVisible(!TextUtils.isEmpty(s));
        }
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    private void initView() {
        // A right drawable set in the layout is kept as the clear icon; otherwise the default icon
        // is used.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.search_text_clear_icon);
        }
        // setCompoundDrawables draws with the bounds as set, so a 22 dp square is given
        // explicitly.
        clearDrawable.setBounds(0, 0, DisplayUtils.dip2Px(getContext(),22), DisplayUtils.dip2Px(getContext(),22));
        setClearIconVisible(false);
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

     public interface ClearTextListener {
         void didClearText();
    }
}
