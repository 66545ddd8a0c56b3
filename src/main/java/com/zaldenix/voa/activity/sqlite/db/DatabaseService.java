/*
 * Gives each table class a writable handle on the SQLite file voa.sqlite through one shared
 * SQLiteOpenHelper. The helper is made lazily under the class lock and rebuilt only when the
 * application instance differs from the one it holds. The first getWritableDatabase creates every
 * table at once. Subclasses run their SQL on database and close only their cursors.
 */
package com.zaldenix.voa.activity.sqlite.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldenix.voa.frame.crash.CrashApplication;

/**
 * Base of the table classes: all share the application's one database, which stays open.
 */
public class DatabaseService {
	public static final String DATABASE_NAME = "voa.sqlite";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Shared by all subclasses; read and replaced only inside the synchronized getHelper.
	 */
	private static DatabaseHelper helper;

	protected SQLiteDatabase database;

	public DatabaseService() {
		// SQLiteOpenHelper opens the file on the first call and hands back the same open database
		// on later ones.
		database = getHelper().getWritableDatabase();
	}

	private static synchronized DatabaseHelper getHelper() {
		CrashApplication app = CrashApplication.getInstance();
		// Comparing by identity rebuilds the helper when CrashApplication.getInstance returns a
		// different object.
		if (helper == null || helper.context != app) {
			helper = new DatabaseHelper(app);
		}
		return helper;
	}

	/** Closes the given cursor; the database itself stays open for the other tables. */
	protected void closeDatabase(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Kept only for the identity check in getHelper.
		 */
		final Context context;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// voaid is the primary key here, which is what lets VoaOp's "insert or ignore" skip
			// stored articles; the three local flags start at 0.
			db.execSQL("create table if not exists voa (voaid integer primary key, title text,"
					+ " title_cn text, desccn text, category integer, sound text, url text, pic text,"
					+ " creattime text, readcount integer, hotflg text, favourite integer default 0,"
					+ " download integer default 0, isread integer default 0)");
			// voadetail has no key, so VoaDetailOp deletes an article's rows before inserting them
			// again.
			db.execSQL("create table if not exists voadetail (voaid integer, paraid text, idindex text,"
					+ " sentence text, sentence_cn text, imgpath text, imgwords text, starttime real,"
					+ " endtime real)");
			db.execSQL("create table if not exists voaword (voaid text, indexId integer, word text,"
					+ " pron text, def text, example text, audio text)");
			db.execSQL("create table if not exists word (userid integer, word text, lang text,"
					+ " audio text, pron text, def text, examples text, createDate text, isdelete integer)");
			db.execSQL("create table if not exists test (voaid integer, indexId integer, testtype text,"
					+ " question text, answer1 text, answer2 text, answer3 text, answer4 text, answer text)");
			db.execSQL("create table if not exists TestRecord (uid integer, BeginTime text, LessonId integer,"
					+ " TestNumber integer, TestTime text, UserAnswer text, RightAnswer text,"
					+ " AnswerResult integer, uploadFlag integer)");
			db.execSQL("create table if not exists commentoncomment (commentid text, uid integer)");
			db.execSQL("create table if not exists CollegeInfo (CollegeId integer, CollegeType integer,"
					+ " CollegeName text, uid integer)");
			db.execSQL("create table if not exists user (userid integer primary key autoincrement,"
					+ " isvip integer, createdate text, deadline text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
