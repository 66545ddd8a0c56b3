/*
 * Timed article sentence in English and Chinese, same fields as LrcDetail.
 */
package com.zaldenix.discoverlib.mode;

public class VoaDetail {
	public String paraid = "", idindex = "", sentence = "", sentence_cn = "";
	public int voaid;
	public double startTime, endTime;
}
