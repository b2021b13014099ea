/*
 * Shows an image on a GPU-rendered view with one adjustable filter, and lets the user save the
 * result over the original file. The launching code passes a file path and an integer effect type.
 * onCreate binds the views, then init turns the type into a filter, a toolbar title and a
 * FilterAdjuster, and loads the image. Moving the seek bar feeds the adjuster and redraws the
 * view. Done captures the rendered bitmap in a background task, writes it as JPEG to the same
 * path, sets the static refreshImage flag and closes the screen, or, when the write fails, says so
 * and stays; cancel just closes it.
 */
package com.solnevo.camera.ImageEditLib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.solnevo.camera.R;
import com.solnevo.camera.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ImageEditEffectActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    private final static String ARG_PATH = "path";
    private final static String ARG_EFFECT_TYPE = "effect_type";
    /**
     * Static, so it outlives the activity instance; this class sets it to true after every
     * successful save and never clears it.
     */
    public static boolean refreshImage = false;
    /**
     * These view fields are package-private because the binder in this package assigns them during
     * ButterKnife.bind; they are null before that call.
     */
    Toolbar mToolbar;
    GPUImageView mIvCover;
    SeekBar mSbSeekbar;
    ImageView mIvCancel;
    ImageView mIvDone;
    /**
     * Both the file the image is loaded from and the file a save overwrites.
     */
    private String mSourceImagePath;
    /**
     * Stays null until init builds the filter, which is why onProgressChanged checks it.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster = null;

    /**
     * Opens the effect editor for the image at the given path.
     */
    public static void open(Context context, String path, int effectType) {
        Intent intent = new Intent(context, ImageEditEffectActivity.class);
        intent.putExtra(ARG_PATH, path);
        intent.putExtra(ARG_EFFECT_TYPE, effectType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit_effect);
        // Must run before init and before any view field is used, since the binder is what fills
        // them in.
        ButterKnife.bind(this);
        // The action bar has to be set here because getFilterEffectForType later sets its title
        // through getSupportActionBar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        init();
    }

    private void init() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        mSbSeekbar.setOnSeekBarChangeListener(this);
        mSourceImagePath = intent.getStringExtra(ARG_PATH);
        // A missing effect type reads as 0, which matches no case, so no title is set and a null
        // filter type is passed on.
        setGPUImageFilterAdjust(intent.getIntExtra(ARG_EFFECT_TYPE, 0));
        mIvCover.setImage(Uri.fromFile(new File(mSourceImagePath)));
    }

    /**
     * The binder calls this for both cancel and done, and the view id picks the action.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.iv_done: {
                saveImageForBackground();
            }
            break;
        }
    }

    // Writes the filtered image over the source file as JPEG; returns whether it did
    private boolean saveImage(String filePath) {
        Bitmap bitmap = null;
        try {
            // capture returns the view's current rendered output, so the file gets the filter at
            // the seek bar's last setting.
            bitmap = mIvCover.capture();
            // Quality 80 on the 0 to 100 scale; because the target is the source path, the
            // original image is replaced.
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {

        } finally {
            // Recycling in finally frees the captured pixels whether compress succeeded or threw.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return false;
    }

    private void saveImageForBackground() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // Non-cancelable, so the user cannot dismiss it while the write is running; only
        // onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return saveImage(mSourceImagePath) ? mSourceImagePath : null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Runs on the main thread after saveImage returns; s is null when the write failed,
                // and then the flag stays and the screen stays open with a message.
                if (s != null) refreshImage = true;
                // If the activity is already finishing, the dialog dismissal and finish are
                // skipped.
                if (isFinishing() == false) {
                    progressDialog.dismiss();
                    if (s == null) {
                        ToastUtils.show(ImageEditEffectActivity.this, R.string.hint_excute_failed);
                        return;
                    }
                    finish();
                }
            }
        }.execute();
    }

    // Applies the filter for the effect type to the cover image and keeps its adjuster
    private void setGPUImageFilterAdjust(int effectType) {
        GPUImageFilter gpuImageFilter = getFilterEffectForType(effectType);
        // The adjuster wraps the same filter instance the view renders, so adjusting it changes
        // what is drawn.
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(gpuImageFilter);
        mIvCover.setFilter(gpuImageFilter);
    }

    /**
     * Sets the toolbar title for the effect type and creates its filter.
     *
     * @return filter
     */
    private GPUImageFilter getFilterEffectForType(int effectType) {
        String title = null;
        GPUImageFilterTools.FilterType filterType = null;
        // For example, type 5 gives the contrast title and CONTRAST. Any type not listed, such as
        // 0, leaves both title and filterType null.
        switch (effectType) {
            case ImageEditFactory.Tools.BRIGHTNESS:
                title = getResources().getString(R.string.editor_tools_brightness);
                filterType = GPUImageFilterTools.FilterType.BRIGHTNESS;
                break;
            case ImageEditFactory.Tools.CONTRAST:
                title = getResources().getString(R.string.editor_tools_contrast);
                filterType = GPUImageFilterTools.FilterType.CONTRAST;
                break;
            case ImageEditFactory.Tools.SATURABILITY:
                title = getResources().getString(R.string.editor_tools_saturation);
                filterType = GPUImageFilterTools.FilterType.SATURATION;
                break;
            case ImageEditFactory.Tools.ACUTANCE:
                title = getResources().getString(R.string.editor_tools_sharpness);
                filterType = GPUImageFilterTools.FilterType.SHARPEN;
                break;
            case ImageEditFactory.Tools.EXPOSURE:
                title = getResources().getString(R.string.editor_tools_exposure);
                filterType = GPUImageFilterTools.FilterType.EXPOSURE;
                break;
            case ImageEditFactory.Tools.CHROMA:
                title = getResources().getString(R.string.editor_tools_hue);
                filterType = GPUImageFilterTools.FilterType.HUE;
                break;
            case ImageEditFactory.Effect.BLUR:
                title = getResources().getString(R.string.spec_effect_blur);
                filterType = GPUImageFilterTools.FilterType.GAUSSIAN_BLUR;
                break;
            case ImageEditFactory.Effect.CARTOON:
                title = getResources().getString(R.string.spec_effect_toon);
                filterType = GPUImageFilterTools.FilterType.TOON;
                break;
            case ImageEditFactory.Effect.RELIEF:
                title = getResources().getString(R.string.spec_effect_emboss);
                filterType = GPUImageFilterTools.FilterType.EMBOSS;
                break;
            case ImageEditFactory.Effect.WHITE_BALANCE:
                title = getResources().getString(R.string.spec_effect_white_balance);
                filterType = GPUImageFilterTools.FilterType.WHITE_BALANCE;
                break;
            case ImageEditFactory.Effect.THE_SKETCH:
                title = getResources().getString(R.string.spec_effect_sketch);
                filterType = GPUImageFilterTools.FilterType.SKETCH;
                break;
            default:
                break;
        }
        // A null or empty title leaves whatever the toolbar already shows.
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        }

        return GPUImageFilterTools.createFilterForType(this, filterType);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mFilterAdjuster != null) {
            // The raw seek bar value goes straight to the adjuster.
            mFilterAdjuster.adjust(progress);
        }
        // Redraws even when there is no adjuster or the change came from code rather than the
        // user.
        mIvCover.requestRender();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
