/*
 * A price list for buying in-app currency, with one row per entry of the price array, each showing
 * an image, the price text and a buy button. Pressing the button sends empty message 0 to the
 * container handler, builds a trade number and a description, and queues an OrderGenerateRequest.
 * If the server reports success, it sends message 1, opens PayOrderActivity with the order details
 * and finishes the hosting activity.
 */
package com.zaldenix.voa.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.PayOrderActivity;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.adapter.viewholder.ViewHolder;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.protocol.OrderGenerateRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ChargeContentAdapter extends BaseAdapter {

	private static final String TAG = ChargeContentAdapter.class
			.getSimpleName();

	// 商户收款账号
	private static final String Seller = "pay@merchant.example";

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Parallel to amounts and imageIds: index i of each describes the same row, and prices.length
	 * sets the row count, so imageIds must have at least as many entries as prices.
	 */
	private String[] prices;
	private String[] amounts;
	private int[] imageIds = { R.drawable.iyubi_210, R.drawable.iyubi_650,
			R.drawable.iyubi_1100, R.drawable.iyubi_6600, R.drawable.iyubi_12000 };
	/**
	 * Gets empty message 0 when an order request starts and 1 when it succeeds.
	 */
	private Handler containerHandler;

	public ChargeContentAdapter(Context context, Handler handler) {
		mContext = context;
		containerHandler = handler;
		inflater = LayoutInflater.from(mContext);
		prices = mContext.getResources().getStringArray(R.array.iyubi_prices);
		amounts = mContext.getResources().getStringArray(R.array.iyubi_amounts);
	}

	@Override
	public int getCount() {
		return prices.length;
	}

	@Override
	public Object getItem(int position) {
		return prices[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final copy so the click listener, which runs later, indexes the arrays for the row it
		// was bound to.
		final int curPosition = position;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.iyubi_charge_item, null);
		}

		ImageView priceImage = ViewHolder.get(convertView,
				R.id.iyubi_charge_item_image);
		TextView priceText = ViewHolder.get(convertView,
				R.id.iyubi_charge_item_text);
		Button priceBtn = ViewHolder.get(convertView,
				R.id.iyubi_charge_item_btn);

		priceImage.setImageResource(imageIds[position]);
		priceText.setText(prices[position] + "元");
		// The listener is set again on every bind, so a recycled row never keeps the click handler
		// of the row it showed before.
		priceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 向后台生成订单，成功后跳转到支付页面
				containerHandler.sendEmptyMessage(0);
				// Generated once and captured, so the server order and the payment screen get the
				// same trade number.
				final String otn = getOutTradeNo();
				final String body = "本次花费" + prices[curPosition] + "购买"
						+ amounts[curPosition] + "爱语币";
				
				RequestCallBack rc = new RequestCallBack() {
					
					@Override
					public void requestResult(Request result) {
						OrderGenerateRequest rs = (OrderGenerateRequest) result;
						// Only a successful response sends message 1 and opens the payment page.
						if (rs.isRequestSuccessful()) {
							containerHandler.sendEmptyMessage(1);
							Intent intent = new Intent();
							intent.setClass(mContext, PayOrderActivity.class);
							intent.putExtra("out_trade_no", otn);
							intent.putExtra("subject", "爱语币");
							intent.putExtra("body", body);
							intent.putExtra("iyubi_amount",
									amounts[curPosition]);
							intent.putExtra("iyubi_price",
									prices[curPosition]);
							// mContext must be an Activity, because the following line casts it to
							// finish the charge screen once payment is launched.
							mContext.startActivity(intent);
							((Activity) mContext).finish();
						}
						
					}
				};
				
				String newSubject = "iyubi";
				String newbody = "iyubi";
				// The request gets URL-encoded subject and body, while the intent extras keep the
				// raw text. If UTF-8 were unsupported, both fall back to the plain placeholder.
				try {
					newSubject = URLEncoder.encode("爱语币", "UTF-8");
					newbody = URLEncoder.encode(body, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					newSubject = "iyubi";
					newbody = "iyubi";
				}
				
				OrderGenerateRequest request = new OrderGenerateRequest(Seller,
						otn, newSubject, prices[curPosition],
						newbody, "",Constant.getAppid()
						, String.valueOf(AccountManager
						.getInstance().userId) ,amounts[curPosition], rc);
				// Queued on the application-wide request queue, and rc runs when the response
				// arrives.
				CrashApplication.getInstance().getQueue().add(
						request);
			}
		});
		return convertView;
	}

	/**
	 * Trade number is month-day-hour-minute-second plus five random digits, fifteen characters,
	 * e.g. "0315142530" + "48211" gives "031514253048211".
	 */
	public String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		// nextInt(90000) yields 0 to 89999, so the suffix runs from 10000 to 99999 and always has
		// five digits, e.g. 38211 + 10000 = 48211.
		key = key + (10000 + r.nextInt(90000));
		// Ten date digits plus five random digits make fifteen characters.
		key = key.substring(0, 15);
		Log.e("Universal Trade No: ", key);
		return key;
	}
}
