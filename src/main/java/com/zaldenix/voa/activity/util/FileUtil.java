package com.zaldenix.voa.activity.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

	/** Deletes everything inside the folder and keeps the folder. */
	public static void clearFileDir(File dir) {
		// A null from listFiles, as for a plain file, deletes nothing.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				new ClearBuffer(child.getPath()).Delete();
			}
		}
	}
}
