/*
 * Holds one study record: uid, lesson id and name, begin and end times, EndFlg and appName.
 */
package com.zaldenix.voa.activity.sqlite.mode;

/**
 * 学习记录的属性
 *
 */
public class StudyRecord {
	public int uid;
	public int LessonId;
	public String Lesson;
	public String BeginTime;
	public String EndTime;
	public int EndFlg;
	public String appName;
}
