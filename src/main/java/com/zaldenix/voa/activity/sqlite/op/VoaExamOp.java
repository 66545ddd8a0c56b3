/*
 * Keeps exam questions for articles in a SQLite table named test, each row holding an article id,
 * an index, a type, the question text, four answer choices and the answer. clearAll empties the
 * table and saveData bulk-inserts a list; both are synchronized on the instance so they cannot
 * interleave. Two readers fetch the rows for one article, either all of them or a random subset,
 * and turn each row into a VoaExam through fillIn. Each path that touches the database ends with
 * closeDatabase(null).
 */
package com.zaldenix.voa.activity.sqlite.op;

import android.database.Cursor;

import com.zaldenix.voa.activity.sqlite.db.DatabaseService;
import com.zaldenix.voa.activity.sqlite.mode.VoaExam;

import java.util.ArrayList;
import java.util.List;

public class VoaExamOp extends DatabaseService
{
	public static final String TABLE_NAME = "test";
	public static final String INDEXID = "indexId";
	public static final String VOAID = "voaid";
	public static final String TESTTYPE = "testtype";
	public static final String QUESTION = "question";
	public static final String ANSWER1 = "answer1";
	public static final String ANSWER2 = "answer2";
	public static final String ANSWER3 = "answer3";
	public static final String ANSWER4 = "answer4";
	public static final String ANSWER = "answer";

	public synchronized void clearAll(){
		// Removes every row but keeps the table, so saveData can refill it afterwards.
		String sql = "delete from " + TABLE_NAME;
		database.execSQL(sql);
		closeDatabase(null);
	}
	public synchronized void saveData(List<VoaExam> voaExams)
	{
		// A null or empty list returns before any transaction opens or closeDatabase is called.
		if(voaExams == null || voaExams.size() == 0){
			return;
		}
		// All inserts share one transaction; setTransactionSuccessful must be called before
		// endTransaction, otherwise the whole batch is rolled back.
		database.beginTransaction();
			for(int i=0; i<voaExams.size(); i++){
				VoaExam tempVoaExam = voaExams.get(i);
				// Rows are inserted in list order exactly as given, with no lookup for existing
				// questions.
				database.execSQL("insert into " + TABLE_NAME + " (" + VOAID + ","
						+ INDEXID + "," + TESTTYPE + "," + QUESTION + "," + ANSWER1 + "," + ANSWER2 + "," + ANSWER3 + "," + ANSWER4 + "," + ANSWER
						+ ") values(?,?,?,?,?,?,?,?,?)", new Object[] {
								tempVoaExam.voaid, tempVoaExam.indexId, tempVoaExam.testType, tempVoaExam.question,
								tempVoaExam.answer1, tempVoaExam.answer2, tempVoaExam.answer3, tempVoaExam.answer4, tempVoaExam.answer
							});
			}
			database.setTransactionSuccessful();
			database.endTransaction();
			closeDatabase(null);
	}

	public List<VoaExam> findDataByVoaId(int voaId){
		List<VoaExam> voaExams = new ArrayList<VoaExam>();
		Cursor cursor = database.rawQuery("select " +
				VOAID + "," +
				INDEXID + ", " +
				TESTTYPE + ", " +
				QUESTION + ", " +
				ANSWER1 + ", " +
				ANSWER2 + "," +
				ANSWER3 + "," +
				ANSWER4 + "," +
				ANSWER +
				" from " + TABLE_NAME +
				" where " + VOAID + "=?", new String[]{String.valueOf(voaId)});
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop never
		// runs and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			voaExams.add(fillIn(cursor));
			cursor.moveToNext();
		}

		if(cursor != null){
			cursor.close();
		}
		closeDatabase(null);
		return voaExams;
	}
	
	public List<VoaExam> findRandomDataByVoaIdWithLimit(int voaId, int limit){
		List<VoaExam> voaExams = new ArrayList<VoaExam>();
		// The limit is concatenated into the SQL rather than bound, and random() ordering means
		// calls can return different subsets; for example, limit 5 over 12 matching rows yields 5
		// rows in shuffled order, and fewer rows come back when fewer exist.
		Cursor cursor = database.rawQuery("select " +
				VOAID + "," +
				INDEXID + ", " +
				TESTTYPE + ", " +
				QUESTION + ", " +
				ANSWER1 + ", " +
				ANSWER2 + "," +
				ANSWER3 + "," +
				ANSWER4 + "," +
				ANSWER +
				" from " + TABLE_NAME +
				" where " + VOAID + " = ? order by random() limit " + limit, 
				new String[]{String.valueOf(voaId)});
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			voaExams.add(fillIn(cursor));
			cursor.moveToNext();
		}

		if(cursor != null){
			cursor.close();
		}
		closeDatabase(null);
		return voaExams;
	}
	
	/**
	 * Columns are looked up by name, so the order of the select list does not matter as long as
	 * all nine columns are selected, which both readers do.
	 */
	private VoaExam fillIn(Cursor cursor){
		VoaExam ve = new VoaExam();
		ve.voaid = cursor.getInt(cursor.getColumnIndex(VOAID));
		ve.indexId = cursor.getInt(cursor.getColumnIndex(INDEXID));
		ve.testType = cursor.getString(cursor.getColumnIndex(TESTTYPE));
		ve.question = cursor.getString(cursor.getColumnIndex(QUESTION));
		ve.answer1 = cursor.getString(cursor.getColumnIndex(ANSWER1));
		ve.answer2 = cursor.getString(cursor.getColumnIndex(ANSWER2));
		ve.answer3 = cursor.getString(cursor.getColumnIndex(ANSWER3));
		ve.answer4 = cursor.getString(cursor.getColumnIndex(ANSWER4));
		ve.answer = cursor.getString(cursor.getColumnIndex(ANSWER));
		return ve;
	}
}
