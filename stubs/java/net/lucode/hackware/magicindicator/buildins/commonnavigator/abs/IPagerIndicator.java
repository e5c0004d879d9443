// Stand-in for the MagicIndicator library: an indicator view (an android View over the title row) that marks the current title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    /** The pager is offset (0..1) of the way from the title {@code from} to the title {@code to}. */
    void onPageScrolled(View from, View to, float offset);
}
