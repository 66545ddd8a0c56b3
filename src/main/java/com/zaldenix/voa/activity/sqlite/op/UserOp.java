/*
 * Stores one row per user in a SQLite table keyed by userid, holding a VIP flag, a creation date
 * and a deadline. Each method runs its SQL through the inherited database handle and then calls
 * closeDatabase(null). CreateTabSql must have built the table before the other methods query it.
 * saveData inserts only unknown ids, updateData overwrites a stored row, and selectData reads one
 * row back into a User or returns null.
 */
package com.zaldenix.voa.activity.sqlite.op;

import android.database.Cursor;

import com.zaldenix.voa.activity.sqlite.db.DatabaseService;
import com.zaldenix.voa.activity.sqlite.mode.User;

public class UserOp extends DatabaseService {
	public static final String TABLE_NAME_USER = "user";
	public static final String USERID = "userid";
	public static final String ISVIP = "isvip";
	public static final String CREATEDATE = "createdate";
	public static final String DEADLINE = "deadline";

	//创建用户表
	public void CreateTabSql() {
		// IF NOT EXISTS lets repeat calls pass without error; the flag is stored as integer and
		// both dates as text.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_USER + " ("
				+ USERID + " integer primary key autoincrement, "
				+ ISVIP + " integer, " + CREATEDATE + " "
				+ "text, " + DEADLINE + " text)";
		database.execSQL(sql);
		closeDatabase(null);
	}

	//保存用户信息
	public void saveData(User user) {
		Cursor cursor = database.rawQuery("select * from " + TABLE_NAME_USER
				+ " where " + USERID + "=?",
				new String[] { String.valueOf(user.userid) });
		// Rows already stored under this id are counted first; the insert below only runs when the
		// count is zero, so saving a known user leaves its stored values as they were.
		int databaseHasNum = cursor.getCount();
		if (cursor != null) {
			cursor.close();
		}
		closeDatabase(null);
		if (databaseHasNum == 0) {
			database.execSQL("insert into " + TABLE_NAME_USER + " (" + USERID
					+ "," + ISVIP + "," + CREATEDATE + "," + DEADLINE
					+ ") values(?,?,?,?)", new Object[] { user.userid,
					user.isvip, user.createDate, user.deadline });
			closeDatabase(null);
		}
	}

		public void updateData(int isvipin,String createdatein,
			String deadlinein,String useridin) {
		// userid is set to the same value it is matched on, so the key does not change; parameters
		// bind in the order id, flag, creation date, deadline, id, and an unknown id changes no
		// row.
		String sql = "update " + TABLE_NAME_USER + " set " + USERID
				+ " = ?," + ISVIP + " = ?,"
				+ CREATEDATE + " = ?, " + DEADLINE
				+ " = ? where " + USERID + " = ?";
		database.execSQL(sql, new Object[] { useridin, isvipin, createdatein,
				deadlinein, useridin });
		closeDatabase(null);
	}
	//读取用户信息
	public User selectData(String userName) {
		// The argument is matched against the userid column, and the four columns are read back by
		// position 0 to 3 in this select order.
		Cursor cursor = database.rawQuery("select " + USERID + "," + ISVIP
				+ ", " + CREATEDATE + ", " + DEADLINE + " from "
				+ TABLE_NAME_USER + " where " + USERID + "=?", new String[] { userName });
		User user;
		// Only the first matching row is used; with no match the cursor is closed and null is
		// returned.
		if (cursor.moveToFirst()) {
			user = new User();
			user.userid = cursor.getString(0);
			user.isvip = cursor.getInt(1);
			user.createDate = cursor.getString(2);
			user.deadline = cursor.getString(3);
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(null);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(null);
			user = null;
		}
		return user;
	}

}
