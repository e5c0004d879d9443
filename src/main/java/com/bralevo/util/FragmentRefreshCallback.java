/*
 * Asks a fragment to load more or refresh data for an item_class string.
 */
package com.bralevo.util;

public interface FragmentRefreshCallback {
    void loadMore(String item_class);

    void refreshData(String item_class);
}
