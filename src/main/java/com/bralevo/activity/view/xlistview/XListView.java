/*
 * Shares one loading flag between both actions: a downward drag of more than 60 dp that starts and
 * ends with the list at its top calls onRefresh, and, only while pull-load is enabled, a footer
 * tap or scrolling stopping at the last row calls onLoadMore. While either is pending neither
 * fires again until the caller calls onLoadComplete.
 */
package com.bralevo.activity.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

// ListView that refreshes on a pull down at the top and loads more from a footer or at the end.
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float PULL_DP = 60;
    private IXListViewListener listener;
    private ListAdapter adapter;
    private TextView footer;
    private boolean pullLoadEnable;
    private boolean loading;
    /**
     * Y of the down event, or -1 when the gesture did not begin at the top.
     */
    private float downY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setText("加载更多");
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    // The caller's adapter, not the wrapper ListView puts around it for the footer.
    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setPullLoadEnable(boolean enable) {
        // Only a real change adds or removes the footer, so repeated calls do not add it twice.
        if (enable && !pullLoadEnable) {
            // Not selectable, so item click listeners skip it; its own click listener loads more.
            addFooterView(footer, null, false);
        } else if (!enable && pullLoadEnable) {
            removeFooterView(footer);
        }
        pullLoadEnable = enable;
    }

    /**
     * Must follow onRefresh as well as onLoadMore, since both set loading; it also puts the footer
     * text back to 加载更多.
     */
    public void onLoadComplete() {
        loading = false;
        footer.setText("加载更多");
    }

    private void startLoadMore() {
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footer.setText("加载中...");
            listener.onLoadMore();
        }
    }

    private boolean atTop() {
        // True when the first row is shown with its top not above the list's top, or when there
        // are no children.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // 60 dp in pixels; at density 3.0 the drag must exceed 180 px.
                float pull = PULL_DP * getResources().getDisplayMetrics().density;
                if (downY >= 0 && atTop() && ev.getY() - downY > pull && !loading && listener != null) {
                    loading = true;
                    listener.onRefresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer, so with the footer on this fires once the footer row is
        // visible and scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
