/*
 * Sends the typed feedback as a GET on the app's shared Volley queue. Text is trimmed and not sent
 * if empty. Any reply from the server counts as delivered and closes the screen; a Volley error
 * only shows a toast, so the text stays for another try.
 */
package com.zaldenix.voa.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;

/**
 * Sends the user's feedback text to the server; an empty text is not sent.
 */
public class Feedback extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		final EditText content = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes text that is only whitespace count as empty.
				String text = content.getText().toString().trim();
				if (text.length() == 0) {
					CustomToast.showToast(Feedback.this, R.string.feedback_empty, 1000);
					return;
				}
				String url = "http://api.example/feedback.jsp?appid=" + Constant.getAppid() + "&uid="
						+ AccountManager.getInstance().userId + "&content=" + Uri.encode(text);
				// The one-URL StringRequest constructor sends a GET, so the feedback travels in
				// the query string and the reply body is not examined.
				CrashApplication.getInstance().getQueue().add(new StringRequest(url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								CustomToast.showToast(Feedback.this, R.string.feedback_sent, 1000);
								finish();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								CustomToast.showToast(Feedback.this, R.string.feedback_failed, 1000);
							}
						}));
			}
		});
	}
}
