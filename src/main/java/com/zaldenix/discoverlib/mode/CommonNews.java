/*
 * News item with text, media links and a softly referenced picture the collector may reclaim.
 */
package com.zaldenix.discoverlib.mode;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.lang.ref.SoftReference;

public class CommonNews implements Serializable{
	public int id ;
	public String title ;
	public String time ;
	public String content ;
	public String musicUrl ;
	public String picUrl ;
	public SoftReference<Bitmap> pic ;
}
