/*
 * Runs a group chat screen made of a message list backed by ChatMsgAdapter, an input box with a
 * paged emoji picker, and an image-sending popup. initView wires the views and builds the emoji
 * pages. It then loads history by parsing a JSON string into ChatMsg objects and inserting them at
 * the front of chatMsgs. Typed text, emoji spans, camera captures and gallery picks all end in
 * sendChatMsg, which builds a ChatMsg from the logged-in user in MyApplication, appends it and
 * scrolls to the bottom. Click handlers, the timer-driven send cooldown and activity results share
 * state through faceBarShown, sendAllowed, sendImagePopup and capturePath. capturePath goes into
 * the saved instance state so a capture result can still find its file after the activity is
 * recreated.
 */
package com.lorrono.bignewsevents.module.groupchat.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;
import com.lorrono.bignewsevents.module.groupchat.view.adapter.ChatMsgAdapter;
import com.lorrono.bignewsevents.module.groupchat.view.adapter.FaceGridAdapter;
import com.lorrono.bignewsevents.utils.BitmapUtils;
import com.lorrono.bignewsevents.utils.KeyboardUtils;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.ScreenUtils;
import com.lorrono.bignewsevents.utils.StorageUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.entity.ChatMsg;
import com.lorrono.bignewsevents.entity.ChatRoom;
import com.lorrono.bignewsevents.entity.FaceInfo;
import com.lorrono.bignewsevents.entity.FaceList;
import com.lorrono.bignewsevents.entity.Moderators;
import com.lorrono.bignewsevents.entity.OnlineMember;
import com.lorrono.bignewsevents.entity.RGBColor;
import com.lorrono.bignewsevents.module.groupchat.view.adapter.FacePagerAdapter;

import de.tavendo.autobahn.WebSocketConnection;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天室fragment
 */
public class GroupChatFragment extends BaseToolBarFragment implements ViewPager.OnPageChangeListener, TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * 聊天消息列表
     */
    private ListView chatListView;
    /**
     * gridview页数指示器
     */
    private LinearLayout dotBar;
    /**
     * 表情栏
     */
    private View faceBar;
    /**
     * 表情按钮
     */
    private ImageButton faceButton;
    /**
     * 发送按钮
     */
    private TextView sendButton;
    /**
     * 输入框
     */
    private EditText inputEdit;
    /**
     * Views given to the emoji pager: a transparent spacer first and last, with one GridView per
     * emoji page between them, so the grid at pager position p has dot index p - 1.
     */
    private List<View> facePages;
    /**
     * 所有的灰色圆点
     */
    private List<ImageView> dotViews;
    /**
     * 表情gridview分页器
     */
    private ViewPager facePager;
    /**
     * 表情列表
     */
    private FaceList faceList;
    /**
     * Pixel bounds applied to each emoji drawable inserted into the input, read from dimension
     * resources by initFaceSizes.
     */
    private int faceWidth;
    private int faceHeight;
    /**
     * Pager position last reported by onPageSelected, spacer pages included; the dot index is this
     * value minus one.
     */
    private int currentPage = 0;

    private boolean loadingEnabled = true;

    //要发送的消息内容
    private String content;

    //发言cd
    private boolean sendAllowed = true;

    private final String onlineCountKey = "online_count";

    /**
     * Spacing values converted from dp to pixels through ScreenUtils when the fragment object is
     * constructed.
     */
    private float smallSpacing = ScreenUtils.dp2px(20);
    private float largeSpacing = ScreenUtils.dp2px(100);

    /**
     * Set when the face button opens the emoji bar and cleared by handlers that close it; it can
     * differ from the bar's actual visibility, so the send path and the input touch listener check
     * both.
     */
    private boolean faceBarShown = false;

    //聊天室房间信息
    private ChatRoom chatRoom;
    /**
     * Messages in display order, oldest first: history batches are inserted at index 0 and sent
     * messages appended at the end, and the adapter is handed this list again after each change.
     */
    private ArrayList<ChatMsg> chatMsgs = new ArrayList<ChatMsg>();
    private HashMap<Integer, String> idNameMap = new HashMap<Integer, String>();
    private ArrayList<Integer> idList = new ArrayList<Integer>();
    private ArrayList<Moderators> moderators = new ArrayList<Moderators>();
    private WebSocketConnection webSocket = new WebSocketConnection();
    /**
     * One timer runs every send-cooldown task; each task only posts a message, and handleMessage
     * changes the flag.
     */
    private final Timer sendTimer = new Timer();
    /**
     * Most recent cooldown task, cancelled before a replacement is scheduled.
     */
    private TimerTask sendCooldownTask;

    /**
     * Compared against maxOnlineMembers in initInputHint to choose between the locked hint and the
     * normal enabled input.
     */
    private ArrayList<OnlineMember> onlineMembers = new ArrayList<OnlineMember>();
    //已加载聊天记录中第一条消息的id
    private int lastMsgId = -1;

    //聊天室发言人数限制
    private int maxOnlineMembers = 100;

    private boolean inputLocked = false;

    /**
     * Assigned in initView and reused by SendImagePopup to inflate its layout, so the popup
     * depends on initView having run.
     */
    private LayoutInflater inflater;
    /**
     * Latest image popup, kept so the cancel button and successful activity results can dismiss
     * it.
     */
    private SendImagePopup sendImagePopup;
    /**
     * Checked by autoHideBottom: while this view is visible, a touch on the chat list re-enables
     * the input.
     */
    private View loginWindow;

    /**
     * Created in initView with this fragment; every list update passes chatMsgs to it through
     * setChatMsgs.
     */
    private ChatMsgAdapter chatAdapter;

    private boolean isLoading = false;

    //点赞颜色,下标0为默认值
    private int[] likeColors =  {   0,
            new RGBColor(251, 217, 221).getColor(),
            new RGBColor(252, 251, 188).getColor(),
            new RGBColor(247, 134, 155).getColor(),
            new RGBColor(195, 219, 161).getColor(),
            new RGBColor(135, 190, 218).getColor(),
            new RGBColor(167, 232, 235).getColor(),
            new RGBColor(255, 219, 187).getColor(),
            new RGBColor(157, 239, 207).getColor(),
            new RGBColor(179, 131, 229).getColor(),
            new RGBColor(207, 175, 255).getColor(),
            new RGBColor(121, 165, 245).getColor(),
            new RGBColor(73, 203, 245).getColor()
    };
    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static GroupChatFragment newInstance() {
        GroupChatFragment fragment = new GroupChatFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_chat, container, false);
    }

    /**
     * Looks up the views, then sets up emoji sizes, pages and dots, and selects pager item 1 so
     * the first grid shows instead of the leading spacer. The header is added before setAdapter,
     * which older ListView versions require, and is then hidden. The scroll listener finds it
     * again by its "headerView" tag. History loads last because it needs chatAdapter.
     */
    @Override
    public void initView(View view) {
        inflater = LayoutInflater.from(activity);
        chatListView = (ListView) view.findViewById(R.id.lv_chat_msg);
        dotBar = (LinearLayout) view.findViewById(R.id.layout_chat_dotbar);
        facePager = (ViewPager) view.findViewById(R.id.vp_chat_face);
        inputEdit = (EditText) view.findViewById(R.id.edt_chat_input);
        faceBar = view.findViewById(R.id.layout_facebar);
        faceButton = (ImageButton) view.findViewById(R.id.imb_chat_face);
        sendButton = (TextView) view.findViewById(R.id.btn_send);
        loginWindow = view.findViewById(R.id.layout_login_window);

        // Fills faceList, which buildFacePages reads to know how many grids to make, so this call
        // must come first.
        initFaceSizes();
        buildFacePages();
        currentPage = 0;
        // Position 1 is the first real grid; position 0 is the transparent spacer that
        // onPageSelected bounces away from.
        facePager.setCurrentItem(1);
        initInputHint();
        chatListView.setOnScrollListener(scrollListener);

        chatAdapter = new ChatMsgAdapter(this);

        // Inflated without a parent and attached as a list header; hiding it after setAdapter
        // keeps it in place, so the scroll listener can later reveal it at position 0.
        View headerView = inflater.inflate(R.layout.lv_footer_chat_msg, null);
        headerView.setTag("headerView");
        TextView tvTip = (TextView) headerView.findViewById(R.id.footer_tip_tv);
        tvTip.setText("正在加载更多的聊天记录...");
        headerView.findViewById(R.id.footer_bar).setVisibility(View.VISIBLE);
        chatListView.addHeaderView(headerView);
        chatListView.setAdapter(chatAdapter);
        headerView.setVisibility(View.GONE);

        faceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        inputEdit.addTextChangedListener(this);
        inputEdit.setOnTouchListener(touchListener);
        // Any touch on the message list closes the emoji bar. Returning false lets the list still
        // scroll and handle clicks.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoHideBottom();
                return false;
            }
        });
        loadLatestHistory();
    }

    @Override
    public void initToolBar() {
        toolbar.setTitleInCenter("群聊");
    }

    @Override
    public boolean needBaseTooBar() {
        return true;
    }

    /**
     * Receives messages posted to the fragment's handler: what 2 comes from the cooldown task and
     * reopens sending, while 5, 6 and 7 push chatMsgs to the adapter again.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                sendAllowed = true;
                break;
            case 4:
                Bundle data = msg.getData();
                break;
            case 5:
                Bundle messageData = msg.getData();
				chatAdapter.setChatMsgs(chatMsgs);
                break;
            case 6:
                chatAdapter.setChatMsgs(chatMsgs);
                break;
            case 7:
                chatAdapter.setChatMsgs(chatMsgs);
                break;
        }
    }


    /**
     * Passes -1 as the room argument to loadChatHistory.
     */
    private void loadLatestHistory() {
        loadChatHistory(-1);
    }

    @Override
    public void onNetworkDisconnected() {

    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onAddAction(IntentFilter filter) {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    /**
     * Returns false, so the back press is not consumed here.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Handles only the face button and the send button, matched by view id. Both act only when the
     * hint equals the hint_chat_message string or is null or empty; any other hint, such as the
     * guest or locked hint from initInputHint, leaves the buttons inert.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == this.faceButton.getId()) {
            if (this.activity.getResources().getString(R.string.hint_chat_message).equals(this.inputEdit.getHint()) || this.inputEdit.getHint() == null || this.inputEdit.getHint().equals("")) {
                // Toggles between the emoji bar and the keyboard. Closing the bar restores the
                // face icon, focuses the input and shows the keyboard. Opening it hides the
                // keyboard first and switches the icon to the keyboard image.
                if (this.faceBarShown) {
                    this.faceBarShown = false;
                    this.faceButton.setBackgroundResource(R.drawable.chat_face_btn_selector);
                    this.faceBar.setVisibility(View.GONE);
                    this.inputEdit.requestFocus();
                    showKeyboard();
                } else {
                    this.faceBarShown = true;
                    hideKeyboard();
                    this.faceBar.setVisibility(View.VISIBLE);
                    this.faceButton.setBackgroundResource(R.drawable.chat_keyboard_btn_selector);
                }
            }
        } else if (v.getId() == this.sendButton.getId()) {
            if (this.activity.getResources().getString(R.string.hint_chat_message).equals(this.inputEdit.getHint()) || this.inputEdit.getHint() == null || this.inputEdit.getHint().equals("")) {
                // Closes an emoji bar the face button opened before the message is sent.
                if (this.faceBarShown && this.faceBar.getVisibility() == View.VISIBLE) {
                    this.faceButton.setBackgroundResource(R.drawable.chat_face_btn_selector);
                    this.faceBar.setVisibility(View.GONE);
                    this.faceBarShown = false;
                }
                hideKeyboard();
                // The flag is cleared after any send attempt, even one rejected as empty, and
                // restored 5000 ms later. For example, a tap at 0 s blocks sends until 5 s; a tap
                // at 2 s only shows the toast and does not extend the wait, since no new task is
                // scheduled.
                if (sendAllowed) {
                    sendChatMsg("", "");
                    sendAllowed = false;
                    // Cancelling the earlier task means only one pending task can reopen sending.
                    if (sendCooldownTask != null) {
                        sendCooldownTask.cancel();
                    }
                    sendCooldownTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            // The task runs on the timer's thread, so it posts what 2 and lets
                            // handleMessage set sendAllowed.
                            handler.sendMessage(msg);
                        }
                    };
                    sendTimer.schedule(sendCooldownTask, 5000);
                } else {
                    ToastUtils.showToast("发言太频繁啦，慢点~");
                }
            }
        }
    }

    /**
     * Returns the array itself, not a copy, so callers share it; index 0 holds the default value 0
     * and indexes 1 to 12 hold the colors.
     */
    public int[] getchatLikeColors() {
        return likeColors;
    }

    /**
     * Reads the emoji size dimensions from the application context and takes the shared FaceList
     * from MyApplication.
     */
    private void initFaceSizes() {
        this.faceWidth = (int) MyApplication.g_context.getResources().getDimension(R.dimen.cxFace);
        this.faceHeight = (int) MyApplication.g_context.getResources().getDimension(R.dimen.cyFace);
        this.faceList = MyApplication.faceList;

    }

    /**
     * 聊天列表的滚动监听
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // When the first visible position is 0 (the header row) and the state is not a touch drag,
        // reveals the header with its progress bar and loading text. The GONE check keeps this
        // from repeating on later state changes, and the method only changes the header's views.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            View headerView = chatListView.findViewWithTag("headerView");
            if (chatListView.getFirstVisiblePosition() == 0 && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && headerView.getVisibility() == View.GONE) {
                headerView.setVisibility(View.VISIBLE);
                final TextView tvTip = (TextView) headerView.findViewById(R.id.footer_tip_tv);
                tvTip.setClickable(false);
                final View progress = headerView.findViewById(R.id.footer_bar);
                progress.setVisibility(View.VISIBLE);
                tvTip.setText("正在加载更多聊天记录...");
            }
        }

        // Called on every scroll step. It dismisses any popup the adapter shows, so the popup does
        // not stay at a stale position over moving rows.
        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            if (chatAdapter != null) {
                chatAdapter.dismissPopupWindow();
            }
        }
    };

    /**
     * Builds the spacer-grid-spacer sequence. For a FaceList with 3 pages, facePages holds 5
     * views: spacer, grids 0 to 2, spacer. Each grid has 7 columns, gets its own FaceGridAdapter
     * and sends item clicks to this fragment. Dots are built last because they are counted from
     * facePages.
     */
    private void buildFacePages() {

        facePages = new ArrayList<View>();
        View transparent = new View(activity);
        // A color of 0x00 has zero alpha, so spacers, grid backgrounds, cache hint and selector
        // are all fully transparent.
        transparent.setBackgroundColor(0x00);
        facePages.add(transparent);
        for (int i = 0; i < this.faceList.getPageCount(); i++) {
            GridView gridView = new GridView(activity);
            List<FaceInfo> faces = this.faceList.getFacePage(i);
            gridView.setAdapter(new FaceGridAdapter(activity, faces));
            gridView.setOnItemClickListener(this);
            gridView.setNumColumns(7);
            gridView.setBackgroundColor(0x00);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0x00);
            gridView.setSelector(new ColorDrawable(0x00));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            gridView.setLayoutParams(params);
            gridView.setGravity(Gravity.CENTER);
            facePages.add(gridView);
        }
        transparent = new View(activity);
        transparent.setBackgroundColor(0x00);
        facePages.add(transparent);

        FacePagerAdapter facePagerAdapter = new FacePagerAdapter(facePages);
        facePager.setAdapter(facePagerAdapter);
        facePager.setOnPageChangeListener(this);
        this.buildDotIndicator();
    }

    /**
     * 创建gridview的页数指示器
     */
    private void buildDotIndicator() {
        // Dots appear only when facePages holds more than 3 views, meaning at least two grids,
        // with one dot per grid: 3 grids give 3 dots. With a single grid dotViews stays empty, and
        // updateDotIndicator then changes nothing.
        dotViews = new ArrayList<ImageView>();
        if (facePages.size() > 3) {
            for (int i = 0; i < facePages.size() - 2; i++) {
                ImageView imageView = new ImageView(activity);
                imageView.setBackgroundResource(R.drawable.common_indicator_nor);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                layoutParams.leftMargin = (int) MyApplication.g_context.getResources().getDimension(R.dimen.dotLeftMargin);

                layoutParams.rightMargin = (int) MyApplication.g_context.getResources().getDimension(R.dimen.dotRightMargin);
                dotBar.addView(imageView, layoutParams);
                dotViews.add(imageView);
            }
        }
    }

    /**
     * 更新页数指示器
     *
     * @param position 选中的圆点下标
     */
    private void updateDotIndicator(int position) {
        // Marks the dot at position as checked and all others as normal; a position outside the
        // list leaves every dot normal.
        for (int i = 0; i < dotViews.size(); i++) {
            if (position == i) {
                dotViews.get(i).setBackgroundResource(R.drawable.common_indicator_checked);
            } else {
                dotViews.get(i).setBackgroundResource(R.drawable.common_indicator_nor);
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Selecting a spacer snaps back: position 0 moves to 1, and the last position moves one back.
     * Each setCurrentItem call fires this method again with the grid position, and that second
     * pass updates the dots. For grid position 2 the dot index is 1.
     */
    @Override
    public void onPageSelected(int arg0) {
        currentPage = arg0;

        if (arg0 == 0) {
            this.facePager.setCurrentItem(arg0 + 1);
        } else if (arg0 == facePages.size() - 1) {
            this.facePager.setCurrentItem(arg0 - 1);
        } else {
            this.updateDotIndicator(this.currentPage - 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Tells the three kinds of cell apart by drawable id. The add-image cell opens the image popup
     * and closes the emoji bar. The delete cell acts like a backspace. Every other cell inserts
     * its emoji span at the cursor.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        GridView currentFaceGridView = (GridView) parent;
        FaceInfo faceInfo = (FaceInfo) currentFaceGridView.getItemAtPosition(position);
        if (faceInfo.m_nResId == R.drawable.f_add_image) {
            sendImagePopup = new SendImagePopup(activity);
            sendImagePopup.show();
            if (this.faceBarShown) {
                faceBarShown = false;
                this.faceButton.setBackgroundResource(R.drawable.chat_face_btn_selector);
                this.faceBar.setVisibility(View.GONE);
            }
        } else if (faceInfo.m_nResId == R.drawable.group_chat_emoji_delete) {
            // A DEL key-down passed to the EditText removes the character before the cursor, or
            // the whole emoji span when the span ends there.
            KeyEvent del = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, del);
        } else {
            // Focus is requested before the cursor position is read, so the insert uses the
            // input's current selection start.
            this.inputEdit.requestFocus();
            int curIndex = this.inputEdit.getSelectionStart();
            SpannableString spannableString = this.getSysFace(faceInfo, faceWidth, faceHeight);
            if (spannableString != null) {
                this.inputEdit.getText().insert(curIndex, spannableString);
            }
        }
    }

    /**
     * Chooses among three hints. With no user it shows the guest hint. With a user and at least
     * maxOnlineMembers members, 100 by default, it shows a hint with a lock icon. Otherwise it
     * enables input with the normal hint. The locked branch does not change enabled or focusable
     * state.
     */
    public void initInputHint() {
        if (MyApplication.g_user == null) {
            inputEdit.setHint("请点击登录,说点什么吧");
        } else if (MyApplication.g_user != null) {
            if (onlineMembers.size() >= this.maxOnlineMembers) {
                Drawable drawable = MyApplication.g_context.getResources().getDrawable(R.drawable.chat_input_lock);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                String str = "[smile]抱歉,当前聊天室发言的人太多了...";
                SpannableString inputStr = new SpannableString(str);
                // "[smile]" is 7 characters, so the lock ImageSpan covers characters 0 to 7 and is
                // drawn in their place ahead of the rest of the hint.
                int emojiLength = "[smile]".length();
                inputStr.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, emojiLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                inputEdit.setHint(inputStr);
            } else {
                inputEdit.setEnabled(true);
                inputEdit.setHint("说点什么吧");
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When the text is empty or only whitespace, the background becomes black at alpha 13 out
        // of 255, a faint tint.
        if (TextUtils.isEmpty(s.toString().trim()) || "".equals(s.toString().trim())) {
            this.inputEdit.setBackgroundColor(Color.argb(13, 0, 0, 0));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Disables the input only when no user is logged in and the guest hint is still showing.
     */
    private void disableInputIfGuest() {
        if (MyApplication.g_user == null && "请点击登录,说点什么吧".equals(inputEdit.getHint())) {
            inputEdit.setEnabled(false);
        }
    }

    /**
     * On any touch of the input, closes the emoji bar and the keyboard. It returns false on both
     * paths so the EditText still processes the touch. A guest with the guest hint gets the input
     * disabled.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (faceBar.getVisibility() == View.VISIBLE) {
                faceBar.setVisibility(View.GONE);
            }
            // Runs after the bar was hidden above, so a set faceBarShown is always cleared here
            // and the face icon restored.
            if (faceBarShown && faceBar.getVisibility() == View.GONE) {
                faceButton.setBackgroundResource(R.drawable.chat_face_btn_selector);
                faceBarShown = false;
            }
            hideKeyboard();
            if ("说点什么吧".equals(inputEdit.getHint()) || inputEdit.getHint() == null || inputEdit.getHint().equals("")) {
                return false;
            } else {
                disableInputIfGuest();
            }
            return false;
        }
    };


    /**
     * Called from the chat list's touch listener. It re-enables the input while the login window
     * is visible and hides an open emoji bar, restoring the face icon.
     */
    public void autoHideBottom() {
        if (loginWindow != null && loginWindow.getVisibility() == View.VISIBLE) {
            inputEdit.setEnabled(true);
        }
        if (this.faceBar != null && this.faceBar.getVisibility() == View.VISIBLE) {
            this.faceBar.setVisibility(View.GONE);
            this.faceButton.setBackgroundResource(R.drawable.chat_face_btn_selector);
        }
    }

    /**
     * 显示输入面板
     */
    private void showKeyboard() {
        // Asks the input method to show the keyboard for inputEdit with no extra flags.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, 0);
    }

    /**
     * 隐藏输入面板
     */
    private void hideKeyboard() {
        // Hides the keyboard using the input's window token, so it only works while inputEdit is
        // attached to a window.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    /**
     * 获取表情
     */
    public SpannableString getSysFace(FaceInfo faceInfo, int faceWidth, int faceHeight) {
        // A null FaceInfo yields null, which onItemClick skips without inserting anything.
        if (faceInfo == null) {
            return null;
        }
        SpannableString spannableString = null;
        // Cells with resource id 0 become plain tip text. Others get a drawable sized to the given
        // width and height that covers the whole tip text, so the input's toString() still yields
        // the tip text that sendChatMsg sends.
        if (faceInfo.m_nResId == 0) {
            spannableString = new SpannableString(faceInfo.m_strTip);
        } else {
            String faceTextStr = faceInfo.m_strTip;
            Drawable faceDrawable = MyApplication.g_context.getResources().getDrawable(faceInfo.m_nResId);
            faceDrawable.setBounds(0, 0, faceWidth, faceHeight);
            ImageSpan imageSpan = new ImageSpan(faceDrawable, ImageSpan.ALIGN_BASELINE);
            spannableString = new SpannableString(faceTextStr);
            // EXCLUSIVE_EXCLUSIVE keeps characters typed right before or after the emoji out of
            // its image span.
            spannableString.setSpan(imageSpan, 0, faceTextStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 加载聊天历史记录
     */
    private void loadChatHistory(int roomId) {
        // History comes from this JSON string, in the shape parseChatMsgs expects: a "chats" array
        // of message objects, each with a nested "user" object; roomId is not read.
        String chatListString = "{\"chats\":[{\"id\":596,\"room_id\":167,\"user_id\":149,\"content\":\"[呲牙][呲牙]\",\"created_at\":\"2016-03-08T15:17:02.000+08:00\",\"image\":null,\"user\":{\"id\":149,\"name\":\"示例用户A\",\"avatar\":\"http://cdn.example/uploads%2Fuser%2Favatar%2F149%2Fmedium%2F1.gif?e=1463475656\\u0026token=ACCESS_KEY:SIGNATURE\",\"ammo\":10,\"created_at\":\"2016-03-08 06:35:30\",\"verified\":false,\"verified_reason\":\"\",\"provider_id\":\"1000000001\",\"color\":1,\"role\":\"normal\"}},{\"id\":606,\"room_id\":167,\"user_id\":149,\"content\":\"[撇嘴]\",\"created_at\":\"2016-03-09T10:19:33.000+08:00\",\"image\":null,\"user\":{\"id\":149,\"name\":\"示例用户A\",\"avatar\":\"http://cdn.example/uploads%2Fuser%2Favatar%2F149%2Fmedium%2F1.gif?e=1463475656\\u0026token=ACCESS_KEY:SIGNATURE\",\"ammo\":10,\"created_at\":\"2016-03-08 06:35:30\",\"verified\":false,\"verified_reason\":\"\",\"provider_id\":\"1000000001\",\"color\":1,\"role\":\"normal\"}},{\"id\":608,\"room_id\":167,\"user_id\":148,\"content\":\"[发呆][发呆][发呆]\",\"created_at\":\"2016-03-09T15:04:55.000+08:00\",\"image\":null,\"user\":{\"id\":148,\"name\":\"示例用户B\",\"avatar\":\"http://cdn.example/uploads%2Fuser%2Favatar%2F148%2Fmedium%2F1.jpeg?e=1463475656\\u0026token=ACCESS_KEY:SIGNATURE\",\"ammo\":10,\"created_at\":\"2016-03-08 03:09:32\",\"verified\":false,\"verified_reason\":\"\",\"provider_id\":\"1000000002\",\"color\":1,\"role\":\"normal\"}},{\"id\":613,\"room_id\":167,\"user_id\":149,\"content\":\"[酷][酷][大哭][酷]\",\"created_at\":\"2016-03-09T15:15:47.000+08:00\",\"image\":null,\"user\":{\"id\":149,\"name\":\"示例用户A\",\"avatar\":\"http://cdn.example/uploads%2Fuser%2Favatar%2F149%2Fmedium%2F1.gif?e=1463475656\\u0026token=ACCESS_KEY:SIGNATURE\",\"ammo\":10,\"created_at\":\"2016-03-08 06:35:30\",\"verified\":false,\"verified_reason\":\"\",\"provider_id\":\"1000000001\",\"color\":1,\"role\":\"normal\"}},{\"id\":615,\"room_id\":167,\"user_id\":151,\"content\":\"Hahhaaahh\",\"created_at\":\"2016-03-10T18:13:44.000+08:00\",\"image\":null,\"user\":{\"id\":151,\"name\":\"示例用户C\",\"avatar\":\"http://cdn.example/uploads%2Fuser%2Favatar%2F151%2Fmedium%2F100.jpeg?e=1463475656\\u0026token=ACCESS_KEY:SIGNATURE\",\"ammo\":10,\"created_at\":\"2016-03-10 10:01:42\",\"verified\":null,\"verified_reason\":null,\"provider_id\":\"\",\"color\":1,\"role\":\"normal\"}},{\"id\":616,\"room_id\":167,\"user_id\":152,\"content\":\"你们的\",\"created_at\":\"2016-03-15T10:51:51.000+08:00\",\"image\":null,\"user\":{\"id\":152,\"name\":\"示例用户D\",\"avatar\":\"http://cdn.example/uploads%2Fuser%2Favatar%2F152%2Fmedium%2F0.jpeg?e=1463475656\\u0026token=ACCESS_KEY:SIGNATURE\",\"ammo\":10,\"created_at\":\"2016-03-15 02:51:41\",\"verified\":null,\"verified_reason\":null,\"provider_id\":\"\",\"color\":1,\"role\":\"normal\"}},{\"id\":617,\"room_id\":167,\"user_id\":152,\"content\":\"你是\",\"created_at\":\"2016-03-15T10:52:35.000+08:00\",\"image\":null,\"user\":{\"id\":152,\"name\":\"示例用户D\",\"avatar\":\"http://cdn.example/uploads%2Fuser%2Favatar%2F152%2Fmedium%2F0.jpeg?e=1463475656\\u0026token=ACCESS_KEY:SIGNATURE\",\"ammo\":10,\"created_at\":\"2016-03-15 02:51:41\",\"verified\":null,\"verified_reason\":null,\"provider_id\":\"\",\"color\":1,\"role\":\"normal\"}},{\"id\":618,\"room_id\":167,\"user_id\":152,\"content\":\"hhbddxcvvccfd=_=你们说对吗、在线指导性、你们说这么大半夜\",\"created_at\":\"2016-03-15T10:55:11.000+08:00\",\"image\":null,\"user\":{\"id\":152,\"name\":\"示例用户D\",\"avatar\":\"http://cdn.example/uploads%2Fuser%2Favatar%2F152%2Fmedium%2F0.jpeg?e=1463475656\\u0026token=ACCESS_KEY:SIGNATURE\",\"ammo\":10,\"created_at\":\"2016-03-15 02:51:41\",\"verified\":null,\"verified_reason\":null,\"provider_id\":\"\",\"color\":1,\"role\":\"normal\"}},{\"id\":620,\"room_id\":167,\"user_id\":152,\"content\":\"，看看咯\",\"created_at\":\"2016-03-15T11:27:09.000+08:00\",\"image\":null,\"user\":{\"id\":152,\"name\":\"示例用户D\",\"avatar\":\"http://cdn.example/uploads%2Fuser%2Favatar%2F152%2Fmedium%2F0.jpeg?e=1463475656\\u0026token=ACCESS_KEY:SIGNATURE\",\"ammo\":10,\"created_at\":\"2016-03-15 02:51:41\",\"verified\":null,\"verified_reason\":null,\"provider_id\":\"\",\"color\":1,\"role\":\"normal\"}}]}\n";
        ArrayList<ChatMsg> chatMsgList = parseChatMsgs(chatListString);
        // Inserting at index 0 puts the loaded, older messages ahead of anything already in the
        // list.
        chatMsgs.addAll(0, chatMsgList);
        chatAdapter.setChatMsgs(this.chatMsgs);
        // Runs after setChatMsgs so the adapter count includes the new rows.
        selectLast();
        // Records the id of the first, oldest message in this batch.
        lastMsgId = chatMsgList.get(0).getId();
    }

    /**
     * 解析聊天历史记录
     */
    private ArrayList<ChatMsg> parseChatMsgs(String chatListString) {
        // Returns null for null or empty input or for any parse error, so one malformed entry
        // discards the whole batch. Otherwise it returns a list of ChatMsg objects, minus any
        // filtered image messages.
        ArrayList<ChatMsg> chatMsgList = null;
        if (chatListString != null && !"".equals(chatListString)) {
            try {
                JSONObject jsonObject = new JSONObject(chatListString);
                JSONArray jsonArray = jsonObject.getJSONArray("chats");
                chatMsgList = new ArrayList<ChatMsg>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    ChatMsg chatMsg = new ChatMsg();
                    chatMsg.setId(jsonObject.getInt("id"));
                    chatMsg.setRoomId(jsonObject.getInt("room_id"));
                    // user_id is read as a string, though the JSON holds a number; getString
                    // converts it.
                    chatMsg.setUserId(jsonObject.getString("user_id"));
                    JSONObject userObject = jsonObject.getJSONObject("user");
                    chatMsg.setUserAvatar(userObject.getString("avatar"));
                    chatMsg.setUserName(userObject.getString("name"));
                    chatMsg.setColor(userObject.getInt("color"));
                    // A null "verified" becomes false and a null "verified_reason" becomes "", so
                    // later reads never get JSON nulls.
                    if (userObject.isNull("verified")) {
                        chatMsg.setUserVerified(false);
                    } else {
                        chatMsg.setUserVerified(userObject.getBoolean("verified"));
                    }
                    if (userObject.isNull("verified_reason")) {
                        chatMsg.setUserVerifiedReason("");
                    } else {
                        chatMsg.setUserVerifiedReason(userObject.getString("verified_reason"));
                    }
                    // Any non-empty provider_id sets the flag: a numeric id gives true, and ""
                    // gives false.
                    if (!"".equals(userObject.getString("provider_id"))) {
                        chatMsg.setSinaUser(true);
                    } else {
                        chatMsg.setSinaUser(false);
                    }
                    chatMsg.setUserRole(jsonObject.getJSONObject("user").getString("role"));
                    chatMsg.setChatContent(jsonObject.getString("content"));
                    chatMsg.setChatTime(jsonObject.getString("created_at"));
                    // The image URL is set only when the key exists and is not null; otherwise
                    // ChatMsg keeps its default.
                    if (jsonObject.has("image")) {
                        if (!jsonObject.isNull("image")) {
                            chatMsg.setChatImageUrl(jsonObject.getString("image"));
                        }
                    }
                    // Messages whose content is exactly "[图片]" are dropped unless
                    // MyApplication.isCanSendImage is true; all other messages are kept.
                    if (!chatMsg.getChatContent().equals("[图片]") || MyApplication.isCanSendImage) {
                        chatMsgList.add(chatMsg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                chatMsgList = null;
            }
        }
        return chatMsgList;
    }


    final int msgLoadHistory = 1;
    /**
     * Matches the what value 2 that the cooldown task posts and handleMessage treats as the end of
     * the cooldown.
     */
    final int msgSendCooldownEnd = 2;

    /**
     * 滚动到列表最后一行
     */
    public void selectLast() {
        // With one header view, list position getCount() is the last message row: 9 messages
        // occupy positions 1 to 9, so setSelection(9) shows the newest.
        chatListView.clearFocus();
        chatListView.setSelection(chatAdapter.getCount());
    }

    /**
     * Absolute path of the file the camera writes to. createImageFile sets it, and the
     * instance-state methods save and restore it across activity recreation while the camera app
     * is in front.
     */
    String capturePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path is read back only when the fragment is recreated from saved state.
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString("capture_path");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved on every save, even when null, so a later restore reflects the current value.
        outState.putString("capture_path", capturePath);
    }

    /**
     * 弹出发送图片对话框
     */
    private class SendImagePopup extends AlertDialog {

        public SendImagePopup(Context context, int theme) {
            super(context, theme);
        }

        public SendImagePopup(Context context) {
            super(context);

        }

        /**
         * Inflates the popup layout with the fragment's inflater and anchors a full-width window
         * to the bottom with the HomeMenu animation. Each of the three buttons gets its own
         * PopupClickListener.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View scanView = inflater.inflate(R.layout.popup_send_image, null);
            this.setContentView(scanView);

            Window window = this.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.HomeMenu);

            scanView.findViewById(R.id.take_camera).setOnClickListener(new PopupClickListener());
            scanView.findViewById(R.id.select_image).setOnClickListener(new PopupClickListener());
            scanView.findViewById(R.id.cancel_btn).setOnClickListener(new PopupClickListener());

        }

    }

    /**
     * Camera and gallery start their activities and leave the popup open; onActivityResult
     * dismisses it only on success. Cancel dismisses it directly.
     */
    private class PopupClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.take_camera:
                    takePhoto();
                    break;
                case R.id.select_image:
                    pickImage();
                    break;
                case R.id.cancel_btn:
                    if (sendImagePopup != null) {
                        sendImagePopup.dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * One device brand is refused with a toast suggesting the gallery. Otherwise the capture needs
     * mounted external storage, because the output file is created in the public Pictures
     * directory.
     */
    private void takePhoto() {
        String brand = Build.BRAND;
        if (brand != null && brand.equals("Honor")) {
            ToastUtils.showToast("该手机暂时不支持该功能,请从相册选择");
        } else {
            if (isSdCardMounted()) {
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, createPhotoUri());
                captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

                // Request code 1 is the camera branch in onActivityResult.
                startActivityForResult(captureIntent, 1);
            } else {
                ToastUtils.showToast("请插入sd卡");
            }
        }
    }

    private void pickImage() {
        // Request code 2 is the gallery branch; the type filter limits the picker to images.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, 2);
    }

    private boolean isSdCardMounted() {
        // True only when the external storage state is MEDIA_MOUNTED; read-only or removed storage
        // counts as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private Uri createPhotoUri() {
        Uri uri = null;
        try {
            uri = Uri.fromFile(createImageFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * 创建图片file
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        capturePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The camera writes to the EXTRA_OUTPUT file, so success sends the image from capturePath
        // instead of reading the result intent. A cancelled or failed capture deletes the file
        // that was created in advance.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.d("ltest", "capture image ok");
                if (sendImagePopup != null) {
                    sendImagePopup.dismiss();
                }
                sendChatMsg("[图片]", capturePath);
            } else {
                if (!TextUtils.isEmpty(capturePath))
                    StorageUtils.deleteFile(capturePath);
            }
        } else if (requestCode == 2) {
            // Gallery success resolves the returned URI to a file path in sendPickedImage; failure
            // does nothing.
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.d("ltest", "select image ok " + intent);
                if (sendImagePopup != null) {
                    sendImagePopup.dismiss();
                }
                sendPickedImage(intent);
            }
        }
    }

    /**
     * Queries the MediaStore DATA column for the picked URI and takes the first row's value as the
     * file path; a null intent sends nothing.
     */
    private void sendPickedImage(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = MyApplication.g_context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            LogUtils.d("TAG", "path=" + path);
            sendChatMsg("[图片]", path);
        }
    }

    /**
     * inputStr "" means "send the input's text"; any other value, such as "[图片]", is sent as the
     * content. A message is rejected only when the trimmed content is empty and path is null or
     * empty. The new ChatMsg uses g_user's profile, so a user must be logged in.
     */
    public void sendChatMsg(String inputStr, String path) {

        if ("".equals(inputStr)) {
            content = this.inputEdit.getText().toString();
        } else {
            content = inputStr;
        }

        if ("".equals(content.trim()) && (path == null || "".equals(path))) {
            ToastUtils.showToast("输入内容不能为空");
        } else {
            //发送消息后清空输入框并隐藏键盘,表情栏
            this.inputEdit.setText("");
            KeyboardUtils.closeKeybord(this.inputEdit);
            faceBar.setVisibility(View.GONE);

            final ChatMsg chatMsg = new ChatMsg();
            chatMsg.setUserId(MyApplication.g_user.getProfile().getId() + "");
            chatMsg.setUserName(MyApplication.g_user.getProfile().getName());
            chatMsg.setUserAvatar(MyApplication.g_user.getProfile().getAvatar().getUrl());
            // Room id falls back to 1 while chatRoom is null.
            chatMsg.setRoomId(chatRoom == null ? 1 : chatRoom.getId());
            chatMsg.setChatContent(content);
            // Both flags come from shared preferences: login_type "sina" sets the first, and
            // verified "1" sets the second, with "" and "0" as defaults.
            chatMsg.setSinaUser("sina".equals(MyApplication.sharepre.getString("login_type", "")));
            chatMsg.setUserVerified("1".equals(MyApplication.sharepre.getString("verified", "0")));
            if ("".equals(path)) {
                chatMsg.setChatImageUrl("");
            } else {
                chatMsg.setChatImageUrl("file://" + BitmapUtils.compressImage(path));
            }
            chatMsg.setIsJoin(null);
            chatMsg.setStatus(1);
            // Uses the adapter's local background color when non-zero, otherwise likeColors[0],
            // which is 0.
            if (chatAdapter.getLocalUserBgColor() != 0) {
                chatMsg.setColor(chatAdapter.getLocalUserBgColor());
            } else {
                chatMsg.setColor(likeColors[0]);
            }

            // Local time as "yyyy-MM-dd HH:mm:ss", a format different from the ISO-style
            // created_at values in parsed history.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            chatMsg.setChatTime(df.format(calendar.getTime()));

            // Appended at the end because chatMsgs is oldest first; selectLast then scrolls to
            // this new row.
            chatMsgs.add(chatMsg);
            chatAdapter.setChatMsgs(chatMsgs);
            selectLast();
        }
    }
}
