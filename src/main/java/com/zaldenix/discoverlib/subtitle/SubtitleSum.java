/*
 * Groups an album's subtitle and lyric lines with its media and display details, and maps a
 * playback time to a 1-based paragraph number.
 */
package com.zaldenix.discoverlib.subtitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:专辑字幕和歌词
 */
public class SubtitleSum {
	public List<Subtitle> subtitles=new ArrayList<Subtitle>();	
	public List<Subtitle> lrcs=new ArrayList<Subtitle>();
	public String mp3Url;
	public String photoUrl;
	public boolean local;
	public boolean favorites;
	public String articleTitle;
	public String singer;
	public String anouncer;
	public String articleDesc;
	
	public int voaid;
	/***
	 * 通过时间轴获取段次
	 * @param seconds
	 * @param type
	 * @return
	 */
	public int getParagraph(double seconds, int type) {
		int paragraph=0;
		if(type==Subtitle.LANG_CH)
		{
			// The count of leading entries whose pointInTime is at or before seconds becomes the
			// paragraph, so the list must be sorted by ascending time. With times 0, 5 and 10 and
			// seconds 7, it stops at index 2 and returns 2. An empty list, a time before the first
			// entry, or a type that is neither language returns 0.
			for(int i=0;(i<subtitles.size())&&(seconds>=subtitles.get(i).pointInTime);i++)
			{
				paragraph=i+1;
			}
		}
		else if(type==Subtitle.LANG_EN)
		{
			for(int i=0;(i<lrcs.size())&&(seconds>=lrcs.get(i).pointInTime);i++)
			{
				paragraph=i+1;
			}
		}
		return paragraph;
	}
}
