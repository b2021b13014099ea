/*
 * Shows the camera's media in photo, video and, when the camera supports an emergency directory,
 * emergency video pages, with tabs placed in the toolbar. onCreate finishes at once if there is no
 * camera, then builds the fragments and registers for disconnect events. The pager adapter is
 * attached once, in the first onStart that gets that far: after switching to camera mode 2 for
 * chip 2 with an SD card, or straight away otherwise. onStop switches the camera back unless a
 * preview or download is running. The edit menu toggles selection mode, which hides the tabs,
 * locks paging and shows a title with the selected count reported by the fragments.
 */
package com.solnevo.camera.medialib.medialist;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solnevo.camera.R;
import com.solnevo.camera.amba.AmbaCamera;
import com.solnevo.camera.core.SJCamManager;
import com.solnevo.camera.core.SJCamResponse;
import com.solnevo.camera.core.SJCamera;
import com.solnevo.camera.core.callback.OnCameraDisconnectListener;
import com.solnevo.camera.core.callback.SJCamResponseListener;
import com.solnevo.camera.ly.LYCamera;
import com.solnevo.camera.utils.ToastUtils;
import com.solnevo.camera.widget.SimpleViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MediaListActivity extends AppCompatActivity implements MediaListFragment.OnFragmentInteractionListener, OnCameraDisconnectListener {
    private Unbinder mUnbinder;

    Toolbar mToolbar;
    SimpleViewPager mViewPager;

    private SJCamera mSjCamera;
    private AmbaCamera mAmbaCamera;
    /**
     * True while in selection mode; only control() flips it.
     */
    private boolean canChoose = false;
    private MediaFragmentAdapter mAdapter;
    private List<Fragment> mFragments;
    /**
     * Set by the fragment through onDownloadStatusChange; while true, onStop leaves the camera
     * mode unchanged.
     */
    private boolean isDownloading;
    /**
     * Set by the fragment through onPreviewChange and cleared in onResume; while true, onStop
     * leaves the camera mode unchanged.
     */
    private boolean isPreview;
    /**
     * Stays true until the adapter is attached, so later onStart calls do not set it again.
     */
    private boolean IN_MEDIA_LIB = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_list);
        mUnbinder = ButterKnife.bind(this);
        // Leaves before any camera field is used; onDestroy still unbinds and null-checks
        // mSjCamera.
        if(!SJCamManager.hasCamera()) {
            finish();
            return;
        }

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TabLayout tabLayout = new TabLayout(this);
        tabLayout.setTabTextColors(ContextCompat.getColor(this,android.R.color.darker_gray), ContextCompat.getColor(this,android.R.color.white));
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        // The tag is how control() later finds the tab layout to hide or show it.
        tabLayout.setTag(TabLayout.class.getSimpleName());
        tabLayout.setLayoutParams(layoutParams);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.white));
        mToolbar.addView(tabLayout);

        mSjCamera = SJCamManager.getCamera();

        tabLayout.setupWithViewPager(mViewPager);


        // Always three titles, while the fragment list has two or three; the adapter's count
        // follows the fragments, so the third title appears only with the emergency page.
        int[] titles = new int[]{R.string.photo, R.string.video, R.string.video_urgent};
        mFragments = new ArrayList<>();
        mFragments.add(MediaListFragment.newInstance(MediaListFragment.PHOTO_TYPE));
        mFragments.add(MediaListFragment.newInstance(MediaListFragment.VIDEO_TYPE));
        if (mSjCamera.isSupportEmrDirectory()) {
            mFragments.add(MediaListFragment.newInstance(MediaListFragment.VIDEO_URGENT_TYPE));
        }

        mAdapter = new MediaFragmentAdapter(this,getSupportFragmentManager(),titles,mFragments);

        // Paired with the removal in onDestroy.
        mSjCamera.addCameraDisconnectListener(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same Interrupt call as onKeyDown makes for any key, issued before leaving.
                LYCamera.Interrupt();
                onBackPressed();
            }
        });

        if (!mSjCamera.hasSdcard){
            ToastUtils.show(this, R.string.camcore_tip_check_sdcard);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_camera_lib, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        control();

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPreview = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LYCamera.Interrupt();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // For chip 2 with an SD card, the pager only gets its adapter once the switch to mode 2
        // succeeds; on error IN_MEDIA_LIB stays true, so the next onStart tries again.
        if(mSjCamera.hasSdcard && mSjCamera.getCameraChip() == 2) {
            mSjCamera.changeCameraMode(2, new SJCamResponseListener<SJCamResponse>() {
                @Override
                public void onResponseSuccess(SJCamResponse response) {
                    if(IN_MEDIA_LIB) {
                        IN_MEDIA_LIB = false;
                        // The flag is already cleared here, so a null pager at response time means
                        // the adapter is never attached.
                        if (mViewPager == null) return;
                        mViewPager.setAdapter(mAdapter);
                    }
                }

                @Override
                public void onResponseError() {

                }
            });

        } else {
            if(IN_MEDIA_LIB) {
                IN_MEDIA_LIB = false;
                mViewPager.setAdapter(mAdapter);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(isPreview) return;
        if(isDownloading) return;
        // Switches back to the mode getCameraMode() reports, for the same chip 2 case as onStart
        // or for an SJ8Pro camera.
        if((mSjCamera.hasSdcard && mSjCamera.getCameraChip() == 2) || isSJ8Pro()) {
            mSjCamera.changeCameraMode(mSjCamera.getCameraMode(),null);
        }
    }

    private void control() {
        // Called from the menu, from back press while choosing, and from the fragment through
        // onSelectedChange with control true.
        canChoose = !canChoose;
        MenuItem editItem = mToolbar.getMenu().findItem(R.id.action_edit);
        if(canChoose) {
            editItem.setIcon(R.drawable.ic_close_white_24dp);
            editItem.setTitle(R.string.cancel);
        } else {
            editItem.setIcon(R.drawable.ic_playlist_add_check_white_24dp);
            editItem.setTitle(R.string.choose);
        }
        mViewPager.setScrollble(!canChoose);
        ((MediaListFragment) mFragments.get(mViewPager.getCurrentItem())).canChoose(canChoose);
        mToolbar.findViewWithTag(TabLayout.class.getSimpleName()).setVisibility(canChoose ? View.GONE : View.VISIBLE);

        if(canChoose) {
            TextView title = new TextView(this);
            title.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            // Page 0 shows the photo label and any other page the video label, so the emergency
            // page also reads as video.
            title.setText(mViewPager.getCurrentItem() == 0 ? R.string.photo : R.string.video);
            title.setTag("title");
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            title.setTextSize(18f);
            title.setLayoutParams(layoutParams);
            mToolbar.addView(title);
        } else {
            // Removes the title added when selection mode began, found by its tag.
            mToolbar.removeView(mToolbar.findViewWithTag("title"));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and only closes the screen when not choosing.
        if(canChoose) {
            control();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        if(mSjCamera != null) {
            mSjCamera.removeCameraDisconnectListener(this);
        }
    }

    @Override
    public void onSelectedChange(int count, boolean control) {
        if(control) {
            control();
        } else {
            TextView title = (TextView) mToolbar.findViewWithTag("title");

            if(mViewPager.getCurrentItem() == 0) {
                title.setText(count == 0 ? getString(R.string.photo) : getString(R.string.photo) + "(" + count + ")");
            } else {
                title.setText(count == 0 ? getString(R.string.video) : getString(R.string.video) + "(" + count + ")");
            }
        }
    }

    @Override
    public void onDownloadStatusChange(boolean isDown) {
        isDownloading = isDown;
    }

    @Override
    public void onPreviewChange(boolean isPreview) {
        this.isPreview = isPreview;
    }

    @Override
    public void onCameraDisconnectListener() {
        ((MediaListFragment)mAdapter.getItem(mViewPager.getCurrentItem())).disconnectFormCamera();
        finish();
    }

    /**
     * Caches the cast on first use; returns false when the camera is not an AmbaCamera.
     */
    private boolean isSJ8Pro() {
        if(mAmbaCamera == null && mSjCamera instanceof AmbaCamera){
            mAmbaCamera = (AmbaCamera) mSjCamera;
        }
        return mAmbaCamera != null && mAmbaCamera.isSJ8Pro();
    }
}
