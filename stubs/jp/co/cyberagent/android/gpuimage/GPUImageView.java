/*
 * Stand-in for GPUImage 1.x's GPUImageView (jp.co.cyberagent.android.gpuimage), whose OpenGL
 * renderer does not run here: it shows the picture as it is, keeps the filter it is given, and
 * capture() returns the shown picture.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {
    private Bitmap mBitmap;
    private GPUImageFilter mFilter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Uri uri) {
        mBitmap = BitmapFactory.decodeFile(uri.getPath());
        setImageBitmap(mBitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
        requestRender();
    }

    public void requestRender() {
        invalidate();
    }

    public Bitmap capture() {
        return mBitmap == null ? null : mBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
