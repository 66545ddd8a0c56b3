package com.zaldenix.voa.manager;

import com.zaldenix.voa.activity.sqlite.mode.Voa;
import com.zaldenix.voa.activity.sqlite.op.VoaOp;
import com.zaldenix.voa.adapter.listener.IObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles the screens share: the list shown, and the one being studied.
 */
public class VoaDataManager {
	private static VoaDataManager instance;

	public Voa voaTemp;
	public List<Voa> voasTemp = new ArrayList<Voa>();
	private final List<IObserver> observers = new ArrayList<IObserver>();

	public static synchronized VoaDataManager getInstance() {
		if (instance == null) {
			instance = new VoaDataManager();
		}
		return instance;
	}

	/** Lists that show articles and want to hear when one is collected or not. */
	public void registObserser(IObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	/**
	 * Stores whether the article is collected and tells every list; observers get the voaid.
	 */
	public void changeCollectState(Voa voa, boolean collected) {
		voa.favourite = collected;
		new VoaOp().updateCollection(voa.voaid, collected);
		for (IObserver observer : observers) {
			observer.updateCollectState(voa.voaid, collected);
		}
	}
}
