package com.zaldenix.multithread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the articles' downloads, each on its own thread, and keeps the running ones by article id
 * so that one can be stopped.
 */
public class MultiThreadDownloadManager {
	private static final Map<Integer, FileDownloader> tasks = new ConcurrentHashMap<Integer, FileDownloader>();

	/** Starts downloading url to savePath unless that article is already downloading. */
	public static void startTask(int voaid, String url, String savePath, DownloadProgressListener listener) {
		FileDownloader downloader = new FileDownloader(voaid, url, savePath, listener);
		// putIfAbsent is atomic, so two calls for one id start one thread. The loser's downloader
		// never runs.
		if (tasks.putIfAbsent(voaid, downloader) == null) {
			new Thread(downloader).start();
		}
	}

	/** Stops the article's download, if one runs. */
	public static void removeTask(int voaid) {
		// The entry is removed before stopping, so a new download of this id may start while the
		// old one winds down. The old one's finished() removes only itself.
		FileDownloader downloader = tasks.remove(voaid);
		if (downloader != null) {
			downloader.stop();
		}
	}

	static void finished(int voaid, FileDownloader downloader) {
		tasks.remove(voaid, downloader);
	}
}
