package com.zaldenix.voa.activity.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImage {
	/**
	 * Crops the picture to the given height to width ratio, keeping its width and its top.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, double ratio) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		// ratio is height over width: width 600 at 0.5 gives height 300. The result stays between
		// 1 and the picture's own height.
		int height = (int) Math.max(1, Math.min(bitmap.getHeight(), Math.round(width * ratio)));
		return Bitmap.createBitmap(bitmap, 0, 0, width, height);
	}

	/** Writes the picture as a JPEG to dir/fileName, making dir when needed. */
	public static void saveImage(String dir, Bitmap bitmap, String fileName) throws IOException {
		File folder = new File(dir);
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}
}
