/*
 * Lists the VIP terms and buys the tapped one by sending a GetVipRequest on the app's shared
 * queue. On success it stores the returned balance, toasts the new end date, and closes once
 * AccountManager has refreshed the VIP state. On refusal it shows the server's message and offers
 * BuyIyubiActivity. The balance is read from ConfigManager in onResume, so coming back from buying
 * credits shows the new amount.
 */
package com.zaldenix.voa.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.protocol.GetVipRequest;

/**
 * The VIP terms, each bought with credits (爱语币). Without enough credits it says so and offers
 * to buy some; a purchase refreshes the user's VIP state.
 */
public class BuyVipActivity extends BasicActivity implements AdapterView.OnItemClickListener {
	private String[] productIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_vip);
		// Tap positions index both vip_products and vip_product_ids, so the two arrays must list
		// the same terms in the same order.
		productIds = getResources().getStringArray(R.array.vip_product_ids);
		ListView products = (ListView) findViewById(R.id.buy_vip_products);
		products.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.vip_products)));
		products.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		// The balance is read again on each resume, not just at creation.
		super.onResume();
		((TextView) findViewById(R.id.buy_vip_balance)).setText(
				getString(R.string.me_amount, ConfigManager.Instance(this).loadString("currUserAmount")));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CrashApplication.getInstance().getQueue().add(new GetVipRequest(AccountManager.getInstance().userId,
				Constant.getAppid(), productIds[position], new RequestCallBack() {
					@Override
					public void requestResult(Request result) {
						GetVipRequest vip = (GetVipRequest) result;
						if (vip.isRequestSuccess()) {
							// The server's new balance is stored under "currUserAmount", the key
							// this screen and MeActivity read it from.
							ConfigManager.Instance(BuyVipActivity.this).putString("currUserAmount", vip.amount);
							CustomToast.showToast(BuyVipActivity.this,
									getString(R.string.buy_vip_done, vip.VipEndTime), 2000);
							// finish waits for the refresh, so the VIP state is updated before the
							// user leaves, whatever isVip turns out to be.
							AccountManager.getInstance().VipRefresh(BuyVipActivity.this,
									new AccountManager.VipRefreshListener() {
										@Override
										public void onVipRefresh(boolean isVip) {
											finish();
										}
									});
						} else {
							// The server's msg explains the refusal, for example too few credits,
							// and the dialog's positive button leads to buying more.
							offerCredits(vip.msg);
						}
					}
				}));
	}

	private void offerCredits(String message) {
		new AlertDialog.Builder(this).setTitle(R.string.buy_vip_refused).setMessage(message)
				.setPositiveButton(R.string.buy_iyubi, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(BuyVipActivity.this, BuyIyubiActivity.class));
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
