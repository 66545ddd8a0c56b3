/*
 * Holds one word entry of a voaid with pron, def, example and audio strings.
 */
package com.zaldenix.voa.activity.sqlite.mode;

/**
 * 日期测词的属性
 *
 */
public class VoaWord {
		public String voaid;
		public int indexId ;
		public String word;
		public String pron;
		public String def;
		public String example;
		public String audio;
}
