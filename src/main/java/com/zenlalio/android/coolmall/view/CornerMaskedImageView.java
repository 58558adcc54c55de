/*
 * Overlays a corner badge on top of the normal ImageView drawing. After super.onDraw, and only
 * when a background is set, onDraw fills a 120x120 bitmap with the background colour and cuts it
 * with a mask resource. It then draws the result onto a mutable copy of an edge resource and
 * paints that at the view's top-left. Resource bitmaps come from a per-view weak-reference cache,
 * and the masking is redone on every draw.
 */
package com.zenlalio.android.coolmall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.zenlalio.android.coolmall.R;

import java.lang.ref.WeakReference;

public class CornerMaskedImageView extends ImageView {
	private SparseArray<WeakReference<Bitmap>> sBitmap = new  SparseArray<WeakReference<Bitmap>> () ;

	public CornerMaskedImageView(Context context) {
		super(context);
	}

	public CornerMaskedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CornerMaskedImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		new Paint();

		// Without a background nothing is overlaid.
		Drawable drawable = this.getBackground();

		if (drawable != null) {
			Bitmap maskBitmap = getBitmap(this.getContext(), R.drawable.goods_to_pay_corner_masked);
			// copy with the mutable flag gives a bitmap that new Canvas(edge) in createMaskBitmap
			// can draw on. It also leaves the cached decoded bitmap unchanged.
			Bitmap edgeBitmap = getBitmap(this.getContext(), R.drawable.goods_to_pay_corner_edged).copy(Bitmap.Config.ARGB_8888, true);

			Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			if (drawable != null) {
				// Only a ColorDrawable background paints the fill; any other leaves it
				// transparent. Above API 11 the colour is read from the drawable, otherwise from
				// the global colour resource.
				if (drawable instanceof ColorDrawable) {

					// 用背景颜色填充画布，旧系统版本使用全局背景颜色
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
						int color = ((ColorDrawable) drawable).getColor();
						c.drawColor(color);
					} else {
						c.drawColor(getResources().getColor(
								R.color.global_color));
					}
				}
			}
			// The mask goes first and the fill last, so the 120x120 fill is rescaled to the mask's
			// size before masking.
			canvas.drawBitmap(createMaskBitmap(maskBitmap, edgeBitmap, b), 0 ,0, null);
		}
	}

	/**
	 * Same weak-reference cache lookup as in AnomalousCircleImageView: decodes on a miss or after
	 * collection and stores a new reference.
	 */
	private synchronized Bitmap getBitmap(Context context, int rId) {
		Bitmap bitmap = null;
		WeakReference<Bitmap>  bitmapWeakR = sBitmap.get(rId);
		if(bitmapWeakR != null) {
			bitmap =bitmapWeakR.get();
		}
		if(bitmap == null) {
			bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), rId);
			sBitmap.put(rId, new WeakReference<Bitmap> (bitmap));
		}
		return bitmap;
	}
	
	/**
	 * Applies the same per-pixel rule as the three-argument overload, without the edge step, and
	 * returns the new bitmap.
	 */
	private Bitmap createMaskBitmap(Bitmap src, Bitmap maskBitmap) {
		if (src == null || maskBitmap == null) {
			return maskBitmap;
		}

		// 源图片的宽度
		int width = src.getWidth();
		int height = src.getHeight();
		int mWidth = maskBitmap.getWidth();
		// Only a width difference triggers rescaling, and then to both the width and the height of
		// the first argument.
		if (width != mWidth) {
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
		int pixel;

		for (int i = 0; i < pixels.length; i++) {
			pixel = pixels[i];
			if (pixel == 0xff000000) {
				mPixels[i] = 0x00000000;
			} else if (pixel != 0x00000000) {
				pixel = pixel & 0xff000000;
				int alpha_ff = (pixel - 0xff000000) * -1; // 将ff转换为00
				int mult = ((0x00FFFFFF) & mPixels[i]);

				mPixels[i] = alpha_ff | mult;

			}
		}
		// 生成结果图片
		Bitmap bmp = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.setPixels(mPixels, 0, width, 0, 0, width, height);
		return bmp;
	}

	/**
	 * Rescales the third argument to the first's size. The first then acts as a per-pixel alpha:
	 * opaque black clears the pixel, zero keeps it, and otherwise alpha becomes 255 minus the mask
	 * alpha with the third's RGB. The result is drawn onto edge at the origin and edge itself is
	 * returned, so the masked fill covers the edge. Returns the third argument if any input is
	 * null.
	 */
	private Bitmap createMaskBitmap(Bitmap src, Bitmap edge, Bitmap maskBitmap) {
		if (src == null || edge == null || maskBitmap == null) {
			return maskBitmap;
		}

		// 源图片的宽度
		int width = src.getWidth();
		int height = src.getHeight();
		int mWidth = maskBitmap.getWidth();
		if (width != mWidth) {
			maskBitmap = Bitmap
					.createScaledBitmap(maskBitmap, width, height, false);
		}

		// 源图片的像素
		int[] pixels = new int[width * height];
		// 背景原图的像素
		int[] mPixels = new int[width * height];

		// 获取源图片的ARGB值
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		// 获得背景原图的ARGB值
		maskBitmap.getPixels(mPixels, 0, width, 0, 0, width, height);
		int pixel;

		for (int i = 0; i < pixels.length; i++) {
			pixel = pixels[i];
			if (pixel == 0xff000000) {
				mPixels[i] = 0x00000000;
			} else if (pixel != 0x00000000) {
				pixel = pixel & 0xff000000;
				// For example, mask alpha 0x40 gives (0x40000000 - 0xff000000) * -1, which wraps
				// to 0xbf000000, an alpha of 0xbf.
				int alpha_ff = (pixel - 0xff000000) * -1; // 将ff转换为00
				int mult = ((0x00FFFFFF) & mPixels[i]);

				mPixels[i] = alpha_ff | mult;

			}
		}
		// 生成结果图片
		Bitmap bmp = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.setPixels(mPixels, 0, width, 0, 0, width, height);
		Canvas canvas = new Canvas(edge);
		canvas.drawBitmap(bmp, 0, 0, null);
		return edge;
	}

	/**
	 * Renders the drawable at intrinsic size like the renderer above. Returns null for a null
	 * drawable or when either intrinsic dimension is not positive.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;

		if (drawable != null) {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			if (width > 0 && height > 0) {
				// 取 drawable 的颜色格式
				Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565;
				// 建立对应 bitmap
				bitmap = Bitmap.createBitmap(width, height, config);
				// 建立对应 bitmap 的画布
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, width, height);
				// 把 drawable 内容画到画布中
				drawable.draw(canvas);
			}
		}

		return bitmap;
	}

}
