/*
 * Checks the merchant list screen, BusinessListActivity. Each test first adds merchant data or
 * changes the user info on the ShopServer that Harness starts before it, then opens the screen and
 * reads its tabs, grid and lists. fromModule reaches the screen the way a user does, through a tap
 * on the find page's module in ShopActivity. open then builds the activity from whatever intent
 * that tap started.
 */
package com.bralevo;

import static com.bralevo.FindPageTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.bralevo.activity.BusinessListActivity;
import com.bralevo.activity.ShopActivity;
import com.bralevo.activity.adapter.ViewPagerFraAdapter;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MerchantsTest extends Harness {

    /** Opened by a tap on the find page's module. */
    private BusinessListActivity fromModule(String select) {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // Waits until the grid has an adapter, so the tap below has cells to hit.
        Harness.waitFor(() -> ((GridView) shop.findViewById(R.id.find_grid_view)).getAdapter() != null);
        FindPageTest.tap(shop, server, select);
        // getNextStartedActivity returns, and removes, the intent that the tap started.
        return open(shadowOf(shop).getNextStartedActivity());
    }

    private BusinessListActivity open(Intent intent) {
        BusinessListActivity a = Robolectric.buildActivity(BusinessListActivity.class, intent).setup().get();
        Harness.idle(50);
        return a;
    }

    @Test
    public void merchantClassesBecomeTabsOfTheirMerchants() {
        // The new class with id 7 is expected as the fourth tab, after the tabs the screen already
        // shows. The merchant with classid 7 below belongs to it.
        server.merchantClasses.add(ShopServer.m("id", "7", "name", "亲子"));
        server.merchants.add(ShopServer.m("id", "701", "classid", "7", "name", "乐园", "dec", "门票", "price", "88.00",
                "distance", "2.5", "product_thumb", ShopServer.IMG + "m.png"));
        BusinessListActivity a = fromModule("recommend");
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tab);
        Harness.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("亲子", tabs.getTabAt(3).getText().toString());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        // The click above went to child 3 of the TabLayout's first child, which is the tab view of
        // the new class, so page 3 is selected and given time to load.
        Harness.idle(500);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        ListView list = (ListView) ((ViewPagerFraAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.shoping_list);
        Harness.waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("乐园", text(row, R.id.tv_productrec_title));
        // The distance 2.5 from the server is shown with a unit suffix appended.
        assertEquals("2.5千米", text(row, R.id.tv_productrec_location));
        // Every merchant request the server recorded must carry type 1; the loop walks a copy of
        // the request list.
        for (Map<String, String> r : List.copyOf(server.requests)) if (r.get("_path").equals("/need2/merchant")) assertEquals("1", r.get("type"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void accountModuleGridRoutesAndExtrasChangeTheScreen() {
        // Entry 1 of the account modules is renamed, so the first grid cell must show the server's
        // title. The platform value must come back as the businessId extra of that cell.
        List<Map<String, Object>> acct = (List<Map<String, Object>>) server.userInfo.get("acctmodule");
        acct.get(1).put("title", "我的小店");
        server.userInfo.put("platform", "2002");
        BusinessListActivity a = fromModule("recommend");
        View root = a.getWindow().getDecorView();
        assertEquals("推荐商家", text(root, R.id.base_title));
        assertEquals(View.GONE, a.findViewById(R.id.left_button).getVisibility());
        TableLayout table = (TableLayout) a.findViewById(R.id.tl_recommend);
        assertEquals(View.VISIBLE, table.getVisibility());
        // Five cells laid out two to a row give three rows, and the last row holds one cell.
        assertEquals(3, table.getChildCount());
        assertEquals(1, ((TableRow) table.getChildAt(2)).getChildCount());
        int[] colours = {0xfffe525d, 0xffff6c00, 0xfff88092, 0xff6bbd00, 0xff1ec18e};
        String[] routes = {"BusinessHomePageActivity", "BusinessDynamicActivity", "BusinessListActivity",
                "ReceiveCouponActivity", "LotteryActivity"};
        Intent again = null;
        for (int t = 1; t <= 5; t++) {
            // Cell t sits in row (t-1)/2 and column (t-1)%2; for example, t=5 is in row 2, column
            // 0.
            View cell = ((TableRow) table.getChildAt((t - 1) / 2)).getChildAt((t - 1) % 2);
            TextView title = (TextView) cell.findViewById(R.id.shop_recommend_title);
            assertEquals(acct.get(t).get("title"), title.getText().toString());
            assertEquals(colours[t - 1], title.getCurrentTextColor());
            cell.performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(routes[t - 1], FindPageTest.name(i));
            if (t == 1) assertEquals("2002", i.getStringExtra("businessId"));
            // The third cell opens BusinessListActivity again, and its intent is kept so that
            // screen can be opened afterwards.
            if (t == 3) again = i;
        }
        subScreen(open(again), "推荐商家");
        subScreen(fromModule("mzacctnear"), "附近商家");
    }

    /** Opened from elsewhere or as nearby: no grid, a back button. */
    private void subScreen(BusinessListActivity b, String title) {
        assertEquals(title, text(b.getWindow().getDecorView(), R.id.base_title));
        assertEquals(View.GONE, b.findViewById(R.id.tl_recommend).getVisibility());
        b.findViewById(R.id.left_button).performClick();
        assertTrue(b.isFinishing());
    }
}
