/*
 * Holds one sentence of lesson material with its ids, text, translation, image data and time span,
 * plus fields for a reading result.
 */
package com.zaldenix.voa.activity.sqlite.mode;

import android.text.SpannableStringBuilder;

/**
 * 与听力内容相关联的属性
 */
public class VoaDetail {
	public int voaid; 
	/**
	 * The String fields start empty, not null.
	 */
	public String paraid="";
	public String idindex="";
	public String sentence="";
	public String imgpath="";
	public String sentence_cn="";
	public String imgwords="";
	public double startTime;
	public double endTime;
	public SpannableStringBuilder readResult;
	public boolean isRead=false;
	/** The reading's score, set with readResult. */
	public int readScore;
}
