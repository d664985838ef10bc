/*
 * Bottom bar of four tabs that highlights the chosen one and reports user switches to a listener.
 * initView inflates the tab layout and routes each tab's click to onClick. onClick ignores taps on
 * the already current tab and otherwise calls setChoseTab and then the matching listener method.
 * setChoseTab resets all four tabs to the grey normal look before marking one blue, and tracks the
 * selection in currentTab; called directly, it changes the look without notifying the listener.
 */
package com.lorrono.bignewsevents.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;

public class TabFooter extends FrameLayout implements View.OnClickListener {
    private Context context;
    /**
     * Tab identifiers accepted by setChoseTab and stored in currentTab; any other value is ignored
     * there.
     */
    public static final int TAB_TAG_INDEX = 1;
    public static final int TAB_TAG_COMMUNITY = 2;
    public static final int TAB_TAG_MARKET = 3;
    public static final int TAB_TAG_SELF = 4;
    /**
     * Starts as the index tab, so a first tap on the index tab does nothing. initView applies no
     * highlight, so the look before any setChoseTab call is whatever the inflated layout gives.
     */
    private int currentTab = TAB_TAG_INDEX;

    private View rootView;
    private LinearLayout indexLayout;
    private LinearLayout communityLayout;
    private LinearLayout marketLayout;
    private LinearLayout selfLayout;
    private ImageView indexIcon;
    private ImageView communityIcon;
    private ImageView marketIcon;
    private ImageView selfIcon;
    private TextView indexText;
    private TextView communityText;
    private TextView marketText;
    private TextView selfText;

    private TabClickListener tabClickListener;

    /**
     * All three constructors end in initView, so the tab views exist whichever one the layout
     * inflater uses.
     */
    public TabFooter(Context context) {
        super(context);
        initView(context);
    }

    public TabFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TabFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated without a parent and then added below with match-parent size, so the bar fills
        // this FrameLayout.
        rootView = inflate(context, R.layout.home_tab, null);
        indexLayout = (LinearLayout) rootView.findViewById(R.id.index_ll);
        communityLayout = (LinearLayout) rootView.findViewById(R.id.community_ll);
        marketLayout = (LinearLayout) rootView.findViewById(R.id.market_ll);
        selfLayout = (LinearLayout) rootView.findViewById(R.id.self_ll);
        indexIcon = (ImageView) rootView.findViewById(R.id.index_iv);
        communityIcon = (ImageView) rootView.findViewById(R.id.community_iv);
        marketIcon = (ImageView) rootView.findViewById(R.id.market_iv);
        selfIcon = (ImageView) rootView.findViewById(R.id.self_iv);
        indexText = (TextView) rootView.findViewById(R.id.index_tv);
        communityText = (TextView) rootView.findViewById(R.id.community_tv);
        marketText = (TextView) rootView.findViewById(R.id.market_tv);
        selfText = (TextView) rootView.findViewById(R.id.self_tv);

        // Only the four row layouts take clicks; the icons and labels inside them get no listeners
        // here.
        indexLayout.setOnClickListener(this);
        communityLayout.setOnClickListener(this);
        marketLayout.setOnClickListener(this);
        selfLayout.setOnClickListener(this);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        // Each case follows the same pattern: a tap on the current tab is dropped, so tapping the
        // community tab while currentTab is 2 neither restyles nor notifies. Any other tap
        // restyles first and then calls the listener if one is set.
        switch (v.getId()) {
            case R.id.index_ll:
                if (currentTab != TAB_TAG_INDEX) {
                    setChoseTab(TAB_TAG_INDEX);
                    if (tabClickListener != null) {
                        tabClickListener.IndexTab();
                    }
                }
                break;
            case R.id.community_ll:
                if (currentTab != TAB_TAG_COMMUNITY) {
                    setChoseTab(TAB_TAG_COMMUNITY);
                    if (tabClickListener != null) {
                        tabClickListener.CommunityTab();
                    }
                }
                break;
            case R.id.market_ll:
                if (currentTab != TAB_TAG_MARKET) {
                    setChoseTab(TAB_TAG_MARKET);
                    if (tabClickListener != null) {
                        tabClickListener.MarketTab();
                    }
                }
                break;
            case R.id.self_ll:
                if (currentTab != TAB_TAG_SELF) {
                    setChoseTab(TAB_TAG_SELF);
                    if (tabClickListener != null) {
                        tabClickListener.SelfTab();
                    }
                }
                break;
        }
    }

    /**
     * Switches the highlight without calling the listener; an unknown value matches no case and
     * leaves both the look and currentTab unchanged.
     */
    public void setChoseTab(int tab) {
        switch (tab) {
            case TAB_TAG_INDEX: {
                // Resetting must come before the highlight, otherwise the previous tab would stay
                // blue too.
                resetTabColors();
                currentTab = TAB_TAG_INDEX;
                indexIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.index_tab_press));
                indexText.setTextColor(Color.parseColor("#4387f2"));
            }
            break;
            case TAB_TAG_COMMUNITY: {
                resetTabColors();
                currentTab = TAB_TAG_COMMUNITY;
                communityIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.community_tab_press));
                communityText.setTextColor(Color.parseColor("#4387f2"));
            }
            break;
            case TAB_TAG_MARKET: {
                resetTabColors();
                currentTab = TAB_TAG_MARKET;
                marketIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.weibo_tab_press));
                marketText.setTextColor(Color.parseColor("#4387f2"));
            }
            break;
            case TAB_TAG_SELF: {
                resetTabColors();
                currentTab = TAB_TAG_SELF;
                selfIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.self_tab_press));
                selfText.setTextColor(Color.parseColor("#4387f2"));
            }
            break;
        }
    }

    /**
     * Sets all four icons to their normal drawables and all labels to grey, leaving currentTab
     * untouched.
     */
    private void resetTabColors() {
        indexIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.index_tab_normal));
        indexText.setTextColor(Color.parseColor("#868686"));
        communityIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.community_tab_normal));
        communityText.setTextColor(Color.parseColor("#868686"));
        marketIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.weibo_tab_normal));
        marketText.setTextColor(Color.parseColor("#868686"));
        selfIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.self_tab_normal));
        selfText.setTextColor(Color.parseColor("#868686"));
    }

    /**
     * May be null, in which case tabs still switch their look but no one is told.
     */
    public void setTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * One callback per tab, called only after a user tap has changed the selection.
     */
    public interface TabClickListener {
        void IndexTab();

        void CommunityTab();

        void MarketTab();

        void SelfTab();
    }
}
