/*
 * Robolectric tests of the find page in ShopActivity against the stub ShopServer. They cover the
 * header (app name, bulletin, module grid), the goods list paged by pull gestures, taps on goods
 * and banner, where each module's moduleselect leads, the signed cdr and feedescribe URLs, the
 * balance and area-code dialogs, the unread badge and the back key. Server data is edited before
 * open() so the page loads it.
 */
package com.bralevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.bralevo.activity.ShopActivity;
import com.bralevo.data.GlobalData;
import com.bralevo.lib.util.EncryptionUtil;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class FindPageTest extends Harness {
    /**
     * Kept so a test can pause and resume the activity.
     */
    private ActivityController<ShopActivity> ctl;
    private ShopActivity act;
    private RecyclerView rv;

    private Map<String, Object> app() {
        // The "app" settings map inside the stub's user info.
        return (Map<String, Object>) server.userInfo.get("app");
    }

    /** Waits for the first page and the header (filled 2000 ms after the refresh). */
    private void open() {
        ctl = Robolectric.buildActivity(ShopActivity.class).setup();
        act = ctl.get();
        rv = (RecyclerView) act.findViewById(R.id.find_recycler_view);
        GridView grid = (GridView) act.findViewById(R.id.find_grid_view);
        // More than 1 item because adapter position 0 is the header.
        Harness.waitFor(() -> rv.getAdapter().getItemCount() > 1 && grid.getAdapter() != null);
    }

    private View row(int dataPos) {
        // Adapter position 0 is the header, so data position n sits at n + 1, and row(-1) scrolls
        // to the header.
        rv.scrollToPosition(dataPos + 1);
        Harness.idle(50);
        // Scrolling first ensures a bound holder, since off-screen positions have none.
        return rv.findViewHolderForAdapterPosition(dataPos + 1).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private Intent next() {
        return shadowOf(act).getNextStartedActivity();
    }

    static String name(Intent i) {
        // Drops the package and keeps the simple class name.
        return i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** Taps the grid's module whose moduleselect is `select`. */
    static void tap(Activity a, ShopServer server, String select) {
        GridView grid = (GridView) a.findViewById(R.id.find_grid_view);
        List<?> modules = (List<?>) server.userInfo.get("module");
        for (int i = 0; i < modules.size(); i++) {
            // Assumes grid child i shows module i.
            if (select.equals(((Map<?, ?>) modules.get(i)).get("moduleselect"))) grid.performItemClick(grid.getChildAt(i), i, i);
        }
    }

    /** dy > 0 pulls down, dy < 0 pulls up. */
    private void pull(int dy) {
        View layout = act.findViewById(R.id.find_refresh_layout);
        int[] actions = {0, 2, 2, 1}; // down, move, move, up
        for (int k = 0; k < 4; k++) {
            // The y values run 200, 200 + dy/2, 200 + dy, 200 + dy; for dy = -150 that is 200,
            // 125, 50, 50.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 10 * k, actions[k], 100, 200 + dy * Math.min(k, 2) / 2, 0));
        }
    }

    private List<String> pages() {
        List<String> l = new ArrayList<>();
        // Copies the list before reading and returns each /api/items request's page in order.
        for (Map<String, String> r : List.copyOf(server.requests)) if (r.get("_path").equals("/api/items")) l.add(r.get("page"));
        return l;
    }

    @Test
    public void openingFillsHeaderAndFirstPage() {
        app().put("appname", "测试商城");
        app().put("bulletin", "今日公告：满减");
        ((List<Map<String, Object>>) server.userInfo.get("module")).get(0).put("name", "我的官网");
        server.goods.clear();
        // Price 99 less coupon 9 gives the "抵扣后：¥90.00" below, and type 2 gives the JD icon.
        server.addGoods("测试好物", "11", 99, 9, 321, 2);
        open();
        View root = act.getWindow().getDecorView();
        assertEquals("测试商城", text(root, R.id.find_search));
        assertEquals("今日公告：满减", text(root, R.id.find_led));
        GridView grid = (GridView) act.findViewById(R.id.find_grid_view);
        // The default user info holds 19 modules.
        assertEquals(19, grid.getAdapter().getCount());
        assertEquals("我的官网", text(grid.getChildAt(0), R.id.simple_grid_name));
        View card = row(0);
        assertEquals("测试好物", text(card, R.id.goods_title));
        assertEquals("¥99.00", text(card, R.id.goods_newprice));
        assertEquals("抵扣后：¥90.00", text(card, R.id.end_price));
        assertEquals("销量321", text(card, R.id.goods_number));
        assertEquals("¥9.00", text(card, R.id.goods_coupons));
        ImageView shop = (ImageView) card.findViewById(R.id.shop_iv);
        assertEquals(R.drawable.shop_jd, shadowOf(shop.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loadMoreAppendsWithoutSkippingAndRefreshRestarts() {
        server.goods.clear();
        // 23 goods make pages of 10, 10 and 3, so counts with the header are 11, 21 and 24.
        for (int i = 1; i <= 23; i++) server.addGoods("好物" + i, "11", 50, 5, i, 0);
        open();
        row(9);
        pull(-150);
        // A second pull while page 2 is loading must not request page 3, which pages() checks as
        // 1, 2, 3.
        pull(-150); // while page 2 is on its way: no page is skipped
        Harness.waitFor(() -> rv.getAdapter().getItemCount() == 21);
        row(19);
        pull(-150);
        Harness.waitFor(() -> rv.getAdapter().getItemCount() == 24);
        assertEquals("好物23", text(row(22), R.id.goods_title));
        assertEquals(List.of("1", "2", "3"), pages());
        server.goods.get(0).put("title", "新好物");
        // Back to the top so the pull down refreshes.
        row(-1);
        pull(150);
        // The fourth request is page 1, and the list shrinks to header plus 10.
        Harness.waitFor(() -> pages().size() == 4 && rv.getAdapter().getItemCount() == 11);
        assertEquals("1", pages().get(3));
        // The edited title shows, so the refresh refetched the goods.
        assertEquals("新好物", text(row(0), R.id.goods_title));
    }

    @Test
    public void tapsOpenTheTappedGoodsAndBanner() {
        server.goods.clear();
        for (int i = 1; i <= 4; i++) server.addGoods("好物" + i, "11", 50, 5, i, 0);
        String url = ShopServer.WEB + "b/two";
        ((List<Map<String, Object>>) server.userInfo.get("banner")).get(1).put("url", url);
        open();
        row(2).performClick();
        Intent details = next();
        assertEquals("CommodityDetailsActivity", name(details));
        assertEquals(server.goods.get(2).get("item_id"), details.getStringExtra("item_id"));
        row(-1);
        ((ViewGroup) ((ViewGroup) act.findViewById(R.id.find_banner)).getChildAt(0)).getChildAt(1).performClick();
        Intent web = next();
        assertEquals("WebViewActivity", name(web));
        assertEquals(url, web.getStringExtra("url"));
    }

    @Test
    public void modulesOpenWhatTheirSelectNames() {
        app().put("client_pay_url", "http://pay.example/me");
        app().put("client_shop_url", "");
        app().put("hotcall", "02088886666");
        app().put("recommend_msg", "快来一起省钱");
        open();
        // Each table row holds the moduleselect, the expected activity and optionally an extra's
        // key and value.
        String w = "WebViewActivity", m = ShopServer.WEB + "module/";
        String[][] table = {{"url", w, "url", m + "url"}, {"voucher", "RechargeActivity"},
                {"voucherweb", w, "url", "http://pay.example/me"}, {"lottery", "LotteryActivity"},
                {"shoponline", w, "url", m + "shoponline"}, {"brilliantrec", "FindMoreActivity"},
                {"adminlogin", "ManagerStoreLoginActivity"}, {"cdr", w}, {"openvip", "VipActivity"},
                {"feedescribe", w}, {"feedback", "FeedBackActivity"},
                {"mzacctnear", "BusinessListActivity", "type", "0"}, {"dynamic", "BusinessDynamicActivity"},
                {"recommend", "BusinessListActivity", "type", "1"}, {"coupon", "ReceiveCouponActivity"}};
        for (String[] t : table) {
            tap(act, server, t[0]);
            Intent i = next();
            // t[0] as the message names the failing module.
            assertEquals(t[0], t[1], name(i));
            if (t.length > 2) assertEquals(t[0], t[3], i.getStringExtra(t[2]));
        }
        tap(act, server, "hotcall");
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02088886666", dial.getDataString());
        tap(act, server, "friendrecommend");
        // The share opens through a chooser that wraps the SEND intent in EXTRA_INTENT.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("快来一起省钱", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cdrAndFeedescribeOpenSignedUrls() {
        open();
        // user is the URL-safe Base64 of the phone number, and each sign is the MD5 of user, k and
        // a key joined by commas.
        String user = EncryptionUtil.bralevoEncode("13800000000"), k = GlobalData.getInstance().deviceData.getUniqueSign();
        tap(act, server, "cdr");
        assertEquals("http://m.shop.example/sync/cdr/k/" + k + "/username/" + user + "/aid/1001/sign/"
                + EncryptionUtil.md5Encode(user + "," + k + ",managerkey01"), next().getStringExtra("url"));
        tap(act, server, "feedescribe");
        assertEquals("http://m.shop.example/sm/index/k/" + k + "/u/" + user + "/sign/"
                + EncryptionUtil.md5Encode(user + "," + k + ",appkey01"), next().getStringExtra("url"));
    }

    @Test
    public void balanceAndAreaCodeDialogsTalkToTheServer() {
        // Set on the stub user so the dialog must show the server's balance.
        server.users.get("13800000000").put("balance", "66.80");
        open();
        tap(act, server, "balance");
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("余额：¥66.80", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tap(act, server, "setwhere");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("0755");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server must have stored the new area code.
        assertEquals("0755", server.users.get("13800000000").get("areacode"));
    }

    @Test
    public void scanMessagesBadgeAndBack() {
        open();
        View badge = act.findViewById(R.id.unread);
        assertEquals(View.GONE, badge.getVisibility());
        // commit writes synchronously, so the resume reads 2 from the same "push" prefs PushMsg
        // uses.
        act.getSharedPreferences("push", 0).edit().putInt("unread", 2).commit();
        // The badge is refreshed on resume.
        ctl.pause().resume();
        assertEquals(View.VISIBLE, badge.getVisibility());
        act.findViewById(R.id.find_scan_layout).performClick();
        assertEquals("QrCodeActivity", name(next()));
        act.findViewById(R.id.find_msg_layout).performClick();
        assertEquals("PushMsgListActivity", name(next()));
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "launcher.example";
        home.activityInfo.name = "Home";
        // Registers a home activity so the home intent sent on back can resolve.
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
        // Back sends the user home instead of finishing the activity.
        assertFalse(act.isFinishing());
    }
}
