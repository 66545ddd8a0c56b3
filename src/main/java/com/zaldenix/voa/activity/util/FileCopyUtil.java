package com.zaldenix.voa.activity.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 从源地址拷贝到新地址
 *
 */
public class FileCopyUtil {
	/**
	 * 
	 * @param source 源地址
	 * @param target 目标地址
	 * @return whether the whole file was copied
	 */
	public static boolean fileChannelCopy(File source, File target)
	{
		boolean copied = false;
		FileInputStream fin = null;
		FileOutputStream fout = null;
		FileChannel in = null;
		FileChannel out = null;
		try {
			try
			{
				fin = new FileInputStream(source);
				fout = new FileOutputStream(target);
				in = fin.getChannel();
				out = fout.getChannel();
				// transferTo may move fewer bytes than asked for, so it runs until all are moved.
				for (long done = 0; done < in.size(); )
					done += in.transferTo(done, in.size() - done, out);
				copied = true;
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			finally {
			// The streams are closed before their channels; if one close throws, the ones after it
			// are skipped.
			if (fin != null) fin.close();
			if (in != null) in.close();
			if (fout != null) fout.close();
			if (out != null) out.close();
		}
		} catch (IOException e) {
			e.printStackTrace();
			copied = false;
		}
		return copied;
	}
}
