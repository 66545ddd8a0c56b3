/*
 * Collects a dialog's texts and listeners through setters and builds a fresh AlertDialog from them
 * on each show call, so setters take effect only on a later show. Confirm and cancel both go to
 * the one ClickListener. The optional check box passes its own changes straight to the listener
 * given for it.
 */
package com.zaldenix.voa.activity.widget.Ldialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zaldenix.resource.R;

/**
 * A confirm or cancel question with a title and a message, and, when asked for, a "don't ask
 * again" box whose changes go to the caller.
 */
public class CustomDialog {
	private final Context context;
	private String title, content, confirm, cancel;
	private boolean hasIgnoreBox;
	private CompoundButton.OnCheckedChangeListener ignoreListener;
	private ClickListener clickListener;

	public interface ClickListener {
		void onConfirmClick();

		void onCancelClick();
	}

	public CustomDialog(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setConfirm(String confirm) {
		this.confirm = confirm;
	}

	public void setCancel(String cancel) {
		this.cancel = cancel;
	}

	public void setHasIgnoreBox(boolean hasIgnoreBox) {
		this.hasIgnoreBox = hasIgnoreBox;
	}

	public void setIgnoreCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		ignoreListener = listener;
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A ClickListener must be set before either button is pressed, since both
						// handlers call it directly.
						clickListener.onConfirmClick();
					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clickListener.onCancelClick();
					}
				});
		if (hasIgnoreBox) {
			CheckBox ignore = new CheckBox(context);
			ignore.setText(R.string.dialog_ignore);
			// The box starts unchecked each time show runs. A null listener just leaves its
			// changes unreported.
			ignore.setOnCheckedChangeListener(ignoreListener);
			builder.setView(ignore);
		}
		builder.show();
	}
}
