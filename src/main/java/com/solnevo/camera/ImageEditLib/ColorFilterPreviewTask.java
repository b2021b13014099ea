/*
 * Produces small preview images of one photo under a list of colour filters, off the main thread.
 * The constructor prepares an emptied cache directory. doInBackground decodes the photo once into
 * a 100x100 thumbnail, applies each filter in list order, writes each result there as a JPEG and
 * publishes its path. onProgressUpdate then hands each path, with a running position, to the
 * Callback on the main thread.
 */
package com.solnevo.camera.ImageEditLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

public class ColorFilterPreviewTask extends AsyncTask<List<ImageEditObj>, String, Void> {

    private String mImagePath;
    private Callback mCallback;
    private final String mCacheDir;

    public ColorFilterPreviewTask(Context context, String imagePath, Callback callback) {
        super();
        this.mImagePath = imagePath;
        this.mCallback = callback;

        // Files left in the directory by earlier previews are deleted, so each new task starts
        // with it emptied; a missing directory is created instead.
        File cache = new File(context.getExternalCacheDir(), ImageEditFactory.DIR);
        if (!cache.exists()) {
            cache.mkdirs();
        } else {
            File[] files = cache.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
        mCacheDir = cache.getAbsolutePath();
    }

    @Override
    protected Void doInBackground(List<ImageEditObj>... params) {

        // Only the first list passed to execute is used; with no list, nothing is produced.
        if (params.length == 0) return null;

        //执行生成一系列滤镜的图片
        List<ImageEditObj> list = params[0];

        Bitmap localBitmap = getSampleBitmap(mImagePath);


        // If decoding fails, nothing is published and the callback is never called.
        if (localBitmap == null) {
            return null;
        }

        for (ImageEditObj obj : list) {
            //获取系列滤镜的生成图片
            String path = getColorFilterPreviewImage(localBitmap, obj.getFilter());
            // A failed filter still publishes, with a null path, so positions stay aligned with
            // the list.
            publishProgress(path);
        }

        localBitmap.recycle();
        return null;
    }

    /**
     * Position for the next callback: it starts at 0 and rises by one per published path, so it
     * matches the item's index in the list.
     */
    private int count;

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        //返回系列图片
        if (mCallback != null) {
            mCallback.onPreviewImageCallback(count++, values[0]);
        }
    }

    private Bitmap getSampleBitmap(String path) {
        Bitmap sampleBitmap = null;
        Bitmap temp = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at half width and height, so 4000x3000 becomes 2000x1500, before
            // extractThumbnail crops and scales it to 100x100. The half-size bitmap is recycled in
            // finally.
            options.inSampleSize = 2;
            sampleBitmap = BitmapFactory.decodeFile(path, options);

            temp = ThumbnailUtils.extractThumbnail(sampleBitmap, 100, 100);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (sampleBitmap != null) sampleBitmap.recycle();
        }
        return temp;
    }

    private String getColorFilterPreviewImage(Bitmap bitmap, float[] filter) {
        Bitmap temp = null;

        try {
            if (filter != null) {
                temp = ImageEditFactory.setColorFilter(bitmap, filter);
            } else {
                temp = bitmap;
            }

            if (temp == null) return null;

            // A random UUID with its dashes removed gives each preview a unique name in the cache
            // directory, and the image is saved as JPEG at quality 70.
            String out = mCacheDir + File.separator + UUID.randomUUID().toString().replace("-", "") + ".j";
            try (FileOutputStream stream = new FileOutputStream(out)) {
                temp.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            }
            return out;
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public interface Callback {
        void onPreviewImageCallback(int position, String url);
    }
}
