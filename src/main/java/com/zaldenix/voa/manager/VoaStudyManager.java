package com.zaldenix.voa.manager;

import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.mode.StudyRecord;
import com.zaldenix.voa.activity.sqlite.mode.Voa;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The study record of the listening going on: begun when playing starts, ended when it stops.
 */
public class VoaStudyManager {
	/**
	 * Local time, 24-hour, to the second.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** the record being kept, or the last one ended */
	public static StudyRecord record;

	public static void newRecord() {
		Voa voa = VoaDataManager.getInstance().voaTemp;
		record = new StudyRecord();
		record.uid = AccountManager.getInstance().userId;
		// With no open article, the record has lesson 0 and an empty title.
		record.LessonId = voa == null ? 0 : voa.voaid;
		record.Lesson = voa == null ? "" : voa.title;
		record.BeginTime = sdf.format(new Date());
		record.appName = Constant.getAppfile();
	}

	public static void saveLastStudyRecord() {
		// Ends a record only once. With no record, or one already ended, nothing changes. EndFlg 1
		// marks the record as ended.
		if (record != null && record.EndTime == null) {
			record.EndTime = sdf.format(new Date());
			record.EndFlg = 1;
		}
	}
}
