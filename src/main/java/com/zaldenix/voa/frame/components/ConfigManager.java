package com.zaldenix.voa.frame.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zaldenix.voa.activity.setting.Constant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's settings, kept in the SharedPreferences file "config"; an absent key reads as "", 0 or
 * false, and the audio folder media_saving_path as the app's audio folder.
 */
public class ConfigManager {
	public static final String CONFIG_NAME = "config";
	private final SharedPreferences preferences;

	private ConfigManager(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(
				CONFIG_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each call makes a new wrapper over the same "config" file. Nothing is cached here.
	 */
	public static ConfigManager Instance(Context context) {
		return new ConfigManager(context);
	}

	public String loadString(String key) {
		// Only media_saving_path has a non-empty default.
		return preferences.getString(key, key.equals("media_saving_path") ? Constant.getMediaSavingPath() : "");
	}

	public int loadInt(String key) {
		return preferences.getInt(key, 0);
	}

	public boolean loadBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	/**
	 * The object stored by {@link #putString(String, Object)}, or null when the key is absent.
	 */
	public Object loadObject(String key) throws IOException, ClassNotFoundException {
		String value = loadString(key);
		// An absent key and a stored "" both read as null.
		if (value.equals("")) {
			return null;
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
				Base64.decode(value, Base64.DEFAULT)));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	public void putString(String key, String value) {
		// commit() writes at once on the calling thread; its result is ignored.
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * Stores a Serializable object, serialised and Base64 encoded.
	 */
	public void putString(String key, Object value) throws IOException {
		// value must be Serializable, or writeObject throws.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(value);
		// Closing flushes the object stream; read before this, the bytes could be incomplete.
		out.close();
		putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
