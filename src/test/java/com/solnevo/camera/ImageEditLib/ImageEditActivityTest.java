/*
 * Drives the image editor on a small solid-red JPEG written to the app's media folder. Each test
 * opens ImageEditActivity with that path, taps a tab and then a row of the shared action list, and
 * checks the saved file's pixel size and colour. Every tap is followed by a settle loop that
 * sleeps and idles the main looper. Crop and effect steps go through child activities built from
 * the intent the editor started. The editor is then taken through a restart so it picks up the
 * rewritten file. A separate test compares every colour filter's output with a pixel computed from
 * its matrix.
 */
package com.solnevo.camera.ImageEditLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.yalantis.ucrop.view.OverlayView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.camera.R;
import com.solnevo.camera.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The image editor: rotation, colour filters, adjustments and effects, crop and save. */
@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    /** The editor's background tasks run in turn, so a check after a step sees its result. */
    @Before
    public void runTasksInTurn() {
        // With InlineExecutorService each submitted task runs on the calling thread when it is
        // executed, instead of on a pool.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /** A w x h red JPEG in the media folder. */
    static File jpeg(int w, int h) throws Exception {
        // The name is always p.jpg, so each call overwrites the earlier picture in the same media
        // folder.
        File file = new File(FileUtils.getMediaPath(), "p.jpg");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The colour (200, 40, 40) puts red 160 above green, which is well clear of the 100 margin
        // that red() tests even after JPEG loss.
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Whether the picture is still red (the black-and-white filter makes it grey). */
    static boolean red(File picture) {
        // Point (5, 5) lies inside every picture checked here, the smallest being 20x20. A grey
        // pixel has red close to green, so the difference falls near 0 and the method returns
        // false.
        int pixel = BitmapFactory.decodeFile(picture.getPath()).getPixel(5, 5);
        return Color.red(pixel) - Color.green(pixel) > 100;
    }

    static String size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read: decodeFile then returns null but fills outWidth and outHeight,
        // giving for example "40x20" for the unrotated picture.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth + "x" + options.outHeight;
    }

    /** Runs the background tasks and what they post back. */
    static void settle() throws Exception {
        // Twenty rounds of 30 ms give background work about 600 ms of real time, and the main
        // looper is drained after each round so results posted back are handled.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    static void click(View view) throws Exception {
        view.performClick();
        settle();
    }

    static ActivityController<ImageEditActivity> open(File photo) throws Exception {
        Intent intent = new Intent().putExtra("imagepath", photo.getAbsolutePath());
        ActivityController<ImageEditActivity> controller = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().visible();
        settle();
        return controller;
    }

    /** Taps the tab, then the action at the position. */
    static void action(ImageEditActivity activity, int tab, int position) throws Exception {
        // The id names a view inside the tab, and the tap goes to that view's parent.
        click((View) activity.findViewById(tab).getParent());
        RecyclerView list = activity.findViewById(R.id.rlv_action);
        // The list is measured and laid out by hand at 4000x200 so that the wanted row is bound.
        // findViewHolderForAdapterPosition returns null for an unbound position, which would fail
        // the click with a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    static File save(ImageEditActivity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        // The toast left by the save menu is read as the saved file's path, and that path's folder
        // must be the public Pictures directory.
        File saved = new File(ShadowToast.getTextOfLatestToast());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        return saved;
    }

    @Test
    public void rotateFilterRotateTurnsOnceATapAndSaveGoesToPictures() throws Exception {
        ImageEditActivity activity = open(jpeg(40, 20)).get();
        action(activity, R.id.ll_tab_1, 0); // rotate left
        action(activity, R.id.ll_tab_2, 1); // LOMO
        action(activity, R.id.ll_tab_1, 0); // rotate left again: 180 degrees in all
        File saved = save(activity);
        // A 180-degree total leaves 40x20 as it was. If the filter tap had repeated a turn (270
        // degrees) or dropped one (90 degrees), the size would read 20x40.
        assertEquals("40x20", size(saved.getPath()));
        // Saving also finishes the editor.
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFilterAfterARotationTakesThePlaceOfTheOneBefore() throws Exception {
        ImageEditActivity activity = open(jpeg(40, 20)).get();
        action(activity, R.id.ll_tab_2, 2); // black and white
        action(activity, R.id.ll_tab_1, 1); // rotate right
        action(activity, R.id.ll_tab_2, 0); // the original
        File saved = save(activity);
        // One right turn swaps 40x20 to 20x40. The pixel still being red shows that the original
        // filter replaced black and white instead of stacking on it.
        assertEquals("20x40", size(saved.getPath()));
        assertTrue(red(saved));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachFilterHasItsThumbnailAndCropKeepsTheFilterAndAppliesTheFrame() throws Exception {
        ActivityController<ImageEditActivity> controller = open(jpeg(40, 20));
        ImageEditActivity activity = controller.get();
        action(activity, R.id.ll_tab_2, 2); // black and white
        RecyclerView list = activity.findViewById(R.id.rlv_action);
        assertEquals(14, list.getAdapter().getItemCount()); // the original and 13 filters
        // Each of the 14 rows leaves one thumbnail file in the external cache's
        // filterPreviewImages folder.
        assertEquals(14, new File(activity.getExternalCacheDir(), "filterPreviewImages").list().length);
        action(activity, R.id.ll_tab_1, 2); // crop
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertFalse(intent.getStringExtra("path").endsWith("colorFilter.jpg")); // the picture under the filter
        ImageEditClipActivity clip = Robolectric.buildActivity(ImageEditClipActivity.class, intent).setup().visible().get();
        OverlayView overlay = clip.mUcvCover.getOverlayView();
        // The crop frame keeps a 2:1 ratio: w is the widest frame that fits the overlay, and left
        // and top centre it. On a 1000x400 overlay, for example, w = min(1000, 800) = 800, left =
        // 100 and top = (400 - 400) / 2 = 0.
        float w = Math.min(overlay.getWidth(), overlay.getHeight() * 2f), left = (overlay.getWidth() - w) / 2, top = (overlay.getHeight() - w / 2) / 2;
        drag(overlay, left, top, left + w / 2, top); // the frame's top-left corner to the middle
        // Moving the top-left corner right by w/2 shrinks the frame to w/2 by w/2, which covers 20
        // by 20 pixels of the 40x20 photo.
        assertEquals("w:20  h:20", clip.mTvSize.getText().toString());
        click(clip.findViewById(R.id.iv_done));
        assertTrue(clip.isFinishing());
        assertEquals("20x20", size(intent.getStringExtra("path")));
        // The pause-to-resume cycle gives the editor the lifecycle calls in which it reads what
        // the crop screen wrote to the path.
        controller.pause().stop().restart().start().resume();
        assertFalse(ImageEditEffectActivity.refreshImage); // the editor took the cropped picture
        File filtered = new File(ImageEditFactory.getCachePath(activity, "colorFilter.jpg"));
        assertEquals("20x20", size(filtered.getPath()));
        // The black-and-white filter survives the crop: the filtered cache file is grey at the new
        // size.
        assertFalse(red(filtered));
        action(activity, R.id.ll_tab_2, 0); // the original filter keeps the crop
        File saved = save(activity);
        assertEquals("20x20", size(saved.getPath()));
        assertTrue(red(saved));
    }

    /** Each of the 13 colour filters turns a pixel into its matrix product, in the edited picture and in its thumbnail. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachFilterAppliesItsColourMatrix() throws Exception {
        File photo = jpeg(8, 8);
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath());
        int in = bitmap.getPixel(4, 4), filters = 0;
        File out = new File(photo.getParent(), "out.jpg");
        // Rows whose getFilter is null, such as the original, are skipped; the rest are counted,
        // and there must be 13.
        for (ImageEditObj obj : ImageEditFactory.buildImageEditObjs(RuntimeEnvironment.getApplication(), ImageEditFactory.Mode.FILTER)) {
            float[] m = obj.getFilter();
            if (m == null) continue;
            filters++;
            assertTrue(ImageEditFactory.setColorFilter(photo.getPath(), out.getPath(), m));
            // Each matrix is checked through both the file-to-file call and the in-memory Bitmap
            // overload.
            int[] pixels = {BitmapFactory.decodeFile(out.getPath()).getPixel(4, 4), ImageEditFactory.setColorFilter(bitmap, m).getPixel(4, 4)};
            for (int row = 0; row < 3; row++) {
                // Row r of the 4x5 colour matrix gives channel r as m[5r]*R + m[5r+1]*G +
                // m[5r+2]*B + m[5r+3]*255 + m[5r+4]. For an identity row 0 on the red input that
                // is about 200.
                float v = m[row * 5] * Color.red(in) + m[row * 5 + 1] * Color.green(in) + m[row * 5 + 2] * Color.blue(in) + m[row * 5 + 3] * 255 + m[row * 5 + 4];
                int expected = Math.max(0, Math.min(255, Math.round(v)));
                // The shifts 16, 8 and 0 pick the red, green and blue bytes of the ARGB int, and
                // the tolerance of 12 levels covers JPEG loss and rounding.
                for (int pixel : pixels) assertEquals(expected, pixel >> (16 - 8 * row) & 0xff, 12);
            }
        }
        assertEquals(13, filters);
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // All three events share downTime 0, with event times 0, 10 and 20 ms, so the view sees
        // one gesture; the move and the up both land on the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void adjustmentsAndEffectsWriteThePictureBackAndTheEditorRefreshes() throws Exception {
        ActivityController<ImageEditActivity> controller = open(jpeg(40, 20));
        ImageEditActivity activity = controller.get();
        // Each row holds the tab, the position in that tab's action list, and the effect_type the
        // started intent must carry.
        int[][] actions = {{R.id.ll_tab_1, 3, 4}, {R.id.ll_tab_3, 4, 22}}; // brightness; sketch
        for (int[] a : actions) {
            action(activity, a[0], a[1]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(a[2], intent.getIntExtra("effect_type", 0));
            ImageEditEffectActivity effect = Robolectric.buildActivity(ImageEditEffectActivity.class, intent).setup().get();
            new File(intent.getStringExtra("path")).delete(); // shown, and written back on done
            ((SeekBar) effect.findViewById(R.id.sb_seekbar)).setProgress(70);
            // Done writes the picture back to the same path; because the file was deleted above,
            // its return at 40x20 proves the write.
            click(effect.findViewById(R.id.iv_done));
            assertTrue(effect.isFinishing());
            assertEquals("40x20", size(intent.getStringExtra("path")));
            controller.pause().stop().restart().start().resume();
            // refreshImage is a static flag of the effect screen, and it must be cleared once the
            // restarted editor has reloaded.
            assertFalse(ImageEditEffectActivity.refreshImage);
        }
    }
}
