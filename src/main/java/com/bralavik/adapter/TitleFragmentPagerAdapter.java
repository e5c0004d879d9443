/*
 * Fragment pager adapter that labels page i with titles[i].
 */
package com.bralavik.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bralevo.activity.adapter.ViewPagerFraAdapter;

import java.util.List;

public class TitleFragmentPagerAdapter extends ViewPagerFraAdapter {

    private final String[] titles;

    public TitleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for every page; a shorter array throws
        // ArrayIndexOutOfBoundsException for the pages past its end.
        return titles[position];
    }
}
