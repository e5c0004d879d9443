// Stand-in for the MagicIndicator library: a scrolling row of page titles with an indicator under the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView scrollView;
    private final FrameLayout container;
    private final LinearLayout titleRow;
    private IPagerIndicator indicator;
    private boolean adjustMode;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        container = new FrameLayout(context);
        titleRow = new LinearLayout(context);
        container.addView(titleRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** true: the titles share the width equally; false: each title is as wide as it needs and the row scrolls. */
    public void setAdjustMode(boolean adjustMode) {
        // setAdapter reads this once, while it builds the titles, so it must be called before
        // setAdapter. The library reads it when the navigator is attached to its MagicIndicator
        // and again on each data change.
        this.adjustMode = adjustMode;
    }

    /**
     * The title row is built here, at once, and the adapter is not observed afterwards. In the
     * library, notifyDataSetChanged on the adapter rebuilds the row, and this stub adapter has no
     * such method.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        titleRow.removeAllViews();
        if (indicator != null) {
            container.removeView((View) indicator);
        }
        Context context = getContext();
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(context, i);
            titleRow.addView(title, adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(context);
        if (indicator != null) {
            container.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (titleRow.getChildCount() > 0) {
            onPageSelected(0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titleRow.getChildCount();
        if (indicator != null && position < count) {
            indicator.onPageScrolled(titleRow.getChildAt(position),
                    titleRow.getChildAt(Math.min(position + 1, count - 1)), positionOffset);
        }
    }

    public void onPageSelected(int position) {
        int count = titleRow.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleRow.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        final View selected = titleRow.getChildAt(position);
        if (selected == null) {
            return;
        }
        if (indicator != null) {
            indicator.onPageScrolled(selected, selected, 0);
        }
        // Centre the selected title once the row has been laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(selected.getLeft() + selected.getWidth() / 2 - scrollView.getWidth() / 2, 0);
            }
        });
    }

    public void onPageScrollStateChanged(int state) {
        // The row follows onPageScrolled and onPageSelected; the drag state changes nothing here.
    }
}
