/*
 * Holds one looked-up word and its result strings; the text fields except delete start empty
 * rather than null, and isDelete starts false.
 */
package com.zaldenix.voa.activity.sqlite.mode;

/**
 * 用户查询后的属性
 *
 */
public class Word {
	public String key = ""; // 用户输入的内容
	public String lang = ""; // 语言，我们是中文
	public String audioUrl = ""; // 声音文件路径
	public String pron = ""; // 英格兰音标
	public String def = ""; // 翻译的意思
	public String examples = "";  // 例句
	public String createDate = "";
	public String delete;
	public boolean isDelete = false;
	public int userid;
}
