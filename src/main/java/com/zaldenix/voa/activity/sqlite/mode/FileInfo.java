package com.zaldenix.voa.activity.sqlite.mode;

/**
 * A file or folder as a file list shows it.
 */
public class FileInfo {
	/**
	 * Public fields with no checks. A new instance has a null Name and IsDirectory false.
	 */
	public String Name;
	public boolean IsDirectory;
}
