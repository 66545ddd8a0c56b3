/*
 * Shows a list of charge options built by ChargeContentAdapter inside a title-less screen. The
 * adapter receives this activity's handler, and messages 0 and 1 on it show and dismiss a shared
 * waiting dialog. The back button finishes the activity, and finish dismisses the dialog first.
 */
package com.zaldenix.voa.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.widget.NoScrollListView;
import com.zaldenix.voa.activity.widget.cdialog.CustomDialog;
import com.zaldenix.voa.activity.widget.cdialog.WaittingDialog;
import com.zaldenix.voa.adapter.ChargeContentAdapter;

public class BuyIyubiActivity extends BasicActivity implements View.OnClickListener
{
	private Context mContext;
	private Button  backbtn;
	private NoScrollListView contentList;
	private ChargeContentAdapter contentAdapter;

	private CustomDialog waitingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or Android rejects the window feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		setContentView(R.layout.iyubi_charge);
		waitingDialog = new WaittingDialog().wettingDialog(mContext);
		initView();
		
	}
	
	
	private void initView() {
		backbtn  = (Button) this.findViewById(R.id.button_back);
		backbtn.setOnClickListener(this);
		contentList  = (NoScrollListView) this.findViewById(R.id.charge_list);
		// The adapter gets the handler so that it can post 0 to show and 1 to dismiss the waiting
		// dialog around its work.
		contentAdapter = new ChargeContentAdapter(mContext, handler);
		contentList.setAdapter(contentAdapter);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_back)
		{
			finish();
		}
	}

	
	Handler handler =new Handler(){
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
			case 0:
				waitingDialog.show();
				break;
			case 1:
				waitingDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};
	
	
	@Override
	public void finish() {
		
		// Dismissing here keeps a showing dialog from outliving the activity's window.
		if (waitingDialog!=null) {
			waitingDialog.dismiss();
		}
		super.finish();
	}
}
