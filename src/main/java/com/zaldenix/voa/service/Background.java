package com.zaldenix.voa.service;

import com.zaldenix.voa.activity.widget.VideoView;

/**
 * The player shared by the study pages, which goes on playing while the user moves between them,
 * and the voaid of the article loaded in it.
 */
public class Background {
	public static VideoView vv;
	/**
	 * -1 means no article is loaded in vv; it is set back to -1 whenever vv is cleared.
	 */
	private static int tag = -1;

	public static int getTag() {
		return tag;
	}

	public static void setTag(int voaid) {
		tag = voaid;
	}
}
