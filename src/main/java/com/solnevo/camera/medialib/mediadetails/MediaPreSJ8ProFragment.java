/*
 * Hosts a ViewPager with one MediaPreSJ8ProChildFragment per MediaModel passed in, opening at the
 * given index, and reports page changes to the host activity. onAttach supplies the listener and
 * cache directory before onActivityCreated builds the child pages. onClick() shows a confirm
 * dialog. Its OK button cancels the current page's download and asks the camera through
 * SJCamManager to delete that file. On success the item is recorded for checkDelete, removed from
 * both lists, and the pager is rebuilt, or the host is told onDeleteFinish when no items remain.
 */
package com.solnevo.camera.medialib.mediadetails;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solnevo.camera.R;
import com.solnevo.camera.core.SJCamManager;
import com.solnevo.camera.core.SJCamResponse;
import com.solnevo.camera.core.callback.SJCamResponseListener;
import com.solnevo.camera.model.MediaModel;
import com.solnevo.camera.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览
 */
public class MediaPreSJ8ProFragment extends Fragment implements ViewPager.OnPageChangeListener, DialogInterface.OnClickListener {
    private Unbinder mUnbinder;
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ARG_LIST = "ARG_LIST";
    private static final String ARG_INDEX = "ARG_INDEX";
    ViewPager mViewPager;
    /**
     * Index i here and in mDatas always refer to the same item; deletion removes from both to keep
     * them aligned.
     */
    private List<MediaPreSJ8ProChildFragment> fragments;
    /**
     * Holds the same list object as fragments, so edits to fragments show in the pager after
     * notifyDataSetChanged.
     */
    private SJ8VpContainerAdapter mMediaPreAdapter;
    private MediaPreFragment.OnFragmentInteractionListener mListener;
    private Context mContext;
    private List<MediaModel> mDatas;
    private int mCurrentPosition;
    private String cacheDir;
    private AlertDialog.Builder mDialog;
    /**
     * Collects every item the camera confirmed as deleted while this screen was open.
     */
    private List<MediaModel> mDeleteList = new ArrayList<>();


    public MediaPreSJ8ProFragment() {
        // Required empty public constructor
    }

    public static MediaPreSJ8ProFragment newInstance(ArrayList<MediaModel> fileList, int position) {
        MediaPreSJ8ProFragment fragment = new MediaPreSJ8ProFragment();
        Bundle args = new Bundle();

        args.putParcelableArrayList(ARG_LIST, fileList);
        args.putInt(ARG_INDEX, position);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            mDatas = getArguments().getParcelableArrayList(ARG_LIST);
            mCurrentPosition = getArguments().getInt(ARG_INDEX);
        }
        // Built once; the OK button calls onClick(DialogInterface, int) on this fragment, and
        // Cancel only dismisses.
        mDialog = new AlertDialog.Builder(getContext());
        mDialog.setMessage(R.string.delete_file_tips);
        mDialog.setPositiveButton(android.R.string.ok, this);
        mDialog.setNegativeButton(android.R.string.cancel, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_media_pre, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Relies on cacheDir from onAttach and mDatas from onCreate, which both run earlier in the
     * fragment lifecycle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragments = new ArrayList<>();
        mMediaPreAdapter = new SJ8VpContainerAdapter(getChildFragmentManager(), fragments);
        for (int i = 0; i < mDatas.size(); i++) {

            MediaPreSJ8ProChildFragment mediaPreSJ8ProChildFragment = new MediaPreSJ8ProChildFragment();
            Bundle bundle = new Bundle();
            // Each child builds its own cache path from this directory and its MediaModel.
            bundle.putString("cacheDir", cacheDir);
            bundle.putParcelable("data", mDatas.get(i));
            mediaPreSJ8ProChildFragment.setArguments(bundle);
            fragments.add(mediaPreSJ8ProChildFragment);
        }
        // The adapter is set before setCurrentItem so the index exists, and the listener is added
        // afterwards, so the starting page is not reported through onPageSelected.
        mViewPager.setAdapter(mMediaPreAdapter);
        mViewPager.setCurrentItem(mCurrentPosition);
        mViewPager.addOnPageChangeListener(this);
    }


    /**
     * Entry point for the delete action; it shows the confirm dialog, and the actual deletion
     * happens in the dialog callback.
     */
    public void onClick() {
        mDialog.show();

    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<MediaModel> checkDelete() {
        return mDeleteList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching throws a RuntimeException.
        if (context instanceof MediaPreFragment.OnFragmentInteractionListener) {
            mListener = (MediaPreFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        cacheDir = FileUtils.getExternalCacheDirectory(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mUnbinder.unbind();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {
        // Reports the zero-based page index and total count, e.g. the third of five items gives
        // (2, 5).
        if (mListener != null) mListener.onPageChange(position, mDatas.size());

    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(DialogInterface diglog, int which) {

        // The page's download is stopped before its file is deleted on the camera.
        fragments.get(mViewPager.getCurrentItem()).cancelTask();
        // Captured before the asynchronous request so the callback removes this exact item.
        final MediaModel model = mDatas.get(mViewPager.getCurrentItem());
        SJCamManager.getCamera().deleteMediaFile(model.getPath(), new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                if (response.isSuccess()) {
                    // Recorded before the view check, so checkDelete still reports the deletion if
                    // the screen closed meanwhile.
                    mDeleteList.add(model);
                    if (mViewPager == null) {
                        return; // the screen has closed
                    }
                    MediaPreSJ8ProChildFragment fragment = fragments.get(mViewPager.getCurrentItem());
                    // Both removals happen before notifyDataSetChanged; the adapter returns
                    // POSITION_NONE, so every page is re-evaluated.
                    fragments.remove(fragment);
                    mDatas.remove(model);
                    mMediaPreAdapter.notifyDataSetChanged();
                    if (null != mListener) {
                        // With nothing left, the host is told to finish; otherwise the pager is
                        // rebuilt and the new position and count are reported.
                        if (fragments.size() == 0) {
                            mListener.onDeleteFinish();
                        } else {
                            setViewPager();
                            mListener.onPageChange(mViewPager.getCurrentItem(), fragments.size());
                        }
                    }


                } else {
                    Toast.makeText(mContext, R.string.delete_file_failed, Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onResponseError() {
                Toast.makeText(mContext, R.string.delete_file_failed, Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Recreates every child from the current mDatas under a new adapter and returns the pager to
     * the index it held after the removal.
     */
    private void setViewPager() {
        if (mCurrentPosition >= fragments.size()) {
            mCurrentPosition = fragments.size() - 1;
        }
        mCurrentPosition = mViewPager.getCurrentItem();
        // Clearing the shared list and notifying first makes the old adapter drop all existing
        // pages before new children are created.
        fragments.clear();
        mMediaPreAdapter.notifyDataSetChanged();
        for (int i = 0; i < mDatas.size(); i++) {

            MediaPreSJ8ProChildFragment mediaPreSJ8ProChildFragment = new MediaPreSJ8ProChildFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cacheDir", cacheDir);
            bundle.putParcelable("data", mDatas.get(i));
            mediaPreSJ8ProChildFragment.setArguments(bundle);
            fragments.add(mediaPreSJ8ProChildFragment);
        }
        mMediaPreAdapter = new SJ8VpContainerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mMediaPreAdapter);
        mViewPager.setCurrentItem(mCurrentPosition);
    }
}
