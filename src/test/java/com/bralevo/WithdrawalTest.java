/*
 * Robolectric tests that drive the withdrawal screens against the stub shop server, reached
 * through the inherited server field. Each test first puts data on the server (a user's
 * share_balance or a withdrawal record) or in the saved login. It then builds the activity, waits
 * on the rendered views, clicks, and checks the toast, the next started activity or the list. The
 * log test also reads the server's recorded requests to learn which minid each withdraw-log page
 * was asked with.
 */
package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bralevo.activity.MyWithdrawalActivity;
import com.bralevo.activity.RecomdSetActivity;
import com.bralevo.activity.WithdrawalActivity;
import com.bralevo.activity.WithdrawalLogActivity;
import com.bralevo.activity.view.xlistview.XListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the whole log and its footer on screen
public class WithdrawalTest extends Harness {


    /**
     * Casts whatever view carries the id to TextView; an id that is not found gives null from
     * findViewById and so a NullPointerException here.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down, one move halfway and an up, 50 ms apart and sharing one down time, then idles.
     * For drag(list, 10, 400) the points are at y 10, 205 and 400, a 390 px pull downwards, which
     * the log test uses to refresh the list.
     */
    static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
        Harness.idle(50);
    }

    /**
     * Keeps the last match, so it gives the minid of the latest withdraw-log request, or null if
     * none was recorded.
     */
    private String lastLogMinid() {
        String minid = null;
        synchronized (server.requests) {
            for (Map<String, String> r : server.requests) {
                if (r.get("_path").endsWith("share/withdrawlog")) minid = r.get("minid");
            }
        }
        return minid;
    }

    @Test
    public void balanceShowsAndWithdrawOpensWithdrawalScreen() {
        // Set before the activity is built, so its first balance request already sees this value.
        server.users.get("13800000000").put("share_balance", "66.80");
        WithdrawalActivity activity = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        Harness.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tvMoney).equals("¥66.80"));

        activity.findViewById(R.id.btWithdrawal).performClick();
        // Waits on peek, which leaves the intent queued, so getNextStartedActivity below can still
        // take it.
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MyWithdrawalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noBalanceSaysSoAndNoCardOpensCardScreen() {
        // Uses commit rather than apply, so the other account is stored before the activity is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_data", Context.MODE_PRIVATE).edit()
                .putString("account", "13900000000").putString("password", "654321").commit();
        ActivityController<WithdrawalActivity> controller = Robolectric.buildActivity(WithdrawalActivity.class).setup();
        WithdrawalActivity activity = controller.get();
        // getLatestDialog is null until some dialog has been shown, so this wait needs the screen
        // to have shown one while loading.
        Harness.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the balance has come
        assertEquals("¥0.00", text(activity.getWindow().getDecorView(), R.id.tvMoney));
        activity.findViewById(R.id.btWithdrawal).performClick();
        Harness.idle(300);
        assertEquals("您没有可提现的余额。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the balance is asked again on resume; with a balance but no card the card screen opens
        server.users.get("13900000000").put("share_balance", "5.00");
        controller.pause().resume();
        Harness.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tvMoney).equals("¥5.00"));
        activity.findViewById(R.id.btWithdrawal).performClick();
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("您需要先添加银行卡。", ShadowToast.getTextOfLatestToast());
        assertEquals(RecomdSetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logListsPagesByMinidAndRefreshes() {
        server.addWithdrawal("13800000000", "321.00", "处理中").put("created", "1700049600"); // 2023-11-15 12:00 UTC
        WithdrawalActivity start = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        start.findViewById(R.id.btWithdrawalLog).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(WithdrawalLogActivity.class.getName(), intent.getComponent().getClassName());
        WithdrawalLogActivity activity = Robolectric.buildActivity(WithdrawalLogActivity.class, intent).setup().get();
        XListView list = (XListView) activity.findViewById(R.id.listFx);
        Harness.waitFor(() -> list.getAdapter().getCount() == 14 && list.getChildCount() > 0);
        // With the whole list on screen and at its top, child 0 is the row of the withdrawal added
        // above.
        View row = list.getChildAt(0);
        assertEquals("2023-11-15", text(row, R.id.tvTime));
        assertEquals("321.00", text(row, R.id.tvMoney));
        assertEquals("处理中", text(row, R.id.tvStatus));
        assertEquals(1, list.getFooterViewsCount());

        // the footer loads the ids below the last one shown (21..8); the short page turns load more off
        list.getChildAt(list.getChildCount() - 1).performClick();
        Harness.waitFor(() -> list.getAdapter().getCount() == 21);
        // The last withdraw-log request is the footer's, asked with minid 8.
        assertEquals("8", lastLogMinid());
        assertEquals(0, list.getFooterViewsCount());

        drag(list, 10, 400);
        Harness.waitFor(() -> list.getAdapter().getCount() == 14);
        // The pull reloads from the top: a new request with minid 0, and the footer is back.
        assertEquals("0", lastLogMinid());
        assertEquals(1, list.getFooterViewsCount());
    }
}
