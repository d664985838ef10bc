/*
 * Hosts the group chat screen. It inflates the activity layout and places a new GroupChatFragment
 * into the group_chat_content container. It also watches each touch-down and closes the soft
 * keyboard when the touch lands outside the vertical band of the focused EditText. The other
 * BaseActivity hooks are left empty.
 */
package com.lorrono.bignewsevents.module.groupchat.view.activity;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseActivity;
import com.lorrono.bignewsevents.utils.KeyboardUtils;
import com.lorrono.bignewsevents.utils.ScreenUtils;
import com.lorrono.bignewsevents.module.groupchat.view.fragment.GroupChatFragment;

public class GroupChatActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_group_chat);
        // A fresh fragment is made each time, and replace swaps out whatever the container held
        // before. The inherited fragmentManager field is filled here only when it is still null.
        GroupChatFragment chatFragment = GroupChatFragment.newInstance();
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        fragmentManager.beginTransaction().replace(R.id.group_chat_content, chatFragment).commit();

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void handleMessage(Message msg) {

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any exception thrown during dispatch is printed and swallowed, and the event is then
        // reported as consumed by returning true.
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (isShouldHideInput(v, event)) {
                    KeyboardUtils.closeKeybord(v);
                }
            }
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * @return 是否隐藏输入法
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding; any other view, or no focus, returns false.
        // The touch counts as inside when x lies within the screen width and y lies strictly
        // between the view's top and bottom in window coordinates. For example, with top 1000 and
        // height 120 the keyboard stays for y 1050 but hides for y 500 or y 1120.
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int top = l[1],
                    bottom = top + v.getHeight();
            int width = ScreenUtils.getScreenWidth();
            if (event.getX() > 0 && event.getX() < width && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }



}
