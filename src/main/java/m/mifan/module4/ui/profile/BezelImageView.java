/*
 * A circular avatar view that draws the normal ImageView content through an oval mask into an
 * off-screen bitmap, then copies that bitmap to the screen. setFrame keeps the mask and optional
 * border bounds matched to the view's size and marks the cache stale when the frame changes.
 * onDraw repaints the cache, reallocating it when the size differs. Images load through Glide into
 * this view, using the placeholder set earlier by setPlaceholderImage; setImageURI goes through
 * the same loader.
 */
package m.mifan.module4.ui.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BezelImageView extends AppCompatImageView {

	private Rect mBounds;
	private RectF mBoundsF;
	private Drawable mMaskDrawable;
	private Drawable mBorderDrawable;
	private Paint mBlackPaint;
	private Paint mMaskedPaint;
	/**
	 * Starts as a 1x1 bitmap, so onDraw can recycle it on the first size change without a null
	 * check.
	 */
	private Bitmap mCacheBitmap;
	/**
	 * This size and mCachedHeight are compared with the bounds in onDraw to choose between
	 * reallocating and just clearing the cache.
	 */
	private int mCachedWidth;
	private int mCachedHeight;
	private ColorMatrixColorFilter mDesaturateColorFilter;
	private boolean mDesaturateOnPress = false;
	private boolean mCacheValid = false;

	/**
	 * Used as the placeholder by every Glide load; it is null unless setPlaceholderImage was
	 * called first.
	 */
	private Drawable mPlaceholderDrawable;

	public BezelImageView(Context context) {
		this(context, null);
	}

	public BezelImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BezelImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Only the mask's alpha matters: content is composited SRC_IN over it, so pixels outside
		// the oval stay transparent.
		GradientDrawable maskDrawable = new GradientDrawable();
		maskDrawable.setShape(GradientDrawable.OVAL);
		maskDrawable.setColor(0xFF000000);
		mMaskDrawable = maskDrawable;
		// The callback lets the mask request redraws through invalidateDrawable.
		mMaskDrawable.setCallback(this);
		mBlackPaint = new Paint();
		mBlackPaint.setColor(0xFF000000);
		mMaskedPaint = new Paint();
		mMaskedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		mCacheBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

		if (mDesaturateOnPress) {
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			mDesaturateColorFilter = new ColorMatrixColorFilter(cm);
		}

		// Center crop fills the whole oval, so no empty corners show inside the mask.
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setPlaceholderImage(int drawableResId) {
		mPlaceholderDrawable = getResources().getDrawable(drawableResId);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);

		// The bounds use the view's own coordinates from 0,0. For example, a frame from 10,20 to
		// 110,120 gives a 100x100 rect.
		mBounds = new Rect(0, 0, r - l, b - t);
		mBoundsF = new RectF(mBounds);

		if (mBorderDrawable != null) {
			mBorderDrawable.setBounds(mBounds);
		}

		if (mMaskDrawable != null) {
			mMaskDrawable.setBounds(mBounds);
		}

		// Only a real frame change marks the cache stale; re-layouts with the same frame leave the
		// flag alone.
		if (changed) {
			mCacheValid = false;
		}

		return changed;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Before the first layout there are no bounds, so nothing is drawn.
		if (mBounds == null) {
			return;
		}

		int width = mBounds.width();
		int height = mBounds.height();

		// Bitmap.createBitmap throws on a zero dimension, so drawing is skipped instead.
		if (width == 0 || height == 0) {
			return;
		}

		if (!mCacheValid || width != mCachedWidth || height != mCachedHeight) {
			if (width != mCachedWidth || height != mCachedHeight) {
				mCacheBitmap.recycle();

				mCacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

				mCachedWidth = width;
				mCachedHeight = height;
			} else {
				// At the same size the bitmap is reused but cleared to transparent, so the
				// previous frame's pixels cannot show through the mask.
				mCacheBitmap.eraseColor(0x00000000);
			}

			Canvas cacheCanvas = new Canvas(mCacheBitmap);

			if (mMaskDrawable != null) {

				// Restoring to this count later pops both this save and the saveLayer below in one
				// call.
				final int sc = cacheCanvas.save();

				mMaskDrawable.draw(cacheCanvas);

				mMaskedPaint.setColorFilter((mDesaturateOnPress && isPressed()) ? mDesaturateColorFilter
						: null);
				// Content drawn into this layer is merged onto the mask with SRC_IN when the layer
				// is restored, keeping only the oval area. The optional grayscale filter applies
				// at that merge.
				cacheCanvas.saveLayer(mBoundsF, mMaskedPaint);

				// The base class paints the normal image drawable into the offscreen layer rather
				// than onto the screen.
				super.onDraw(cacheCanvas);

				cacheCanvas.restoreToCount(sc);
			} else {
				super.onDraw(cacheCanvas);
			}

			// The border is drawn after the restore, so it sits on top and is not clipped by the
			// mask.
			if (mBorderDrawable != null) {
				mBorderDrawable.draw(cacheCanvas);
			}
		}

		// mBounds always starts at 0,0, so the bitmap is drawn at the view's top-left corner.
		canvas.drawBitmap(mCacheBitmap, mBounds.left, mBounds.top, null);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		// Stateful drawables receive the view's pressed and focused state so they can change their
		// look.
		if ((mBorderDrawable != null) && mBorderDrawable.isStateful()) {
			mBorderDrawable.setState(getDrawableState());
		}
		if ((mMaskDrawable != null) && mMaskDrawable.isStateful()) {
			mMaskDrawable.setState(getDrawableState());
		}
	}

	@Override
	public void invalidateDrawable(Drawable dr) {
		// The base class only tracks its own image drawable, so changes to the mask or border
		// redraw the whole view here.
		if ((dr == mBorderDrawable) || (dr == mMaskDrawable)) {
			invalidate();
		} else {
			super.invalidateDrawable(dr);
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable dr) {
		// Accepting the mask and border here lets their scheduling and invalidation callbacks take
		// effect.
		return (dr == mBorderDrawable) || (dr == mMaskDrawable)
				|| super.verifyDrawable(dr);
	}

	public void setLoadUrl(String imgUrl) {
		setLoadUrl(imgUrl, 0);
	}

	public void setLoadUrl(String imgUrl, @DrawableRes int errorDrawable) {
		// An id of zero or less means no error image; the request then differs only by leaving out
		// error().
		if (errorDrawable > 0) {
			Glide.with(getContext())
					.load(imgUrl)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(errorDrawable)
					.placeholder(mPlaceholderDrawable)
					.into(this);
		} else {
			Glide.with(getContext())
					.load(imgUrl)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(mPlaceholderDrawable)
					.into(this);
		}
	}

	public void setLoadUrl(Uri uri) {
		Glide.with(getContext())
				.load(uri)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(mPlaceholderDrawable)
				.into(this);
	}

	@Override
	public void setImageURI(Uri uri) {
		setLoadUrl(uri);
	}
}
