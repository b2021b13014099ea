/*
 * Full-screen pager over a list of album items passed in the starting intent, with a toolbar title
 * showing the position, such as "2/5". Photos are shown scaled to fit. Tapping a video page either
 * offers the GPS player, when the file carries GPS data, or opens the web player. Deleting removes
 * the current item from mDatas and from disk and then forces every page to be rebuilt; editing
 * opens the image editor for photos only. mDatas is the one list that both the adapter and the
 * title read.
 */
package com.solnevo.camera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.solnevo.camera.ImageEditLib.ImageEditActivity;
import com.solnevo.camera.model.AlbumItemModel;
import com.solnevo.camera.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import cn.renvofen.gps.map.GpsVideoPlayerActivity;
import butterknife.Unbinder;

/**
 * 本地相册预览：左右滑动浏览，删除当前文件，编辑当前照片
 */
public class AlbumPreviewActivity extends AppCompatActivity {
    private static final String EXTRA_LIST = "list";
    private static final String EXTRA_INDEX = "index";

    Toolbar mToolbar;
    ViewPager mVpager;
    ImageView mIvDelete;
    ImageView mIvEdit;

    private ArrayList<AlbumItemModel> mDatas;
    private Unbinder mUnbinder;

    /**
     * The list is copied into an ArrayList because the intent carries parcelable lists only of
     * that type. The index picks the first page shown; the pager clamps it if it is out of range.
     */
    public static void open(Context context, List<AlbumItemModel> list, int index) {
        Intent intent = new Intent(context, AlbumPreviewActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_LIST, new ArrayList<>(list));
        intent.putExtra(EXTRA_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_preview);
        mUnbinder = ButterKnife.bind(this);
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra falls back to an empty list, so getCount and updateTitle never see null.
        mDatas = getIntent().getParcelableArrayListExtra(EXTRA_LIST);
        if (mDatas == null) mDatas = new ArrayList<>();
        mVpager.setAdapter(new PreviewAdapter());
        mVpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // Selecting the start page need not fire onPageSelected (index 0 is already current), so
        // the title is also set directly below.
        mVpager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0));
        updateTitle();
    }

    private void updateTitle() {
        // The title is one-based: current item 0 of 3 items reads "1/3".
        int index = mVpager.getCurrentItem();
        mToolbar.setTitle((index + 1) + "/" + mDatas.size());
    }

    /**
     * 删除当前文件
     */
    public void onViewClicked() {
        // An empty list has nothing to delete; this also guards the remove in the dialog.
        if (mDatas.isEmpty()) return;
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_file_tips)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the item on screen. The pager keeps its index after the refresh,
                        // so the next item takes that place. If the last item was deleted, the
                        // index is clamped and the previous item shows instead: deleting page 3 of
                        // 3 leaves "2/2".
                        AlbumItemModel item = mDatas.remove(mVpager.getCurrentItem());
                        FileUtils.delete(item.getPath());
                        MediaScanTask.refresh();
                        // Once no items are left, the screen closes instead of showing an empty
                        // pager.
                        if (mDatas.isEmpty()) {
                            finish();
                            return;
                        }
                        // Works with getItemPosition returning POSITION_NONE: every live page is
                        // dropped and rebuilt from the shortened list.
                        mVpager.getAdapter().notifyDataSetChanged();
                        updateTitle();
                    }
                }).show();
    }

    /**
     * 编辑当前照片
     */
    public void onImageEditClick() {
        // Expects at least one item; for a video item nothing happens.
        AlbumItemModel item = mDatas.get(mVpager.getCurrentItem());
        if (item.isImage()) {
            ImageEditActivity.open(this, item.getPath());
        }
    }

    /**
     * 播放视频：带GPS轨迹的可选GPS播放器
     */
    private void playVideo(final String videoPath) {
        // With GPS data the user chooses, and cancelling plays nothing. Without it, the file goes
        // straight to the web player.
        if (GpsVideoPlayerActivity.hasGpsInfo(videoPath)) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.tips_gps_video_play)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GpsVideoPlayerActivity.open(AlbumPreviewActivity.this, videoPath);
                        }
                    })
                    .show();
        } else {
            WebVideoPlayActivity.startActivity(this, videoPath);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }

    /**
     * Each page is a plain ImageView built per position. The object handed back to the pager is
     * the view itself, which is what isViewFromObject compares.
     */
    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            AlbumItemModel item = mDatas.get(position);
            // If loading the file fails, a placeholder matching the item type is shown instead.
            Glide.with(AlbumPreviewActivity.this).load(new File(item.getPath())).fitCenter()
                    .error(item.isVideo() ? R.mipmap.media_video : R.mipmap.media_photo).into(imageView);
            if (item.isVideo()) {
                // The path is captured when the page is built. Pages are rebuilt after every
                // delete, so a page always matches its current list entry.
                final String videoPath = item.getPath();
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVideo(videoPath);
                    }
                });
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Makes the pager treat every existing page as removed on notifyDataSetChanged,
            // trading rebuild cost for correct pages after a delete.
            return POSITION_NONE;
        }
    }
}
