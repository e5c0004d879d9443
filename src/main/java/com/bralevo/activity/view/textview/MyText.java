/*
 * Scrolls its single line of text leftward by moving the view's scroll offset from a Runnable that
 * reposts itself each frame; init reads the screen width and sets single-line, startScroll
 * restarts the loop from zero, and detaching stops it while reattaching resumes it.
 */
package com.bralevo.activity.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

// One-line bulletin that scrolls its text right to left, again and again.
public class MyText extends TextView {

    private static final int STEP_PX = 2;
    /**
     * 2 px every 30 ms, about 67 px per second.
     */
    private static final int FRAME_MS = 30;
    private int screenWidth;
    private int offset;
    private boolean running;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            offset += STEP_PX;
            // Once the text has left on the left, it comes back in from the right edge.
            if (offset > getPaint().measureText(getText().toString())) {
                // Example: text 300 px wide in a 720 px view; once offset passes 300 it jumps to
                // -720 and the text starts just past the right edge. While the width is still 0,
                // the screen width from init is used.
                offset = -(getWidth() > 0 ? getWidth() : screenWidth);
            }
            scrollTo(offset, 0);
            postDelayed(this, FRAME_MS);
        }
    };

    public MyText(Context context) {
        super(context);
    }

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        setSingleLine(true);
    }

    public void startScroll() {
        removeCallbacks(step);
        running = true;
        offset = 0;
        scrollTo(0, 0);
        postDelayed(step, FRAME_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(step);
        if (running) {
            postDelayed(step, FRAME_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
