/*
 * Holds shared download bookkeeping in static fields: a table of in-progress DownloadEntity
 * records keyed by string, and a current state string.
 */
package com.zaldenix.voa.manager;

import java.io.Serializable;
import java.util.Hashtable;

public class DownloadStateManager {
	/**
	 * Hashtable synchronizes each single call such as get or put.
	 */
	public static Hashtable<String, DownloadEntity> downloadSet = new Hashtable<String, DownloadEntity>(); // 用于管理正在进行的下载
	public static final String DOWNLOAD_STATE_NO_DOWNLOADING = "nothingisdownloading";			// 无下载
	public static final String DOWNLOAD_STATE_PAUSING = "ispausing";							// 暂停下载
	public static final String DOWNLOAD_STATE_DOWNLOADING = "isdownloading";					// 正在下载
	public static final String DOWNLOAD_STATE_APP_CLOSING = "appisclosing";						// 程序关闭状态
	/**
	 * Starts as null; the four DOWNLOAD_STATE constants above are the values defined for it.
	 */
	public static String currentState = null;

	
	
	/**
	 * Serializable record of one download; the no-argument constructor leaves voaid at -1, the
	 * strings empty and the counters at zero.
	 */
	public static class DownloadEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		public int voaid = -1;
		public String url = "";
		public long downloadedBytes = 0;
		public long totalBytes = 0;
		public int downloadPercentage = 0;
		public String savePath = "";


		public DownloadEntity() {
		}


		public DownloadEntity(int voaid, String url, long downloadedBytes, long totalBytes, int downloadPercentage, String savePath) {
			this.voaid = voaid;
			this.url = url;
			this.downloadedBytes = downloadedBytes;
			this.totalBytes = totalBytes;
			this.downloadPercentage = downloadPercentage;
			this.savePath = savePath;
		}
	}

	
	
}
