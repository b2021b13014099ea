/*
 * Shows one kind of album media in a two-column grid. The type comes from the fragment arguments,
 * a MediaScanTask scans the media path for that type, and its result callback refills the shared
 * mDatas list that the adapter draws. Scans start from onViewCreated and again from every onStart,
 * so on first display two scans run and each result overwrites the list. Tapping a cell opens
 * AlbumPreviewActivity with the whole list and the tapped item's index.
 */
package com.solnevo.camera.widget;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.camera.AlbumPreviewActivity;
import com.solnevo.camera.MediaScanTask;
import com.solnevo.camera.R;
import com.solnevo.camera.model.AlbumItemModel;
import com.solnevo.camera.utils.Console;
import com.solnevo.camera.utils.FileUtils;
import com.solnevo.camera.widget.adapter.AlbumSubAdapter;
import com.solnevo.camera.widget.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumSubFragment extends Fragment implements MediaScanTask.CallBack, CommonAdapter.CommonClickListener {

    private static final String ARG_TYPE = "type";

    private RecyclerView mRecyclerView;

    /**
     * Handed to the adapter by reference, so the adapter sees the list being cleared and refilled
     * in place once notifyDataSetChanged is called.
     */
    private List<AlbumItemModel> mDatas = new ArrayList<>();
    private AlbumSubAdapter mAdapter;
    private int mType;

    /**
     * Use this factory instead of the constructor so the type survives fragment re-creation
     * through the arguments bundle.
     */
    public static AlbumSubFragment newFragment(int type) {
        AlbumSubFragment fragment = new AlbumSubFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public AlbumSubFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(getContext());
        return mRecyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments mType stays 0, and refreshAlbum then never scans.
            mType = args.getInt(ARG_TYPE, AlbumItemModel.TYPE_IMAGE);
        }

        Log.d("4566", "onViewCreated: ---------1111------  " + mType);

        refreshAlbum();
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                int margin = getResources().getDimensionPixelSize(R.dimen.album_margin);
                // Sets left, top and right margins only, so cells get no bottom spacing.
                outRect.set(margin, margin, margin, 0);
            }
        });
        mAdapter = new AlbumSubAdapter(getContext(), mDatas);
        mAdapter.addCommonClickListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void refreshAlbum() {
        // Only positive types start a scan.
        if (mType > 0) {
            MediaScanTask task = new MediaScanTask(getContext(), FileUtils.getMediaPath(), mType);
            task.setResultCallback(this);
            task.execute();
        }
    }

    @Override
    public void onScanResultCallback(List<AlbumItemModel> items) {
        mDatas.clear();
        mDatas.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCommonClick(int position) {
        // The adapter converts the clicked position before it is used as the index into mDatas for
        // the preview.
        position = mAdapter.getIndexForPosition(position);
        AlbumPreviewActivity.open(getContext(), mDatas, position);
    }

    @Override
    public void onStart() {
        super.onStart();
        Console.log("刷新媒体库");
        refreshAlbum();
    }
}
