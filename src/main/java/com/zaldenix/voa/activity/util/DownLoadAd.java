/*
 * Downloads an image on a background thread and saves it as a JPEG in the ad folder under the path
 * from Constant.getEnvir(). The first parameter is the image URL and the second is the file name
 * without its extension.
 */
package com.zaldenix.voa.activity.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zaldenix.voa.activity.setting.Constant;

import java.io.InputStream;
import java.net.URL;

public class DownLoadAd extends AsyncTask<String, String, Void> {

	@Override
	protected Void doInBackground(String ... params) {
		String picUrl = params[0];
		String filename = params[1];
		// The fetch runs only when getAPNType returns 2; any exception is printed and the task
		// still returns null.
		if(NetWorkStateUtil.getAPNType() == 2){
			try {
				InputStream is = new URL(picUrl).openStream();
				Bitmap bitmap = ReadBitmap.readBitmap(is);
				is.close();
				SaveImage.saveImage(Constant.getEnvir()+"/ad", bitmap, filename + ".jpg");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected void onPostExecute(Void resutl) {
	}

}
