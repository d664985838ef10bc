/*
 * Drives the group chat screen for a member, for a guest and for a signed-in user outside any
 * group. The member path seeds user 5 in the static MyApplication.g_user, joins group 1 on its
 * detail page and opens the chat from there. The other two tests build GroupChatActivity directly.
 * The helpers read the message ListView after forcing its layout and read the face pager after
 * idling the main looper. The checks cover message rows, faces drawn as image spans, input hints,
 * refused sends and a picture picked from the fake media store.
 */
package com.lorrono.bignewsevents.module.groupchat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.bignewsevents.DeviceMediaStore;
import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.entity.ChatMsg;
import com.lorrono.bignewsevents.entity.User;
import com.lorrono.bignewsevents.module.community.CommunityTestBase;
import com.lorrono.bignewsevents.module.community.view.activity.GroupDetailActivity;
import com.lorrono.bignewsevents.module.groupchat.view.activity.GroupChatActivity;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;
import com.lorrono.bignewsevents.utils.JsonUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GroupChatTest extends CommunityTestBase {

    @After
    public void signOut() {
        // g_user is static and outlives each test, so clearing it makes the next test start as a
        // guest.
        MyApplication.g_user = null;
    }

    /**
     * The chat of group 1 (暴走大事件, first hot group): the signed-in user joins it on its detail
     * page, then taps the page's chat button.
     */
    private static GroupChatActivity chatFromGroupPage() throws Exception {
        HomeActivity home = community();
        click(home.findViewById(R.id.community_header_group_tv));
        RecyclerView groups = (RecyclerView) home.findViewById(R.id.rv_group_list);
        // The same layout as the groups tab elsewhere: four leading rows, so position 4 is the
        // first hot group.
        waitCount(groups, 1 + 1 + 1 + 1 + 30 + 1);
        click(row(groups, 4));
        GroupDetailActivity detail = next(home, GroupDetailActivity.class);
        // User 5 is not in group 1 yet, so the button offers joining. The chat button is tapped
        // only after the label has turned to leaving.
        waitText(detail, R.id.tv_join, "加入");
        click(detail.findViewById(R.id.tv_join));
        waitText(detail, R.id.tv_join, "退出");
        click(detail.findViewById(R.id.tv_group_chat));
        GroupChatActivity chat = next(detail, GroupChatActivity.class);
        // Idling runs the work the chat posted while starting, before the test reads it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** The list's row for the message index, laid out. */
    private static View row(ListView list, int index) {
        // Measuring and laying out at a fixed 480 by 4000 pixels makes the ListView create its
        // child rows, and the height leaves room for every row the tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Children exist only for laid-out positions, so the message index is shifted by the
        // header count and reduced by the first visible position. For example, message 0 with one
        // header and first position 0 is child 1.
        return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** The face page with the given number of cells, once the pager has made it. */
    private static GridView grid(ViewPager pager, int cells) {
        // ViewPager creates its pages through the main looper, so idling first lets them exist
        // before the search.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages are told apart by cell count: 21 for a full face page, and 6 for the last
            // page, which ends with the add-image cell.
            if (page instanceof GridView && ((GridView) page).getAdapter().getCount() == cells) {
                return (GridView) page;
            }
        }
        // Null means no page of that size has been created.
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int faces(View row) {
        CharSequence text = ((TextView) row.findViewById(R.id.chat_content)).getText();
        // Each face is an ImageSpan over its text, so the span count is the number of faces shown.
        return ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length;
    }

    @Test
    public void memberOpensChatFromGroupPageSendsTextWithFacesAndAPicture() throws Exception {
        // MediaStore.AUTHORITY is "media", the same authority PublishPosterTest registers.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        // seed user 5 (no group yet), signed in as the server answers a login: with an avatar
        MyApplication.g_user = JsonUtils.fromJson("{\"profile\":{\"id\":5,\"name\":\"新来的\",\"avatar\":{\"url\":\""
                + server.getBaseUrl() + "files/avatar_3.png\"}},\"jwt_token\":\"community-token-5\"}", User.class);
        GroupChatActivity activity = chatFromGroupPage();
        ListView list = (ListView) activity.findViewById(R.id.lv_chat_msg);
        // The adapter count includes one header view, so there are 9 messages and row(list, 0) is
        // the first of them.
        assertEquals(1 + 9, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("示例用户A", text(first, R.id.user_name));
        assertEquals(2, faces(first));
        // no admins among the senders: no badge, the plain name colour
        assertEquals(View.GONE, first.findViewById(R.id.user_tip_icon).getVisibility());
        assertEquals(0xffb4b4b4, ((TextView) first.findViewById(R.id.user_name)).getCurrentTextColor());

        EditText input = (EditText) activity.findViewById(R.id.edt_chat_input);
        assertEquals("说点什么吧", input.getHint().toString());
        input.setText("你好");
        // The cursor goes after the two characters, so the face is added at the end.
        input.setSelection(2);
        activity.findViewById(R.id.imb_chat_face).performClick();
        assertTrue(activity.findViewById(R.id.layout_facebar).isShown());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_chat_face);
        // Cell 13 of the 21-cell page inserts [呲牙] at the cursor.
        grid(pager, 21).performItemClick(null, 13, 13);
        assertEquals("你好[呲牙]", input.getText().toString());
        activity.findViewById(R.id.btn_send).performClick();
        // The sent message is the tenth, index 9. Its face becomes one ImageSpan, and it carries
        // the signed-in user's name.
        View sent = row(list, 9);
        assertEquals("你好[呲牙]", text(sent, R.id.chat_content));
        assertEquals(1, faces(sent));
        assertEquals("新来的", text(sent, R.id.user_name));

        input.setText("再来");
        activity.findViewById(R.id.btn_send).performClick();
        // A second send straight after is refused as too frequent, so the count stays at 1 + 10.
        assertEquals("发言太频繁啦，慢点~", ShadowToast.getTextOfLatestToast());
        assertEquals(1 + 10, list.getAdapter().getCount());

        // the last face page ends with the add-image cell: pick a picture from the media store
        pager.setCurrentItem(2);
        // Cell 5, the last of the 6, is the add-image cell. Its dialog's image choice starts an
        // ACTION_PICK.
        grid(pager, 6).performItemClick(null, 5, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_image).performClick();
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        // The pick returns item 1 of the fake media store.
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // Adapter position 1 + 10 is message index 10, after the header. The picture becomes a
        // message with placeholder text and a file URL.
        ChatMsg image = (ChatMsg) list.getAdapter().getItem(1 + 10);
        assertEquals("[图片]", image.getChatContent());
        assertTrue(image.getChatImageUrl().startsWith("file://"));
        View imageRow = row(list, 10);
        assertEquals(View.VISIBLE, imageRow.findViewById(R.id.chat_image).getVisibility());
        assertEquals(View.GONE, imageRow.findViewById(R.id.chat_content).getVisibility());
    }

    @Test
    public void guestSeesLoginHintAndCannotSend() throws Exception {
        // With no signed-in user, the chat is built directly as a guest.
        GroupChatActivity activity = Robolectric.buildActivity(GroupChatActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.edt_chat_input);
        assertEquals("请点击登录,说点什么吧", input.getHint().toString());
        input.setText("hi");
        activity.findViewById(R.id.imb_chat_face).performClick();
        activity.findViewById(R.id.btn_send).performClick();
        // The guest can neither open the face bar nor send, so the count stays at 1 + 9.
        assertFalse(activity.findViewById(R.id.layout_facebar).isShown());
        assertEquals(1 + 9, ((ListView) activity.findViewById(R.id.lv_chat_msg)).getAdapter().getCount());
    }

    @Test
    public void deleteCellRemovesAWholeFaceAndBlankTextIsRefused() throws Exception {
        // A user with no token and an empty avatar is enough here, because this test only edits
        // the input and has blank text refused.
        MyApplication.g_user = JsonUtils.fromJson("{\"profile\":{\"id\":5,\"name\":\"新来的\",\"avatar\":{}}}", User.class);
        GroupChatActivity activity = Robolectric.buildActivity(GroupChatActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.edt_chat_input);
        activity.findViewById(R.id.imb_chat_face).performClick();
        GridView faces = grid((ViewPager) activity.findViewById(R.id.vp_chat_face), 21);
        faces.performItemClick(null, 0, 0);
        faces.performItemClick(null, 16, 16);
        assertEquals("[微笑][酷]", input.getText().toString());
        // Cell 20, the last cell of the page, deletes the whole [酷] token, not just its last
        // character.
        faces.performItemClick(null, 20, 20);
        assertEquals("[微笑]", input.getText().toString());
        // Text made only of spaces counts as empty, so nothing is added to the list.
        input.setText("  ");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1 + 9, ((ListView) activity.findViewById(R.id.lv_chat_msg)).getAdapter().getCount());
    }
}
