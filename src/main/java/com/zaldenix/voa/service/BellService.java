/*
 * Plays an alarm bell: each start wakes the screen, opens StopBellWindow, and plays either a saved
 * local file or a URL on the alarm stream. For a local file, the alarm volume first drops to 3,
 * and the handler then raises it one step every ten seconds until it is back at the level read
 * before. A "killbell" broadcast stops the service, and onDestroy then releases the wake lock,
 * restores the saved volume, frees the player and opens WelcomeActivity. amAudioManager and
 * volumeOriginal are shared by onStartCommand, the handler and onDestroy.
 */
package com.zaldenix.voa.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.zaldenix.voa.activity.WelcomeActivity;
import com.zaldenix.voa.activity.widget.StopBellWindow;
import com.zaldenix.voa.frame.components.ConfigManager;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;

public class BellService extends Service {
    private MediaPlayer mediaPlayer;
    HttpResponse mHttpResponse = null;
    private Uri mUri;
    private SharedPreferences preferences;
    private KillBellReceiver killBellReceiver;
    private PowerManager pm;
    private PowerManager.WakeLock wakeLock;
    private File bellFile;
    AudioManager amAudioManager;
    /**
     * This is the alarm-stream level read at a local-file start; the handler raises the volume
     * toward it and onDestroy restores it. When only the stream branch has run, amAudioManager
     * stays null and onDestroy skips restoring.
     */
    private int volumeOriginal;

    @Override
    public IBinder onBind(Intent intent) {
        // This is a started service only, so binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lightScreen();
        Intent i = new Intent(getApplicationContext(), StopBellWindow.class);
        // This flag is needed because the activity is launched from a service rather than from an
        // activity context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        // A "killbell" broadcast stops the service, and onDestroy restores the volume and releases
        // the player. One receiver serves every start.
        if (killBellReceiver == null) {
            killBellReceiver = new KillBellReceiver();
            registerReceiver(killBellReceiver, new IntentFilter("killbell"));
        }
        // A start while the bell plays replaces its player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        //判断是否是本地铃声
        bellFile = new File(ConfigManager.Instance(getApplicationContext())
                .loadString("belladdress"));
        if (bellFile.exists()) { //本地音乐存在
            amAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The level is saved before it is lowered, so the handler and onDestroy know what to
            // return to.
            volumeOriginal = amAudioManager
                    .getStreamVolume(AudioManager.STREAM_ALARM);
            amAudioManager
                    .setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
            // This starts the ramp at once; if the original level is 3 or lower, the first message
            // finds nothing to raise and ends the chain.
            handler.sendEmptyMessage(0);
            mUri = Uri.parse(bellFile.toString());
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(getApplicationContext(), mUri);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            // Preparation is asynchronous, and playback starts in onPrepared. If setDataSource
            // failed above, this call throws IllegalStateException and the service stops.
            try {
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                stopSelf();
            }
        } else {
            // Without the saved file the bell streams the article's audio from its URL.
            preferences = getSharedPreferences("config", MODE_PRIVATE);
            // A failed setDataSource is only logged here as well, and prepareAsync then throws and
            // stops the service as in the local branch.
            mUri = Uri.parse(preferences.getString("bellurl", ""));
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(getApplicationContext(), mUri);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            try {
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                stopSelf();
            }

        }

        // The service keeps the default restart mode of Service.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Any held lock is replaced with a new screen-bright lock that also turns the screen on. The
     * lock is acquired without a timeout and stays held until onDestroy.
     */
    private void lightScreen() {
        pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = this.pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Tag");
        wakeLock.acquire();
    }

    class KillBellReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BellService.this.stopSelf();
        }
    }

    // Raises the alarm volume step by step back to its original level
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Example: with an original level of 7 and a current level of 3, the volume
                    // goes up to 4, 5, 6 and 7, one step every 10000 ms, so it is back after about
                    // 40 seconds. The next message then finds 7 not below 7 and ends the chain.
                    if (amAudioManager.getStreamVolume(AudioManager.STREAM_ALARM) < volumeOriginal) {
                        amAudioManager.adjustStreamVolume(
                                AudioManager.STREAM_ALARM,
                                AudioManager.ADJUST_RAISE, 0);
                        handler.sendEmptyMessageDelayed(0, 10000);
                    } else
                        handler.removeMessages(0);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each start command releases the previous wake lock, so only the last one is held here.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (amAudioManager != null) {
            amAudioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                    volumeOriginal, 0);
        }
        // killBellReceiver and wakeLock are created in onStartCommand, so this teardown expects at
        // least one start before the service is destroyed.
        unregisterReceiver(killBellReceiver);
        if (mediaPlayer != null) {
            // reset stops playback or a pending prepare before release; setting the field to null
            // lets a later start see no player.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Once the bell ends, the app's welcome screen opens in a new task, since a service has no
        // activity to start from.
        Intent i = new Intent(this, WelcomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
