package com.zaldenix.voa.activity.util;

import java.io.File;

/**
 * Deletes a downloaded file, or a folder with all it holds.
 */
public class ClearBuffer {
	private final File file;

	public ClearBuffer(String path) {
		file = new File(path);
	}

	public boolean Delete() {
		return delete(file);
	}

	/**
	 * Children go first because a folder deletes only when empty. A plain file has no children.
	 */
	private static boolean delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return f.delete();
	}
}
