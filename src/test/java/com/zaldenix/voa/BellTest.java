/*
 * Checks the daily bell. The settings page schedules and cancels a repeating alarm. BellService
 * plays the audio that the news list stores, raises the alarm volume while it rings, opens
 * StopBellWindow and gives the volume back when it stops. setUp stores both a local file path and
 * a URL. A test that creates the file gets that file played; otherwise the URL is streamed. Played
 * sources are read from AppHost.played, which is filled by the media info provider that AppHost
 * installs.
 */
package com.zaldenix.voa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TimePicker;

import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.PreferanceSettingActivity;
import com.zaldenix.voa.activity.WelcomeActivity;
import com.zaldenix.voa.activity.widget.StopBellWindow;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.service.BellService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BellTest {
	private CrashApplication app;
	private AudioManager audio;

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		app = CrashApplication.getInstance();
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The news list's "set as bell" stores these two.
		ConfigManager.Instance(app).putString("belladdress", app.getFilesDir() + "/temp_audio_1001.mp3");
		ConfigManager.Instance(app).putString("bellurl", "http://static.voaapp.example/sounds/1001.mp3");
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void settingsScheduleTheDailyBellAndCancelIt() {
		ActivityController<PreferanceSettingActivity> settings = Robolectric.buildActivity(PreferanceSettingActivity.class).setup();
		TimePicker time = (TimePicker) settings.get().findViewById(R.id.set_bell_time);
		time.setHour(6);
		time.setMinute(30);
		// Choosing 6:30 and then clicking set_bell turns the bell on; the test pauses and idles
		// before reading the alarm, because that is when it is scheduled.
		settings.get().findViewById(R.id.set_bell).performClick();
		settings.pause();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		// The trigger must lie ahead of now, so if the test runs at 9:00 the alarm must be for
		// 6:30 on the next day.
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

		settings.resume();
		// A second click turns the bell off, and after the next pause no alarm is left.
		settings.get().findViewById(R.id.set_bell).performClick();
		settings.pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(alarms().getNextScheduledAlarm());
	}

	@Test
	public void bellRingsTheSavedAudioRisingAndStops() throws Exception {
		File saved = new File(ConfigManager.Instance(app).loadString("belladdress"));
		saved.createNewFile();
		// 7 is the user's own level, which must come back once the bell ends.
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 7, 0);
		ServiceController<BellService> bell = Robolectric.buildService(BellService.class).create().startCommand(0, 1);
		// It starts quietly at 3 and rises a step at once, then every ten seconds.
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		Intent window = shadowOf(CrashApplication.getInstance()).getNextStartedActivity();
		assertEquals(StopBellWindow.class.getName(), window.getComponent().getClassName());
		// The saved file exists, so its path is played rather than bellurl.
		assertEquals(DataSource.toDataSource(app, Uri.parse(saved.getPath())), AppHost.played.get(0));
		// Ten more seconds of looper time give one more volume step, from 4 to 5.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));

		Robolectric.buildActivity(StopBellWindow.class, window).setup().get().findViewById(R.id.stop_bell).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(bell.get()).isStoppedBySelf());
		// The controller does not destroy a service that stopped itself, so the test calls
		// destroy, which must restore volume 7.
		bell.destroy();
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		// When the bell ends, the app's start screen is launched.
		assertEquals(WelcomeActivity.class.getName(), shadowOf(CrashApplication.getInstance()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutTheSavedFileTheBellStreamsItsUrl() throws Exception {
		// No file was created at belladdress, so the player is given the stored bellurl.
		ServiceController<BellService> bell = Robolectric.buildService(BellService.class).create().startCommand(0, 1);
		assertEquals(DataSource.toDataSource(app, Uri.parse("http://static.voaapp.example/sounds/1001.mp3")),
				AppHost.played.get(0));
		// The next day's bell while this one still rings replaces it.
		java.lang.reflect.Field player = BellService.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		android.media.MediaPlayer first = (android.media.MediaPlayer) player.get(bell.get());
		bell.startCommand(0, 2);
		// END is the state a MediaPlayer enters after release().
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(first).getState());
		bell.destroy();
	}
}
