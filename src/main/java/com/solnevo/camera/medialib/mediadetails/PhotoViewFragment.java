/*
 * Full-screen, zoomable view of one image whose path travels in the fragment arguments. A tap on
 * it is forwarded to the host activity when that host implements OnFragmentInteractionListener;
 * otherwise taps do nothing.
 */
package com.solnevo.camera.medialib.mediadetails;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 全屏查看一张图片，可缩放；单击回调 OnFragmentInteractionListener
 */
public class PhotoViewFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private OnFragmentInteractionListener mListener;

    /**
     * The path goes into the arguments, which are restored with the fragment, so it survives
     * recreation.
     */
    public static PhotoViewFragment newInstance(String path) {
        PhotoViewFragment fragment = new PhotoViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoView photoView = new PhotoView(getContext());
        photoView.setBackgroundColor(0xFF000000);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (mListener != null) {
                    mListener.onFragmentInteraction();
                }
            }
        });
        // getArguments is non-null here only because instances come from newInstance.
        Glide.with(getContext()).load(getArguments().getString(ARG_PATH)).into(photoView);
        return photoView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            // The host becomes the listener only if it implements the interface. It is cleared in
            // onDetach, so a detached fragment never calls its old host.
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
