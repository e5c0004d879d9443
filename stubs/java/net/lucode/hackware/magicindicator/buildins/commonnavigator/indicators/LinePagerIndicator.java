// Stand-in for the MagicIndicator library: a line along the bottom of the title row under the current title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private View from;
    private View to;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setColors(int... colors) {
        // Only the first colour is used. The library blends between the listed colours as the
        // pager moves from one title to the next.
        paint.setColor(colors[0]);
    }

    @Override
    public void onPageScrolled(View from, View to, float offset) {
        this.from = from;
        this.to = to;
        this.offset = offset;
        invalidate();
    }

    // Left (index 0) or right (index 1) end of the line under a title: the whole title, or only its text.
    private float edge(View title, int side) {
        float width = title.getWidth();
        if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView text = (TextView) title;
            width = Math.min(width, text.getPaint().measureText(text.getText().toString()));
        }
        float center = title.getLeft() + title.getWidth() / 2f;
        return side == 0 ? center - width / 2 : center + width / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (from == null) {
            return;
        }
        float left = edge(from, 0) + (edge(to, 0) - edge(from, 0)) * offset;
        float right = edge(from, 1) + (edge(to, 1) - edge(from, 1)) * offset;
        // Always a plain rectangle: this stub has no corner radius, offsets or start and end
        // interpolators, which the library's line supports.
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}
