/*
 * Explanation row for a question: text, id, knowledge points and keys.
 */
package com.zaldenix.discoverlib.mode;

public class CetExplain {
	public String explain, id, knowledge, keys;
}
