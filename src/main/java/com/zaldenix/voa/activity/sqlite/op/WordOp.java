/*
 * Keeps each user's word book in the word table, keyed by user id and word. saveData removes any
 * row for the pair before inserting, so a word appears once per user and a repeat save moves it to
 * the top of findDataByUser. deleteData removes the pair.
 */
package com.zaldenix.voa.activity.sqlite.op;

import android.database.Cursor;

import com.zaldenix.voa.activity.sqlite.db.DatabaseService;
import com.zaldenix.voa.activity.sqlite.mode.Word;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The users' word books on this device.
 */
public class WordOp extends DatabaseService {
	public static final String TABLE_NAME = "word";
	public static final String USERID = "userid";
	public static final String WORD = "word";

	/** Puts the word in the user's book, replacing an earlier entry of it. */
	public synchronized void saveData(Word word) {
		database.execSQL("delete from " + TABLE_NAME + " where " + USERID + "=? and " + WORD + "=?",
				new Object[] { word.userid, word.key });
		// createDate is written as zero-padded, year-first text, so ordering by it as text matches
		// the order in time. isdelete is always 0 on insert.
		database.execSQL("insert into " + TABLE_NAME + " (" + USERID + "," + WORD
				+ ",lang,audio,pron,def,examples,createDate,isdelete) values(?,?,?,?,?,?,?,?,0)",
				new Object[] { word.userid, word.key, word.lang, word.audioUrl, word.pron, word.def,
						word.examples, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) });
	}

	/** The user's words, the latest first. */
	public synchronized List<Word> findDataByUser(int userid) {
		List<Word> words = new ArrayList<Word>();
		Cursor cursor = database.rawQuery("select " + WORD + ",pron,def from " + TABLE_NAME + " where "
				+ USERID + "=? order by createDate desc", new String[] { String.valueOf(userid) });
		while (cursor.moveToNext()) {
			Word word = new Word();
			word.userid = userid;
			// Only word, pron and def are read; the other fields of each Word stay at their
			// defaults.
			word.key = cursor.getString(0);
			word.pron = cursor.getString(1);
			word.def = cursor.getString(2);
			words.add(word);
		}
		cursor.close();
		return words;
	}

	public synchronized void deleteData(int userid, String key) {
		database.execSQL("delete from " + TABLE_NAME + " where " + USERID + "=? and " + WORD + "=?",
				new Object[] { userid, key });
	}
}
