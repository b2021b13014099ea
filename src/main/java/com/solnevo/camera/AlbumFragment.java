/*
 * Shows the local album as two swipeable pages, photos then videos, with a tab strip kept in step
 * with the pager. The layout is inflated in onCreateView. The views are bound and wired in
 * onViewCreated and released in onDestroyView, so the binding lasts exactly as long as the view
 * hierarchy.
 */
package com.solnevo.camera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solnevo.camera.medialib.medialist.MediaFragmentAdapter;
import com.solnevo.camera.model.AlbumItemModel;
import com.solnevo.camera.widget.AlbumSubFragment;

import java.util.Arrays;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 本地相册：照片、视频两页
 */
public class AlbumFragment extends Fragment {
    TabLayout mTablayout;
    ViewPager mVpager;

    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        // The two title ids and the two sub-fragments are listed in matching order, image then
        // video. The child fragment manager ties those pages to this fragment's lifecycle rather
        // than to the activity's.
        mVpager.setAdapter(new MediaFragmentAdapter(getContext(), getChildFragmentManager(),
                new int[]{R.string.photo, R.string.video},
                Arrays.<Fragment>asList(AlbumSubFragment.newFragment(AlbumItemModel.TYPE_IMAGE),
                        AlbumSubFragment.newFragment(AlbumItemModel.TYPE_VIDEO))));
        // Runs after the adapter is set, so the tabs are built from pages that already exist.
        mTablayout.setupWithViewPager(mVpager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }
}
