/*
 * Wires a video player's danmaku (on-screen comment) overlay to its controls: a show/hide switch,
 * a settings popup and a panel for composing and sending a new danmaku. Stored settings are read
 * from the app's SharedPreferences when the controller is built, and pushed both into fields and
 * into the library-wide DanmakuGlobalConfig.DEFAULT; each later settings change updates both and
 * writes the preference back. The host must call prepare() with a parser before startDanmaku,
 * pauseDanmaku, seekTo or sendDanmu have any effect, since each checks isPrepared first. Opening
 * the compose panel pauses the video through the callback unless it was already paused, and
 * closing it resumes only in that case. A sent danmaku is drawn locally at once and also handed to
 * the callback as a DanmakuBean.
 */
package com.lorrono.bignewsevents.module.video.view.player;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.utils.ClickUtils;
import com.lorrono.bignewsevents.utils.KeyboardUtils;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.ScreenUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.entity.bean.DanmakuBean;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 弹幕显示/隐藏, 弹幕设置, 发送弹幕控制
 */
public class DanmakuController implements View.OnClickListener {
    /**
     * Public so the host can reach the icons; the switch icon's tag holds the on/off state that
     * updateSwitchIcon writes and onClick reads back.
     */
    public ImageView m_ivDanmakuSettings;
    public ImageView m_ivDanmakuAdd;
    public ImageView m_ivDanmakuSwitch;

    /**
     * Compose panel; zoomPlay checks its visibility to decide whether to close it.
     */
    private View addDanmakuLayout;
    /**
     * Set to null by performDestroy, which is why every method that uses it checks for null first.
     */
    private DanmakuView danmakuView;
    private AddDanmakuViewHolder addDanmakuHolder;
    /**
     * Rebuilt on each showSettingsPopup call and set back to null by its dismiss listener, so a
     * non-null value means a popup exists.
     */
    private PopupWindow settingsPopup;
    /**
     * Saved by prepare and read by sendDanmu for the current time and display density; while it is
     * null, sendDanmu adds nothing.
     */
    private BaseDanmakuParser parser;
    /**
     * Records whether the video was already paused when the compose panel opened, so closing the
     * panel does not resume a video the user paused.
     */
    private boolean videoPausedOnAdd;
    private boolean isFragmentDestroyed;

    /**
     * May be null and is cleared by performDestroy; every use below is null-checked.
     */
    DanmakuControlCallback callback;

    private final String placeholderText = "";
    /**
     * updateSwitchIcon shows the "off" icon only for a tag equal to this value.
     */
    private final String offTag = "off";
    /**
     * Default text scales: loadSettings uses bigTextScale in landscape and smallTextScale in
     * portrait when no scale has been stored.
     */
    private final float smallTextScale = 0.7f;
    private final float bigTextScale = 1.0f;
    /**
     * Stroke width applied by loadSettings when the stored stroke is 0.
     */
    private final float defaultStrokeSize = 3.0f;
    /**
     * These three flags mirror the top, scrolling and bottom visibility switches in the settings
     * popup and are persisted under their own preference keys.
     */
    private boolean  r2lDanmuVisible = true;
    private boolean topDanmuVisible = true;
    private boolean bottomDanmuVisible = true;
    private boolean l2rDanmakuVisible = true;
    private boolean fixedDanmakuVisible = true;
    private boolean bottomDanmakuVisible = true;
    /**
     * For scale, stroke, count and speed, a stored 0 means "use the default", both in loadSettings
     * and in the seek-bar handlers.
     */
    private float textScale = 0f;
    private float textStroke = 0f;
    /**
     * Maximum on-screen count; 0 and 150 are special: 0 is passed to the library as -1, 150 as 0,
     * any other value unchanged.
     */
    private int textCount = 0;
    private float textSpeed = 0f;
    /**
     * Fallback scale for the text-size seek bar when it is dragged to 0; fixed by loadSettings
     * from the orientation at construction time.
     */
    private float defaultTextScale = smallTextScale;

    /**
     * All views are looked up in root here, so root must contain every id used by initViews and
     * AddDanmakuViewHolder or the listener setup will fail with a null view.
     */
    public DanmakuController(View root, DanmakuControlCallback callback) {
        this.callback = callback;
        initViews(root);
    }

    /**
     * Same as calling the constructor.
     */
    public static DanmakuController newInstance(View root, DanmakuControlCallback callback) {
        return new DanmakuController(root, callback);
    }

    /**
     * The holder must be built before initAddDanmakuViewListeners, which dereferences its fields.
     */
    private void initViews(View root) {
        m_ivDanmakuSettings = (ImageView) root.findViewById(R.id.iv_danmaku_settings);
        m_ivDanmakuAdd = (ImageView) root.findViewById(R.id.iv_danmaku_add);
        m_ivDanmakuSwitch = (ImageView) root.findViewById(R.id.iv_danmu_switch);
        danmakuView = (DanmakuView) root.findViewById(R.id.danmaku_view);
        addDanmakuLayout = root.findViewById(R.id.layout_add_danmaku);
        addDanmakuHolder = new AddDanmakuViewHolder(root);
        initAddDanmakuViewListeners();

        // Set Listeners 
        m_ivDanmakuSettings.setOnClickListener(this);
        m_ivDanmakuAdd.setOnClickListener(this);
        m_ivDanmakuSwitch.setOnClickListener(this);
        addDanmakuLayout.setOnClickListener(this);  // Consumes clicks on the add-danmaku layout

        // Applies the stored settings to DanmakuGlobalConfig.DEFAULT during construction, before
        // the host can call prepare.
        loadSettings();

        // Initialize danmakuView
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
            }
        });
    }

    /**
     * Type of the next danmaku sent; set by the top, scroll and bottom buttons and passed both to
     * DanmakuFactory.createDanmaku and into the DanmakuBean.
     */
    private int danmuMode = BaseDanmaku.TYPE_SCROLL_RL;

    /**
     * Unscaled size of the next danmaku: 20 after the small button, 25 after the big one;
     * sendDanmu scales it by density.
     */
    private int danmuTextSize = 25;

    /**
     * String form of the chosen colour; sendDanmu parses it for both text and border colour, so
     * each colour branch sets it together with textColor.
     */
    private String textColorHex = "";

    /**
     * Integer colour reported to the callback in the DanmakuBean; it is not used for local
     * drawing.
     */
    private int textColor = 0xffffff;

    /**
     * One listener serves every control in this file, so each click is dispatched by comparing
     * view ids.
     */
    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        // The switch only acts once the view is prepared; its stored tag decides between hiding
        // and showing.
        if (vid == m_ivDanmakuSwitch.getId()) {
            if (danmakuView != null && danmakuView.isPrepared()) {
                if (placeholderText.equals(v.getTag().toString())) {
                    hideDanmaku();
                } else {
                    showDanmaku();
                }
            } else {
                ToastUtils.showToast("弹幕尚未加载成功, 请耐心等待...");
            }
        } else if (v.getId() == m_ivDanmakuSettings.getId()) {
            showSettingsPopup();
        } else if (vid == m_ivDanmakuAdd.getId()) {
            // The text is cleared before the panel opens; focus is requested after
            // showAddDanmakuView makes the panel visible, since a view that is not shown cannot
            // take focus.
            addDanmakuHolder.m_edtDanmuText.setText(placeholderText);
            showAddDanmakuView();
            addDanmakuHolder.m_edtDanmuText.requestFocus();
        } else if (vid == addDanmakuHolder.m_btnSendDanmu.getId()) {
            // Ignores a second tap that comes too quickly, so one message is not sent twice.
            if (!ClickUtils.isFastDoubleClick()) {
                String danmuContext = addDanmakuHolder.m_edtDanmuText.getText().toString();
                // The trim is used only for the empty check; text that is only whitespace is
                // rejected, but "  hi " would be sent with its spaces.
                if (TextUtils.isEmpty(danmuContext.trim())) {
                    ToastUtils.showToast(placeholderText);
                } else {
                    sendDanmu(danmuContext);
                    // Closing the panel also resumes playback when the panel itself had paused it.
                    hideAddDanmakuView();
                }
            }
        } else if (vid == addDanmakuHolder.m_ivClearDanmu.getId()) {
            // Clearing the text also closes the panel.
            addDanmakuHolder.m_edtDanmuText.setText(placeholderText);
            hideAddDanmakuView();
        } else if (vid == addDanmakuHolder.m_ivDanmuSmall.getId()) {
            // The two size icons behave as a radio pair: choosing one marks it selected and the
            // other normal.
            danmuTextSize = 20;
            addDanmakuHolder.m_ivDanmuSmall.setImageResource(R.drawable.danmu_small_selected);
            addDanmakuHolder.m_ivDanmuBig.setImageResource(R.drawable.danmu_big_normal);
        } else if (vid == addDanmakuHolder.m_ivDanmuBig.getId()) {
            danmuTextSize = 25;
            addDanmakuHolder.m_ivDanmuSmall.setImageResource(R.drawable.danmu_small_normal);
            addDanmakuHolder.m_ivDanmuBig.setImageResource(R.drawable.danmu_big_selected);
        } else if (vid == addDanmakuHolder.m_ivDanmuTop.getId()) {
            // The three mode icons behave as a radio group, with exactly one shown as selected
            // after each click.
            danmuMode = BaseDanmaku.TYPE_FIX_TOP;
            addDanmakuHolder.m_ivDanmuTop.setImageResource(R.drawable.danmu_top_selected);
            addDanmakuHolder.m_ivDanmuScroll.setImageResource(R.drawable.danmu_scroll_normal);
            addDanmakuHolder.m_ivDanmuBottom.setImageResource(R.drawable.danmu_bottom_normal);
        } else if (vid == addDanmakuHolder.m_ivDanmuScroll.getId()) {
            danmuMode = BaseDanmaku.TYPE_SCROLL_RL;
            addDanmakuHolder.m_ivDanmuTop.setImageResource(R.drawable.danmu_top_normal);
            addDanmakuHolder.m_ivDanmuScroll.setImageResource(R.drawable.danmu_scroll_selected);
            addDanmakuHolder.m_ivDanmuBottom.setImageResource(R.drawable.danmu_bottom_normal);
        } else if (vid == addDanmakuHolder.m_ivDanmuBottom.getId()) {
            danmuMode = BaseDanmaku.TYPE_FIX_BOTTOM;
            addDanmakuHolder.m_ivDanmuTop.setImageResource(R.drawable.danmu_top_normal);
            addDanmakuHolder.m_ivDanmuScroll.setImageResource(R.drawable.danmu_scroll_normal);
            addDanmakuHolder.m_ivDanmuBottom.setImageResource(R.drawable.danmu_bottom_selected);
        } else if (vid == addDanmakuHolder.m_ivDanmuWhite.getId()) {
            // Each colour branch clears all nine colour icons, marks its own one, sets both
            // textColor and textColorHex, and tints the input text as a preview.
            resetColorSelection();
            addDanmakuHolder.m_ivDanmuWhite.setImageResource(R.drawable.danmu_white_selected);
            textColor = 0xffffff;
            textColorHex = "";
            addDanmakuHolder.m_edtDanmuText.setTextColor(Color.parseColor(""));
        } else if (vid == addDanmakuHolder.m_ivDanmuPurple.getId()) {
            resetColorSelection();
            addDanmakuHolder.m_ivDanmuPurple.setImageResource(R.drawable.danmu_purple_selected);
            textColor = 0x683a7b;
            textColorHex = "";
            addDanmakuHolder.m_edtDanmuText.setTextColor(Color.parseColor(""));
        } else if (vid == addDanmakuHolder.m_ivDanmuDan.getId()) {
            resetColorSelection();
            addDanmakuHolder.m_ivDanmuDan.setImageResource(R.drawable.danmu_tan_selected);
            textColor = 0xf0ab2a;
            textColorHex = "";
            addDanmakuHolder.m_edtDanmuText.setTextColor(Color.parseColor(""));
        } else if (vid == addDanmakuHolder.m_ivDanmuBlue.getId()) {
            resetColorSelection();
            addDanmakuHolder.m_ivDanmuBlue.setImageResource(R.drawable.danmu_blue_selected);
            textColor = 0x2e72;
            textColorHex = "";
            addDanmakuHolder.m_edtDanmuText.setTextColor(Color.parseColor(""));
        } else if (vid == addDanmakuHolder.m_ivDanmuLightGreen.getId()) {
            resetColorSelection();
            addDanmakuHolder.m_ivDanmuLightGreen.setImageResource(R.drawable.danmu_light_green_selected);
            textColor = 0x90c320;
            textColorHex = "";
            addDanmakuHolder.m_edtDanmuText.setTextColor(Color.parseColor(""));
        } else if (vid == addDanmakuHolder.m_ivDanmuPink.getId()) {
            resetColorSelection();
            addDanmakuHolder.m_ivDanmuPink.setImageResource(R.drawable.danmu_pink_selected);
            textColor = 0xe2027f;
            textColorHex = "";
            addDanmakuHolder.m_edtDanmuText.setTextColor(Color.parseColor(""));
        } else if (vid == addDanmakuHolder.m_ivDanmuGreen.getId()) {
            resetColorSelection();
            addDanmakuHolder.m_ivDanmuGreen.setImageResource(R.drawable.danmu_green_selected);
            textColor = 0x9843;
            textColorHex = "";
            addDanmakuHolder.m_edtDanmuText.setTextColor(Color.parseColor(""));
        } else if (vid == addDanmakuHolder.m_ivDanmuYellow.getId()) {
            resetColorSelection();
            addDanmakuHolder.m_ivDanmuYellow.setImageResource(R.drawable.danmu_yellow_selected);
            textColor = 0xfef102;
            textColorHex = "";
            addDanmakuHolder.m_edtDanmuText.setTextColor(Color.parseColor(""));
        } else if (vid == addDanmakuHolder.m_ivDanmuRed.getId()) {
            resetColorSelection();
            addDanmakuHolder.m_ivDanmuRed.setImageResource(R.drawable.danmu_red_selected);
            textColor = 0xE70012;
            textColorHex = "";
            addDanmakuHolder.m_edtDanmuText.setTextColor(Color.parseColor(""));
        } else if (v.getId() == addDanmakuLayout.getId()) {
            // Click on the layout itself is consumed without action
        }
    }

    /**
     * The parser is saved only when the view still exists; after performDestroy this call does
     * nothing. restoreVisibility runs after prepare so a stored hidden state is applied to the
     * prepared view.
     */
    public void prepare(BaseDanmakuParser parser) {
        Log.d("load_video_data", "弹幕已准备好");
        if (danmakuView != null) {
            this.parser = parser;
            danmakuView.prepare(parser);
            danmakuView.enableDanmakuDrawingCache(true);
            restoreVisibility();
        }
    }

    /**
     * Starts or continues drawing through resume(); before preparation the call is ignored.
     */
    public void startDanmaku() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            LogUtils.d("load_video_data","");
            danmakuView.resume();
        }
    }

    /**
     * Stops drawing; before preparation the call is ignored.
     */
    public void pauseDanmaku() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            LogUtils.d("load_video_data","");
            danmakuView.pause();
        }
    }

    /**
     * 弹幕追上播放进度
     */
    public void seekTo(int position) {
        // The int position is widened to the library's long milliseconds; a seek made before
        // preparation is not replayed later.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.seekTo((long) position);
        }
    }

    /**
     * Reads IS_HIDE_DANMAKU, defaulting to shown when the key is missing; only the hidden case
     * touches the view, while both branches reset the switch tag and icon.
     */
    private void restoreVisibility() {
        boolean isHidden = MyApplication.sharepre.getBoolean("IS_HIDE_DANMAKU", false);
        if (isHidden) {
            danmakuView.hide();
            updateSwitchIcon(placeholderText);
        } else {
            updateSwitchIcon(placeholderText);
        }
    }

    /**
     * The tag is stored on the switch so onClick can read the current state from the view itself.
     */
    private void updateSwitchIcon(String offOrOn) {
        if (offOrOn.equals(offTag)) {
            m_ivDanmakuSwitch.setImageResource(R.drawable.ic_danmaku_off);
        } else {
            m_ivDanmakuSwitch.setImageResource(R.drawable.ic_danmaku_on);
        }
        m_ivDanmakuSwitch.setTag(offOrOn);
    }

    /**
     * commit() writes the preference synchronously on the calling thread before the icon is
     * updated.
     */
    private void showDanmaku() {
        danmakuView.show();
        SharedPreferences.Editor edit = MyApplication.sharepre.edit();
        edit.putBoolean("IS_HIDE_DANMAKU", false);
        edit.commit();
        updateSwitchIcon(placeholderText);
    }

    /**
     * Same as showDanmaku, but stores true so restoreVisibility hides the overlay after the next
     * prepare.
     */
    private void hideDanmaku() {
        danmakuView.hide();
        SharedPreferences.Editor edit = MyApplication.sharepre.edit();
        edit.putBoolean("IS_HIDE_DANMAKU", true);
        edit.commit();
        updateSwitchIcon(placeholderText);
    }

    // 弹幕设置相关变量控制
    private void loadSettings() {
        // A missing key reads as 0, which the branches below treat as "use the default".
        textScale = MyApplication.sharepre.getFloat("textScaleSize", 0);
        textStroke = MyApplication.sharepre.getFloat("textStrokeSize", 0);
        textCount = MyApplication.sharepre.getInt("textDanmuCount", 0);
        textSpeed = MyApplication.sharepre.getFloat("textDanmuSpeed", 0);

        r2lDanmuVisible = MyApplication.sharepre.getBoolean("isR2lDanmuVisible", true);
        topDanmuVisible = MyApplication.sharepre.getBoolean("isTopDanmuVisible", true);
        bottomDanmuVisible = MyApplication.sharepre.getBoolean("isBottomDanmuVisible", true);

        // The visibility flags go straight into the global config, so they apply to every view
        // that uses DanmakuGlobalConfig.DEFAULT.
        DanmakuGlobalConfig.DEFAULT.setFTDanmakuVisibility(topDanmuVisible);
        DanmakuGlobalConfig.DEFAULT.setR2LDanmakuVisibility(r2lDanmuVisible);
        DanmakuGlobalConfig.DEFAULT.setFBDanmakuVisibility(bottomDanmuVisible);

        if (textStroke == 0) {
            DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, defaultStrokeSize);
        } else {
            DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, textStroke);
        }
        // Example: stored 0 passes -1, stored 150 passes 0, stored 40 passes 40.
        if (textCount == 0) {
            DanmakuGlobalConfig.DEFAULT.setMaximumVisibleSizeInScreen(-1);
        } else if (textCount == 150) {
            DanmakuGlobalConfig.DEFAULT.setMaximumVisibleSizeInScreen(0);
        } else {
            DanmakuGlobalConfig.DEFAULT.setMaximumVisibleSizeInScreen(textCount);
        }
        // Example: stored 0 gives factor 1, stored 1.5 gives 1.5.
        if (textSpeed == 0) {
            DanmakuGlobalConfig.DEFAULT.setScrollSpeedFactor(1);
        } else {
            DanmakuGlobalConfig.DEFAULT.setScrollSpeedFactor(textSpeed);
        }

        // The orientation at construction time picks the default scale: 1.0 in landscape, 0.7 in
        // portrait; a stored non-zero scale wins in both cases.
        int orientation = MyApplication.g_context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (textScale == 0) {
                DanmakuGlobalConfig.DEFAULT.setScaleTextSize(bigTextScale);
            } else {
                DanmakuGlobalConfig.DEFAULT.setScaleTextSize(textScale);
            }
            defaultTextScale = bigTextScale;
        } else {
            if (textScale == 0) {
                DanmakuGlobalConfig.DEFAULT.setScaleTextSize(smallTextScale);
            } else {
                DanmakuGlobalConfig.DEFAULT.setScaleTextSize(textScale);
            }
            defaultTextScale = smallTextScale;
        }
    }

    /**
     * 弹幕设置
     */
    private void showSettingsPopup() {
        // A new content view and popup are built on each call, so every control below starts from
        // the current field values.
        View contentView = View.inflate(MyApplication.g_context, R.layout.pop_up_danmu_setting, null);

        // A "selected" image means that type of danmaku is hidden and "normal" means it is shown.
        final ImageView topImage = ((ImageView) contentView.findViewById(R.id.danmu_setting_hide_top_image));
        if (topDanmuVisible) {
            topImage.setImageResource(R.drawable.danmu_setting_top_normal);
        } else {
            topImage.setImageResource(R.drawable.danmu_setting_top_selected);
        }
        contentView.findViewById(R.id.danmu_setting_hide_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle flips the flag, updates the icon, applies it to the global config at
                // once and persists it.
                if (topDanmuVisible) {
                    topDanmuVisible = false;
                } else {
                    topDanmuVisible = true;
                }
                if (topDanmuVisible) {
                    topImage.setImageResource(R.drawable.danmu_setting_top_normal);
                } else {
                    topImage.setImageResource(R.drawable.danmu_setting_top_selected);
                }
                DanmakuGlobalConfig.DEFAULT.setFTDanmakuVisibility(topDanmuVisible);
                SharedPreferences.Editor edit = MyApplication.sharepre.edit();
                edit.putBoolean("isTopDanmuVisible", topDanmuVisible);
                edit.commit();
            }
        });
        final ImageView scrollImage = ((ImageView) contentView.findViewById(R.id.danmu_setting_hide_scroll_image));
        if (r2lDanmuVisible) {
            scrollImage.setImageResource(R.drawable.danmu_setting_scroll_normal);
        } else {
            scrollImage.setImageResource(R.drawable.danmu_setting_scroll_selected);
        }
        contentView.findViewById(R.id.danmu_setting_hide_scroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (r2lDanmuVisible) {
                    r2lDanmuVisible = false;
                } else {
                    r2lDanmuVisible = true;
                }
                if (r2lDanmuVisible) {
                    scrollImage.setImageResource(R.drawable.danmu_setting_scroll_normal);
                } else {
                    scrollImage.setImageResource(R.drawable.danmu_setting_scroll_selected);
                }
                DanmakuGlobalConfig.DEFAULT.setR2LDanmakuVisibility(r2lDanmuVisible);
                SharedPreferences.Editor edit = MyApplication.sharepre.edit();
                edit.putBoolean("isR2lDanmuVisible", r2lDanmuVisible);
                edit.commit();
            }
        });
        final ImageView bottomImage = ((ImageView) contentView.findViewById(R.id.danmu_setting_hide_bottom_image));
        if (bottomDanmuVisible) {
            bottomImage.setImageResource(R.drawable.danmu_setting_bottom_normal);
        } else {
            bottomImage.setImageResource(R.drawable.danmu_setting_bottom_selected);
        }
        contentView.findViewById(R.id.danmu_setting_hide_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomDanmuVisible) {
                    bottomDanmuVisible = false;
                } else {
                    bottomDanmuVisible = true;
                }
                if (bottomDanmuVisible) {
                    bottomImage.setImageResource(R.drawable.danmu_setting_bottom_normal);
                } else {
                    bottomImage.setImageResource(R.drawable.danmu_setting_bottom_selected);
                }
                DanmakuGlobalConfig.DEFAULT.setFBDanmakuVisibility(bottomDanmuVisible);
                SharedPreferences.Editor edit = MyApplication.sharepre.edit();
                edit.putBoolean("isBottomDanmuVisible", bottomDanmuVisible);
                edit.commit();
            }
        });

        // 设置popupWindow
        settingsPopup = new PopupWindow(contentView, ScreenUtils.getScreenWidth() / 3, ScreenUtils.getScreenHeight());
        // Seek-bar progress is the stored float times 100, truncated; for example 0.85 becomes 85.
        final SeekBar textSizeSeekBar = ((SeekBar) contentView.findViewById(R.id.danmu_setting_text_size_seekbar));
        textSizeSeekBar.setProgress((int) (textScale * 100));
        final TextView textSizeText = ((TextView) contentView.findViewById(R.id.danmu_setting_text_size_tv));
        if (textScale == 0) {
            textSizeText.setText("");
        } else {
            textSizeText.setText("" + textScale);
        }
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The setting is applied and saved only when the finger lifts; onProgressChanged
                // only updates the label. Progress 0 restores the orientation default and stores
                // 0.
                float size = seekBar.getProgress() / 100f;
                if (size == 0) {
                    DanmakuGlobalConfig.DEFAULT.setScaleTextSize(defaultTextScale);
                    textScale = 0;
                } else {
                    textScale = size;
                    DanmakuGlobalConfig.DEFAULT.setScaleTextSize(size);
                }
                SharedPreferences.Editor edit = MyApplication.sharepre.edit();
                edit.putFloat("textScaleSize", textScale);
                edit.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 85 shows "0.85"; progress 0 clears the label.
                float size = progress / 100f;
                textSizeText.setText("" + size);
                if (size == 0) {
                    textSizeText.setText("");
                }
            }
        });
        final SeekBar textStrokeSeekBar = ((SeekBar) contentView.findViewById(R.id.danmu_setting_text_stroke_seekbar));
        textStrokeSeekBar.setProgress((int) (textStroke * 100));
        final TextView textStrokeText = ((TextView) contentView.findViewById(R.id.danmu_setting_text_stroke_tv));
        if (textStroke == 0) {
            textStrokeText.setText("");
        } else {
            textStrokeText.setText("" + textStroke);
        }
        textStrokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress 0 restores a stroke of 3 and stores 0, matching the default in
                // loadSettings.
                float size = seekBar.getProgress() / 100f;
                if (size == 0) {
                    DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3);
                    textStroke = 0;
                } else {
                    textStroke = size;
                    DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, size);
                }
                SharedPreferences.Editor edit = MyApplication.sharepre.edit();
                edit.putFloat("textStrokeSize", textStroke);
                edit.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float size = progress / 100f;
                textStrokeText.setText("" + size);
                if (size == 0) {
                    textStrokeText.setText("");
                }
            }
        });
        final SeekBar textCountSeekBar = ((SeekBar) contentView.findViewById(R.id.danmu_setting_text_count_seekbar));
        // Count uses the progress value directly, with no scaling.
        textCountSeekBar.setProgress(textCount);
        final TextView textCountText = ((TextView) contentView.findViewById(R.id.danmu_setting_text_count_tv));
        if (textCount == 0) {
            textCountText.setText("");
        } else if (textCount == 150) {
            textCountText.setText("");
        } else {
            textCountText.setText("" + textCount);
        }
        textCountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Example: releasing at 0 passes -1 and stores 0; at 150 passes 0 and stores 150;
                // at 60 passes and stores 60.
                int count = seekBar.getProgress();
                if (count == 0) {
                    DanmakuGlobalConfig.DEFAULT.setMaximumVisibleSizeInScreen(-1);
                    textCount = 0;
                } else if (count == 150) {
                    DanmakuGlobalConfig.DEFAULT.setMaximumVisibleSizeInScreen(0);
                    textCount = 150;
                } else {
                    textCount = count;
                    DanmakuGlobalConfig.DEFAULT.setMaximumVisibleSizeInScreen(count);
                }
                SharedPreferences.Editor edit = MyApplication.sharepre.edit();
                edit.putInt("textDanmuCount", textCount);
                edit.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int count = progress;
                if (count == 0) {
                    textCountText.setText("");
                } else if (count == 150) {
                    textCountText.setText("");
                } else {
                    textCountText.setText("" + count);
                }
            }
        });
        final SeekBar textSpeedSeekBar = ((SeekBar) contentView.findViewById(R.id.danmu_setting_text_speed_seekbar));
        textSpeedSeekBar.setProgress((int) (textSpeed * 100));
        final TextView textSpeedText = ((TextView) contentView.findViewById(R.id.danmu_setting_text_speed_tv));
        if (textSpeed == 0) {
            textSpeedText.setText("");
        } else {
            textSpeedText.setText("" + textSpeed);
        }
        textSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Example: releasing at progress 150 sets a speed factor of 1.5; at 0 it sets 1
                // and stores 0.
                float speed = seekBar.getProgress() / 100f;
                if (speed == 0) {
                    DanmakuGlobalConfig.DEFAULT.setScrollSpeedFactor(1);
                    textSpeed = 0;
                } else {
                    DanmakuGlobalConfig.DEFAULT.setScrollSpeedFactor(speed);
                    textSpeed = speed;
                }
                SharedPreferences.Editor edit = MyApplication.sharepre.edit();
                edit.putFloat("textDanmuSpeed", textSpeed);
                edit.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float speed = progress / 100f;
                if (speed == 0) {
                    textSpeedText.setText("");
                } else {
                    textSpeedText.setText("" + speed);
                }
            }
        });

        // Clearing the field on dismiss keeps closeDanmuSettingPopupWindow from acting on a popup
        // that is already closed.
        settingsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                settingsPopup = null;
            }
        });
        // Focusable and outside-touchable, together with a background drawable, let a touch
        // outside the popup or the back key close it; some older platform versions need the
        // background for this.
        settingsPopup.setOutsideTouchable(true);
        settingsPopup.setFocusable(true);
        settingsPopup.setBackgroundDrawable(new BitmapDrawable());
        settingsPopup.setAnimationStyle(R.style.pop_up_danmu_setting_anim);
        if (settingsPopup.isShowing()) {
            settingsPopup.dismiss();
        } else {
            // Shows the popup in the window of the settings icon, pinned to the right edge and
            // using the width and height given above.
            settingsPopup.showAtLocation(m_ivDanmakuSettings, Gravity.RIGHT, 0, 0);
        }

        if (callback != null) {
            // A null callback simply skips hiding the player controls.
            callback.hideControlsView();// Hide the controls while the settings popup shows
        }
    } 

    /**
     * Does nothing when no popup exists or it is already closed.
     */
    public void closeDanmuSettingPopupWindow() {
        if (settingsPopup != null && settingsPopup.isShowing()) {
            settingsPopup.dismiss();
        }
    }

    /**
     * 弹幕销毁
     */
    public void performDestroy() {
        // Releases and drops the view and the callback, so every later call that checks for null
        // does nothing.
        LogUtils.e("ondestroy", "danmaku performDestroy...");
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
        callback = null;
    }

    /**
     * Unlike performDestroy, keeps the view reference and the callback.
     */
    public void release() {
        if (danmakuView != null) {
            danmakuView.release();
        }
    }

    /**
     * 全屏的时候,显示弹幕开关
     */

    public void fullscreenPlay() {
        // Only the switch's visibility changes; the overlay itself is not affected.
        m_ivDanmakuSwitch.setVisibility(View.VISIBLE);
    }

    /**
     * 非全屏的时候,隐藏弹幕开关
     */
    public void zoomPlay() {
        // An open compose panel is closed here, which also resumes playback when the panel had
        // paused it.
        m_ivDanmakuSwitch.setVisibility(View.GONE);
        if (addDanmakuLayout.getVisibility() == View.VISIBLE) {
            hideAddDanmakuView();
        }
    }

    /**
     * 记录所在Fragment是否已销毁
     */
    public void setIsFragmentDestory(boolean isDestroy) {
        // Only stores the flag.
        this.isFragmentDestroyed = isDestroy;
    }

    /**
     * 发送的弹幕控件添加监听
     */
    public void initAddDanmakuViewListeners() {
        // click Listeners 
        addDanmakuHolder.m_ivClearDanmu.setOnClickListener(this);
        // All compose controls share this listener; the holder must already exist.
        addDanmakuHolder.m_btnSendDanmu.setOnClickListener(this);
        addDanmakuHolder.m_ivDanmuSmall.setOnClickListener(this);
        addDanmakuHolder.m_ivDanmuBig.setOnClickListener(this);
        addDanmakuHolder.m_ivDanmuTop.setOnClickListener(this);
        addDanmakuHolder.m_ivDanmuScroll.setOnClickListener(this);
        addDanmakuHolder.m_ivDanmuBottom.setOnClickListener(this);
        addDanmakuHolder.m_ivDanmuWhite.setOnClickListener(this);
        addDanmakuHolder.m_ivDanmuPurple.setOnClickListener(this);
        addDanmakuHolder.m_ivDanmuDan.setOnClickListener(this);
        addDanmakuHolder.m_ivDanmuBlue.setOnClickListener(this);
        addDanmakuHolder.m_ivDanmuLightGreen.setOnClickListener(this);
        addDanmakuHolder.m_ivDanmuPink.setOnClickListener(this);
        addDanmakuHolder.m_ivDanmuGreen.setOnClickListener(this);
        addDanmakuHolder.m_ivDanmuYellow.setOnClickListener(this);
        addDanmakuHolder.m_ivDanmuRed.setOnClickListener(this);
    }

    /**
     * 显示发送的弹幕控件
     */
    private void showAddDanmakuView() {
        // 判断是否暂停
        if (callback != null && callback.isVideoPaused()) {
            // Recorded before pausing, so hideAddDanmakuView can tell a user pause from the pause
            // made here.
            videoPausedOnAdd = true;
        } else {
            videoPausedOnAdd = false;
        }
        addDanmakuLayout.setVisibility(View.VISIBLE);
        // The panel slides up from one screen height below; the keyboard is opened here and again
        // when the slide ends.
        addDanmakuLayout.startAnimation(getShowDanmakuAnimation());
        if (callback != null) {
            callback.hideControlsView();
            // Pauses only a playing video, matching the resume check in hideAddDanmakuView.
            if (!videoPausedOnAdd) {
                callback.onPauseVideo();
            }
        }
        KeyboardUtils.openKeybord(addDanmakuHolder.m_edtDanmuText);
    }

    /**
     * 隐藏发送的弹幕控件
     */
    private void hideAddDanmakuView() {
        // The panel becomes GONE at once and the slide-down animation is started on it.
        addDanmakuLayout.setVisibility(View.GONE);
        addDanmakuLayout.startAnimation(getHideDanmakuAnimation());
        if (callback != null) {
            LogUtils.e("load_video_data","关闭发送弹幕窗口");
            // Resumes only if this panel caused the pause.
            if (!videoPausedOnAdd) {
                callback.onPlayVideo();
            }
        }
        KeyboardUtils.closeKeybord(addDanmakuHolder.m_edtDanmuText);
    }

    /**
     * 发送的弹幕控件打开的动画
     *
     * @return
     */
    public Animation getShowDanmakuAnimation() {
        // Y offsets are in pixels: the view starts one screen height below its place and slides to
        // 0 over 300 ms.
        Animation animation = new TranslateAnimation(0, 0, ScreenUtils.getScreenHeight(), 0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Opens the keyboard again once the panel has finished sliding in.
                KeyboardUtils.openKeybord(addDanmakuHolder.m_edtDanmuText);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    /**
     * 发送的弹幕控件关闭的动画
     *
     * @return
     */
    public Animation getHideDanmakuAnimation() {
        // Slides down by one screen height over 200 ms.
        Animation animation = new TranslateAnimation(0, 0, 0, ScreenUtils.getScreenHeight());
        animation.setDuration(200);
        return animation;
    }

    /**
     * 发送弹幕
     *
     * @param text 弹幕内容
     */
    public void sendDanmu(String text) {
        // Order of checks: not prepared shows a toast, no network shows a toast, no parser adds
        // nothing.
        if (danmakuView != null && danmakuView.isPrepared()) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToast("");
            } else {
                if (parser != null) {
                    BaseDanmaku danmaku = DanmakuFactory.createDanmaku(danmuMode);
                    danmaku.text = text;
                    danmaku.padding = 5;
                    // Priority 1 marks the danmaku as one that must be shown.
                    danmaku.priority = 1; // 一定会显示, 一般用于本机发送的弹幕
                    // Scheduled 100 ms after the parser's current time so it appears right away;
                    // for example at 12000 ms it is timed 12100.
                    danmaku.time = parser.getTimer().currMillisecond + 100;
                    // Size is scaled by density minus 0.6; for example big (25) at density 3.0
                    // gives 25 × 2.4 = 60, small (20) at density 2.0 gives 20 × 1.4 = 28.
                    danmaku.textSize = danmuTextSize * (parser.getDisplayer().getDensity() - 0.6f);
                    danmaku.textColor = Color.parseColor(textColorHex);
                    danmaku.borderColor = Color.parseColor(textColorHex);
                    danmakuView.addDanmaku(danmaku);
                    if (callback != null) {
                        // The callback receives the unscaled size, the integer colour, the mode
                        // and the text, not the scaled values used for drawing.
                        DanmakuBean danmaku2 = new DanmakuBean();
                        danmaku2.setFont_size(danmuTextSize);
                        danmaku2.setMode(danmuMode);
                        danmaku2.setColor(textColor);
                        danmaku2.setContent(text);
                        callback.onSendDanmaku(danmaku2);
                    }
                }
            }
        } else {
            ToastUtils.showToast("");
        }
    }

    /**
     * Host hooks: hideControlsView when the settings popup or compose panel opens, isVideoPaused
     * and onPauseVideo when the panel opens, onPlayVideo when it closes, onSendDanmaku after a
     * local send.
     */
    public interface DanmakuControlCallback {
        public void hideControlsView();

        public boolean isVideoPaused();

        public void onSendDanmaku(DanmakuBean danmuData);

        public void onPauseVideo();

        public void onPlayVideo();
    }

    /**
     * Holds the compose panel's views, all looked up in the same root as the controller.
     */
    static class AddDanmakuViewHolder {
        public EditText m_edtDanmuText;
        public TextView m_btnSendDanmu;
        public ImageView m_ivClearDanmu;
        public ImageView m_ivDanmuSmall;
        public ImageView m_ivDanmuBig;
        public ImageView m_ivDanmuTop;
        public ImageView m_ivDanmuScroll;
        public ImageView m_ivDanmuBottom;
        public ImageView m_ivDanmuWhite;
        public ImageView m_ivDanmuPurple;
        public ImageView m_ivDanmuDan;
        public ImageView m_ivDanmuBlue;
        public ImageView m_ivDanmuLightGreen;
        public ImageView m_ivDanmuPink;
        public ImageView m_ivDanmuGreen;
        public ImageView m_ivDanmuYellow;
        public ImageView m_ivDanmuRed;

        public AddDanmakuViewHolder(View root) {
            m_ivClearDanmu = ((ImageView) root.findViewById(R.id.iv_clear_danmu));
            m_btnSendDanmu = ((TextView) root.findViewById(R.id.btn_send_danmu));
            m_edtDanmuText = ((EditText) root.findViewById(R.id.edt_danmu_text));
            m_ivDanmuSmall = ((ImageView) root.findViewById(R.id.danmu_small_btn));
            m_ivDanmuBig = ((ImageView) root.findViewById(R.id.danmu_big_btn));
            m_ivDanmuTop = ((ImageView) root.findViewById(R.id.danmu_top_btn));
            m_ivDanmuScroll = ((ImageView) root.findViewById(R.id.danmu_scroll_btn));
            m_ivDanmuBottom = ((ImageView) root.findViewById(R.id.danmu_bottom_btn));
            m_ivDanmuWhite = ((ImageView) root.findViewById(R.id.danmu_white_btn));
            m_ivDanmuPurple = ((ImageView) root.findViewById(R.id.danmu_purple_btn));
            m_ivDanmuDan = ((ImageView) root.findViewById(R.id.danmu_dan_btn));
            m_ivDanmuBlue = ((ImageView) root.findViewById(R.id.danmu_blue_btn));
            m_ivDanmuLightGreen = ((ImageView) root.findViewById(R.id.danmu_light_green_btn));
            m_ivDanmuPink = ((ImageView) root.findViewById(R.id.danmu_pink_btn));
            m_ivDanmuGreen = ((ImageView) root.findViewById(R.id.danmu_green_btn));
            m_ivDanmuYellow = ((ImageView) root.findViewById(R.id.danmu_yellow_btn));
            m_ivDanmuRed = ((ImageView) root.findViewById(R.id.danmu_red_btn));
        }
    }

    /**
     * Restores the unselected icon on all nine colour buttons, so the caller can then mark exactly
     * one as selected.
     */
    private void resetColorSelection() {
        addDanmakuHolder.m_ivDanmuWhite.setImageResource(R.drawable.danmu_white);
        addDanmakuHolder.m_ivDanmuPurple.setImageResource(R.drawable.danmu_purple);
        addDanmakuHolder.m_ivDanmuDan.setImageResource(R.drawable.danmu_tan);
        addDanmakuHolder.m_ivDanmuBlue.setImageResource(R.drawable.danmu_blue);
        addDanmakuHolder.m_ivDanmuLightGreen.setImageResource(R.drawable.danmu_light_green);
        addDanmakuHolder.m_ivDanmuPink.setImageResource(R.drawable.danmu_pink);
        addDanmakuHolder.m_ivDanmuGreen.setImageResource(R.drawable.danmu_green);
        addDanmakuHolder.m_ivDanmuYellow.setImageResource(R.drawable.danmu_yellow);
        addDanmakuHolder.m_ivDanmuRed.setImageResource(R.drawable.danmu_red);
    }
}
