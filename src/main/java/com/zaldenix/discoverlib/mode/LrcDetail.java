/*
 * One timed sentence of an article in English and Chinese.
 */
package com.zaldenix.discoverlib.mode;

public class LrcDetail {
	public String paraid = "", idindex = "", sentence = "", sentence_cn = "";
	public int voaid;
	public double startTime, endTime;
}
