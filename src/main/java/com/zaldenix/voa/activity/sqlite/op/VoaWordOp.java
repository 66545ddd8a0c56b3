/*
 * Keeps each article's key words in the voaword table, one row per article id and word. saveData
 * adds words in one transaction and skips any pair already there. findDataByVoaid reads them back
 * ordered by indexId. updateData later fills in the pronunciation, definition, example and audio
 * for a stored pair. The two writing methods are synchronized on the instance, so writes through
 * one VoaWordOp do not interleave.
 */
package com.zaldenix.voa.activity.sqlite.op;

import android.database.Cursor;

import com.zaldenix.voa.activity.sqlite.db.DatabaseService;
import com.zaldenix.voa.activity.sqlite.mode.VoaWord;

import java.util.ArrayList;
import java.util.List;

/**
 * The key words of each article, with what the dictionary said of them.
 */
public class VoaWordOp extends DatabaseService {
	public static final String TABLE_NAME = "voaword";
	public static final String VOAID = "voaid";
	public static final String INDEXID = "indexId";
	public static final String WORD = "word";
	public static final String PRON = "pron";
	public static final String DEF = "def";
	public static final String EXAMPLE = "example";
	public static final String AUDIO = "audio";

	/** Stores the words not stored yet for their article. */
	public synchronized void saveData(List<VoaWord> voaWords) {
		// The whole list is written in one transaction. A repeated pair within the same list is
		// also skipped, because its first insert is already visible to the later check.
		database.beginTransaction();
		for (VoaWord w : voaWords) {
			Cursor cursor = database.rawQuery("select 1 from " + TABLE_NAME + " where " + VOAID
					+ "=? and " + WORD + "=?", new String[] { w.voaid, w.word });
			if (cursor.getCount() == 0) {
				database.execSQL("insert into " + TABLE_NAME + " (" + VOAID + "," + INDEXID + ","
						+ WORD + "," + PRON + "," + DEF + "," + EXAMPLE + "," + AUDIO
						+ ") values(?,?,?,?,?,?,?)", new Object[] { w.voaid, w.indexId, w.word,
						w.pron, w.def, w.example, w.audio });
			}
			closeDatabase(cursor);
		}
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/** The article's words in order, or null when none is stored. */
	public List<VoaWord> findDataByVoaid(String voaid) {
		Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + VOAID
				+ "=? order by " + INDEXID, new String[] { voaid });
		ArrayList<VoaWord> words = new ArrayList<VoaWord>();
		while (cursor.moveToNext()) {
			VoaWord w = new VoaWord();
			// voaid is copied from the argument rather than read from the row; the where clause
			// makes them equal.
			w.voaid = voaid;
			w.indexId = cursor.getInt(cursor.getColumnIndex(INDEXID));
			w.word = cursor.getString(cursor.getColumnIndex(WORD));
			w.pron = cursor.getString(cursor.getColumnIndex(PRON));
			w.def = cursor.getString(cursor.getColumnIndex(DEF));
			w.example = cursor.getString(cursor.getColumnIndex(EXAMPLE));
			w.audio = cursor.getString(cursor.getColumnIndex(AUDIO));
			words.add(w);
		}
		closeDatabase(cursor);
		// An empty result gives null, not an empty list, so callers must test for null.
		return words.size() == 0 ? null : words;
	}

	/** Keeps what the dictionary said of the word. */
	public synchronized void updateData(VoaWord w) {
		// Rows are matched by article id and word. indexId is left as stored, and a pair that was
		// never saved changes nothing.
		database.execSQL("update " + TABLE_NAME + " set " + PRON + "=?," + DEF + "=?," + EXAMPLE
				+ "=?," + AUDIO + "=? where " + VOAID + "=? and " + WORD + "=?", new Object[] {
				w.pron, w.def, w.example, w.audio, w.voaid, w.word });
	}
}
