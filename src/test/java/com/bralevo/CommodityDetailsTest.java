/*
 * Robolectric tests of the goods details screen against the stub ShopServer. Each test adds goods
 * through goods(), opens the activity with that item_id and waits until the buy button text has
 * loaded. The tests then check the shown fields, how look, share and exchange taps route by shop
 * type, the confirm dialog with its clipboard copy, and the share invite being reported back.
 */
package com.bralevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.bralavik.activity.CommodityDetailsActivity;
import com.bralavik.utils.TimeUtil;
import com.bralevo.activity.*;
import com.bralevo.activity.view.CustomDialog;
import com.bralevo.activity.view.CustomProgressDialog;

import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CommodityDetailsTest extends Harness {
    /**
     * Robolectric's application context, used to build intents and reach the clipboard.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    // A goods of the given shop type; is_buy 1 for Taobao and JD, 2 for Tmall and PDD.
    private Map<String, Object> goods(int type) {
        // Price 39.9 and coupon 5 give the ￥34.90 exchange price asserted below, and 321 is the
        // sales count shown.
        Map<String, Object> g = server.addGoods("蓝莓果冻测试装", "31", 39.9, 5, 321, type);
        // Kept on the goods map so the exchange checks can compare the clipboard with it.
        g.put("clipboard", "￥MY" + g.get("item_id") + "￥");
        return g;
    }

    // Opened with the intent a goods tap starts.
    private CommodityDetailsActivity open(Map<String, Object> g) {
        Intent i = new Intent(app, CommodityDetailsActivity.class).putExtra("item_id", (String) g.get("item_id"));
        CommodityDetailsActivity d = Robolectric.buildActivity(CommodityDetailsActivity.class, i).setup().get();
        // setup returns before the details arrive; buy text starting with "去", as in "去淘宝购买",
        // marks the fields as filled.
        Harness.waitFor(() -> text(d, R.id.commodity_detail_app_name).startsWith("去"));
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // The start may follow asynchronous work, so the test idles and then polls for an intent.
        Harness.idle(300);
        Harness.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so the next click sees only its own.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void web(Intent i, String title, Object url) {
        // Joining class, title and url checks all three in one assert, and a failure shows all
        // three.
        assertEquals(WebViewActivity.class.getName() + title + url,
                i.getComponent().getClassName() + i.getStringExtra("title") + i.getStringExtra("url"));
    }

    @Test
    public void detailsShowEveryFieldSimilarGoodsAndBuyers() {
        Map<String, Object> g = goods(0);
        g.put("detail_remark", "先领券再下单");
        // Two buyers are added, and the flipper's second child must show the later one.
        server.buyers.add(ShopServer.m("item_id", g.get("item_id"), "username", "137****0001", "created", "1700000000"));
        server.buyers.add(ShopServer.m("item_id", g.get("item_id"), "username", "137****0002", "created", "1700003600"));
        CommodityDetailsActivity d = open(g);
        ViewGroup flipper = d.findViewById(R.id.flipper);
        Harness.waitFor(() -> flipper.getChildCount() == 2);
        // The time text uses com.bralavik.utils.TimeUtil, not the lib's TimeUtil.
        assertEquals("用户：137****0002  " + TimeUtil.times("1700003600") + "购买了此商品",
                ((TextView) flipper.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, flipper.getVisibility());
        int[] ids = {R.id.commenty_title, R.id.recommend_msg, R.id.taobao_price, R.id.xiaoliang, R.id.commodity_detail_coupon,
                R.id.commodity_detail_coupon_time, R.id.user_shuomin_tv, R.id.commodity_detail_app_name,
                R.id.commodity_detail_app_price, R.id.commodity_detail_exchange_price};
        String[] texts = {"蓝莓果冻测试装", "蓝莓果冻测试装，品质保证，限时领券", "¥ 39.90", "销量：321", "5.00元抵用券",
                "有效期：" + g.get("coupon_begin") + "-2099.12.31", "先领券再下单", "去淘宝购买", "￥39.90", "￥34.90"};
        for (int k = 0; k < ids.length; k++) assertEquals(texts[k], text(d, ids[k]));
        // Child 0 of the banner view is its ViewPager, expected to hold 3 pages.
        assertEquals(3, ((ViewPager) ((ViewGroup) d.findViewById(R.id.commodity_detail_banner)).getChildAt(0)).getAdapter().getCount());
        assertEquals(6, ((GridView) d.findViewById(R.id.commodity_detail_like)).getAdapter().getCount());
        assertEquals(g.get("detail_url"), shadowOf((WebView) d.findViewById(R.id.goods_detail_web_view)).getLastLoadedUrl());
    }

    @Test
    public void lookShareAndExchangeRouteByShop() {
        // For JD goods the app-scheme urls must open in WebViewActivity with the scheme replaced
        // by https, as the asserts below expect.
        Map<String, Object> jd = goods(2);
        jd.put("detail_url", "taobao://item.jd.example/1");
        jd.put("coupon_url2", "pinduoduo://coupon.jd.example/1");
        CommodityDetailsActivity d = open(jd);
        web(click(d, R.id.goods_detail_look_layout), "商品详情", "https://item.jd.example/1");
        web(click(d, R.id.commodity_detail_goods_share), "商品详情", "https://item.jd.example/1");
        web(click(d, R.id.commodity_detail_exchange_layout), "兑换商品", "https://coupon.jd.example/1");

        Map<String, Object> pdd = goods(3);
        // Setting is_buy to 1 on PDD goods changes routing: look toggles the inline web view, and
        // share and exchange fire ACTION_VIEW with the raw urls.
        pdd.put("is_buy", 1);
        d = open(pdd);
        assertEquals(View.GONE, d.findViewById(R.id.user_shuomin_tv).getVisibility()); // no remark
        WebView page = d.findViewById(R.id.goods_detail_web_view);
        d.findViewById(R.id.goods_detail_look_layout).performClick();
        assertEquals(View.VISIBLE, page.getVisibility());
        // A second tap hides the page again.
        d.findViewById(R.id.goods_detail_look_layout).performClick();
        assertEquals(View.GONE, page.getVisibility());
        Intent v = click(d, R.id.commodity_detail_goods_share);
        assertEquals(Intent.ACTION_VIEW + pdd.get("detail_url"), v.getAction() + v.getDataString());
        v = click(d, R.id.commodity_detail_exchange_layout);
        assertEquals(Intent.ACTION_VIEW + pdd.get("coupon_url2"), v.getAction() + v.getDataString());
    }

    @Test
    public void exchangeAtOnceOrAfterConfirmCopiesAndOpensCoupon() {
        // Tmall goods show the confirm dialog first, titled with configmsg.
        Map<String, Object> tmall = goods(1);
        CommodityDetailsActivity d = open(tmall);
        d.findViewById(R.id.commodity_detail_exchange_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog);
        assertEquals(tmall.get("configmsg"), ((TextView) dialog.findViewById(R.id.title_duihuan)).getText().toString());
        // Cancel must close the dialog without any /api/exchange request.
        dialog.findViewById(R.id.quexiao).performClick();
        Harness.idle(300);
        assertFalse(dialog.isShowing());
        assertFalse(server.requests.toString().contains("/api/exchange"));
        // The coupon row goes through the same dialog, and sure_tv confirms it.
        d.findViewById(R.id.commodity_detail_coupon_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        Harness.waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        web(shadowOf(d).getNextStartedActivity(), "兑换商品", tmall.get("coupon_url2"));
        assertEquals(tmall.get("clipboard"), clip());

        // Taobao goods skip the confirm dialog and still copy the clipboard text.
        Map<String, Object> tb = goods(0);
        CommodityDetailsActivity t = open(tb);
        web(click(t, R.id.commodity_detail_exchange_layout), "兑换商品", tb.get("coupon_url2"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertEquals(tb.get("clipboard"), clip());

        server.goods.remove(tb); // a refused exchange still ends the spinner
        t.findViewById(R.id.commodity_detail_exchange_layout).performClick();
        Harness.waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        // No progress dialog may be left showing after the refusal.
        for (Dialog x : ShadowDialog.getShownDialogs()) assertFalse(x instanceof CustomProgressDialog && x.isShowing());
    }

    private String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    @Test
    public void shareOpensGoodsInviteSharesAndReports() {
        Map<String, Object> g = goods(0);
        CommodityDetailsActivity d = open(g);
        // For Taobao goods, share opens detail_url in the web view titled "商品详情".
        web(click(d, R.id.commodity_detail_goods_share), "商品详情", g.get("detail_url"));

        // feed_back opens CreateShareActivity with the goods title.
        Intent invite = click(d, R.id.commodity_detail_feed_back);
        assertEquals(CreateShareActivity.class.getName(), invite.getComponent().getClassName());
        CreateShareActivity share = Robolectric.buildActivity(CreateShareActivity.class, invite).setup().get();
        assertEquals("蓝莓果冻测试装", text(share, R.id.share_title));
        share.findViewById(R.id.share_btn).performClick();
        assertEquals(200, shadowOf(share).getResultCode());
        // The share result code 200 is handed back by hand, and the details screen must then
        // report one share for this item_id.
        shadowOf(d).receiveResult(invite, 200, null);
        Harness.waitFor(() -> server.shares.getOrDefault(g.get("item_id"), 0) == 1);
    }
}
