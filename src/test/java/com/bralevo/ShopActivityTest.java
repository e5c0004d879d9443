/*
 * Sets up ShopActivity with no server and no saved login. It checks only that the find recycler
 * view has an adapter, the search view is visible and the banner exists.
 */
package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bralevo.activity.ShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Test
    public void launcherOpensWithItsViews() {
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.find_recycler_view);
        assertNotNull(grid.getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.find_search).getVisibility());
        assertNotNull(activity.findViewById(R.id.find_banner));
    }
}
