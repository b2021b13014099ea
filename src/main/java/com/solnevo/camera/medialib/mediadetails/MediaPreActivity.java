/*
 * Hosts the media preview screen: it reads the media list and starting index from the launching
 * Intent, adds one of two preview fragments chosen by EXTRA_SJ8PRO, and keeps the toolbar title as
 * current position over total. The fragment calls back through onPageChange and onDeleteFinish.
 * Toolbar back, system back and a finished delete all go through onBackPressed, which gets the
 * deleted items from the fragment and returns them under EXTRA_DELETE.
 */
package com.solnevo.camera.medialib.mediadetails;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solnevo.camera.R;
import com.solnevo.camera.model.MediaModel;
import com.solnevo.camera.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaPreActivity extends AppCompatActivity implements MediaPreFragment.OnFragmentInteractionListener{
    private Unbinder mUnbinder;

    /**
     * Intent keys: INDEX and LIST are read on start, SJ8PRO picks the fragment type, and DELETE
     * carries the result back.
     */
    public final static String EXTRA_INDEX = "EXTRA_INDEX";
    public final static String EXTRA_LIST = "EXTRA_LIST";
    public final static String EXTRA_DELETE = "EXTRA_DELETE";
    public final static String EXTRA_SJ8PRO = "EXTRA_SJ8PRO";

    Toolbar mToolbar;

    private ArrayList<MediaModel> mList;
    private boolean isSJ8Pro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_pre);
        mUnbinder = ButterKnife.bind(this);
        //toolbar back button
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        mList = getIntent().getParcelableArrayListExtra(EXTRA_LIST);
        int position = getIntent().getIntExtra(EXTRA_INDEX,1);
        if (mList != null && !mList.isEmpty()) {
            // position + 1 is added as numbers before the string join, so index 0 of 5 items shows
            // "1/5"; with a missing or empty list the title is left unset.
            String title = position + 1 + "/" + mList.size();
            mToolbar.setTitle(title);
        }
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Defaults to true, so an Intent without the flag gets MediaPreSJ8ProFragment.
        isSJ8Pro = getIntent().getBooleanExtra(EXTRA_SJ8PRO, true);
        if (!isSJ8Pro) {
            // After recreation the fragment manager already holds the restored fragment, so a new
            // one is added only when the container is empty.
            MediaPreFragment mediaPreFragment = (MediaPreFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if (mediaPreFragment == null) {
                mediaPreFragment = MediaPreFragment.newInstance(mList, position);
                ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mediaPreFragment, R.id.container);
            }
        } else {
            MediaPreSJ8ProFragment mediaPreFragment = (MediaPreSJ8ProFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if (mediaPreFragment == null) {
                mediaPreFragment = MediaPreSJ8ProFragment.newInstance(mList, position);
                ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mediaPreFragment, R.id.container);
            }
        }
    }

    @Override
    protected void onDestroy() {
        mUnbinder.unbind();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        List<MediaModel> deleteList;
        if (!isSJ8Pro) {
            MediaPreFragment mediaPreFragment = (MediaPreFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            // MediaPreFragment returns its ArrayList of deleted items, which suits the ArrayList
            // cast below.
            deleteList = mediaPreFragment.checkDelete();
        } else {
            MediaPreSJ8ProFragment mediaPreFragment = (MediaPreSJ8ProFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            deleteList = mediaPreFragment.checkDelete();
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(EXTRA_DELETE, (ArrayList<? extends Parcelable>) deleteList);
        // Result code 1 is set whether or not anything was deleted.
        setResult(1, intent);
        super.onBackPressed();
    }

    @Override
    public void onPageChange(int index, int size) {
        // index is zero-based, so index 2 of 7 shows "3/7".
        String title = index+1 + "/" + size;
        mToolbar.setTitle(title);
    }

    @Override
    public void onDeleteFinish() {
        // Runs once the last item is deleted, so the screen closes through the same path that
        // returns the deleted list.
        onBackPressed();
    }
}
