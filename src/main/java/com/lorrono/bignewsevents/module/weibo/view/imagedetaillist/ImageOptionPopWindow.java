/*
 * Shows one shared popup sheet with save, retweet and cancel actions for an image, as wide as the
 * screen and 22% of its height. getInstance builds it lazily with double-checked locking on the
 * application context, so every later caller gets that same window whatever context it passes. The
 * constructor sets up the window first, then inflates and attaches the layout, and only then wires
 * the buttons, since the button lookups go through contentView. Cancel and any touch outside the
 * window dismiss it; save and retweet show a toast.
 */
package com.lorrono.bignewsevents.module.weibo.view.imagedetaillist;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.utils.ScreenUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;

public class ImageOptionPopWindow extends PopupWindow {

    /**
     * volatile makes the double-checked locking in getInstance see a fully constructed window from
     * any thread.
     */
    private static volatile ImageOptionPopWindow sInstance;
    private View contentView;
    private TextView saveButton;
    private TextView cancelButton;
    private TextView retweetButton;

    public static ImageOptionPopWindow getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ImageOptionPopWindow.class) {
                if (sInstance == null) {
                    // The application context keeps the long-lived singleton from holding an
                    // activity; the context passed on later calls is ignored.
                    sInstance = new ImageOptionPopWindow(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private ImageOptionPopWindow(Context context) {
        super(context);

        initWindow(context);

        contentView = LayoutInflater.from(context).inflate(R.layout.weibo_image_detail_list_pop_window, null);
        setContentView(contentView);

        // Must come after setContentView, because the button lookups search contentView.
        initClickListeners(context);
    }

    private void initWindow(Context context) {
        setWidth(ScreenUtils.getScreenWidth());
        // Multiplying before dividing keeps integer precision: a 1920 px tall screen gives 1920 *
        // 22 / 100 = 422 px.
        setHeight(ScreenUtils.getScreenHeight() * 22 / 100);
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow needs a non-null background for outside touches and the back key to dismiss
        // it on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.image_option_pop_window_anim_style);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                // ACTION_OUTSIDE arrives because the window is outside-touchable; other events
                // return false so the buttons still get them.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void initClickListeners(final Context context) {
        cancelButton = (TextView) contentView.findViewById(R.id.pop_cancal);
        saveButton = (TextView) contentView.findViewById(R.id.pop_savcpic);
        retweetButton = (TextView) contentView.findViewById(R.id.pop_retweet);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(context, "保存图片");
            }
        });
        retweetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(context, "转发微博");
            }
        });
    }

}
