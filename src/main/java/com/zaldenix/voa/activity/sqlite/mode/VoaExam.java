/*
 * Holds one test question of a voaid: index, question text, type, four choices answer1 to answer4
 * and answer.
 */
package com.zaldenix.voa.activity.sqlite.mode;

/**
 * 测试的题目属性
 *
 */
public class VoaExam {
	public int voaid;
	public int indexId;
	public String question;
	public String testType;
	public String answer1;
	public String answer2;
	public String answer3;
	public String answer4;
	public String answer;
}
