/*
 * Stores and reads each article's timed sentences in the voadetail table. saveData replaces an
 * article's rows inside one transaction. findDataByVoaId returns them ordered by start time.
 */
package com.zaldenix.voa.activity.sqlite.op;

import android.database.Cursor;

import com.zaldenix.voa.activity.sqlite.db.DatabaseService;
import com.zaldenix.voa.activity.sqlite.mode.VoaDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The timed sentences of each article.
 */
public class VoaDetailOp extends DatabaseService {
	public static final String TABLE_NAME = "voadetail";
	public static final String VOAID = "voaid";
	public static final String PARAID = "paraid";
	public static final String IDINDEX = "idindex";
	public static final String SENTENCE = "sentence";
	public static final String SENTENCE_CN = "sentence_cn";
	public static final String IMGPATH = "imgpath";
	public static final String IMGWORDS = "imgwords";
	public static final String STARTTIME = "starttime";
	public static final String ENDTIME = "endtime";

	/** Replaces the stored sentences of each article in the list. */
	public synchronized void saveData(List<VoaDetail> details) {
		// A null or empty list returns here, so it never clears stored sentences.
		if (details == null || details.size() == 0) {
			return;
		}
		database.beginTransaction();
		// The delete uses the first entry's voaid alone, so callers pass one article's sentences
		// per call.
		database.execSQL("delete from " + TABLE_NAME + " where " + VOAID + "=?",
				new Object[] { details.get(0).voaid });
		for (VoaDetail d : details) {
			database.execSQL("insert into " + TABLE_NAME + " (" + VOAID + "," + PARAID + "," + IDINDEX
					+ "," + SENTENCE + "," + SENTENCE_CN + "," + IMGPATH + "," + IMGWORDS + ","
					+ STARTTIME + "," + ENDTIME + ") values(?,?,?,?,?,?,?,?,?)", new Object[] {
					d.voaid, d.paraid, d.idindex, d.sentence, d.sentence_cn, d.imgpath, d.imgwords,
					d.startTime, d.endTime });
		}
		// Marking success before endTransaction makes the delete and all inserts commit together.
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/** The article's sentences in playing order; empty when none is stored. */
	public List<VoaDetail> findDataByVoaId(int voaid) {
		ArrayList<VoaDetail> details = new ArrayList<VoaDetail>();
		Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + VOAID
				+ "=? order by " + STARTTIME, new String[] { String.valueOf(voaid) });
		while (cursor.moveToNext()) {
			VoaDetail d = new VoaDetail();
			// voaid comes from the argument, since every matched row carries that value.
			d.voaid = voaid;
			d.paraid = cursor.getString(cursor.getColumnIndex(PARAID));
			d.idindex = cursor.getString(cursor.getColumnIndex(IDINDEX));
			d.sentence = cursor.getString(cursor.getColumnIndex(SENTENCE));
			d.sentence_cn = cursor.getString(cursor.getColumnIndex(SENTENCE_CN));
			d.imgpath = cursor.getString(cursor.getColumnIndex(IMGPATH));
			d.imgwords = cursor.getString(cursor.getColumnIndex(IMGWORDS));
			d.startTime = cursor.getDouble(cursor.getColumnIndex(STARTTIME));
			d.endTime = cursor.getDouble(cursor.getColumnIndex(ENDTIME));
			details.add(d);
		}
		// Closes only the cursor; the shared database stays open.
		closeDatabase(cursor);
		return details;
	}
}
