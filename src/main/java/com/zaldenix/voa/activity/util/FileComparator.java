/*
 * Orders file entries so that directories come before files, and entries of the same kind sort by
 * name.
 */
package com.zaldenix.voa.activity.util;

import com.zaldenix.voa.activity.sqlite.mode.FileInfo;

import java.util.Comparator;

/**
 * 排序显示文件夹时用
 */
public class FileComparator implements Comparator<FileInfo> {

	@Override
	public int compare(FileInfo oldFile, FileInfo newFile) {
		if(oldFile.IsDirectory && !newFile.IsDirectory ){
			return -1000;
		}else if(!oldFile.IsDirectory && newFile.IsDirectory ){
			return 1000;
		}else{
			// String.compareTo is case-sensitive, so names starting with an uppercase letter sort
			// before names starting with a lowercase one.
			return oldFile.Name.compareTo(newFile.Name);
		}
	}

}
