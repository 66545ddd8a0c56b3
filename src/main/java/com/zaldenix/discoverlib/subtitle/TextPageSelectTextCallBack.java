package com.zaldenix.discoverlib.subtitle;

/**
 * Receives the selected text or the number of a tapped paragraph.
 */
public interface TextPageSelectTextCallBack {
	/**
	 * 选择文本
	 * @param selectTexts
	 */
	public void selectTextEvent(String selectTexts);
	/**
	 * 选择段落
	 * @param paragraph
	 */
	public void selectParagraph(int paragraph);
}
