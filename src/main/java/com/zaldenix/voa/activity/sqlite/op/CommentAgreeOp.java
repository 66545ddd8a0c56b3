/*
 * Records which user has agreed with which comment, as (commentid, uid) rows in the
 * commentoncomment table. findDataByAll tells whether a pair is already stored and saveData
 * inserts one pair; saveData does not check first, so the lookup is the way to avoid storing a
 * pair twice.
 */
package com.zaldenix.voa.activity.sqlite.op;

import android.database.Cursor;
import android.util.Log;

import com.zaldenix.voa.activity.sqlite.db.DatabaseService;

/**
 * 用户点赞操作的信息表
 */
public class CommentAgreeOp extends DatabaseService {
	public final static String TABLE_NAME = "commentoncomment";
	public final static String COMMENTID = "commentid";
	public final static String UID = "uid";
	
	public CommentAgreeOp() {
		super();
	}
	
	
	/**
	 * Returns true when at least one row matches both ids and false when none do; the cursor count
	 * is logged before deciding.
	 */
	public synchronized boolean findDataByAll(String commentid,int uid) {
		String sql = "select " + COMMENTID + "," + UID
				+ " from " + TABLE_NAME + " where " + COMMENTID + "=?" + " AND " + 
				 UID + "=?";
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(commentid), String.valueOf(uid)});
		Log.d("cursor count", cursor.getCount()+"");
		if (cursor != null && cursor.getCount() == 0) {
			
			cursor.moveToFirst();
			
		
			if (cursor != null) {
				cursor.close();
			}
			return false;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			return true;
		}
		
		
	}
	
	public synchronized void saveData(String  commentid, int uid) {
		// A null commentid or a uid of 0 stores nothing.
		if (commentid == null || uid == 0) {
			
			return;
		}
		
			String sql = "insert into " + TABLE_NAME + " (" + COMMENTID + ","
					+ UID +")" + " values(?,?)";
			database.execSQL(sql, new Object[]{commentid, uid});

		closeDatabase(null);
	
	}
	
	
}
