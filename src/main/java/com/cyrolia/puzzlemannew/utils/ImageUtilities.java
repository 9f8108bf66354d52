package com.cyrolia.puzzlemannew.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtilities {

	/**
	 * Decodes a drawable at the largest power-of-two reduction that still covers reqWidth x
	 * reqHeight.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * Mipmapped textures need power-of-two sides in GL ES 2.0: other sides are scaled up to the
	 * next power of two. Null stays null.
	 */
	public static Bitmap resizeBitmapIfNecessary(Bitmap bmp) {
		if (bmp == null) return null;
		int width = powerOfTwo(bmp.getWidth());
		int height = powerOfTwo(bmp.getHeight());
		if (width == bmp.getWidth() && height == bmp.getHeight()) return bmp;
		return Bitmap.createScaledBitmap(bmp, width, height, true);
	}

	private static int powerOfTwo(int size) {
		int power = 1;
		while (power < size) power *= 2;
		return power;
	}
}
