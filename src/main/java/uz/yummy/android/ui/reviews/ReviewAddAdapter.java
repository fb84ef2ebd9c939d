/*
 * Serves fragments from the list it was given, by position, so the list's size is the page count.
 */
package uz.yummy.android.ui.reviews;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the review dialog, one fragment each, in the list's order.
 */
public class ReviewAddAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public ReviewAddAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a position whose fragment is not yet in the
        // manager, and keeps that fragment there afterwards.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
