/*
 * Holds the build's fixed values: app id, names, and the server addresses that features append
 * their own parameters to. It also builds file paths under zaldenix/voa on external storage. Most
 * getters return a constant. getVideoAddr instead reads the user's media_saving_path from
 * ConfigManager on every call, so a changed folder takes effect at once.
 */
package com.zaldenix.voa.activity.setting;

import android.os.Environment;

import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.frame.crash.CrashApplication;

/**
 * This build's app id, names, server addresses and file locations.
 */
public class Constant {
	/**
	 * StudyActivity compares this id with others to choose which word and test pages to show.
	 */
	private static final String appid = "201";
	private static final String appname = "VOA English";
	/**
	 * Short name used in the comment and read-count addresses.
	 */
	private static final String appfile = "voa";
	/**
	 * Suffix of downloaded audio files.
	 */
	private static final String append = ".mp3";
	/** The channel this build is published on, reported once at first start. */
	private static final String promotionPlatName = "zaldenix";

	public static String getAppid() {
		return appid;
	}

	public static String getAppname() {
		return appname;
	}

	public static String getAppfile() {
		return appfile;
	}

	public static String getAppend() {
		return append;
	}

	public static String getAppshareurl() {
		return "http://app.example/android/androidDetail.jsp?id=" + appid;
	}

	public static String getTitleurl() {
		return "http://apps.langapp.example/voa/titleApi.jsp?";
	}

	public static String getSearchurl() {
		return "http://apps.langapp.example/voa/searchApi.jsp?key=";
	}

	public static String getCommenturl() {
		// Callers append the article id last; voaid 100 makes the URL end in "&voaid=100".
		return "http://voa.example/voa/UnicomApi?protocol=60001&platform=android&appName="
				+ appfile + "&voaid=";
	}

	public static String getExpressionurl() {
		return "http://voa.example/voa/UnicomApi?protocol=60002&platform=android";
	}

	public static String getUpdateReadUrl() {
		return "http://voa.example/appApi/UnicomApi?protocol=70002&format=json&appName=" + appfile;
	}

	public static String getPromotiondownloadurl() {
		return "http://app.langapp.example/dev/promotionDownload.jsp?";
	}

	public static String getPromotionPlatName() {
		return promotionPlatName;
	}

	public static String getAudiourl() {
		return "http://static.voaapp.example/sounds/";
	}

	public static String getAudiourlVip() {
		return "http://staticvip.voaapp.example/sounds/";
	}

	public static String getUserimage() {
		// UpLoadImageActivity appends the uid and "&size=big" to this, and uses the result as the
		// image loader's cache key.
		return "http://api.example/users/image.jsp?uid=";
	}

	public static String getEnvir() {
		return Environment.getExternalStorageDirectory() + "/zaldenix/voa";
	}

	/** Where the audio is saved until the user picks another media_saving_path. */
	public static String getMediaSavingPath() {
		// PreferanceSettingActivity shows the stored media_saving_path and replaces it only with a
		// non-empty entry.
		return getEnvir() + "/audio";
	}

	/** Downloaded audio is the file media_saving_path/temp_audio_ + voaid + append. */
	public static String getVideoAddr() {
		// With media_saving_path "/sdcard/a", this returns "/sdcard/a/temp_audio_", and voaid 12
		// plus append gives "/sdcard/a/temp_audio_12.mp3".
		return ConfigManager.Instance(CrashApplication.getInstance()).loadString("media_saving_path")
				+ "/temp_audio_";
	}

	public static String getFileDownloadTag() {
		// The same prefix as getVideoAddr.
		return getVideoAddr();
	}

	public static String getRecordAddr() {
		return getEnvir() + "/record/read.amr";
	}

	public static String getVoiceCommentAddr() {
		return getEnvir() + "/voice/comment.amr";
	}

	public static String getScreenShotAddr() {
		return getEnvir() + "/screenshot.png";
	}

	public static int getBackgroundColor() {
		return 0xff3b6ea5;
	}

	public static boolean isShoufa360() {
		return false;
	}

	public static boolean isShoufaYingyongbao() {
		return false;
	}

	public static boolean isShoufaHuawei() {
		return false;
	}

	public static boolean isTestavailable() {
		return true;
	}
}
