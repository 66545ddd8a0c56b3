/*
 * Posts one ongoing, low-importance notification for the article title passed in the start intent.
 * Tapping it opens StudyActivity, and its "next" action sends the ACTION_NEXT broadcast to this
 * app's own package. The service keeps no state between commands and cannot be bound.
 */
package com.zaldenix.voa.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.StudyActivity;

/**
 * Keeps a notification for the article being played: tapping it opens the study screen, and its
 * "next" action sends video_next, which moves the player on.
 */
public class NotificationService extends Service {
	public static final String ACTION = "action_notification_control";
	public static final String ACTION_NEXT = "video_next";
	public static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "playing";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only an intent with action ACTION and the extra cmd_key equal to "show_notification"
		// posts anything; a null intent or any other command is ignored.
		if (intent != null && ACTION.equals(intent.getAction())
				&& "show_notification".equals(intent.getStringExtra("cmd_key"))) {
			showNotification(intent.getStringExtra("title"));
		}
		// START_NOT_STICKY means that if the process is killed, the system does not restart the
		// service to redeliver a null intent.
		return START_NOT_STICKY;
	}

	private void showNotification(String title) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel with an id that already exists does not add a second channel, so
			// doing this on every show is harmless.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		PendingIntent open = PendingIntent.getActivity(this, 0,
				new Intent(this, StudyActivity.class), PendingIntent.FLAG_IMMUTABLE);
		// setPackage limits the broadcast to receivers inside this app.
		PendingIntent next = PendingIntent.getBroadcast(this, 0,
				new Intent(ACTION_NEXT).setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
		// Every show uses the same NOTIFICATION_ID, so a new title replaces the previous
		// notification instead of adding another.
		nm.notify(NOTIFICATION_ID, builder.setSmallIcon(R.drawable.play_button)
				.setContentTitle(getString(R.string.app_name)).setContentText(title)
				.setOngoing(true).setContentIntent(open)
				.addAction(R.drawable.play_next, getString(R.string.notification_next), next).build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
