package com.zaldenix.voa.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldenix.resource.R;
import com.zaldenix.standin.PaymentProvider;
import com.zaldenix.voa.activity.listener.OnResultListener;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.manager.PayManager;

/**
 * The order for credits: what it buys and its price, and a button that hands it to the payment
 * provider. Afterwards the balance is asked for again, and the screen says how the payment went.
 */
public class PayOrderActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order);
		// The extras are read once here and kept by the click handler below.
		final String tradeNo = getIntent().getStringExtra("out_trade_no");
		final String price = getIntent().getStringExtra("iyubi_price");
		((TextView) findViewById(R.id.pay_order_info)).setText(getString(R.string.pay_order_info, tradeNo,
				getIntent().getStringExtra("subject"), getIntent().getStringExtra("body"), price));
		findViewById(R.id.pay_order_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state line follows the provider's answer. The balance is asked for again
				// whether or not the payment went through.
				boolean paid = PaymentProvider.pay(tradeNo, price);
				((TextView) findViewById(R.id.pay_order_state)).setText(paid ? R.string.pay_done : R.string.pay_not_done);
				PayManager.getInstance(PayOrderActivity.this).checkAmount(AccountManager.getInstance().userId,
						new OnResultListener() {
							@Override
							public void OnSuccessListener(String result) {
								// The balance that comes back is stored under currUserAmount. A
								// failure leaves the stored amount as it was.
								ConfigManager.Instance(PayOrderActivity.this).putString("currUserAmount", result);
							}

							@Override
							public void OnFailureListener(String failText) {
							}
						});
			}
		});
	}
}
