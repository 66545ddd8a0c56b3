package com.zaldenix.voa.activity.widget.cdialog;

import android.content.Context;

import com.zaldenix.resource.R;

public class WaittingDialog {
	/** A new "loading" dialog, not shown yet. */
	public CustomDialog wettingDialog(Context context) {
		// Each call builds a new dialog. The caller shows and dismisses it.
		return new CustomDialog(context, R.layout.waiting_dialog);
	}
}
