/*
 * Runs colour-filter and rotation edits on an image file in the background and returns the output
 * path through a CallBack on the main thread. Each kind of edit writes to one fixed cache file, so
 * a later edit of the same kind overwrites the earlier result. The progress listener is told when
 * an edit starts and finishes. release clears the cache, suppresses later results and drops the
 * listener.
 */
package com.solnevo.camera.ImageEditLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片编辑操作
 * 线程：异步线程
 */
public class ImageEdit {

    private String mColorFilterPath; //滤镜图片返回路径
    private String mRotationPath;   //图片旋转后的返回路径
    /**
     * Checked in onPostExecute, so edits still running when it is set finish without calling back.
     */
    private boolean release; //是否销毁异步编辑操作
    private ImageEditProgressListener mListener;

    public ImageEdit(Context context, ImageEditProgressListener listener){
        this.mRotationPath = ImageEditFactory.getCachePath(context, "rotation.jpg");
        this.mColorFilterPath = ImageEditFactory.getCachePath(context, "colorFilter.jpg");
        this.mListener = listener;
    }

    //颜色滤镜设置
    public void setColorFilter(final String inPath, final float[] src, final CallBack callBack) {
        // A null or empty filter is a no-op: the input path is returned at once on the calling
        // thread, with no start or finish events.
        if (src == null || src.length == 0) {
            if (callBack != null) callBack.imageEditResult(inPath);
            return;
        }

        if(mListener != null) mListener.onStartEdit();

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                boolean result = ImageEditFactory.setColorFilter(inPath, mColorFilterPath, src);
                // A failed filter gives the callback null.
                return result ? mColorFilterPath : null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // After release the result is dropped, and mListener is null by then, so no finish
                // event fires either.
                if (callBack != null && !release) {
                    callBack.imageEditResult(s);
                }
                if(mListener != null) mListener.onFinishEdit();
            }
        }.execute();

    }

    //图片旋转
    public void rotationImage(final String inPath, final float angle, final CallBack callBack) {

        if(mListener != null) mListener.onStartEdit();
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                boolean result = rotateAndSave(inPath, mRotationPath, angle);
                return result ? mRotationPath : null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (callBack != null && !release) {
                    callBack.imageEditResult(s);
                }
                if(mListener != null) mListener.onFinishEdit();
            }
        }.execute();

    }

    //图片旋转2
    private boolean rotateAndSave(String inPath, String outPath, float angle) {
        Bitmap bitmap = null;
        Bitmap newBitmap = null;
        String path = null;

        try {
            // 加载需要旋转的图片
            bitmap = BitmapFactory.decodeFile(inPath);

            // 设置旋转角度
            Matrix matrix = new Matrix();
            // An unreadable file decodes to null, so getWidth throws and the method returns false.
            // Otherwise the bitmap is rotated about its centre, and createBitmap sizes the output
            // to the rotated bounds with filtering on; for example, 90 degrees turns 400x300 into
            // 300x400.
            matrix.postRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

            // 生成旋转后的图片
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // 将旋转后的图片保存到指定路径
            try (FileOutputStream out = new FileOutputStream(outPath)) {
                // The output is JPEG at quality 90, and the stream is closed before the existence
                // check below.
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }

            // 生成新的路径
            path = outPath;
            // Success is judged only by whether the output file exists.
            return new File(path).exists();
        } catch (OutOfMemoryError e) {
            //内存溢出，旋转失败
        } catch (Exception e){
            //其他错误，旋转失败
        } finally {
            // Both bitmaps are recycled whether or not the save succeeded; only the file on disk
            // outlives this method.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (newBitmap != null) {
                newBitmap.recycle();
            }
        }

        return false;
    }

    public interface CallBack {
        void imageEditResult(String src);
    }


    public interface ImageEditProgressListener {
        void onStartEdit();
        void onFinishEdit();
    }

    /**
     * Clears the edit cache, blocks later callbacks and drops the listener. Nothing here resets
     * release, so later edits on this object never deliver results.
     */
    public void release(Context appContext){
        ImageEditFactory.clearCache(appContext);
        release = true;
        mListener = null;
    }
}
