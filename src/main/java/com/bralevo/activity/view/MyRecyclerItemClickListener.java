/*
 * Callback for a tapped RecyclerView row, given its view and position.
 */
package com.bralevo.activity.view;

import android.view.View;

public interface MyRecyclerItemClickListener {
    void onItemClick(View view, int position);
}
