/*
 * Stand-in for uCrop 2.x's TransformImageView (com.yalantis.ucrop.view), which no registry serves:
 * an ImageView drawn through a matrix that loads the picture of a file Uri.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.widget.ImageView;

public class TransformImageView extends ImageView {
    protected final Matrix mCurrentImageMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    private Uri mImageOutputUri;

    public TransformImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Unlike uCrop, which loads the picture in the background, this stub decodes it at once on the
     * calling thread and reads only the Uri's file path.
     */
    public void setImageUri(Uri imageUri, Uri outputUri) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath());
        if (bitmap == null) {
            throw new IllegalArgumentException("Cannot decode " + imageUri);
        }
        mImageOutputUri = outputUri;
        bitmap.setDensity(Bitmap.DENSITY_NONE);
        setImageBitmap(bitmap);
        onImageLaidOut();
    }

    public Uri getImageOutputUri() {
        return mImageOutputUri;
    }

    /** 图片的当前缩放比例 */
    public float getCurrentScale() {
        mCurrentImageMatrix.getValues(mMatrixValues);
        return (float) Math.hypot(mMatrixValues[Matrix.MSCALE_X], mMatrixValues[Matrix.MSKEW_Y]);
    }

    protected void setImageMatrixValues(Matrix matrix) {
        mCurrentImageMatrix.set(matrix);
        setImageMatrix(mCurrentImageMatrix);
    }

    protected void onImageLaidOut() {
    }
}
