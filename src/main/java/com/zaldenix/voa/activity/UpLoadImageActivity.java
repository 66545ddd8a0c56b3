/*
 * Lets the user pick an image with the system content picker. On a background thread it copies the
 * image into the cache folder and posts it as multipart field "file1" to the avatar upload
 * address, with the uid from the "reguid" extra. When the JSON "result" is "1", it drops the old
 * avatar from the image loader's caches, shows a success toast and finishes. Any other answer, or
 * any exception, ends in the failure toast.
 */
package com.zaldenix.voa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.util.UtilPostFile;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks a picture and uploads it as the avatar of the user "reguid".
 */
public class UpLoadImageActivity extends Activity {
	/**
	 * Request code that ties the picker's result back to this activity.
	 */
	private static final int PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_image);
		findViewById(R.id.upload_pick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request or a missing intent ends here without uploading.
		if (requestCode != PICK || resultCode != RESULT_OK || data == null) {
			return;
		}
		// Defaults to 0 when the "reguid" extra is missing.
		final int uid = getIntent().getIntExtra("reguid", 0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Each upload overwrites the same cache file, so only the latest pick is kept.
					File picture = new File(getCacheDir(), "avatar.jpg");
					InputStream in = getContentResolver().openInputStream(data.getData());
					OutputStream out = new FileOutputStream(picture);
					byte[] buffer = new byte[8192];
					// read returns -1 at the end of the stream, which stops the loop.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					Map<String, File> files = new HashMap<String, File>();
					files.put("file1", picture);
					String answer = UtilPostFile.post("http://api.example/users/uploadImage.jsp?uid=" + uid,
							new HashMap<String, String>(), files);
					if ("1".equals(new JSONObject(answer).optString("result"))) {
						// The loader would go on showing its copy of the old picture under the same address.
						String avatar = Constant.getUserimage() + uid + "&size=big";
						// Both caches are cleared so the old picture is not served from either
						// one.
						MemoryCacheUtils.removeFromCache(avatar, ImageLoader.getInstance().getMemoryCache());
						DiskCacheUtils.removeFromCache(avatar, ImageLoader.getInstance().getDiskCache());
						CustomToast.showToast(UpLoadImageActivity.this, R.string.upload_done, 1000);
						finish();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached when the result is not "1" or when anything above throws.
				CustomToast.showToast(UpLoadImageActivity.this, R.string.upload_failed, 1000);
			}
		}).start();
	}
}
