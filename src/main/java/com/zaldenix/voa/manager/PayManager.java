/*
 * Asks the pay server for a user's balance by adding a CheckAmountRequest to the application's
 * shared Volley queue. The result goes to an OnResultListener: the amount on success, or the
 * server's message otherwise.
 */
package com.zaldenix.voa.manager;

import android.content.Context;

import com.android.volley.Request;
import com.zaldenix.voa.activity.listener.OnResultListener;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.protocol.CheckAmountRequest;

/**
 * The user's credits (爱语币) at the pay server.
 */
public class PayManager {
	private static PayManager instance;

	public static synchronized PayManager getInstance(Context context) {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	/** Asks for the user's balance; success passes it on as text. */
	public void checkAmount(int userId, final OnResultListener listener) {
		CrashApplication.getInstance().getQueue().add(new CheckAmountRequest(userId, new RequestCallBack() {
			@Override
			public void requestResult(Request request) {
				CheckAmountRequest check = (CheckAmountRequest) request;
				// The request decides success through isCheckSuccess, and exactly one listener
				// method is called for each reply that arrives.
				if (check.isCheckSuccess()) {
					listener.OnSuccessListener(check.amount);
				} else {
					listener.OnFailureListener(check.msg);
				}
			}
		}));
	}
}
