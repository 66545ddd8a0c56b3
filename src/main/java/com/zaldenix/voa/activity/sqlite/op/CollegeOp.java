/*
 * Stores and reads College rows in the CollegeInfo table through the database handle inherited
 * from DatabaseService. saveData writes a whole list in one transaction, and both finders turn
 * each result row into a College by fixed column position. After touching the table each method
 * calls closeDatabase(null). The finders return null instead of an empty list when no row matches,
 * so callers must check for null.
 */
package com.zaldenix.voa.activity.sqlite.op;

import android.database.Cursor;

import com.zaldenix.voa.activity.sqlite.db.DatabaseService;
import com.zaldenix.voa.activity.sqlite.mode.College;

import java.util.ArrayList;
import java.util.List;

/**
 * 伊语宝的自己院校信息
 */
public class CollegeOp extends DatabaseService {
	public final static String TABLE_NAME = "CollegeInfo";
	public final static String COLLEGEID = "CollegeId";
	public final static String COLLEGETYPE = "CollegeType";
	public final static String COLLEGENAME = "CollegeName";
	public final static String UID = "uid";
	
	public CollegeOp() {
		super();
	}
	
	public synchronized void saveData(List<College> colleges) {
		// Null or empty input returns at once, before any transaction or closeDatabase call.
		if (colleges == null || colleges.size() == 0) {
			return;
		}
		// One transaction wraps all inserts, so a list of n colleges commits together when
		// setTransactionSuccessful is reached.
		database.beginTransaction();
		for (int i = 0; i < colleges.size(); i++) {
			College tempCollege = colleges.get(i);
			// Plain insert with no existence check in this code, so saving the same college twice
			// adds two rows unless the table schema forbids it.
			String sql = "insert into " + TABLE_NAME + " (" + COLLEGEID + ","
					+ COLLEGETYPE + "," + COLLEGENAME + "," + UID +")" + " values(?,?,?,?)";
			database.execSQL(sql, new Object[]{tempCollege.collegeId, tempCollege.collegeType, tempCollege.collegeName, tempCollege.uid});
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		closeDatabase(null);
	}
	
	public List<College> findDataByCollegeId(int collegeId) {
		List<College> colleges=new ArrayList<College>();
		String sql = "select " + COLLEGEID + "," + COLLEGETYPE + "," + COLLEGENAME + "," + UID
					+ " from " + TABLE_NAME + " where " + COLLEGEID + "=?";
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(collegeId)});
		// Indices 0 to 3 follow the order of the select list above; reordering that list would put
		// values into the wrong fields.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			College college=new College();
			college.collegeId = cursor.getInt(0);
			college.collegeType = cursor.getInt(1);
			college.collegeName = cursor.getString(2);
			college.uid = cursor.getInt(3);
			colleges.add(college);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		closeDatabase(null);
		
		if (colleges.size() == 0) {
			colleges = null;
		}
		return colleges;
	}
	
	public synchronized List<College> findDataByAll() {
		List<College> colleges = new ArrayList<College>();
		String sql = "select " + COLLEGEID + "," + COLLEGETYPE + "," + COLLEGENAME + "," + UID
				+ " from " + TABLE_NAME ;
		Cursor cursor = database.rawQuery(sql, new String[]{});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			College college=new College();
			college.collegeId = cursor.getInt(0);
			college.collegeType = cursor.getInt(1);
			college.collegeName = cursor.getString(2);
			college.uid = cursor.getInt(3);
			
			colleges.add(college);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		closeDatabase(null);
		
		if (colleges.size() == 0) {
			colleges = null;
		}
		return colleges;
	}
	
}
