/*
 * Gives read access to a bundled SQLite table of sayings, each row an id with English and Chinese
 * text. onCreate must run first: it copies the packaged raw resource into the app's database path
 * when no file is there yet, then opens the database. findDataById queries that open handle, and
 * onDestory closes it. The constructor does nothing, so the database field stays null until
 * onCreate runs.
 */
package com.zaldenix.discoverlib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.discoverlib.R;
import com.zaldenix.discoverlib.mode.Sayings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SayingsOp {
	private final static String TABLE_NAME = "sayings";
	private final static String ID = "id";
	private final static String ENGLISH = "english";
	private final static String CHINESE = "chinese";

	private SQLiteDatabase database;

	public SayingsOp(Context context) {
	}

	public void onCreate(Context context) {
		File file = context.getDatabasePath("sayings_database.sqlite");
		// The copy runs only when the file is absent; a partial copy left by an IOException is
		// deleted, so a later run copies again.
		if (!file.exists()) {
			InputStream inputStream = context.getResources().openRawResource(
					R.raw.discoverlib_sayings_database);
			BufferedInputStream bis = new BufferedInputStream(inputStream);

			// 判断数据库目录是否存在，不存在就创建
			File databaseFolder = file.getParentFile();
			if (!databaseFolder.exists()) {
				databaseFolder.mkdirs();
			}

			// 写入文件的缓写流
			byte[] buffer = new byte[40000];
			int count;
			try {
				FileOutputStream fos = new FileOutputStream(file);
				BufferedOutputStream bfos = new BufferedOutputStream(fos);
				while ((count = bis.read(buffer)) > 0) {
					bfos.write(buffer, 0, count);
				}
				inputStream.close();
				bfos.close();
				fos.close();
				bis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			}
		}
		// Opening by bare name resolves to the same database path checked above; mode 0 is private
		// and no cursor factory is given.
		database = context.openOrCreateDatabase("sayings_database.sqlite", 0,
				null);
	}

	public void onDestory() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/**
	 * Returns null when no row has the id.
	 */
	public synchronized Sayings findDataById(int id) {
		Sayings sayings = new Sayings();
		// The id is bound as a query parameter rather than concatenated into the SQL, and only the
		// first matching row is read.
		Cursor cursor = database.rawQuery("select id,english, chinese from "
				+ TABLE_NAME + " where id=? ",
				new String[] { String.valueOf(id) });
		if (cursor.moveToNext()) {
			sayings.id = cursor.getInt(0);
			sayings.english = cursor.getString(1);
			sayings.chinese = cursor.getString(2);
		} else {
			sayings = null;
		}
		cursor.close();
		return sayings;
	}
}
