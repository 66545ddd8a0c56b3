/*
 * Keeps test answers in the TestRecord table with an uploadFlag that tracks whether each row has
 * been uploaded. Rows are identified by uid, BeginTime and TestNumber: saveTestRecords inserts new
 * ones with flag 0, findAllTestRecords returns those still at 0, the uploadSuccess methods set the
 * flag to 1, and clearTestRecords removes flagged rows. deleteTestRecords removes the given rows
 * whatever their flag. All work goes through the database handle inherited from DatabaseService.
 */
package com.zaldenix.voa.activity.sqlite.op;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.zaldenix.voa.activity.sqlite.db.DatabaseService;
import com.zaldenix.voa.activity.sqlite.mode.TestRecord;
import com.zaldenix.voa.activity.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评测成绩的操作类
 */

public class TestRecordOp extends DatabaseService {

	private final static String TABLE_NAME = "TestRecord";
	private final static String UID = "uid";
	private final static String BEGINTIME = "BeginTime";
	private final static String LESSONID = "LessonId";
	private final static String TESTNUMBER = "TestNumber";
	private final static String TESTTIME = "TestTime";
	private final static String USERANSWER = "UserAnswer";
	private final static String RIGHTANSWER = "RightAnswer";
	private final static String ANSWERRESULT = "AnswerResult";
	private final static String UPLOADFLAG = "uploadFlag";
	
	private static final String TAG = TestRecordOp.class.getSimpleName();
	
	public void saveTestRecords(List<TestRecord> testRecords) {
		// Null or empty input skips the transaction but still reaches closeDatabase(null) below.
		if (testRecords != null && testRecords.size() != 0) {
			database.beginTransaction();
			for (int i = 0; i < testRecords.size(); i++) {
				TestRecord tr = testRecords.get(i);
				// Looks for an existing row with the same uid, BeginTime and TestNumber; the
				// record is inserted only when none exists, so saving the same answer twice keeps
				// one row and leaves its uploadFlag unchanged.
				Cursor cursor = database.rawQuery(
						"select * from " + TABLE_NAME
						+ " where uid = ? and " + BEGINTIME
						+ " = ? and " + TESTNUMBER + " = ?",
						new String[] { String.valueOf(tr.uid), tr.BeginTime, String.valueOf(tr.TestNumber) });
				
				if (cursor.getCount() == 0) {
					String sql = "insert into " + TABLE_NAME + " (" + UID + ","
							+ BEGINTIME + "," + LESSONID + "," + TESTNUMBER + ","
							+ TESTTIME + "," + USERANSWER + "," + RIGHTANSWER
							+ "," + ANSWERRESULT + "," + UPLOADFLAG
							+ ") values(?,?,?,?,?,?,?,?,?)";
					database.execSQL(sql, new Object[] { tr.uid, tr.BeginTime, tr.LessonId,
							tr.TestNumber, tr.TestTime, tr.UserAnswer, tr.RightAnswer,
							tr.AnswerResult, 0 });
				}
				// Closed inside the loop so each record's lookup cursor is released before the
				// next one opens.
				cursor.close();
			}
			
			// All inserts of the list commit together here.
			database.setTransactionSuccessful();
			database.endTransaction();
		}
		closeDatabase(null); 
		
	}

	public ArrayList<TestRecord> findAllTestRecords() {
		// Only rows not yet uploaded; the result is a new list, empty rather than null when none
		// remain.
		String selection = UPLOADFLAG + " = 0";
		Cursor cursor = database.query(TABLE_NAME,
				new String[] { UID, BEGINTIME, LESSONID, TESTNUMBER, TESTTIME,
						USERANSWER, RIGHTANSWER, ANSWERRESULT }, selection, null,
				null, null, null);
		ArrayList<TestRecord> trs = new ArrayList<TestRecord>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TestRecord tr = fillIn(cursor);
			trs.add(tr);
			cursor.moveToNext();
		}
		cursor.close();
		return trs;
	}

	private TestRecord fillIn(Cursor cursor) {
		TestRecord tr = new TestRecord();
		 
		// Columns are found by name, so each one must be in the projection of the query that
		// produced the cursor.
		tr.uid = cursor.getInt(cursor.getColumnIndex(UID));
		tr.BeginTime = cursor.getString(cursor.getColumnIndex(BEGINTIME));
		tr.LessonId = cursor.getInt(cursor.getColumnIndex(LESSONID));
		tr.TestNumber = cursor.getInt(cursor.getColumnIndex(TESTNUMBER));
		tr.TestTime = cursor.getString(cursor.getColumnIndex(TESTTIME));
		tr.UserAnswer = cursor.getString(cursor.getColumnIndex(USERANSWER));
		tr.RightAnswer = cursor.getString(cursor.getColumnIndex(RIGHTANSWER));
		tr.AnswerResult = cursor.getInt(cursor.getColumnIndex(ANSWERRESULT));
		return tr;
	}

	// BeginTime 先去掉“-”再匹配
	public void uploadSuccess(String beginTime, int testNumber) {
		beginTime = DateFormatUtil.transformWithoutSub(beginTime);
		ContentValues values = new ContentValues();
		values.put(UPLOADFLAG, 1);
		// Matches on BeginTime and TestNumber only, not uid, so a row of another user with the
		// same pair is flagged too; the stored BeginTime must be in the transformed form to match.
		database.update(TABLE_NAME, values, BEGINTIME + "=? and " + TESTNUMBER + "=?",
				new String[] { beginTime, testNumber + "" });
	}
	
	/**
	 * Flags each given record by its full uid, BeginTime and TestNumber key, all in one
	 * transaction; BeginTime is compared as given, without the transform the other overload
	 * applies.
	 */
	public void uploadSuccess(ArrayList<TestRecord> trs){
		ContentValues values = new ContentValues();
		values.put(UPLOADFLAG, 1);
		database.beginTransaction();
		for (int i = 0, length = trs.size(); i < length; i++) {
			final TestRecord tr = trs.get(i);
			final String whereClause = UID + " = ? and " + BEGINTIME + " = ? and " + TESTNUMBER + " = ?";
			database.update(TABLE_NAME, values, whereClause, new String[] {
					String.valueOf(tr.uid), tr.BeginTime, String.valueOf(tr.TestNumber) });
		}
		database.setTransactionSuccessful();
		database.endTransaction();
	}
	
	public void deleteTestRecords(List<TestRecord> testRecords) {
		database.beginTransaction();
		// If any delete throws, setTransactionSuccessful is skipped and endTransaction in finally
		// rolls back every delete of this call; the exception is logged, not rethrown.
		try {
			for (int i = 0, length = testRecords.size(); i < length; i++) {
				final TestRecord tr = testRecords.get(i);
				final String whereClause = UID + " = ? and " + BEGINTIME + " = ? and " + TESTNUMBER + " = ?";
				database.delete(TABLE_NAME, whereClause,
						new String[] { String.valueOf(tr.uid), tr.BeginTime, String.valueOf(tr.TestNumber) });
			}
			database.setTransactionSuccessful();
			Log.i(TAG, "delete old test records success!");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "deleteTestRecords transaction failed!");
		} finally {
			database.endTransaction();
		}
		
	}
	
	public void clearTestRecords() {
		// Removes every uploaded row at once; rows still at uploadFlag 0 stay for a later upload.
		database.delete(TABLE_NAME, UPLOADFLAG + "=1", null);
	}
	
	public TestRecordOp() {
		super();
	}
}
