/*
 * Builds a popup menu from a JSON array of objects with name and url keys, and shows it either
 * below an anchor view or at a computed screen spot. The constructor inflates the content, fills
 * one row per array entry through populateMenu, and only then creates the PopupWindow, so both
 * show methods need a fully built instance. A tapped row passes its url to the owning MallActivity
 * and then closes the popup through dismiss.
 */
package cn.lanvovo.sdk.v2.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanvovo.sdk.v2.LanvovoResources;
import cn.lanvovo.sdk.v2.activity.MallActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuPopup {

    private LinearLayout menuLayout;
    private MallActivity activity;
    private int width;
    private int height;
    private PopupWindow popupWindow;
    private JSONArray menuItems;
    private View contentView;

    /**
     * A width or height of 0 means wrap the content; any other value is used as given, in pixels.
     */
    public MenuPopup(MallActivity activity, JSONArray menuItems, int width, int height) {
        this.activity = activity;
        this.menuItems = menuItems;
        this.width = width;
        this.height = height;

        contentView = LayoutInflater.from(activity).inflate(LanvovoResources.Layout2.lanvovo_wechatmenu_popmenus, null);
        contentView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, (float) 1.0));
        menuLayout = (LinearLayout) contentView.findViewById(LanvovoResources.Id.lanvovo_wechatmenu_layout_subcustommenu);

        // A malformed entry stops the loop and prints a stack trace. Rows added before it stay,
        // and the popup is still created.
        try {
            populateMenu();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        menuLayout.setBackgroundColor(Color.argb(255, 100, 100, 100));
        menuLayout.setFocusableInTouchMode(true);
        menuLayout.setFocusable(true);
        popupWindow = new PopupWindow(contentView, this.width == 0 ? LayoutParams.WRAP_CONTENT : this.width, this.height == 0 ? LayoutParams.WRAP_CONTENT : this.height);
    }

    public void showAsDropDown(View v) {
        // The background and the focus and outside-touch flags are set around showing, and
        // update() applies the flags that changed after the window is already on screen.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(v);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    public void showAtLocation(View v) {
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        // With BOTTOM|LEFT gravity the y offset counts up from the bottom edge. For example, an
        // anchor at screen x 300 that is 48 px tall gives x 275 and y 58.
        int minusW = 25;
        int minusH = 10;
        int xpos = location[0] - minusW;
        int ypos = v.getHeight() + minusH;
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, xpos, ypos);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    void populateMenu() throws JSONException {
        // Clearing first means a repeat call rebuilds the rows instead of adding copies.
        menuLayout.removeAllViews();
        for (int i = 0; i < menuItems.length(); i++) {
            // Declared final so that each click listener keeps its own entry.
            final JSONObject item = menuItems.getJSONObject(i);

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LinearLayout submenus_item = (LinearLayout) inflater.inflate(LanvovoResources.Layout2.lanvovo_wechatmenu_popmenus_menuitem, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, (float) 1.0);
            contentView.setLayoutParams(layoutParams);

            submenus_item.setFocusable(true);
            TextView itemTextView = (TextView) submenus_item.findViewById(LanvovoResources.Id.lanvovo_wechatmenu_popmenus_menuitem_textView);
            View spiltLine = submenus_item.findViewById(LanvovoResources.Id.lanvovo_wechatmenu_popmenus_menuitem_splitline);
            // Only the last row hides its divider: with 3 entries, i = 2 gives idx 3, which equals
            // the length.
            int idx = i + 1;
            if (idx == this.menuItems.length()) {
                spiltLine.setVisibility(View.GONE);
            }
            // getString throws JSONException when name is missing, which ends population as
            // described in the constructor.
            itemTextView.setText(item.getString("name"));
            submenus_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A missing url is caught and printed, and the popup is dismissed either way.
                    try {
                        activity.clickMenu(item.getString("url"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismiss();
                }
            });
            menuLayout.addView(submenus_item);
        }
        menuLayout.setVisibility(View.VISIBLE);
    }
}
