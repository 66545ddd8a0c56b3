/*
 * Holds one timed text segment of a lesson with its translation and image path; equals and
 * hashCode both use only voaid and starttime.
 */
package com.zaldenix.voa.activity.sqlite.mode;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 表示文字的一个片段
 *
 */
public class Sentence implements Serializable{
	public int voaid;
	public double starttime;
	public double endtime;
	public String sentence;
	public String sentence_cn;
	public String imgpath;
	/**
	 * Transient, so serialization skips the bitmap and a deserialized Sentence has picBitmap null.
	 */
	public transient  Bitmap picBitmap;
	
	@Override
	public boolean equals(Object object)
	{
		boolean result = object instanceof Sentence
                && ((Sentence)object).voaid==this.voaid
                && ((Sentence)object).starttime==this.starttime;
		return result;
	}
	@Override
	public int hashCode()  
	{  
	  // Example: voaid 3 and starttime 0.0 give 31*17+3 = 530, then 31*530+0 = 16430; the int cast
	  // keeps only the low 32 bits of the double's bit pattern.
	  int register = 17;  
	  register=31*register+this.voaid;  
	  int timeRegisterHi = (int)Double.doubleToLongBits(this.starttime);
	  register=31*register+timeRegisterHi;  
	  return register;  
	}  
}
