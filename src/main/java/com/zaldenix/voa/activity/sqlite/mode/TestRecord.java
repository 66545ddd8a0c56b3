/*
 * Holds one answered test item; TestRecordOp identifies its stored row by uid, BeginTime and
 * TestNumber.
 */
package com.zaldenix.voa.activity.sqlite.mode;

/**
 * 测试记录的属性
 *
 */
public class TestRecord {
	public int uid;
	public String BeginTime;
	public int LessonId;
	public int TestNumber;
	public String TestTime;
	public String UserAnswer = "";
	public String RightAnswer;
	public int AnswerResult;
}
