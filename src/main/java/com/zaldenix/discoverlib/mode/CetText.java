/*
 * One transcript sentence with speaker, timing, index and question words.
 */
package com.zaldenix.discoverlib.mode;

public class CetText {
	public String sex, qwords, id, sentence, index, time;
}
