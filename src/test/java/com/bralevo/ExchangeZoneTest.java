/*
 * Robolectric tests of the exchange zone grid against the stub ShopServer. setUp seeds 13 exchange
 * goods in two classes. One test checks pages of 10 in two columns, that a pull up appends page 2,
 * that a pull down reloads page 1 and that a tap opens the details; the other checks that a
 * classid extra filters the goods.
 */
package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bralevo.activity.ExchangeDetailsActivity;
import com.bralevo.activity.ExchangeZoneActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a whole page of the grid on screen
public class ExchangeZoneTest extends Harness {


    @Before
    public void setUp() {
        // Cleared so the counts below depend only on this seed.
        server.exchangeGoods.clear();
        for (int i = 1; i <= 13; i++) {
            // Odd i gets classid "4" (7 goods) and even i gets "2" (6 goods); ids run 9001–9013,
            // and price 30 + i makes item 2 show "¥32".
            server.exchangeGoods.add(ShopServer.m("id", "" + (9000 + i), "classid", i % 2 == 0 ? "2" : "4",
                    "title", "测试礼品" + i, "pic", ShopServer.IMG + "x.png", "price", "" + (30 + i)));
        }
    }

    private Map<String, String> lastGetItem() {
        Map<String, String> last = null;
        // Iterates under the list's monitor, so code that also locks server.requests cannot change
        // it mid-scan.
        synchronized (server.requests) {
            for (Map<String, String> r : server.requests) {
                if (r.get("_path").endsWith("need3/getitem")) last = r;
            }
        }
        return last;
    }

    @Test
    public void gridPagesRefreshesAndOpensDetails() {
        ExchangeZoneActivity activity = Robolectric.buildActivity(ExchangeZoneActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.exchange_zone_recycler_view);
        View layout = activity.findViewById(R.id.exchange_zone_refresh);
        // Both counts must reach 10: the first page is loaded and all of it is laid out on the
        // tall screen.
        Harness.waitFor(() -> grid.getAdapter().getItemCount() == 10 && grid.getChildCount() == 10);
        // Without a classid extra the request asks for class "0".
        assertEquals("0", lastGetItem().get("classid"));
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("测试礼品2", WithdrawalTest.text(second, R.id.exchange_zone_title));
        assertEquals("¥32", WithdrawalTest.text(second, R.id.exchange_zone_price));
        assertEquals(second.getTop(), grid.getChildAt(0).getTop()); // two columns

        WithdrawalTest.drag(layout, 900, 100); // pull up at the bottom: the next page is appended
        Harness.waitFor(() -> grid.getAdapter().getItemCount() == 13);
        // Page 2 holds the remaining 3 goods, giving 10 + 3 = 13.
        assertEquals("2", lastGetItem().get("page"));

        WithdrawalTest.drag(layout, 10, 900); // pull down: page 1 again
        // The appended page must be dropped: count back to 10 after a page "1" request.
        Harness.waitFor(() -> "1".equals(lastGetItem().get("page")) && grid.getAdapter().getItemCount() == 10);
        // Lets layout settle so position 1 has a bound holder.
        Harness.idle(100);

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExchangeDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Position 1 is the second seeded goods, id 9002.
        assertEquals("9002", next.getStringExtra("item_id"));
    }

    @Test
    public void classIdFromTheIntentPicksTheGoods() {
        Intent intent = new Intent().putExtra("classid", "4");
        ExchangeZoneActivity activity = Robolectric.buildActivity(ExchangeZoneActivity.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.exchange_zone_recycler_view);
        // Only the 7 odd-numbered goods have classid "4".
        Harness.waitFor(() -> grid.getAdapter().getItemCount() == 7);
        assertEquals("4", lastGetItem().get("classid"));
    }
}
