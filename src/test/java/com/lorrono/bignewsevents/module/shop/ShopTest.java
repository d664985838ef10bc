/*
 * Robolectric tests of the shop screens: the mall web page activity with its menus, back and share
 * buttons, the list and order-confirm dialogs, and the device id helper. Robolectric's WebView
 * only records what is loaded. The tests therefore read the last URL through mall and loaded, then
 * call receivePage to play the fetched page into the view's history and title callback before
 * checking the title or back behaviour. Lists are laid out by hand through layout, and results
 * that arrive later, the menus and the async aid, are polled with waitFor.
 */
package com.lorrono.bignewsevents.module.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.identity.DeviceIds;
import com.device.identity.aid.AidCallback;
import com.lorrono.bignewsevents.AppTestBase;
import com.lorrono.bignewsevents.api.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.lanvovo.sdk.v2.LanvovoResources.Id;
import cn.lanvovo.sdk.v2.activity.MallActivity;
import cn.lanvovo.sdk.v2.adapter.OrderConfirmAdapter;
import cn.lanvovo.sdk.v2.bean.OrderData;
import cn.lanvovo.sdk.v2.bean.OrderGoods;
import cn.lanvovo.sdk.v2.bean.ShippingInfo;
import cn.lanvovo.sdk.v2.entity.ShareEntity;
import cn.lanvovo.sdk.v2.widget.DialogCallback;
import cn.lanvovo.sdk.v2.widget.ListDialog;
import cn.lanvovo.sdk.v2.widget.ShareSDKDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class ShopTest extends AppTestBase {

    /** Started as the me tab's shop entry starts it. */
    private static MallActivity mall() {
        // The address comes from ApiUrls.getShopUrl, which the first test expects to be the test
        // server's shop/ path, so each page here is fetched from that server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallActivity.class)
                .putExtra("startLoadUrl", ApiUrls.getShopUrl());
        return Robolectric.buildActivity(MallActivity.class, intent).setup().get();
    }

    private static String loaded(Activity mall) {
        // Reads the shadow's record of the last loadUrl call; nothing is fetched or rendered.
        return Shadows.shadowOf((WebView) mall.findViewById(Id.wv_lanvovo_ac)).getLastLoadedUrl();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The WebView's part, which Robolectric's does not do: fetch the loaded page, enter it in the
     * history and report its title.
     */
    private static void receivePage(Activity mall) throws Exception {
        WebView web = (WebView) mall.findViewById(Id.wv_lanvovo_ac);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        // A real connection to the loaded URL, so the server must be up; the \A delimiter makes
        // Scanner return the whole body as one token, and an empty body makes next throw.
        InputStream in = new URL(url).openStream();
        // Without a DOTALL flag the title must open and close on one line, and the greedy .* would
        // span two titles that share a line.
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
        assertTrue(title.find());
        // The pushed entry is what lets a later back press return to this page, and
        // onReceivedTitle goes to the client MallActivity set, which fills the head title.
        Shadows.shadowOf(web).pushEntryToHistory(url);
        Shadows.shadowOf(web).getWebChromeClient().onReceivedTitle(web, title.group(1));
    }

    private static void layout(View view) {
        // A ListView has no child rows until a measure and layout pass; with the height capped at
        // 4000, a taller list would create fewer children than it has items.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    @Test
    public void mallOpensTheShopPageWithItsTitle() throws Exception {
        MallActivity mall = mall();
        // The URL is compared before receivePage, so it checks only the start extra.
        assertEquals(server.getBaseUrl() + "shop/", loaded(mall));
        receivePage(mall);
        assertEquals("暴走商城", text(mall, Id.tv_lanvovo_head_title));
    }

    @Test
    public void menuEntriesLoadTheirAddresses() throws Exception {
        MallActivity mall = mall();
        final ViewGroup grid = (ViewGroup) mall.findViewById(Id.lanvovo_ac_gv_menu);
        final ViewGroup bar = (ViewGroup) mall.findViewById(Id.lanvovo_ac_wechat_menu);
        // Both menus fill later, so each must hold its 2 entries before the first grid entry is
        // clicked.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() == 2 && bar.getChildCount() == 2;
            }
        });
        grid.getChildAt(0).performClick();
        assertEquals(server.getBaseUrl() + "shop/new", loaded(mall));
        receivePage(mall);
        assertEquals("新品上架", text(mall, Id.tv_lanvovo_head_title));

        assertEquals("商品", ((TextView) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(0).performClick();
        // The application's shadow gives the latest popup shown anywhere, here the one the bar
        // entry just opened.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup entries = (ViewGroup) popup.getContentView().findViewById(Id.lanvovo_wechatmenu_layout_subcustommenu);
        assertEquals(2, entries.getChildCount());
        View mugs = entries.getChildAt(1);
        assertEquals("马克杯", ((TextView) mugs.findViewById(Id.lanvovo_wechatmenu_popmenus_menuitem_textView)).getText().toString());
        mugs.performClick();
        assertFalse(popup.isShowing());
        assertEquals(server.getBaseUrl() + "shop/mugs", loaded(mall));
    }

    @Test
    public void backGoesBackInThePageThenCloses() throws Exception {
        MallActivity mall = mall();
        receivePage(mall);
        // clickMenu loads the URL directly; with the two receivePage calls the history holds shop/
        // and then shop/tshirts.
        mall.clickMenu(server.getBaseUrl() + "shop/tshirts");
        receivePage(mall);
        // The first press steps back to shop/ instead of closing, because an earlier history entry
        // exists.
        mall.findViewById(Id.btn_lanvovo_head_left).performClick();
        assertEquals(server.getBaseUrl() + "shop/", ((WebView) mall.findViewById(Id.wv_lanvovo_ac)).getUrl());
        assertFalse(mall.isFinishing());
        // No earlier page is left, so this press finishes the activity.
        mall.findViewById(Id.btn_lanvovo_head_left).performClick();
        assertTrue(mall.isFinishing());
    }

    @Test
    public void shareOpensTheShareDialogWhoseCancelClosesIt() throws Exception {
        MallActivity mall = mall();
        receivePage(mall);
        mall.findViewById(Id.btn_lanvovo_head_share).performClick();
        // Robolectric does not start the activity itself; the intent is taken from the shadow and
        // the dialog activity is then built from it by hand.
        Intent next = Shadows.shadowOf(mall).getNextStartedActivity();
        assertEquals(ShareSDKDialog.class.getName(), next.getComponent().getClassName());
        ShareEntity entity = (ShareEntity) next.getSerializableExtra("shareEntity");
        // The title is the one receivePage reported, and the url is the shop/ page that was
        // loaded.
        assertEquals("暴走商城", entity.title);
        assertEquals(server.getBaseUrl() + "shop/", entity.url);

        ShareSDKDialog dialog = Robolectric.buildActivity(ShareSDKDialog.class, next).setup().get();
        // Tapping a share target leaves the dialog open; only cancel finishes it.
        dialog.findViewById(Id.ll_lanvovo_ac_shared_qq).performClick();
        assertFalse(dialog.isFinishing());
        dialog.findViewById(Id.ll_lanvovo_ac_shared_cancle).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void listDialogListsItsItemsAndHandsOnTheChosenOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> chosen = new ArrayList<String>();
        ListDialog dialog = new ListDialog(host, "选择省份", new DialogCallback() {
            public void onListItemClick(int idx, String condition) {
                chosen.add(idx + " " + condition);
            }
            public void onListItemLongClick(int idx, String condition) { }
            public void onLeftBtnClick() { }
            public void onRightBtnClick() { }
            public void onCancel() { }
        });
        // The dialog is shown before its data is set, and the test expects data set on a shown
        // dialog to reach the list.
        dialog.show();
        ArrayList<String> provinces = new ArrayList<String>(Arrays.asList("北京", "广东", "四川"));
        dialog.initListViewData(provinces);
        assertEquals("选择省份", ((TextView) dialog.findViewById(Id.lanvovo_blend_dialog_title)).getText().toString());
        ListView list = (ListView) dialog.findViewById(Id.lanvovo_blend_dialog_nextview);
        layout(list);
        assertEquals(3, list.getChildCount());
        assertEquals("广东", ((TextView) list.getChildAt(1)).getText().toString());
        // Position 1 with id 1 reaches the callback as index 1 and its text, recorded as 1 广东; the
        // other callbacks stay empty since only item clicks are checked.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Arrays.asList("1 广东"), chosen);
        assertFalse(dialog.isShowing());
        // the dialog empties the caller's list after the choice
        assertTrue(provinces.isEmpty());
    }

    /**
     * Money is in cents, and each item's price is the total divided by the number of goods in
     * integer division: 9990 over 3 gives 3330, shown as ¥33.30, while 1000 over 3 would give 333
     * each, summing below the total. With no goods the loop never runs, so goodsNum is 0 and no
     * division happens.
     */
    private static OrderGoods group(String name, int fare, int total, String... goods) {
        OrderGoods group = new OrderGoods();
        group.groupName = name;
        group.fareMoney = fare;
        group.totalPrice = total;
        group.goodsNum = goods.length;
        group.goods = new ArrayList<OrderGoods.Goods>();
        for (String title : goods) {
            OrderGoods.Goods item = new OrderGoods.Goods();
            item.title = title;
            item.price = total / goods.length;
            item.number = 1;
            group.goods.add(item);
        }
        return group;
    }

    @Test
    public void orderConfirmShowsEachShippingGroupWithGoodsFreightAndTotal() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<OrderGoods> groups = Arrays.asList(group("顺丰速运", 1250, 9990, "暴走T恤", "马克杯", "钥匙扣"), group("中通快递", 0, 500, "贴纸"));
        ListView list = new ListView(host);
        host.setContentView(list);
        // The shipping info and order data are empty objects; only what the groups supply is
        // checked.
        list.setAdapter(new OrderConfirmAdapter(host, groups, new ShippingInfo(), new OrderData()));
        // The outer layout pass also lays out each group's inner goods list, which is why
        // lv_lanvovo_order2 has its 3 children below without a call of its own.
        layout(list);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("顺丰速运", ((TextView) first.findViewById(Id.tv_lanvovo_sendname)).getText().toString());
        // A fare of 1250 cents reads ¥12.50, and the total of 9990 reads 99.90 without the ¥ sign.
        assertEquals("¥12.50", ((TextView) first.findViewById(Id.tv_lanvovo_freight)).getText().toString());
        assertEquals("99.90", ((TextView) first.findViewById(Id.tv_lanvovo_itemprice)).getText().toString());
        assertEquals("共3件商品", ((TextView) first.findViewById(Id.tv_lanvovo_itempiece)).getText().toString());
        ListView goods = (ListView) first.findViewById(Id.lv_lanvovo_order2);
        assertEquals(3, goods.getChildCount());
        assertEquals("马克杯", ((TextView) goods.getChildAt(1).findViewById(Id.tv_lanvovo_title)).getText().toString());
        assertEquals("¥33.30", ((TextView) goods.getChildAt(1).findViewById(Id.tv_lanvovo_price)).getText().toString());
        View second = list.getChildAt(1);
        // A fare of 0 still shows a price, ¥0.00, rather than being hidden.
        assertEquals("¥0.00", ((TextView) second.findViewById(Id.tv_lanvovo_freight)).getText().toString());
        // the buyer's message goes into its group
        ((TextView) second.findViewById(Id.et_lanvovo_message)).setText("周末送");
        // The message lands in the same OrderGoods object the test passed in, so the adapter
        // writes it straight back into the caller's list.
        assertEquals("周末送", groups.get(1).remarkContent);
    }

    @Test
    public void deviceIdsKeepTheUtdidAndGiveTheAidPerAppKey() throws Exception {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        String utdid = DeviceIds.getUtdid(context);
        assertEquals(24, utdid.length());
        // The same 24-character utdid from an Activity and from the Application shows it is kept
        // per app, not per context.
        assertEquals(utdid, DeviceIds.getUtdid(RuntimeEnvironment.getApplication()));
        final String aid = DeviceIds.getAid("shop-key", "token", context);
        // The token does not change the aid, while a different app key gives a different one.
        assertEquals(aid, DeviceIds.getAid("shop-key", "other-token", context));
        assertNotEquals(aid, DeviceIds.getAid("video-key", "token", context));
        final List<String> answers = new ArrayList<String>();
        DeviceIds.getAidAsync("shop-key", "token", context, new AidCallback() {
            public void onAidEventChanged(int code, String value) {
                answers.add(code + " " + value);
            }
        });
        // The async answer comes later, hence the polling; it must come exactly once, with 1001,
        // the value AidManager.AID_VALID has, and the same aid the direct call gave.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
        assertEquals(Arrays.asList("1001 " + aid), answers);
    }
}
