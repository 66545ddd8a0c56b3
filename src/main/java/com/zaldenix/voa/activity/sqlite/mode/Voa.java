package com.zaldenix.voa.activity.sqlite.mode;

/**
 * One article of the news list.
 */
public class Voa {
	public int voaid;
	/**
	 * The string fields start empty, not null, until they are filled.
	 */
	public String title = "";
	public String title_cn = "";
	public String desccn = "";
	public int category;
	public String sound = "";
	public String url = "";
	public String pic = "";
	public String creattime = "";
	public int readcount;
	public String hotflg = "";
	/** search hits in the title and in the text */
	public String titleFind = "";
	public String textFind = "";
	public boolean favourite;
	/** marked for deletion in the collection's delete mode */
	public boolean isDelete;
	/** when the article was last opened, in ms; 0 when never */
	public long isRead;

	/**
	 * Whether this article came out after the other one; anything is newer than no article.
	 */
	public boolean isNewerThan(Voa other) {
		// Only voaid is compared, and it is taken to rise with publication. An equal id is not
		// newer.
		return other == null || voaid > other.voaid;
	}
}
