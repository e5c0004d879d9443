/*
 * Drives TaoZheShopActivity, a pager with a today's-picks page followed by one page per class,
 * against a ShopServer that each test fills before calling open. setUp sets the bulletin in the
 * server's app data and seeds the login. open sets up the activity and waits until the pager has
 * pages, whose views page(i) then reaches through the fragment adapter. Taps are checked through
 * next, which takes the next started intent, and lists through count. drag sends a pull gesture,
 * and text finds a view by its exact text.
 */
package com.bralevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import cn.iwgang.countdownview.CountdownView;

import com.bralavik.activity.CommodityDetailsActivity;
import com.bralavik.activity.CommodityListActivity;
import com.bralavik.activity.SearchActivity;
import com.bralevo.activity.TaoShopModuleActivity;
import com.bralevo.activity.TaoZheShopActivity;
import com.bralevo.activity.WebViewActivity;
import com.bralevo.activity.adapter.ViewPagerFraAdapter;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.activity.view.SignDialog;
import com.bralevo.data.bean.ClassBean;
import com.bralevo.fragment.CommonClassFragment;
import com.bralevo.fragment.TodayChoicenessFragment;
import com.bralevo.lib.custom.CustomDialog;
import com.bralevo.lib.view.MyViewPagerBanners;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class TaoZheShopTest {

    private ShopServer server;
    private TaoZheShopActivity act;
    private ViewPager vp;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        ((Map<String, Object>) server.userInfo.get("app")).put("bulletin", "我的公告");
        Harness.seedLogin();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits for the pager's adapter, then idles 100 ms more so the shown pages can lay out.
     */
    private void open() {
        act = Robolectric.buildActivity(TaoZheShopActivity.class).setup().get();
        vp = act.findViewById(R.id.tao_zhe_vp);
        Harness.waitFor(() -> vp.getAdapter() != null);
        Harness.idle(100);
    }

    /**
     * getView is null until the fragment has made its view, so the tests select far pages before
     * reading them.
     */
    private View page(int i) {
        return ((ViewPagerFraAdapter) vp.getAdapter()).getItem(i).getView();
    }

    /**
     * Each call removes the intent it returns; if nothing was started it gives null.
     */
    private Intent next() {
        return shadowOf(act).getNextStartedActivity();
    }

    private static void assertOpens(Intent i, Class<?> cls, String key, String value) {
        assertEquals(cls.getName(), i.getComponent().getClassName());
        assertEquals(value, i.getStringExtra(key));
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose whole text equals
     * s, whether visible or not, or null if there is none.
     */
    private static TextView text(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            TextView t = text(((ViewGroup) v).getChildAt(k), s);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    // A finger pull on a refresh layout: down (dy > 0, refresh) or up (load more).
    private static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        int[] acts = {0, 2, 2, 1}; // down, move, move, up
        // Action codes 0, 2 and 1 are DOWN, MOVE and UP. For dy = -300 the finger goes from y 400
        // to 300 to 100 and lifts at 100, with every event stamped at the same time.
        int[] ys = {400, 400 + dy / 3, 400 + dy, 400 + dy};
        for (int k = 0; k < 4; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, acts[k], 100, ys[k], 0));
        }
    }

    private static String str(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // Goods (or subclasses) in a grid, goods in a horizontal list.
    private static int count(View v, int id) {
        View l = v.findViewById(id);
        // Any view that is not a GridView is cast to RecyclerView.
        return l instanceof GridView ? ((GridView) l).getAdapter().getCount() : ((RecyclerView) l).getAdapter().getItemCount();
    }

    @Test
    public void classesBecomeTitlesAndTitleOrSwipeMovesBoth() {
        // The server's class at index 2 becomes the title of page 2, as the tap below shows. There
        // are four pages, and the first is the picks page.
        server.classes.get(2).put("class_name", "我的数码");
        open();
        View row = act.findViewById(R.id.magic_indicator);
        assertEquals(4, vp.getAdapter().getCount());
        ViewPagerFraAdapter a = (ViewPagerFraAdapter) vp.getAdapter();
        assertTrue(a.getItem(0) instanceof TodayChoicenessFragment && a.getItem(3) instanceof CommonClassFragment);
        assertTrue(text(row, "今日精选").isSelected());
        // A title tap moves both the pager and the selection. setCurrentItem below checks the
        // other direction: a page change moves the selected title.
        text(row, "我的数码").performClick();
        assertEquals(2, vp.getCurrentItem());
        assertTrue(text(row, "我的数码").isSelected());
        assertFalse(text(row, "今日精选").isSelected());
        vp.setCurrentItem(3);
        assertTrue(text(row, "零食").isSelected());
        assertFalse(text(row, "我的数码").isSelected());
    }

    /**
     * Returns the first shown CustomDialog that is still showing, or null.
     */
    private CustomDialog popUp() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomDialog && d.isShowing()) {
                return (CustomDialog) d;
            }
        }
        return null;
    }

    @Test
    public void popUpShowsByModeOpensByUrlModeAndCopiesClipboard() {
        server.pop.putAll(ShopServer.m("content", "我的弹窗", "url", "http://m.shop.example/mine",
                "click_param", "itemlist_tag#mytag", "label", "我的标签", "clipboard", "￥MINE￥"));
        // Each case gives pop_mode, url_mode, the button tapped and the activity it must open.
        // pop_mode 0 shows the text layout and 1 the image layout. On an image tap, url_mode 0
        // opens the web view with url, 1 sends an ACTION_VIEW intent for url, and 2 opens the
        // goods list titled by label with the tag after '#' in click_param. Cancel and close open
        // nothing.
        Object[][] cases = {{"0", "0", R.id.ad_confirm, WebViewActivity.class}, {"0", "0", R.id.ad_cancel, null},
                {"1", "1", R.id.ad_image, null}, {"1", "1", R.id.ad_close, null}, {"1", "2", R.id.ad_image, CommodityListActivity.class}};
        for (Object[] c : cases) {
            server.pop.put("pop_mode", c[0]);
            server.pop.put("url_mode", c[1]);
            // A new activity is opened for every case, and each one must show the pop-up again.
            open();
            Harness.waitFor(() -> popUp() != null);
            CustomDialog d = popUp();
            assertEquals("我的弹窗", str(d.getWindow().getDecorView(), R.id.ad_content));
            assertEquals("0".equals(c[0]), d.getView(R.id.ad_text).getVisibility() == View.VISIBLE);
            assertEquals("0".equals(c[0]), d.getView(R.id.ad_image_layout).getVisibility() == View.GONE);
            d.getView((Integer) c[2]).performClick();
            // Whichever button is tapped, the dialog must close.
            assertFalse(d.isShowing());
            Intent i = next();
            if (c[3] != null) {
                assertOpens(i, (Class<?>) c[3], c[1].equals("0") ? "url" : "title", c[1].equals("0") ? "http://m.shop.example/mine" : "我的标签");
                assertTrue(c[1].equals("0") || "mytag".equals(i.getStringExtra("tag")));
            } else if (c[1].equals("1") && (Integer) c[2] == R.id.ad_image) {
                assertEquals("http://m.shop.example/mine", i.getDataString());
                assertEquals(Intent.ACTION_VIEW, i.getAction());
            } else {
                assertNull(i);
            }
        }
        // After the pop-ups, the clipboard holds the pop's clipboard text.
        assertEquals("￥MINE￥", ((ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void ordersOpensTaobaoOrdersAndSearchOpensSearch() {
        open();
        act.findViewById(R.id.tao_zhe_order).performClick();
        Intent i = next();
        // The orders button opens the web view on a fixed order-list page with its title; the
        // search button opens SearchActivity.
        assertOpens(i, WebViewActivity.class, "url", "https://h5.m.taobao.com/mlapp/olist.html");
        assertEquals("淘宝订单", i.getStringExtra("title"));
        act.findViewById(R.id.tao_zhe_search).performClick();
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void todayPicksShowsPicksLimitedGoodsCountdownAndLoadsMore() {
        server.goods.clear();
        // Only k = 5 and k = 10 are tagged chosen, so the recommend list holds two goods. The
        // limited one is 我的好货10, at index 9.
        for (int k = 1; k <= 12; k++) {
            server.addGoods("我的好货" + k, "11", 50 + k, 2, 100 * k, 0, k % 5 == 0 ? "chosen" : "x");
        }
        open();
        View p = page(0);
        // The like list shows the first page of 10 of the 12 goods, while the toast reports all
        // 12.
        Harness.waitFor(() -> count(p, R.id.like_list) == 10);
        assertEquals("今日更新12商品", ShadowToast.getTextOfLatestToast());
        assertEquals("我的公告", str(p, R.id.led_text));
        assertNotNull(text(p, "我的好货1"));
        assertEquals(2, count(p, R.id.recommend_list));
        assertEquals("我的好货10", str(p, R.id.limit_title));
        // The countdown must run to the next local midnight; 5 seconds of slack cover the time the
        // page took.
        long midnight = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long left = ((CountdownView) p.findViewById(R.id.count_down_view)).getRemainTime();
        assertEquals(midnight - System.currentTimeMillis(), left, 5000);
        p.findViewById(R.id.limit).performClick();
        assertOpens(next(), CommodityDetailsActivity.class, "item_id", server.goods.get(9).get("item_id").toString());
        Harness.idle(1600);
        ((ViewGroup) p.findViewById(R.id.refresh_layout)).getChildAt(0).scrollTo(0, 100000);
        // The content was scrolled to its end, so this upward drag loads more instead of
        // refreshing, and the two remaining goods make 12.
        drag(p.findViewById(R.id.refresh_layout), -300);
        Harness.waitFor(() -> count(p, R.id.like_list) == 12);
        assertNotNull(text(p, "我的好货12"));
    }

    @Test
    public void updateToastOnlyWhileTodayPicksIsShown() {
        open();
        View p = page(0);
        // The first toast comes from the opening load; clearing it lets the test check that the
        // refresh shows none.
        Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        ShadowToast.reset();
        Harness.idle(1600);
        // A new chosen goods item makes the refreshed answer recognisable by the limited title.
        server.addGoods("刷新后的限时", "11", 60, 2, 100, 0, "chosen");
        // The answer of this pull arrives after the swipe to the next page.
        drag(p.findViewById(R.id.refresh_layout), 300);
        vp.setCurrentItem(1);
        Harness.waitFor(() -> "刷新后的限时".equals(str(p, R.id.limit_title)));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannersOpenByClickClass() {
        // Each pair is click_class and click_param. itemlist_class opens the goods list by cid,
        // itemdetail opens the details by item_id, and itemlist_tag opens the list by tag with the
        // tag as title. url and webview open the web view, and systemurl sends an ACTION_VIEW
        // intent.
        String[][] bn = {{"view", "itemlist_class#12"}, {"view", "itemdetail#10005"}, {"view", "itemlist_tag#mytag"},
                {"url", "http://m.shop.example/u"}, {"webview", "http://m.shop.example/w"}, {"systemurl", "http://m.shop.example/s"}};
        server.mainBanners.clear();
        for (String[] b : bn) {
            server.mainBanners.add(ShopServer.m("pic", ShopServer.IMG + b[1], "click_class", b[0], "click_param", b[1]));
        }
        open();
        MyViewPagerBanners banners = page(0).findViewById(R.id.ad_view);
        ViewPager bp = (ViewPager) banners.getChildAt(0);
        Harness.waitFor(() -> bp.getAdapter() != null && bp.getAdapter().getCount() == 6);
        banners.pushImageCycle(); // hold the pages still while each is tapped
        List<Intent> opened = new ArrayList<>();
        for (int k = 0; k < 6; k++) {
            bp.setCurrentItem(k, false);
            Harness.idle(50);
            for (int c = 0; c < bp.getChildCount(); c++) {
                // The pager also keeps neighbouring pages as children; the child whose left edge
                // equals the scroll position is the one on screen.
                if (bp.getChildAt(c).getLeft() == bp.getScrollX()) {
                    bp.getChildAt(c).performClick();
                }
            }
            opened.add(next());
        }
        assertOpens(opened.get(0), CommodityListActivity.class, "cid", "12");
        assertOpens(opened.get(1), CommodityDetailsActivity.class, "item_id", "10005");
        assertOpens(opened.get(2), CommodityListActivity.class, "tag", "mytag");
        assertEquals("mytag", opened.get(2).getStringExtra("title"));
        assertOpens(opened.get(3), WebViewActivity.class, "url", bn[3][1]);
        assertOpens(opened.get(4), WebViewActivity.class, "url", bn[4][1]);
        assertEquals(Intent.ACTION_VIEW, opened.get(5).getAction());
        assertEquals(bn[5][1], opened.get(5).getDataString());
    }

    @Test
    public void groupAndShopButtonsOpenListsAndSignInShowsTheAnswer() {
        server.signPoints = 7;
        open();
        View p = page(0);
        // Each row gives the button, the extra key and the value the goods list must receive.
        Object[][] b = {{R.id.tao_shop_group_one, "tag", "9k9"}, {R.id.tao_shop_group_two, "tag", "chosen"},
                {R.id.tao_shop_group_three, "tag", "popular"}, {R.id.image_taobao, "tag", "taobao"},
                {R.id.image_tianmao, "tag", "tmall"}, {R.id.image_jingdong, "cid", "99"}, {R.id.image_pinduoduo, "cid", "100"}};
        for (Object[] x : b) {
            p.findViewById((Integer) x[0]).performClick();
            assertOpens(next(), CommodityListActivity.class, (String) x[1], (String) x[2]);
        }
        // Only the first goods item has the 9k9 tag, so a list of one shows that the group filters
        // by tag.
        server.goods.clear();
        server.addGoods("我的九块九", "11", 9.9, 1, 5, 0, "9k9");
        server.addGoods("不包邮的", "11", 99, 1, 5, 0);
        p.findViewById(R.id.tao_shop_group_one).performClick();
        View list = Robolectric.buildActivity(CommodityListActivity.class, next()).setup().get().getWindow().getDecorView();
        Harness.waitFor(() -> count(list, R.id.grid_view) == 1);
        assertNotNull(text(list, "我的九块九"));
        assertEquals("9.9包邮", str(list, R.id.title_mid));
        String[] answers = {"签到成功，获得7积分", "今天已经签到过了"};
        // signPoints 7 sets the points in the first answer. The second press of the same button
        // must get the already-signed-today answer.
        for (String a : answers) {
            p.findViewById(R.id.tao_shop_group_four).performClick();
            Harness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(a, str(d.getWindow().getDecorView(), R.id.textdz));
            // textwzdl closes the dialog before the next press.
            d.findViewById(R.id.textwzdl).performClick();
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void classPageListsSubclassesHotItemsAndGoods() {
        List<Object> ch = new ArrayList<>();
        ch.add(ShopServer.m("cid", "71", "class_name", "子类甲", "img", ShopServer.IMG + "71"));
        ch.add(ShopServer.m("cid", "72", "class_name", "子类乙", "img", ShopServer.IMG + "72"));
        // Classes 7 and 8 follow the four existing pages, so they become pages 4 and 5; class 8
        // has no subclasses.
        server.classes.add(ShopServer.m("cid", "7", "class_name", "我的类", "img", ShopServer.IMG + "7", "children", ch));
        server.classes.add(ShopServer.m("cid", "8", "class_name", "空类", "img", ShopServer.IMG + "8", "children", new ArrayList<>()));
        // Eleven goods fall in subclass 71, and only goods 12 in subclass 72.
        for (int k = 1; k <= 12; k++) {
            server.addGoods("我的类货" + k, k == 12 ? "72" : "71", 30, 1, k, 0);
        }
        open();
        text(act.findViewById(R.id.magic_indicator), "我的类").performClick();
        Harness.idle(100);
        View p = page(4);
        Harness.waitFor(() -> count(p, R.id.grid_view) == 10 && count(p, R.id.recommend_list) == 6);
        assertNotNull(text(p, "我的类货1"));
        assertNotNull(text(p, "子类乙"));
        View refresh = p.findViewById(R.id.refresh_layout);
        ((ViewGroup) refresh).getChildAt(0).scrollTo(0, 100000);
        // Pulling up at the end loads the last two goods; pulling down at the top then refreshes
        // back to the first page of ten.
        drag(refresh, -300);
        Harness.waitFor(() -> count(p, R.id.grid_view) == 12);
        ((ViewGroup) refresh).getChildAt(0).scrollTo(0, 0);
        drag(refresh, 300);
        Harness.waitFor(() -> count(p, R.id.grid_view) == 10);
        GridView sub = p.findViewById(R.id.items_view);
        // Position 1 is the second subclass, 72. The intent carries that position, the page index
        // 4, the class, and the subclass names and ids.
        sub.performItemClick(sub.getChildAt(1), 1, 1);
        Intent i = next();
        assertOpens(i, TaoShopModuleActivity.class, "title", "我的类");
        assertEquals(1, i.getIntExtra("position", -1));
        assertEquals(4, i.getIntExtra("index", -1));
        assertEquals("7", ((ClassBean) i.getParcelableExtra("class_bean")).getCid());
        assertEquals("[子类甲, 子类乙]", i.getStringArrayListExtra("list").toString());
        assertEquals("[71, 72]", i.getStringArrayListExtra("lists").toString());
        View mod = Robolectric.buildActivity(TaoShopModuleActivity.class, i).setup().get().getWindow().getDecorView();
        // The module screen opens on subclass 72, which holds one goods item, and uses that
        // subclass's name as its title.
        Harness.waitFor(() -> count(mod, R.id.grid_view) == 1);
        assertNotNull(text(mod, "我的类货12"));
        assertEquals("子类乙", str(mod, R.id.title_mid));
        vp.setCurrentItem(5);
        Harness.idle(100);
        View e = page(5);
        // A class with no subclasses hides both the recommend list and the segmentation view.
        Harness.waitFor(() -> e.findViewById(R.id.recommend_list).getVisibility() == View.GONE);
        assertEquals(View.GONE, e.findViewById(R.id.segmentation).getVisibility());
    }

    private static boolean spinning() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomProgressDialog && d.isShowing());
    }

    @Test
    public void classPageEndsItsSpinnerWhenItsRequestsFail() {
        open();
        Harness.waitFor(() -> !spinning());
        // With the server stopped, selecting the class page at index 3 shows the spinner at once.
        // The failed requests must end in a toast and hide the spinner.
        server.stop();
        vp.setCurrentItem(3);
        assertTrue(spinning());
        Harness.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络请求失败"));
        Harness.waitFor(() -> !spinning());
    }
}
