/*
 * Shows the media list in a ViewPager and lets the user delete the shown item from the camera
 * after confirming in a dialog. Arguments are read in onCreate, views are bound in onCreateView
 * and the adapter is built in onActivityCreated, so mDatas and mViewPager exist before paging
 * starts. A successful delete removes the item from the list shared with the adapter, records it
 * in mDeleteList and tells the host activity to update its title or close. The host reads the
 * recorded items through checkDelete.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own page-change listener and as the handler for the dialog's OK button.
 */
public class MediaPreFragment extends Fragment implements ViewPager.OnPageChangeListener, DialogInterface.OnClickListener {
    private Unbinder mUnbinder;

    private static final String ARG_LIST = "ARG_LIST";
    private static final String ARG_INDEX = "ARG_INDEX";

    ViewPager mViewPager;

    private List<MediaModel> mDatas;
    private int mCurrentPosition;

    private OnFragmentInteractionListener mListener;
    /**
     * Built once in onCreate and shown again for each delete request.
     */
    private AlertDialog.Builder mDialog;

    private MediaPreAdapter mMediaPreAdapter;

    /**
     * Grows by one per successful delete and is never cleared, so it holds every item deleted
     * while this fragment lives.
     */
    private List<MediaModel> mDeleteList = new ArrayList<>();


    public MediaPreFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param list  media items to show.
     * @param index position of the item shown first.
     * @return A new instance of fragment MediaPreFragment.
     */
    public static MediaPreFragment newInstance(ArrayList<MediaModel> list, int index) {
        MediaPreFragment fragment = new MediaPreFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_LIST, list);
        args.putInt(ARG_INDEX, index);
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
        // Passing this as the positive listener sends OK to onClick(DialogInterface, int); Cancel
        // has no handler and only closes the dialog.
        mDialog = new AlertDialog.Builder(getContext());
        mDialog.setMessage(R.string.delete_file_tips);
        mDialog.setPositiveButton(R.string.dialog_ok, this);
        mDialog.setNegativeButton(R.string.cancel, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_media_pre, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter gets the same list object that a delete removes from, so
        // notifyDataSetChanged shows the removal.
        mMediaPreAdapter = new MediaPreAdapter(getContext(), mDatas);
        mViewPager.setAdapter(mMediaPreAdapter);
        mViewPager.setCurrentItem(mCurrentPosition);
        mViewPager.addOnPageChangeListener(this);
    }


    /**
     * Starts the delete action; nothing is deleted until the user confirms.
     */
    public void onClick() {
        mDialog.show();
    }


    public List<MediaModel> checkDelete() {
        return mDeleteList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the callback interface; attaching to any other context fails at
        // once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mUnbinder.unbind();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        if (mListener != null) {
            // Passes the zero-based index and current count; the activity turns them into the
            // toolbar title.
            mListener.onPageChange(i, mDatas.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Deletes the item on screen when OK is pressed, using its camera path rather than any
        // local copy.
        final MediaModel model = mDatas.get(mViewPager.getCurrentItem());
        String path = model.getPath();
        SJCamManager.getCamera().deleteMediaFile(path, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                if (response.isSuccess()) {
                    mDeleteList.add(model);
                    // Removes by object rather than index, so the item captured when OK was
                    // pressed is the one removed even if the page changed meanwhile.
                    mDatas.remove(model);
                    mMediaPreAdapter.notifyDataSetChanged();
                    if (mListener != null) {
                        // Example: deleting the only item leaves size 0, so the host closes and
                        // returns the deleted list; with items left, the title is refreshed from
                        // the pager's current position.
                        if (mDatas.size() == 0) {
                            mListener.onDeleteFinish();
                        } else {
                            mListener.onPageChange(mViewPager.getCurrentItem(), mDatas.size());
                        }
                    }

                } else {
                    Toast.makeText(getContext(), R.string.delete_file_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseError() {
                Toast.makeText(getContext(), R.string.delete_file_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * index is zero-based and size is the list's count after any deletion.
         */
        void onPageChange(int index, int size);

        void onDeleteFinish();
    }
}
