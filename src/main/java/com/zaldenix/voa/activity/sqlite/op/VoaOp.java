/*
 * Reads and writes the voa article table. Both save methods go through save. It runs an "insert or
 * ignore" per article keyed on voaid, then, when updating, an update of the server's fields.
 * Neither writes favourite, download or isread. Every read goes through query, which turns its
 * arguments into strings and maps each row into a Voa.
 */
package com.zaldenix.voa.activity.sqlite.op;

import android.database.Cursor;

import com.zaldenix.voa.activity.sqlite.db.DatabaseService;
import com.zaldenix.voa.activity.sqlite.mode.Voa;

import java.util.ArrayList;
import java.util.List;

/**
 * The article table. Lists come newest first (voaid desc); favourite, download and isread are this
 * device's own flags, which the server's rows never overwrite.
 */
public class VoaOp extends DatabaseService {
	public static final String TABLE_NAME = "voa";
	public static final String VOAID = "voaid";
	public static final String TITLE = "title";
	public static final String TITLE_CN = "title_cn";
	public static final String DESCCN = "desccn";
	public static final String CATEGORY = "category";
	public static final String SOUND = "sound";
	public static final String URL = "url";
	public static final String PIC = "pic";
	public static final String CREATTIME = "creattime";
	public static final String READCOUNT = "readcount";
	public static final String HOTFLG = "hotflg";
	public static final String FAVOURITE = "favourite";
	public static final String DOWNLOAD = "download";
	public static final String ISREAD = "isread";

	/**
	 * Every read selects all columns, so query can look each one up by name.
	 */
	private static final String SELECT = "select * from " + TABLE_NAME;
	private static final String ORDER = " order by " + VOAID + " desc";

	/** Inserts the articles not stored yet and leaves stored ones as they are. */
	public synchronized void saveData(List<Voa> voas) {
		// Rows whose voaid is already stored are ignored, so their server fields stay as they
		// were.
		save(voas, false);
	}

	/** Inserts new articles and refreshes the server's fields of stored ones, keeping the flags. */
	public synchronized void saveOrUpdateData(List<Voa> voas) {
		save(voas, true);
	}

	private void save(List<Voa> voas, boolean update) {
		if (voas == null || voas.size() == 0) {
			return;
		}
		database.beginTransaction();
		for (Voa voa : voas) {
			// One array serves both statements. Its order matches the insert's column list and the
			// update's set list, with voaid last for the where clause. A column change must be
			// made in both.
			Object[] fields = new Object[] { voa.title, voa.title_cn, voa.desccn, voa.category,
					voa.sound, voa.url, voa.pic, voa.creattime, voa.readcount, voa.hotflg, voa.voaid };
			database.execSQL("insert or ignore into " + TABLE_NAME + " (" + TITLE + "," + TITLE_CN
					+ "," + DESCCN + "," + CATEGORY + "," + SOUND + "," + URL + "," + PIC + ","
					+ CREATTIME + "," + READCOUNT + "," + HOTFLG + "," + VOAID
					+ ") values(?,?,?,?,?,?,?,?,?,?,?)", fields);
			if (update) {
				// For a row just inserted this rewrites the same values; for a stored row it
				// refreshes the server fields only.
				database.execSQL("update " + TABLE_NAME + " set " + TITLE + "=?," + TITLE_CN + "=?,"
						+ DESCCN + "=?," + CATEGORY + "=?," + SOUND + "=?," + URL + "=?," + PIC
						+ "=?," + CREATTIME + "=?," + READCOUNT + "=?," + HOTFLG + "=? where "
						+ VOAID + "=?", fields);
			}
		}
		// All articles of the list commit together at endTransaction.
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Newest first; count 20 with offset 40 returns the 41st to 60th articles.
	 */
	public List<Voa> findDataByPage(int count, int offset) {
		return query(SELECT + ORDER + " limit ? offset ?", count, offset);
	}

	public List<Voa> findDataByCategory(int count, int category) {
		// The first page of the category, starting at offset 0.
		return findDataByPageAndCategory(category, count, 0);
	}

	public List<Voa> findDataByPageAndCategory(int category, int count, int offset) {
		return query(SELECT + " where " + CATEGORY + "=?" + ORDER + " limit ? offset ?",
				category, count, offset);
	}

	/** The count articles before maxid. */
	public List<Voa> findOlderArticles(int maxid, int count) {
		// The test is strictly less than, so maxid itself is left out; passing the smallest id
		// already shown returns the next older page.
		return query(SELECT + " where " + VOAID + "<?" + ORDER + " limit ?", maxid, count);
	}

	public List<Voa> findOlderArticlesByCategory(int maxid, int count, int category) {
		// Arguments go in placeholder order: maxid, category, then count.
		return query(SELECT + " where " + VOAID + "<? and " + CATEGORY + "=?" + ORDER + " limit ?",
				maxid, category, count);
	}

	/** The count articles published before maxid's, latest first. */
	public List<Voa> findOlderArticlesInTimeOrder(int maxid, int count) {
		// creattime is a text column, so "older" follows string comparison of the stored values.
		// If maxid is not stored, the subquery yields null, the comparison is never true and the
		// list is empty.
		return query(SELECT + " where " + CREATTIME + "<(select " + CREATTIME + " from " + TABLE_NAME
				+ " where " + VOAID + "=?) order by " + CREATTIME + " desc limit ?", maxid, count);
	}

	public List<Voa> findOlderArticlesByCategoryInTimeOrder(int maxid, int count, int category) {
		// Placeholder order here is category, maxid, count, which differs from the parameter
		// order.
		return query(SELECT + " where " + CATEGORY + "=? and " + CREATTIME + "<(select " + CREATTIME
				+ " from " + TABLE_NAME + " where " + VOAID + "=?) order by " + CREATTIME
				+ " desc limit ?", category, maxid, count);
	}

	public List<Voa> findDataByCollection() {
		return query(SELECT + " where " + FAVOURITE + "=1" + ORDER);
	}

	public List<Voa> findDataByDownload() {
		return query(SELECT + " where " + DOWNLOAD + "=1" + ORDER);
	}

	/** The stored article, or null. */
	public Voa findDataById(int voaid) {
		List<Voa> voas = query(SELECT + " where " + VOAID + "=?", voaid);
		// voaid is the primary key, so at most one row matches.
		return voas.size() == 0 ? null : voas.get(0);
	}

	/** Marks the article as studied now. */
	public synchronized void updateData(int voaid) {
		// isread holds the time in milliseconds rather than a 0/1 flag, which query reads back
		// with getLong.
		database.execSQL("update " + TABLE_NAME + " set " + ISREAD + "=? where " + VOAID + "=?",
				new Object[] { System.currentTimeMillis(), voaid });
	}

	public synchronized void updateCollection(int voaid, boolean favourite) {
		database.execSQL("update " + TABLE_NAME + " set " + FAVOURITE + "=? where " + VOAID + "=?",
				new Object[] { favourite ? 1 : 0, voaid });
	}

	/** Marks the article's audio as saved on this device. */
	public synchronized void updateDownload(int voaid) {
		database.execSQL("update " + TABLE_NAME + " set " + DOWNLOAD + "=1 where " + VOAID + "=?",
				new Object[] { voaid });
	}

	/** Takes the article out of the collection; the article itself stays. */
	public synchronized void deleteDataByCollection(int voaid) {
		// Goes through updateCollection, so the row and its other flags stay.
		updateCollection(voaid, false);
	}

	private List<Voa> query(String sql, Object... args) {
		String[] selectionArgs = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			// rawQuery binds only strings, so each argument goes through String.valueOf; the int
			// 20 becomes "20".
			selectionArgs[i] = String.valueOf(args[i]);
		}
		ArrayList<Voa> voas = new ArrayList<Voa>();
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			Voa voa = new Voa();
			// Columns are looked up by name, so the table's column order does not matter; the
			// download column is not copied into Voa.
			voa.voaid = cursor.getInt(cursor.getColumnIndex(VOAID));
			voa.title = cursor.getString(cursor.getColumnIndex(TITLE));
			voa.title_cn = cursor.getString(cursor.getColumnIndex(TITLE_CN));
			voa.desccn = cursor.getString(cursor.getColumnIndex(DESCCN));
			voa.category = cursor.getInt(cursor.getColumnIndex(CATEGORY));
			voa.sound = cursor.getString(cursor.getColumnIndex(SOUND));
			voa.url = cursor.getString(cursor.getColumnIndex(URL));
			voa.pic = cursor.getString(cursor.getColumnIndex(PIC));
			voa.creattime = cursor.getString(cursor.getColumnIndex(CREATTIME));
			voa.readcount = cursor.getInt(cursor.getColumnIndex(READCOUNT));
			voa.hotflg = cursor.getString(cursor.getColumnIndex(HOTFLG));
			// Any value other than 1 reads as not a favourite.
			voa.favourite = cursor.getInt(cursor.getColumnIndex(FAVOURITE)) == 1;
			voa.isRead = cursor.getLong(cursor.getColumnIndex(ISREAD));
			voas.add(voa);
		}
		closeDatabase(cursor);
		return voas;
	}
}
