/*
 * Hosts the main image editor: it copies the chosen image to a cache path, shows it in a zoomable
 * view, and offers tools, filters and effects as one horizontal list that three tabs switch
 * between. Edits chain through file paths: each rotation yields a new rotation image, the current
 * color filter is applied on top of it, and the resulting path is both what the cover shows and
 * what the save item moves or copies into the public Pictures folder. ImageEdit reports the start
 * and end of each job through the progress listener, which shows a non-cancelable dialog. Clip and
 * effect editing run in separate activities; when they set the static refreshImage flag, onStart
 * reapplies the filter.
 */
package com.solnevo.camera.ImageEditLib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solnevo.camera.R;
import com.solnevo.camera.utils.Console;
import com.solnevo.camera.utils.ToastUtils;
import com.solnevo.camera.widget.SimpleTabLinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImageEditActivity extends AppCompatActivity implements SimpleTabLinearLayout.TabSelectListener,
        ImageEditObjAdapter.OnEditObjSelectListener, ColorFilterPreviewTask.Callback,
        ImageEdit.ImageEditProgressListener, Toolbar.OnMenuItemClickListener {

    private final static String ARG_PATH = "imagepath";
    Toolbar mToolbar;
    SimpleTabLinearLayout mTab;
    PhotoView mPvCover;
    RecyclerView mRlvAction;
    private ProgressDialog mProgressDialog;
    /**
     * Running angle in degrees, not wrapped: minus 90 per left turn and plus 90 per right turn, so
     * two right turns and one left give 90. It is passed to the clip screen.
     */
    private float mCoverRotation;
    private ImageEditObjAdapter mEditObjAdapter;
    private List<ImageEditObj> mFilterObjs;
    private List<ImageEditObj> mEffectObjs;
    private List<ImageEditObj> mToolsObjs;
    /**
     * Points to the list of whichever tab is selected. onEditObjSelect indexes into it, and
     * onPreviewImageCallback compares it with mFilterObjs by reference.
     */
    private List<ImageEditObj> mCurrentEffectObjs;
    private String mImageSourcePath;
    /**
     * An empty color-filter or rotation path means that step has not happened yet; the getters
     * below then fall back to the source path.
     */
    private String mImageColorFilterPath;
    private String mImageRotationPath;
    private String mImageResultPath;
    private ImageEdit mImageEdit;
    /**
     * Set by each rotation so that the next visit to the filter tab rebuilds the filter previews
     * from the rotated image.
     */
    private boolean isRotation;
    private float[] mColorFilter; //当前滤镜：加在旋转、裁剪、效果之后的底图上

    /**
     * init needs a non-empty path in this extra before it copies the image and builds the action
     * list.
     */
    public static void open(Context context, String imagePath) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.putExtra(ARG_PATH, imagePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        // Must run before setSupportActionBar, because binding is what fills mToolbar and the
        // other view fields.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.setOnMenuItemClickListener(this);
        // init creates the adapter before the tab listener is set and a tab is selected, so
        // onTabSelect has an adapter to hand its list to.
        init();

        mTab.setTabSelectListener(this);
        mTab.setSelectTabForIndex(1);
    }

    private void init() {
        Intent intent = getIntent();
        if (intent == null) return;
        mImageSourcePath = intent.getStringExtra(ARG_PATH);
        if (TextUtils.isEmpty(mImageSourcePath)) {
            return;
        }
        //拷贝到缓存目录。
        mImageSourcePath = ImageEditFactory.copyToCachePath(this, mImageSourcePath);
        // Disk caching is off, so Glide reads the cached copy straight from the file.
        Glide.with(this).load(mImageSourcePath).dontAnimate().dontTransform().diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mPvCover);
        setUpActionRecycleView();
    }

    private void refreshCover(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // Whatever is shown here becomes the file the save item writes out.
        mImageResultPath = imagePath;
        // Unlike init, this also skips the memory cache, so every refresh decodes the file at
        // imagePath again.
        Glide.with(this).load(imagePath).dontAnimate().dontTransform().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mPvCover);
    }

    private void setUpActionRecycleView() {
        mEditObjAdapter = new ImageEditObjAdapter(this, this);
        mRlvAction.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                // The first item gets margin2 on its left and the last gets margin2 on its right;
                // every other side gets margin. A single item gets margin2 on both sides, and with
                // no adapter max is -1, which matches no position.
                int margin = getResources().getDimensionPixelSize(R.dimen.image_edit_action_item_margin);
                int margin2 = getResources().getDimensionPixelSize(R.dimen.image_edit_action_item_margin2);
                RecyclerView.Adapter adapter = parent.getAdapter();
                int max;
                if (adapter != null)
                    max = adapter.getItemCount() - 1;
                else
                    max = -1;
                outRect.left = (itemPosition == 0) ? margin2 : margin;
                outRect.right = (itemPosition == max) ? margin2 : margin;
            }
        });
        mRlvAction.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRlvAction.setAdapter(mEditObjAdapter);
        // Filter previews are first built here from the rotation image, which is the source image
        // until a rotation happens. Results come back one position at a time through
        // onPreviewImageCallback.
        mFilterObjs = checkNullDatas(mFilterObjs, ImageEditFactory.Mode.FILTER);
        new ColorFilterPreviewTask(this, getRotationImagePath(), this).execute(mFilterObjs);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onTabSelect(View tabView) {
        // Each list is built on its first selection and reused after that, so preview paths stored
        // on filter items survive tab switches.
        switch (tabView.getId()) {
            case R.id.ll_tab_1:
                mToolsObjs = checkNullDatas(mToolsObjs, ImageEditFactory.Mode.TOOLS);
                mCurrentEffectObjs = mToolsObjs;
                break;
            case R.id.ll_tab_2:
                mFilterObjs = checkNullDatas(mFilterObjs, ImageEditFactory.Mode.FILTER);
                mCurrentEffectObjs = mFilterObjs;
                // Previews are rebuilt only if a rotation happened since the filter tab was last
                // shown.
                if (isRotation) {
                    isRotation = false;
                    new ColorFilterPreviewTask(this, getRotationImagePath(), this).execute(mFilterObjs);
                }
                break;
            case R.id.ll_tab_3:
                mEffectObjs = checkNullDatas(mEffectObjs, ImageEditFactory.Mode.EFFECT);
                mCurrentEffectObjs = mEffectObjs;
                break;
        }
        Console.log("mFilterObjs：" + mFilterObjs);
        mEditObjAdapter.switchDatas(mCurrentEffectObjs);
    }

    private List<ImageEditObj> checkNullDatas(List<ImageEditObj> datas, int type) {
        return datas == null ? ImageEditFactory.buildImageEditObjs(this, type) : datas;
    }

    private void resetImageCover() {
        // Zooms the cover back to its minimum scale only when it is not already there.
        if (mPvCover.getScale() != mPvCover.getMinimumScale()) {
            mPvCover.setScale(mPvCover.getMinimumScale());
        }
    }

    private ImageEdit getImageEdit() {
        // Created on first use and then reused; onDestroy releases it only if it was ever created.
        if (mImageEdit == null) {
            mImageEdit = new ImageEdit(this, this);
        }
        return mImageEdit;
    }

    private String getColorFilterImagePath() {
        return TextUtils.isEmpty(mImageColorFilterPath) ? mImageSourcePath : mImageColorFilterPath;
    }

    private String getRotationImagePath() {
        return TextUtils.isEmpty(mImageRotationPath) ? mImageSourcePath : mImageRotationPath;
    }

    /**
     * Rotates the rotation image, never the filtered one, so a filter is not baked in. The
     * callback stores the new rotation path, then reapplies mColorFilter on top of it.
     */
    private void rotationImage(float f) {
        isRotation = true;
        getImageEdit().rotationImage(getRotationImagePath(), f, new ImageEdit.CallBack() {
            @Override
            public void imageEditResult(String imagePath) {
                mImageRotationPath = imagePath;
                applyColorFilter();
            }
        });
    }

    private void applyColorFilter() {
        // Always filters the rotation image, so a new filter replaces the old one instead of
        // stacking on it. When the result equals the source path, the filter path is cleared to
        // null.
        getImageEdit().setColorFilter(getRotationImagePath(), mColorFilter, new ImageEdit.CallBack() {
            @Override
            public void imageEditResult(String imagePath) {
                refreshCover(imagePath);
                mImageColorFilterPath = TextUtils.equals(mImageSourcePath, imagePath) ? null : imagePath;
            }
        });
    }

    @Override
    public void onEditObjSelect(int position) {
        // position indexes the list of the selected tab, so it depends on mCurrentEffectObjs
        // matching what the adapter shows.
        ImageEditObj imageEditObj = mCurrentEffectObjs.get(position);
        // Only the tool and effect kinds grouped below open the effect screen. Filters, rotations
        // and clip are handled here, and unknown kinds do nothing.
        boolean startEffect = true;
        switch (imageEditObj.getEffect()) {
            case ImageEditFactory.Effect.FILTER:
                mColorFilter = imageEditObj.getFilter();
                applyColorFilter();
                startEffect = false;
                break;
            case ImageEditFactory.Tools.LEFT_ROTATE:
                // For example, from 0 the angle goes to -90 and the current rotation image is
                // turned by -90 degrees.
                mCoverRotation -= 90f;
                rotationImage(-90f);
                startEffect = false;
                break;
            case ImageEditFactory.Tools.RIGHT_ROTATE:
                mCoverRotation += 90f;
                rotationImage(90f);
                startEffect = false;
                break;
            case ImageEditFactory.Tools.CLIP:
                // The clip screen receives the rotation image and the running angle.
                ImageEditClipActivity.open(this, getRotationImagePath(), mCoverRotation);
                startEffect = false;
                break;
            // 这些效果在单独的页面中编辑
            case ImageEditFactory.Tools.BRIGHTNESS:
            case ImageEditFactory.Tools.CONTRAST:
            case ImageEditFactory.Tools.SATURABILITY:
            case ImageEditFactory.Tools.ACUTANCE:
            case ImageEditFactory.Tools.EXPOSURE:
            case ImageEditFactory.Tools.CHROMA:
            case ImageEditFactory.Effect.BLUR:
            case ImageEditFactory.Effect.CARTOON:
            case ImageEditFactory.Effect.RELIEF:
            case ImageEditFactory.Effect.WHITE_BALANCE:
            case ImageEditFactory.Effect.THE_SKETCH:
                break;
            default:
                startEffect = false;
                break;
        }
        if (startEffect) {
            // The effect screen works on the rotation image for the chosen effect kind.
            ImageEditEffectActivity.open(this, getRotationImagePath(), imageEditObj.getEffect());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is static and shared with the clip and effect screens. Clearing it before
        // reapplying the filter means each time it is set causes one refresh.
        if (ImageEditEffectActivity.refreshImage) {
            ImageEditEffectActivity.refreshImage = false;
            applyColorFilter();
        }
    }

    private String getResultPath() {
        // Save falls back to the cached copy of the source when refreshCover has not shown a
        // result yet.
        return TextUtils.isEmpty(mImageResultPath) ? mImageSourcePath : mImageResultPath;
    }

    @Override
    public void onPreviewImageCallback(int position, String imagePath) {
        // position is the item's index in mFilterObjs, the list handed to the preview task.
        mFilterObjs.get(position).setPreviewImagePath(imagePath);
        // Compared by reference: the adapter is refreshed only while it is showing the filter
        // list.
        if (mCurrentEffectObjs != null && mCurrentEffectObjs == mFilterObjs) {
            mEditObjAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStartEdit() {
        // The dialog is created once and reused for every edit.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    @Override
    public void onFinishEdit() {
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_save) {
            String path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getAbsolutePath();
            String fileNameSuf = ImageEditFactory.getFileSuff(getResultPath());
            // The target is Pictures/hei_ followed by the current time in milliseconds and the
            // suffix of the result file.
            String newPath = path + File.separator + "hei_" + System.currentTimeMillis() + fileNameSuf;
            if (!new File(getResultPath()).renameTo(new File(newPath))) {
                // another mount (the cache and the pictures folder): copy instead
                try (InputStream in = new FileInputStream(getResultPath()); OutputStream out = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[8192];
                    for (int len; (len = in.read(buffer)) > 0; ) out.write(buffer, 0, len);
                } catch (IOException e) {
                    new File(newPath).delete();
                    ToastUtils.show(this, R.string.hint_excute_failed);
                    return false;
                }
            }
            // After a move or copy succeeds, the new path is toasted and the editor closes.
            ToastUtils.show(this, newPath);
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImageEdit != null) mImageEdit.release(this);
    }
}
