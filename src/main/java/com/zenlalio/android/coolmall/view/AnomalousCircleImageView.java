/*
 * Draws the view's image cut to a shape in place of ImageView's own drawing, since super.onDraw is
 * never called. onDraw renders the drawable to a bitmap, or uses a bitmap background when the
 * drawable has no intrinsic size. It loads mask and edge resources through getBitmap's
 * weak-reference cache and passes them to a createMaskBitmap overload. The image is rescaled to
 * the mask and its alpha is rewritten pixel by pixel. The result is then shrunk to fit the view if
 * needed and drawn centred.
 */
package com.zenlalio.android.coolmall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.log.CoolMallLog;

import java.lang.ref.WeakReference;

public class AnomalousCircleImageView extends ImageView {

	private static final String TAG = "AnomalousCircleImageView";

	private int maskBpId = R.drawable.coolmall_photo_mask;

	private int edgeBpId = R.drawable.coolmall_photo_edge;
	
	/**
	 * These are sentinels compared with the resource-id fields in onDraw, not resource ids. A mask
	 * id of 0 selects the default mask and edge resources, and an edge id of 1 selects masking
	 * without the edge overlay.
	 */
	final int LIST_ITEM_IMAGE_PHOTO_MASK = 0;

	final int LIST_ITEM_IMAGE_PHOTO_EDGE = 1;

	/**
	 * Per-view cache keyed by resource id. Weak references let decoded bitmaps be collected, after
	 * which getBitmap decodes them again.
	 */
	private SparseArray<WeakReference<Bitmap>> sBitmap = new SparseArray<WeakReference<Bitmap>>();
	
	public AnomalousCircleImageView(Context context) {
		super(context);
	}

	public AnomalousCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnomalousCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMaskBpId(int maskBpId) {
		this.maskBpId = maskBpId;
	}

	public void setEdgeBpId(int edgeBpId) {
		this.edgeBpId = edgeBpId;
	}

	/**
	 * Renders at intrinsic size, as ARGB_8888 unless the drawable reports itself opaque, in which
	 * case RGB_565. Returns null if either intrinsic dimension is not positive, as for a
	 * ColorDrawable. The drawable keeps the bounds set here after return.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap;
		if (width > 0 && height > 0) {
			bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		} else {
			bitmap = null;
		}

		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		float width = getWidth();
		float height = getHeight();
		Drawable drawable = getDrawable();

		if (drawable != null) {

			Bitmap srcBitmap= drawableToBitmap(drawable);
			// With no intrinsic size, the code falls back to the background, which the cast
			// requires to be a BitmapDrawable. With no background, nothing at all is drawn.
			if(srcBitmap == null) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) this.getBackground();
				if (bitmapDrawable == null) {  
				    return;  
				}  
				srcBitmap = bitmapDrawable.getBitmap();
			}else {				
				CoolMallLog.info(TAG,"getWidth = "+getWidth()+"srcBitmap.getWidth = "+srcBitmap.getWidth());
				CoolMallLog.info(TAG,"getHeight = "+getHeight()+"srcBitmap.getHeight = "+srcBitmap.getHeight());
			}
			Bitmap maskBitmap = null;
			Bitmap edgeBitmap = null;

			if (maskBpId == LIST_ITEM_IMAGE_PHOTO_MASK) {
				maskBitmap = getBitmap(getContext(), R.drawable.coolmall_photo_mask);
				edgeBitmap = getBitmap(getContext(), R.drawable.coolmall_photo_edge);
			} else {
				maskBitmap = getBitmap(getContext(), maskBpId);
				edgeBitmap = getBitmap(getContext(), edgeBpId);
			}

			Bitmap tempBitmap;
			if (edgeBpId == LIST_ITEM_IMAGE_PHOTO_EDGE) {
				// The mask is passed first and the view image last, so the image is rescaled to
				// the mask's size rather than the mask to the image.
				tempBitmap = createMaskBitmap(maskBitmap, srcBitmap);
			} else {
				tempBitmap = createMaskBitmap(maskBitmap, edgeBitmap, srcBitmap);
			}
			Bitmap bitmap = tempBitmap;
			// A result larger than the view on either axis is stretched to the view's exact size,
			// ignoring aspect ratio, and the unscaled one is recycled.
			if(tempBitmap != null && (getWidth() < tempBitmap.getWidth() || getHeight() < tempBitmap.getHeight())){
				tempBitmap = Bitmap.createScaledBitmap(tempBitmap, getWidth(), getHeight(), false);
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
			if (tempBitmap != null) {
				// Each axis is centred with integer division when the view is larger, else drawn
				// from 0. For example, a 200-wide view and a 150-wide bitmap give x = 100 - 75 =
				// 25.
				canvas.drawBitmap(tempBitmap, getWidth() > tempBitmap.getWidth() ? getWidth()/2 - tempBitmap.getWidth() / 2 : 0, getHeight() > tempBitmap.getHeight() ? getHeight()/2 - tempBitmap.getHeight() / 2 : 0 , null);
			}

			canvas.restoreToCount(canvas.saveLayer(0, 0, width, height, null,Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG |Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG));
		}

	}

	/**
	 * Applies the same pixel rule as the two-argument overload, then draws edge unscaled at the
	 * origin over the result. Returns the third argument as passed when any input is null.
	 */
	private Bitmap createMaskBitmap(Bitmap src, Bitmap edge, Bitmap maskBitmap) {
		if (src == null || edge == null || maskBitmap == null) {
			return maskBitmap;
		}

		// 源图片的宽度
		int width = src.getWidth();
		int height = src.getHeight();
		int mWidth = maskBitmap.getWidth(); 
		// The third bitmap is rescaled to the first's size only when the sizes differ.
		if( width != mWidth || height != maskBitmap.getHeight()){
			maskBitmap = Bitmap.createScaledBitmap(maskBitmap, width, height, false);
		}

		// 源图片的像素
		int[] pixels = new int[width * height];
		// 背景原图的像素
		int[] mPixels = new int[width * height];

		// 获取源图片的ARGB值
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		// 获得背景原图的ARGB值
		maskBitmap.getPixels(mPixels, 0, width, 0, 0, width, height);
		int 	pixel;

		for (int i = 0; i < pixels.length; i++) {
			pixel = pixels[i];
			if (pixel == 0xff000000) {
				mPixels[i] = 0x00000000;
			} else if(pixel != 0x00000000) {
				pixel=pixel & 0xff000000;
				int alpha_ff = (pixel - 0xff000000) * -1; // 将ff转换为00
				int mult = ((0x00FFFFFF) & mPixels[i]);

				mPixels[i]= alpha_ff | mult;

			}
		}
		// 生成结果图片
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.setPixels(mPixels, 0, width, 0, 0, width, height);
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(edge, 0, 0, null);
		return bmp;
	}

	/**
	 * The first argument is the shape and the second the image. For each index, a shape pixel of
	 * exactly opaque black makes the result transparent, and an all-zero one keeps the image
	 * pixel. Any other shape pixel replaces the image alpha with 255 minus the shape alpha,
	 * keeping the image RGB. Returns the second argument as passed if either is null.
	 */
	private Bitmap createMaskBitmap(Bitmap src, Bitmap maskBitmap) {
		if (src == null || maskBitmap == null) {
			return maskBitmap;
		}

		// 源图片的宽度
		int width = src.getWidth();
		int height = src.getHeight();
		int mWidth = maskBitmap.getWidth();
		if( width != mWidth || height != maskBitmap.getHeight()){
			maskBitmap = Bitmap.createScaledBitmap(maskBitmap, width, height, false);
		}

		// 源图片的像素
		int[] pixels = new int[width * height];
		// 背景原图的像素
		int[] mPixels = new int[width * height];

		// 获取源图片的ARGB值
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		// 获得背景原图的ARGB值
		maskBitmap.getPixels(mPixels, 0, width, 0, 0, width, height);
		int 	pixel;

		for (int i = 0; i < pixels.length; i++) {
			pixel = pixels[i];
			if (pixel == 0xff000000) {
				mPixels[i] = 0x00000000;
			} else if(pixel != 0x00000000) {
				pixel=pixel & 0xff000000;
				// This works on the signed top byte. Shape alpha 0x80 gives (0x80000000 -
				// 0xff000000) * -1 = 0x7f000000, so shape 0x80FFFFFF over image 0xFF336699 yields
				// 0x7F336699.
				int alpha_ff = (pixel - 0xff000000) * -1; // 将ff转换为00
				int mult = ((0x00FFFFFF) & mPixels[i]);

				mPixels[i]= alpha_ff | mult;

			}
		}
		// 生成结果图片
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.setPixels(mPixels, 0, width, 0, 0, width, height);
		return bmp;
	}

	/**
	 * Synchronized cache lookup that returns the bitmap if its weak reference is still live, else
	 * decodes the resource and stores a new reference. A decode that returns null is stored too,
	 * so it is tried again on the next call.
	 */
	private synchronized Bitmap getBitmap(Context context, int rId) {
		Bitmap bitmap = null;
		WeakReference<Bitmap> bitmapWeakR = sBitmap.get(rId);
		if (bitmapWeakR != null) {
			bitmap = bitmapWeakR.get();
		}
		if (bitmap == null) {
			bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), rId);
			sBitmap.put(rId, new WeakReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

}
