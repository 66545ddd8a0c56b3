/*
 * Runs on its own thread and streams the URL into "<savePath>.part", reporting a percentage after
 * each chunk. It renames the file to savePath only when the loop ends without a stop. stop() sets
 * a flag the loop checks between reads. Whatever the outcome, finally removes the task from
 * MultiThreadDownloadManager so the article can be downloaded again.
 */
package com.zaldenix.multithread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Downloads one article's file into a ".part" file beside its place and moves it there when it is
 * whole, telling the listener how it goes. A stopped download leaves no file.
 */
public class FileDownloader implements Runnable {
	private final int voaid;
	private final String url;
	private final File saveFile;
	private final DownloadProgressListener listener;
	/**
	 * volatile so that a stop() call from another thread is seen by the read loop.
	 */
	private volatile boolean stopped;

	public FileDownloader(int voaid, String url, String savePath, DownloadProgressListener listener) {
		this.voaid = voaid;
		this.url = url;
		this.saveFile = new File(savePath);
		this.listener = listener;
	}

	public void stop() {
		stopped = true;
	}

	@Override
	public void run() {
		File part = new File(saveFile.getPath() + ".part");
		try {
			saveFile.getParentFile().mkdirs();
			URLConnection connection = new URL(url).openConnection();
			// getContentLength returns -1 when the server sends no length; progress is then
			// reported as 0 throughout.
			int fileSize = connection.getContentLength();
			listener.onDownloadStart(this, fileSize, 0);
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int done = 0;
			// The flag is checked before each read, so a stop takes effect once the read in
			// progress returns.
			for (int n; !stopped && (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				done += n;
				// Example: fileSize 200000 and done 50000 give 50000 * 100 / 200000 = 25.
				listener.onProgressUpdate(voaid, saveFile.getName(), fileSize > 0 ? done * 100 / fileSize : 0);
			}
			out.close();
			in.close();
			if (stopped) {
				part.delete();
				listener.onDownloadStoped(voaid);
			} else if (part.renameTo(saveFile)) {
				listener.onDownloadComplete(voaid, saveFile.getPath());
			} else {
				throw new java.io.IOException("can't move " + part + " to " + saveFile);
			}
		} catch (Exception e) {
			part.delete();
			listener.onDownloadError(voaid, e);
		} finally {
			// Passing this removes the entry only if it still maps to this downloader, so a newer
			// download of the same article keeps its entry.
			MultiThreadDownloadManager.finished(voaid, this);
		}
	}
}
