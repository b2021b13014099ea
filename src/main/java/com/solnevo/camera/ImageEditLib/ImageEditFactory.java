/*
 * Builds the menu entries for the image editor's three modes, holds the color-matrix presets used
 * by the filter mode, and offers file helpers that recolor or rotate an image file and copy files
 * into a cache folder. buildImageEditObjs picks the entries by mode. Each filter entry carries one
 * FilterEffect array, which setColorFilter draws through a ColorMatrixColorFilter onto a new
 * RGB_565 bitmap. getCachePath, copyToCachePath and clearCache all work in the same folder under
 * the external cache dir, named by CACHE_DIR. No state is kept between calls other than the files
 * on disk.
 */
package com.solnevo.camera.ImageEditLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.solnevo.camera.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageEditFactory {

    public static final String DIR = "filterPreviewImages";
    /**
     * The cache folder name is DIR with "_cache" appended, giving filterPreviewImages_cache.
     */
    public static final String CACHE_DIR = DIR + "_cache";

    /**
     * Passed to buildImageEditObjs to choose which list is built.
     */
    public interface Mode {
        int TOOLS = 1;
        int FILTER = 2;
        int EFFECT = 3;
    }

    /**
     * Stored as the effect code of each entry built for Mode.TOOLS.
     */
    public interface Tools {
        int LEFT_ROTATE = 1;
        int RIGHT_ROTATE = 2;
        int CLIP = 3;
        int BRIGHTNESS = 4;
        int CONTRAST = 5;
        int SATURABILITY = 6;
        int ACUTANCE = 7;
        int EXPOSURE = 8;
        int CHROMA = 9;
    }

    /**
     * FILTER tags every entry of the filter list, and the other codes tag the entries of the
     * effect list. None of these values equals a Tools code (1–9).
     */
    public interface Effect {
        int FILTER = 273;
        int BEAUTY = 17;
        int BLUR = 18;
        int CARTOON = 19;
        int RELIEF = 20;
        int WHITE_BALANCE = 21;
        int THE_SKETCH = 22;
    }

    /**
     * Returns a new list on every call: 9 entries for TOOLS, 14 for FILTER and 5 for EFFECT. Any
     * other mode gives an empty list, never null. The context is read only for string resources,
     * so FILTER mode does not touch it.
     */
    public static List<ImageEditObj> buildImageEditObjs(Context context, int mode) {
        List<ImageEditObj> result = new ArrayList<>();
        switch (mode) {
            case Mode.TOOLS:
                result.add(new ImageEditObj(context.getResources().getString(R.string.editor_tools_rotation_left), R.mipmap.photo_edit_tools_rotation_left, Tools.LEFT_ROTATE));
                result.add(new ImageEditObj(context.getResources().getString(R.string.editor_tools_rotation_right), R.mipmap.photo_edit_tools_rotation_right, Tools.RIGHT_ROTATE));
                result.add(new ImageEditObj(context.getResources().getString(R.string.editor_tools_crop), R.mipmap.photo_edit_tools_crop, Tools.CLIP));
                result.add(new ImageEditObj(context.getResources().getString(R.string.editor_tools_brightness), R.mipmap.photo_edit_tools_brightness, Tools.BRIGHTNESS));
                result.add(new ImageEditObj(context.getResources().getString(R.string.editor_tools_contrast), R.mipmap.photo_edit_tools_contrast, Tools.CONTRAST));
                result.add(new ImageEditObj(context.getResources().getString(R.string.editor_tools_saturation), R.mipmap.photo_edit_tools_saturation, Tools.SATURABILITY));
                result.add(new ImageEditObj(context.getResources().getString(R.string.editor_tools_sharpness), R.mipmap.photo_edit_tools_sharpness, Tools.ACUTANCE));
                result.add(new ImageEditObj(context.getResources().getString(R.string.editor_tools_exposure), R.mipmap.photo_edit_tools_exposure, Tools.EXPOSURE));
                result.add(new ImageEditObj(context.getResources().getString(R.string.editor_tools_hue), R.mipmap.photo_edit_tools_hue, Tools.CHROMA));
                break;
            case Mode.FILTER:
                // This entry has a null filter, no title and an image id of 0. Passing its filter
                // to setColorFilter(Bitmap, float[]) returns null.
                result.add(new ImageEditObj(Effect.FILTER, null));
                result.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_lomo));
                result.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_heibai));
                result.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_fugu));
                result.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_gete));
                result.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_ruihua));

                result.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_danya));
                result.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_jiuhong));
                result.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_qingning));
                result.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_langman));
                result.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_guangyun));
                result.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_landiao));
                result.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_menghuan));
                result.add(new ImageEditObj(Effect.FILTER, FilterEffect.color_yese));
                break;
            case Mode.EFFECT:
                result.add(new ImageEditObj(context.getResources().getString(R.string.spec_effect_blur), R.mipmap.photo_spec_effect_xuhua, Effect.BLUR));
                result.add(new ImageEditObj(context.getResources().getString(R.string.spec_effect_toon), R.mipmap.photo_spec_effect_katong, Effect.CARTOON));
                result.add(new ImageEditObj(context.getResources().getString(R.string.spec_effect_emboss), R.mipmap.photo_spec_seffect_fudiao, Effect.RELIEF));
                result.add(new ImageEditObj(context.getResources().getString(R.string.spec_effect_white_balance), R.mipmap.photo_spec_effect_white_balance, Effect.WHITE_BALANCE));
                result.add(new ImageEditObj(context.getResources().getString(R.string.spec_effect_sketch), R.mipmap.photo_spec_effect_sumiao, Effect.THE_SKETCH));
                break;
        }

        return result;
    }

    /**
     * Each array holds 20 values in the 4×5 row-major layout that ColorMatrix expects, with rows
     * for R, G, B and A. The first four columns weight the input R, G, B and A, and the fifth adds
     * a constant. Results are clamped to 0–255. Every preset's alpha row is 0,0,0,1,0, so alpha
     * passes through unchanged.
     */
    public interface FilterEffect {
        float[] color_lomo = {1.7F, 0.1F, 0.1F, 0, -73.1F, 0, 1.7F, 0.1F, 0, -73.1F, 0, 0.1F, 1.6F, 0, -73.1F, 0, 0, 0, 1, 0};/*LOMO*/
        float[] color_heibai = {0.8F, 1.6F, 0.2F, 0, -163.9F, 0.8F, 1.6F, 0.2F, 0, -163.9F, 0.8F, 1.6F, 0.2F, 0, -163.9F, 0, 0, 0, 1, 0};/*黑白*/
        float[] color_fugu = {0.2F, 0.5F, 0.1F, 0, 40.8F, 0.2F, 0.5F, 0.1F, 0, 40.8F, 0.2F, 0.5F, 0.1F, 0, 40.8F, 0, 0, 0, 1, 0}; /*复古*/
        float[] color_gete = {1.9F, -0.3F, -0.2F, 0, -87.0F, -0.2F, 1.7F, -0.1F, 0, -87.0F, -0.1F, -0.6F, 2.0F, 0, -87.0F, 0, 0, 0, 1, 0}; /*哥特*/
        float[] color_ruihua = {4.8F, -1.0F, -0.1F, 0, -388.4F, -0.5F, 4.4F, -0.1F, 0, -388.4F, -0.5F, -1.0F, 5.2F, 0, -388.4F, 0, 0, 0, 1, 0}; /*锐化*/
        float[] color_danya = {0.6F, 0.3F, 0.1F, 0, 73.3F, 0.2F, 0.7F, 0.1F, 0, 73.3F, 0.2F, 0.3F, 0.4F, 0, 73.3F, 0, 0, 0, 1, 0}; /*淡雅*/
        /**
         * Only scales: red ×1.2, green ×0.9, blue ×0.8, with no offsets. A pixel (200,100,100)
         * becomes (240,90,80).
         */
        float[] color_jiuhong = {1.2F, 0, 0, 0, 0, 0, 0.9F, 0, 0, 0, 0, 0, 0.8F, 0, 0, 0, 0, 0, 1, 0}; /*酒红*/
        float[] color_qingning = {0.9F, 0, 0, 0, 0, 0, 1.1F, 0, 0, 0, 0, 0, 0.9F, 0, 0, 0, 0, 0, 1, 0}; /*清宁*/
        /**
         * Scales each channel by 0.9 and adds 63. For example 100 becomes 153, and 255 becomes
         * 292.5, which is clamped to 255.
         */
        float[] color_langman = {0.9F, 0, 0, 0, 63.0F, 0, 0.9F, 0, 0, 63.0F, 0, 0, 0.9F, 0, 63.0F, 0, 0, 0, 1, 0};  /*浪漫*/
        float[] color_guangyun = {0.9F, 0, 0, 0, 64.9F, 0, 0.9F, 0, 0, 64.9F, 0, 0, 0.9F, 0, 64.9F, 0, 0, 0, 1, 0}; /*光晕*/
        float[] color_landiao = {2.1F, -1.4F, 0.6F, 0, -31.0F, -0.3F, 2.0F, -0.3F, 0, -31.0F, -1.1F, -0.2F, 2.6F, 0, -31.0F, 0, 0, 0, 1, 0};/*蓝调*/
        float[] color_menghuan = {0.8F, 0.3F, 0.1F, 0, 46.5F, 0.1F, 0.9F, 0.0F, 0, 46.5F, 0.1F, 0.3F, 0.7F, 0, 46.5F, 0, 0, 0, 1, 0}; /*梦幻*/
        float[] color_yese = {1.0F, 0.0F, 0.0F, 0, -66.6F, 0.0F, 1.1F, 0.0F, 0, -66.6F, 0.0F, 0.0F, 1.0F, 0, -66.6F, 0, 0, 0, 1, 0}; /*夜色*/
    }

    public static void getColorFilterPreviewImages(final List<ImageEditObj> datas) {
        new AsyncTask<List<ImageEditObj>, String, Void>() {
            @Override
            protected Void doInBackground(List<ImageEditObj>... params) {
                if (params.length == 0)
                    return null;

                for (ImageEditObj obj : params[0]) {

                }
                publishProgress();
                return null;
            }


            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);

            }
        }.execute(datas);
    }


    /**
     * Decodes srcPath and draws it through the filter onto a same-size RGB_565 bitmap, which has
     * no alpha, then writes it to destPath as JPEG. Returns true only if destPath exists
     * afterwards. Any exception or OutOfMemoryError returns false, including a null filter. Both
     * bitmaps are recycled before returning, so none is handed to the caller.
     */
    public static boolean setColorFilter(String srcPath, String destPath, float[] filter) {
        boolean isSuccess = false;
        Bitmap bitmap = null;
        Bitmap colorfulBitmap = null;
        try {
            // decodeFile returns null for a missing or undecodable file; the getWidth call then
            // throws and the method returns false.
            bitmap = BitmapFactory.decodeFile(srcPath);
            colorfulBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(colorfulBitmap);
            Paint paint = new Paint();
            // A filter of length 0 or 1 sets no color filter, so the image is copied unchanged
            // apart from the JPEG re-encoding.
            if (filter.length > 1) {
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.set(filter);
                ColorFilter colorFilter = new ColorMatrixColorFilter(filter);
                paint.setColorFilter(colorFilter);
            }
            canvas.drawBitmap(bitmap, 0, 0, paint);
            try (FileOutputStream out = new FileOutputStream(destPath)) {
                // Always JPEG at quality 90, whatever extension destPath has.
                colorfulBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            File tempFile = new File(destPath);
            // Success is judged only by the file existing; the boolean returned by compress is not
            // checked.
            isSuccess = tempFile.exists();
        } catch (Exception e) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (colorfulBitmap != null) {
                colorfulBitmap.recycle();
            }
            return false;
        } catch (OutOfMemoryError e) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (colorfulBitmap != null) {
                colorfulBitmap.recycle();
            }
            return false;
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (colorfulBitmap != null) {
                colorfulBitmap.recycle();
            }
        }
        return isSuccess;
    }

    /**
     * Returns a new RGB_565 bitmap that the caller owns. The source bitmap is not recycled.
     * Returns null for a null bitmap or filter, and on any exception or OutOfMemoryError. The same
     * length rule as the file variant decides whether a color filter is applied.
     */
    public static Bitmap setColorFilter(Bitmap srcBitmap, float[] filter) {
        try {
            if(srcBitmap == null || filter == null){
                return null;
            }
            Bitmap colorfulBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(colorfulBitmap);
            Paint paint = new Paint();
            if (filter.length > 1) {
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.set(filter);
                ColorFilter colorFilter = new ColorMatrixColorFilter(filter);
                paint.setColorFilter(colorFilter);
            }
            if (srcBitmap != null) {
                canvas.drawBitmap(srcBitmap, 0, 0, paint);
            }
            return colorfulBitmap;
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Creates the cache folder if it is missing and returns the path for filename inside it; the
     * file itself is not created. getExternalCacheDir returns null when external storage is
     * unavailable, and File(null, child) then gives a path relative to the working directory.
     */
    public static String getCachePath(Context context, String filename) {
        File dir = new File(context.getExternalCacheDir(), CACHE_DIR);
        if (!dir.exists())
            dir.mkdirs();
        return dir.getAbsolutePath() + File.separator + filename;
    }

    /**
     * Deletes only the folder's direct entries and keeps the folder. File.delete fails on
     * non-empty subfolders, and failures are ignored.
     */
    public static void clearCache(Context context) {
        File dir = new File(context.getExternalCacheDir(), CACHE_DIR);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0)
                for (File file : files) {
                    file.delete();
                }
        }
    }

    /**
     * Returns the text from the last dot onward, so "a/b.jpg" gives ".jpg". With no dot,
     * lastIndexOf gives -1, substring throws and "" is returned; a null path also gives "". A dot
     * in a folder name counts too: "dir.v2/file" gives ".v2/file".
     */
    public static String getFileSuff(String path) {
        try {
            String result = path.substring(path.lastIndexOf("."));
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Copies src into the cache folder as "hei_" plus the current millisecond plus src's suffix.
     * Returns the new path, or null on any failure.
     */
    public static String copyToCachePath(Context context, String src) {
        File cacheDir = new File(context.getExternalCacheDir(), CACHE_DIR);
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // If src has no dot, this throws and null is returned before any file is opened.
            String suff = src.substring(src.lastIndexOf("."));
            // Two copies with the same suffix in the same millisecond get the same name, and the
            // second overwrites the first.
            String result = cacheDir.getAbsolutePath() + File.separator + "hei_" + System.currentTimeMillis() + suff;
            fis = new FileInputStream(src);
            fos = new FileOutputStream(result);
            byte temp[] = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream, which ends the loop. Each chunk of up to 1024
            // bytes is flushed as it is written.
            while ((len = fis.read(temp)) > 0) {
                fos.write(temp, 0, len);
                fos.flush();
            }
            // The finally block still closes both streams after this return.
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // Reached only after an exception. If the output stream had been opened, a partial copy
        // stays in the cache folder.
        return null;
    }

    public static void rotationImage(final String src, final String dest, final float degree) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String[] objects) {
                return null;
            }
        };
    }

    /**
     * Rotates by degree about the origin and writes the result to dest as JPEG at quality 70.
     * Returns dest on success. On any exception or OutOfMemoryError it returns src, so the result
     * is always a path, but it names the unrotated file when rotation failed.
     */
    public static String rotationImage2(String src, String dest, float degree) {
        Bitmap bitmap = null;
        Bitmap tempBitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(src);
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // With a matrix, createBitmap sizes the result to the rotated bounds, so 4000×3000
            // rotated by 90 gives 3000×4000. The true flag enables bilinear filtering.
            tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            try (FileOutputStream out = new FileOutputStream(dest)) {
                tempBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            }
        } catch (Exception e) {
            return src;
        } catch (OutOfMemoryError e) {
            return src;
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (tempBitmap != null) {
                tempBitmap.recycle();
            }
        }
        return dest;
    }
}
