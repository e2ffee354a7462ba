/*
 * Supplies the fragments of a tab pager: index 0 builds an OverviewFragment, 1 a PhotosFragment
 * and 2 a HowToPlayFragment, with a new instance on each call. Any other index returns null, so
 * count must stay at three or below.
 */
package com.galnobex.mobile.app.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galnobex.mobile.app.fragment.HowToPlayFragment;
import com.galnobex.mobile.app.fragment.OverviewFragment;
import com.galnobex.mobile.app.fragment.PhotosFragment;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    private int count;

    public TabsPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public Fragment getItem(int index) {

        switch (index) {
            case 0:
                return new OverviewFragment();
            case 1:
                return new PhotosFragment();
            case 2:
                return new HowToPlayFragment();
        }

        return null;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager gets no saved fragment state from this adapter to restore
        // later.
        return null;
    }

}
