package com.zaldenix.voa.activity.sqlite.op;

import com.zaldenix.voa.activity.sqlite.db.DatabaseService;
import com.zaldenix.voa.activity.sqlite.mode.Word;

import java.text.SimpleDateFormat;
import java.util.Date;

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
		database.execSQL("insert into " + TABLE_NAME + " (" + USERID + "," + WORD
				+ ",lang,audio,pron,def,examples,createDate,isdelete) values(?,?,?,?,?,?,?,?,0)",
				new Object[] { word.userid, word.key, word.lang, word.audioUrl, word.pron, word.def,
						word.examples, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) });
	}
}
