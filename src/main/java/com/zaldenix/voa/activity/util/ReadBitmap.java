/*
 * Decodes a raw resource or any stream into a Bitmap with two bytes per pixel.
 */
package com.zaldenix.voa.activity.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decodes pictures in RGB_565, which takes half the memory of ARGB.
 */
public class ReadBitmap {
	public static Bitmap readBitmap(Context context, int resId) {
		return readBitmap(context.getResources().openRawResource(resId));
	}

	public static Bitmap readBitmap(InputStream is) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// RGB_565 keeps no alpha channel. decodeStream returns null when the data can't be
		// decoded.
		return BitmapFactory.decodeStream(is, null, opt);
	}
}
