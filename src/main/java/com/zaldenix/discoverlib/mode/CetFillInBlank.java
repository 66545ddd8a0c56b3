/*
 * One fill-in-the-blank item with its answers and audio links, from CetSectionCRequest.
 */
package com.zaldenix.discoverlib.mode;

public class CetFillInBlank {
	public String id, question, answer, sound, yourAnswer, allSound;
}
