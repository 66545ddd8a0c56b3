package com.zaldenix.voa.activity.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a picture of the shown screen.
 */
public class ScreenShot {

	/** Writes the activity's screen as a PNG to path; a failure is only printed. */
	public static void savePic(Context context, String path) {
		try {
			// context must be an activity. Any other throws here, and the failure is only printed.
			View screen = ((Activity) context).getWindow().getDecorView();
			// Before layout the size is 0 and createBitmap throws. PNG ignores the quality of 100.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.RGB_565);
			screen.draw(new Canvas(bitmap));
			new File(path).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
