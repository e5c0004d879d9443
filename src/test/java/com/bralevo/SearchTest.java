/*
 * Covers the search screen and the search result screen against a ShopServer holding twelve
 * matching goods. setUp puts three hot search tags into the server's app config and seeds the
 * login so they are saved on the device, then adds the goods. search types a query, taps the
 * button and returns the intent that tap started. results opens SearchResultActivity1 with that
 * intent and waits for its first page of ten. lastItems reads the newest /api/items request to
 * show which sort and page the screen asked for.
 */
package com.bralevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.bralavik.activity.*;
import com.bralevo.activity.TaoZheShopActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private ShopServer server;
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        server = Harness.startServer();
        ((Map<String, Object>) server.userInfo.get("appconfig")).put("hot_search", "果冻,薯片,牛奶");
        // The login is seeded after the config change, so the saved user info already holds the
        // hot tags. In the goods loop below, sales are 100 + (k*5 % 12)*10: k=7 gives 35 % 12 =
        // 11, so 210, and k=12 gives 100.
        Harness.seedLogin();
        // old 10+k, coupon 1: price and discount rise with k; sales highest at k=7
        for (int k = 1; k <= 12; k++) server.addGoods("果冻礼盒" + k, "31", 10 + k, 1, 100 + k * 5 % 12 * 10, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call sets up a fresh SearchActivity; the tests use one to check what history outlives
     * the screen that made it.
     */
    private ActivityController<SearchActivity> searchScreen() {
        return Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup();
    }

    /**
     * Returns null when the tap starts nothing, as for an empty query.
     */
    private Intent search(SearchActivity a, String q) {
        ((EditText) a.findViewById(R.id.goods_search_input)).setText(q);
        a.findViewById(R.id.search_search).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Each entry is followed by ';', so two entries read "a;b;", while no entries, or no adapter
     * at all, give an empty string.
     */
    private String history(SearchActivity a) {
        ListAdapter l = ((ListView) a.findViewById(R.id.history_lv)).getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; l != null && i < l.getCount(); i++) b.append(l.getItem(i)).append(';');
        return b.toString();
    }

    private SearchResultActivity1 results(String q) {
        SearchResultActivity1 r = Robolectric.buildActivity(SearchResultActivity1.class, search(searchScreen().get(), q)).setup().get();
        Harness.waitFor(() -> grid(r).getCount() == 10);
        return r;
    }

    private static ListAdapter grid(SearchResultActivity1 r) {
        return ((GridView) r.findViewById(R.id.grid_view)).getAdapter();
    }

    /**
     * The row is built through the adapter's getView with no view to reuse, so position i is read
     * whether or not that row is on screen.
     */
    private static String title(SearchResultActivity1 r, int i) {
        GridView g = r.findViewById(R.id.grid_view);
        return ((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.goods_title)).getText().toString();
    }

    /**
     * Scans backwards so the newest items request wins. If none was recorded, the index reaches -1
     * and get throws.
     */
    private String lastItems() {
        for (int i = server.requests.size() - 1; ; i--) {
            Map<String, String> p = server.requests.get(i);
            if ("/api/items".equals(p.get("_path"))) return p.get("sort_field") + " " + p.get("sort_direction") + " " + p.get("page");
        }
    }

    @Test
    public void hotTagsFromSavedConfigOpenResults() {
        TaoZheShopActivity shop = Robolectric.buildActivity(TaoZheShopActivity.class).setup().get();
        shop.findViewById(R.id.tao_zhe_search).performClick();
        // The shop's search tap gives the intent used here. After a pause and resume, the three
        // comma-separated tags must be in the flow layout.
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, shadowOf(shop).getNextStartedActivity()).setup();
        c.pause().resume();
        ViewGroup flow = c.get().findViewById(R.id.flowLayout);
        assertEquals(3, flow.getChildCount());
        assertEquals("薯片", ((TextView) flow.getChildAt(1)).getText().toString());
        flow.getChildAt(1).performClick();
        Intent i = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(SearchResultActivity1.class.getName(), i.getComponent().getClassName());
        assertEquals("薯片", i.getStringExtra("name"));
    }

    @Test
    public void historyNewestFirstOnceEnterDoesNotSaveClearEmpties() {
        ActivityController<SearchActivity> c = searchScreen();
        SearchActivity a = c.get();
        // A repeated query does not move up: after 手机, 零食, 手机 the list is still 零食 then 手机.
        for (String q : new String[]{"手机", "零食", "手机"}) {
            assertEquals(q, search(a, q).getStringExtra("name"));
            c.pause().resume(); // back from the results
        }
        assertEquals("零食;手机;", history(a));
        EditText input = a.findViewById(R.id.goods_search_input);
        input.setText("饼干");
        // A search started with Enter is not added to the history, as the fresh screen below
        // shows.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)); // one search a press
        assertEquals("饼干", shadowOf(a).getNextStartedActivity().getStringExtra("name"));
        // An empty query starts nothing and shows a toast instead.
        assertNull(search(a, ""));
        assertEquals("请输入要搜索的商品名称！", ShadowToast.getTextOfLatestToast());
        ((ListView) a.findViewById(R.id.history_lv)).performItemClick(null, 1, 1);
        assertEquals("手机", shadowOf(a).getNextStartedActivity().getStringExtra("name"));
        assertEquals("零食;手机;", history(searchScreen().get()));
        // Clearing empties both this screen's list and the saved history that a fresh screen
        // reads.
        a.findViewById(R.id.clear_history).performClick();
        assertEquals("", history(a));
        assertEquals("", history(searchScreen().get()));
    }

    @Test
    public void resultsTotalOnFirstPageLoadMoreNewSearchAndTap() {
        SearchResultActivity1 r = results("果冻");
        assertEquals("总共12个商品", ShadowToast.getTextOfLatestToast());
        // Loading the second page must not show the total toast again, so the toast count is kept
        // for comparison.
        int toasts = ShadowToast.shownToastCount();
        ((SmartRefreshLayout) r.findViewById(R.id.refresh_layout)).autoLoadMore();
        Harness.waitFor(() -> grid(r).getCount() == 12);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("果冻礼盒1", title(r, 0)); // discount ascending by default
        ((GridView) r.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        Intent d = shadowOf(r).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), d.getComponent().getClassName());
        assertEquals("果冻礼盒1", server.goods(d.getStringExtra("item_id")).get("title"));

        ((EditText) r.findViewById(R.id.goods_search_input)).setText("礼盒1");
        // A new search from the results screen: 礼盒1 matches goods 1, 10, 11 and 12, hence four.
        r.findViewById(R.id.search_btn).performClick();
        Harness.waitFor(() -> grid(r).getCount() == 4);
        assertEquals("总共4个商品", ShadowToast.getTextOfLatestToast());
        // The new query is also broadcast: the last broadcast carries its text in the q extra.
        java.util.List<Intent> bs = shadowOf(app).getBroadcastIntents();
        Intent b = bs.get(bs.size() - 1);
        assertEquals("fragment_home_left", b.getAction());
        assertEquals("礼盒1", b.getStringExtra("q"));
    }

    @Test
    public void sortBoxesOneCheckedCheckedIsDescFromPageOne() {
        SearchResultActivity1 r = results("果冻");
        ((SmartRefreshLayout) r.findViewById(R.id.refresh_layout)).autoLoadMore();
        // All twelve goods are loaded first, so each sort click below must bring the grid back to
        // its first page of ten.
        Harness.waitFor(() -> grid(r).getCount() == 12);
        CheckBox zk = r.findViewById(R.id.zhekou), jg = r.findViewById(R.id.jiage), xl = r.findViewById(R.id.xiaoliang);
        // Each step gives the expected request, the first title, and the checked states of
        // discount, price and sales. Checking a box sorts descending by it and unchecks the
        // others; a second click on the checked box unchecks it and sorts ascending. Every step
        // restarts from page 1.
        String[][] steps = {{"discunt desc 1", "果冻礼盒12", "100"}, {"price desc 1", "果冻礼盒12", "010"},
                {"price asc 1", "果冻礼盒1", "000"}, {"sales desc 1", "果冻礼盒7", "001"}};
        CheckBox[] clicks = {zk, jg, jg, xl};
        for (int s = 0; s < 4; s++) {
            clicks[s].performClick();
            Harness.waitFor(() -> grid(r).getCount() == 10);
            assertEquals(steps[s][0], lastItems());
            assertEquals(steps[s][1], title(r, 0));
            assertEquals(steps[s][2], (zk.isChecked() ? "1" : "0") + (jg.isChecked() ? "1" : "0") + (xl.isChecked() ? "1" : "0"));
        }
        assertEquals(app.getColor(R.color.red), xl.getCurrentTextColor());
    }
}
