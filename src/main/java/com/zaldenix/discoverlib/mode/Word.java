/*
 * Vocabulary entry: key, language, audio link, pronunciation, definition, examples, date and owner
 * state.
 */
package com.zaldenix.discoverlib.mode;

public class Word {
	public String key = "", lang = "", audioUrl = "", pron = "", def = "",
			examples = "", createDate = "";
	public boolean isDelete = false;
	public String userid;
	public String delete;
}
