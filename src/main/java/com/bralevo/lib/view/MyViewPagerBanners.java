/*
 * setImageResources builds one ImageView per url, loads each through ImageLoader and hands the
 * list to a PagerAdapter on the inner ViewPager. startImageCycle and pushImageCycle add and remove
 * a step on a main-looper Handler. That step advances the page and reschedules itself until it is
 * removed.
 */
package com.bralevo.lib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

// Image banner that pages through its urls every 3 seconds while cycling is on.
public class MyViewPagerBanners extends FrameLayout {

    public interface PagerBannersListener {
        /**
         * position is the url's index in the list passed to setImageResources.
         */
        void onImageClick(int position, View imageView);
    }

    private static final long CYCLE_MS = 3000;
    private final ViewPager viewPager;
    /**
     * The main looper runs the step on the UI thread, where the ViewPager may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Without an adapter the count is 0, and with 0 or 1 pages the step only reschedules.
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 1) {
                // Wraps around: with 3 pages, item 2 goes to (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            // Runs whether or not a page moved, so cycling continues until pushImageCycle removes
            // the step.
            handler.postDelayed(this, CYCLE_MS);
        }
    };

    public MyViewPagerBanners(Context context) {
        this(context, null);
    }

    public MyViewPagerBanners(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageResources(List<String> urls, final PagerBannersListener listener) {
        final List<ImageView> images = new ArrayList<ImageView>();
        for (int i = 0; i < urls.size(); i++) {
            // Each listener captures its own index.
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(position, v);
                }
            });
            ImageLoader.getInstance().displayImage(urls.get(i), image);
            images.add(image);
        }
        // A new adapter per call replaces the previous set of pages.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // An ImageView can have only one parent, so destroyItem must remove it before the
                // pager adds it again.
                container.addView(images.get(position));
                return images.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void startImageCycle() {
        // Removing first keeps repeated starts from queueing two steps and doubling the pace.
        handler.removeCallbacks(step);
        handler.postDelayed(step, CYCLE_MS);
    }

    public void pushImageCycle() {
        // A later startImageCycle resumes only after a full CYCLE_MS.
        handler.removeCallbacks(step);
    }
}
