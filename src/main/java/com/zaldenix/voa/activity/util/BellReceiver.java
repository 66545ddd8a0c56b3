/*
 * Reacts to a broadcast by reading the saved wake-up time and bell settings from the config
 * preferences, then either rescheduling or cancelling a daily alarm that starts BellService.
 * onReceive loads the hour and minute into fields that registBell reads later, so they must be set
 * before scheduling. Both helpers build a PendingIntent for the same service with request code 0.
 * Extras are not part of PendingIntent matching, so the cancel also matches the alarm that
 * registBell sets.
 */
package com.zaldenix.voa.activity.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.zaldenix.voa.service.BellService;

import java.util.Calendar;

public class BellReceiver extends BroadcastReceiver {
	private static final String TAG = BellReceiver.class.getSimpleName();
	private SharedPreferences preferences;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e(TAG, "BellReceiver received broadcast");

		preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		editor = preferences.edit();
		// -1 marks an unset hour or minute; if either is unset, nothing is scheduled or cancelled.
		wakeup_hour = preferences.getInt("wakeuphour", -1);
		wakeup_minute = preferences.getInt("wakeupminute", -1);
		
		if(wakeup_hour != -1 && wakeup_minute != -1){
			Log.e(TAG, "wakeup time => " + wakeup_hour + ":" +wakeup_minute);
			// With the bell on, belladdress and bellurl must both be non-empty; the old alarm is
			// cancelled before the new one is set, so only one repeating alarm stays registered.
			if(preferences.getBoolean("bell_is_on", false)){
				if(! preferences.getString("belladdress", "").equals("")
					&&! preferences.getString("bellurl", "").equals("")){
					editor.putBoolean("bell_is_on", true);
					unregistBell(context);
					registBell(context);
				}
				else{
					Log.e(TAG, "bell is null");
				}
			}else{
				// With the bell off, any pending alarm for the service is cancelled.
				editor.putBoolean("bell_is_on", false);
				unregistBell(context);
			}
		}

	}
	private SharedPreferences.Editor editor;
	/**
	 * Filled in by onReceive and read by registBell.
	 */
	int wakeup_hour;
	int wakeup_minute;

	/**
	 * 取消启动服务
	 * @param context
	 */
	private void unregistBell(Context context) {
		Intent intent = new Intent(context, BellService.class);
		intent.putExtra("from", "wakeup");
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}

	/**
	 * 开启一个启动服务的定时器
	 * @param context
	 */
	private void registBell(Context context) {
		
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		// The target is today at the stored hour and minute, with seconds and milliseconds zeroed.
		mCalendar.set(Calendar.HOUR_OF_DAY, wakeup_hour);
		mCalendar.set(Calendar.MINUTE, wakeup_minute);
		mCalendar.set(Calendar.SECOND, 0);
		mCalendar.set(Calendar.MILLISECOND, 0);
		
    	// A time already past moves one day ahead; for example, 07:30 computed at 09:00 fires
    	// tomorrow at 07:30.
    	if (mCalendar.getTimeInMillis() < System.currentTimeMillis()) {
    		mCalendar.setTimeInMillis(mCalendar.getTimeInMillis() + 86400000);
    	}
		Intent intent = new Intent(context, BellService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires by wall-clock time and wakes a sleeping device, repeating every
		// 86400000 ms, which is 24 hours.
		am.setRepeating(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), 86400000, pendingIntent);
	}
}
