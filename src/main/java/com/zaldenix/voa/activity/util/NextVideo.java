package com.zaldenix.voa.activity.util;

import android.content.Context;

import com.zaldenix.voa.activity.sqlite.mode.Voa;
import com.zaldenix.voa.activity.sqlite.op.VoaOp;

import java.util.List;
import java.util.Random;

/**
 * Picks the article to play after voaid: from the downloaded ones when source is 1, else from all.
 */
public class NextVideo {
	private final int voaid;
	private final List<Voa> voas;

	public NextVideo(int voaid, int source, Context context) {
		this.voaid = voaid;
		VoaOp op = new VoaOp();
		voas = source == 1 ? op.findDataByDownload() : op.findDataByPage(Integer.MAX_VALUE, 0);
	}

	/** The one after voaid in the list, back to the first after the last. */
	public int following() {
		for (int i = 0; i < voas.size(); i++) {
			if (voas.get(i).voaid == voaid) {
				// The modulo wraps to the start: with [5, 8, 9] and voaid 9, the next one is 5.
				return voas.get((i + 1) % voas.size()).voaid;
			}
		}
		// When voaid is not in the list, the first one is taken. An empty list gives voaid back.
		return voas.isEmpty() ? voaid : voas.get(0).voaid;
	}

	/** Any other one, at random. */
	public int nextVideo() {
		// With fewer than two entries the draw loop could never find another, so the ordered pick
		// is used.
		if (voas.size() < 2) {
			return following();
		}
		int next;
		do {
			next = voas.get(new Random().nextInt(voas.size())).voaid;
		} while (next == voaid);
		return next;
	}
}
