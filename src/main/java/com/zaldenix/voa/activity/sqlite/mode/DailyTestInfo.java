package com.zaldenix.voa.activity.sqlite.mode;

import java.util.Date;

/**
 * 评测试题结果用来上传伊语币
 */
public class DailyTestInfo {
	/**
	 * 作答对的题目数量
	 */
	public int rightAnswer;
	/**
	 * 回答类型 | 0：22：35:59，只能回答一次
	 */
	public int testNumber;
	/**
	 * 获伊语币日期
	 */
	public Date everyDay;
}
