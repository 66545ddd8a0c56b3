package com.zaldenix.multithread;

/**
 * Download lifecycle callbacks. Start reports the total size and the size already downloaded.
 * Later calls name the download by voaid.
 */
public interface DownloadProgressListener {

	/**
	 * 初始化获得文件大小
	 * 
	 * @param fileSize
	 * @param completeSize
	 */
	public abstract void onDownloadStart(FileDownloader downloader,
			int fileSize, int completeSize);

	/**
	 * 每次进度条改变时，发送更新信息
	 * 
	 * @param voaid
	 * @param progress
	 */
	public abstract void onProgressUpdate(int voaid, String appName,
			int progress);

	/** 下载失败返回错误信息e */
	public abstract void onDownloadError(int voaid, Exception e);

	/**
	 * 下载成功后，返回下载成功信息
	 * 
	 * @param fileSavePath
	 */
	public abstract void onDownloadComplete(int voaid, String fileSavePath);

	/**
	 * 下载中断
	 * 
	 * @param voaid
	 */
	public abstract void onDownloadStoped(int voaid);

}
