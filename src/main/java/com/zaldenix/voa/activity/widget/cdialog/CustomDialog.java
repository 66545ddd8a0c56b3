package com.zaldenix.voa.activity.widget.cdialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A modal dialog with the app's own content view.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int layoutResId) {
		super(context);
		// This must come before setContentView.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(layoutResId);
		// The dialog closes only by the back key or by code.
		setCanceledOnTouchOutside(false);
	}
}
