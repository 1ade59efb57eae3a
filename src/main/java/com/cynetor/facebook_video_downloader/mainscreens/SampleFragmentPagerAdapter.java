/*
 * Supplies the pages for a tab pager. Position 0 creates a HomeFragment and position 1 a
 * BrowseFbFragment. The page count and titles both come from the header list given to the
 * constructor.
 */
package com.cynetor.facebook_video_downloader.mainscreens;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class SampleFragmentPagerAdapter extends FragmentPagerAdapter{
    private ArrayList<String> mTabHeader;
    public SampleFragmentPagerAdapter(FragmentManager fm, ArrayList<String> mTabHeaders) {
        super(fm);
        mTabHeader = mTabHeaders;

    }

    @Override
    public int getCount() {
        return mTabHeader.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null.
        Fragment f = null;
        switch (position) {
            case 0:
               f = new HomeFragment();
                break;
            case 1:
                f = new BrowseFbFragment();
                break;
        }
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabHeader.get(position);
    }
}
