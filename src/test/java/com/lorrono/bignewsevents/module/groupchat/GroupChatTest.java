package com.lorrono.bignewsevents.module.groupchat;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.bignewsevents.AppTestBase;
import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.entity.ChatMsg;
import com.lorrono.bignewsevents.entity.User;
import com.lorrono.bignewsevents.module.groupchat.view.activity.GroupChatActivity;
import com.lorrono.bignewsevents.utils.JsonUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GroupChatTest extends AppTestBase {

    @After
    public void signOut() {
        MyApplication.g_user = null;
    }

    private static GroupChatActivity open() throws Exception {
        GroupChatActivity activity = Robolectric.buildActivity(GroupChatActivity.class).setup().get();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /** The list's row for the adapter position, laid out. */
    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** The face page with the given number of cells, once the pager has made it. */
    private static GridView grid(ViewPager pager, int cells) {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof GridView && ((GridView) page).getAdapter().getCount() == cells) {
                return (GridView) page;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int faces(View row) {
        CharSequence text = ((TextView) row.findViewById(R.id.chat_content)).getText();
        return ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length;
    }

    @Test
    public void historyShowsAndSignedInUserSendsTextWithFacesAndImage() throws Exception {
        MyApplication.g_user = JsonUtils.fromJson("{\"profile\":{\"id\":7,\"name\":\"测试用户\",\"avatar\":{\"url\":\"\"}}}", User.class);
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        GroupChatActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.lv_chat_msg);
        assertEquals(9, list.getAdapter().getCount() - 1);
        View first = row(list, 0);
        assertEquals("示例用户A", text(first, R.id.user_name));
        assertEquals(2, faces(first));
        assertEquals(View.GONE, first.findViewById(R.id.user_tip_icon).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.user_sina_v).getVisibility());

        EditText input = (EditText) activity.findViewById(R.id.edt_chat_input);
        assertEquals("说点什么吧", input.getHint().toString());
        input.setText("你好");
        input.setSelection(2);
        activity.findViewById(R.id.imb_chat_face).performClick();
        assertTrue(activity.findViewById(R.id.layout_facebar).isShown());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_chat_face);
        grid(pager, 21).performItemClick(null, 13, 13);
        assertEquals("你好[呲牙]", input.getText().toString());
        activity.findViewById(R.id.btn_send).performClick();
        View sent = row(list, 9);
        assertEquals("你好[呲牙]", text(sent, R.id.chat_content));
        assertEquals(1, faces(sent));
        assertEquals("测试用户", text(sent, R.id.user_name));

        input.setText("再来");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("发言太频繁啦，慢点~", ShadowToast.getTextOfLatestToast());
        assertEquals(10, list.getAdapter().getCount() - 1);

        // the last face page ends with the add-image cell: pick a picture from the media store
        pager.setCurrentItem(2);
        grid(pager, 6).performItemClick(null, 5, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_image).performClick();
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(11, list.getAdapter().getCount() - 1);
        ChatMsg image = (ChatMsg) list.getAdapter().getItem(11);
        assertEquals("[图片]", image.getChatContent());
        assertTrue(image.getChatImageUrl().startsWith("file://"));
        View imageRow = row(list, 10);
        assertEquals(View.VISIBLE, imageRow.findViewById(R.id.chat_image).getVisibility());
        assertEquals(View.GONE, imageRow.findViewById(R.id.chat_content).getVisibility());
    }

    @Test
    public void guestSeesLoginHintAndCannotSend() throws Exception {
        GroupChatActivity activity = open();
        EditText input = (EditText) activity.findViewById(R.id.edt_chat_input);
        assertEquals("请点击登录,说点什么吧", input.getHint().toString());
        input.setText("hi");
        activity.findViewById(R.id.imb_chat_face).performClick();
        activity.findViewById(R.id.btn_send).performClick();
        assertFalse(activity.findViewById(R.id.layout_facebar).isShown());
        assertEquals(9, ((ListView) activity.findViewById(R.id.lv_chat_msg)).getAdapter().getCount() - 1);
    }

    /** Media store of the test device: one picture, a file on disk. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                File file = File.createTempFile("picked", ".png");
                FileOutputStream out = new FileOutputStream(file);
                android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{file.getAbsolutePath()});
                return cursor;
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
