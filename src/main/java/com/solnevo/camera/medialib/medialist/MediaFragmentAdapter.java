/*
 * Feeds a ViewPager from a fixed fragment list, with tab titles given as string resource ids. The
 * page count follows the fragment list alone, and each title is looked up at the same position as
 * its fragment.
 */
package com.solnevo.camera.medialib.medialist;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MediaFragmentAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private int[]  mTitles;
    private List<Fragment> mFragments;

    public MediaFragmentAdapter(Context context, FragmentManager fm, int[] titles, List<Fragment> fragments) {
        super(fm);
        mContext = context;
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null when the list is null or empty.
        if(mFragments != null && mFragments.size() > 0) return mFragments.get(position);
        return null;
    }

    @Override
    public int getCount() {
        return mFragments != null ? mFragments.size() : 0;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes mTitles by page position, so the array needs an entry for every fragment
        // position.
        if(mTitles != null && mTitles.length > 0) return mContext.getString(mTitles[position]);
        return "";
    }
}
