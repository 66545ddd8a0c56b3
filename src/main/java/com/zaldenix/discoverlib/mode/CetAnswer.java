/*
 * One test question's options, answers and audio links, filled by CetRequest.
 */
package com.zaldenix.discoverlib.mode;

public class CetAnswer {
	public String a1, a2, a3, a4, qsound, id, question, rightAnswer, sound,
			flag, yourAnswer;
}
