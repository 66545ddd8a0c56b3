/*
 * One saying row: id plus English and Chinese text, read by SayingsOp.
 */
package com.zaldenix.discoverlib.mode;

public class Sayings {
	public int id;
	public String english;
	public String chinese;
}
