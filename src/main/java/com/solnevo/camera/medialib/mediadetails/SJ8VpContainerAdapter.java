/*
 * Pager adapter over a list of preview fragments owned by the caller; the caller edits the list
 * and calls notifyDataSetChanged.
 */
package com.solnevo.camera.medialib.mediadetails;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class SJ8VpContainerAdapter extends FragmentPagerAdapter {
    private List<MediaPreSJ8ProChildFragment> fragments;


    public SJ8VpContainerAdapter(FragmentManager fm, List<MediaPreSJ8ProChildFragment> list) {
        super(fm);
        fragments = list;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list is treated as zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the fragment instance, so a new fragment at the same position gets a new
        // id instead of reusing the cached page.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so the pager rebuilds all pages on each data set change.
        return POSITION_NONE;
    }
}
