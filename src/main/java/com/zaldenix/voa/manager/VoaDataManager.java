package com.zaldenix.voa.manager;

import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zaldenix.multithread.DownloadProgressListener;
import com.zaldenix.multithread.FileDownloader;
import com.zaldenix.multithread.MultiThreadDownloadManager;
import com.zaldenix.discoverlib.subtitle.Subtitle;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.mode.Voa;
import com.zaldenix.voa.activity.sqlite.mode.VoaDetail;
import com.zaldenix.voa.activity.sqlite.op.VoaDetailOp;
import com.zaldenix.voa.activity.sqlite.op.VoaOp;
import com.zaldenix.voa.activity.widget.subtitle.SubtitleSum;
import com.zaldenix.voa.adapter.listener.IObserver;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.protocol.VoaDetailRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The articles the screens share: the list shown, the one being studied with its sentences and
 * subtitles, and the collection being played through.
 */
public class VoaDataManager {
	/** Sent when the studied article's sentences are in place. */
	public static final String ACTION_GET_DETAIL = "VoaDataManager_getdetail";
	private static VoaDataManager instance;

	/**
	 * The article being studied, set by setCurrDetail. IseManager.recordPath and VoaStudyManager
	 * read it.
	 */
	public Voa voaTemp;
	public List<Voa> voasTemp = new ArrayList<Voa>();
	/**
	 * Replaced as a whole for each article. It is empty when the server call failed.
	 */
	public List<VoaDetail> voaDetailsTemp = new ArrayList<VoaDetail>();
	public SubtitleSum subtitleSum;
	/** playing through the collection, collectVoas, instead of the play mode */
	public boolean collectPlay;
	public List<Voa> collectVoas;
	/**
	 * Matches subtitleSum.subtitles index for index. changeLanguage relies on the same order and
	 * size.
	 */
	private List<VoaDetail> subtitleDetails = new ArrayList<VoaDetail>();
	private final List<IObserver> observers = new ArrayList<IObserver>();

	public interface DetailCallback {
		void onDetail(ArrayList<VoaDetail> voaDetails);
	}

	public static synchronized VoaDataManager getInstance() {
		if (instance == null) {
			instance = new VoaDataManager();
		}
		return instance;
	}

	/** Lists that show articles and want to hear when one is collected or not. */
	public void registObserser(IObserver observer) {
		// Each observer is added once. Nothing here removes one, so registered observers stay
		// referenced by this singleton.
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	/**
	 * Stores whether the article is collected and tells every list; observers get the voaid.
	 */
	public void changeCollectState(Voa voa, boolean collected) {
		// Updates the object, then the database, then the observers, so a list redrawn on notice
		// reads the new state.
		voa.favourite = collected;
		new VoaOp().updateCollection(voa.voaid, collected);
		for (IObserver observer : observers) {
			observer.updateCollectState(voa.voaid, collected);
		}
	}

	/**
	 * Makes the article the one studied and loads its sentences, from the database or else from
	 * the server (then stored); the callback and the ACTION_GET_DETAIL broadcast follow. The
	 * article's audio is saved for offline use meanwhile.
	 */
	public void setCurrDetail(final Voa voa, final DetailCallback callback) {
		// With no article nothing changes, and the callback is not called.
		if (voa == null) {
			return;
		}
		voaTemp = voa;
		// The download starts whether or not the sentences are found.
		saveAudio(voa);
		List<VoaDetail> details = new VoaDetailOp().findDataByVoaId(voa.voaid);
		// Stored sentences are used first; the server is asked only when none are stored.
		if (details.size() != 0) {
			setDetail(voa, details, callback);
			return;
		}
		CrashApplication.getInstance().getQueue().add(new VoaDetailRequest(voa.voaid,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the broadcast and callback still happen, with no
						// sentences.
						setDetail(voa, new ArrayList<VoaDetail>(), callback);
					}
				}, new RequestCallBack() {
					@Override
					public void requestResult(Request request) {
						ArrayList<VoaDetail> fetched = ((VoaDetailRequest) request).voaDetails;
						// Saved so that the next open reads them from the database.
						new VoaDetailOp().saveData(fetched);
						setDetail(voa, fetched, callback);
					}
				}));
	}

	private void setDetail(Voa voa, List<VoaDetail> details, DetailCallback callback) {
		voaDetailsTemp = details;
		setSubtitleSum(voa, details);
		// Listeners of ACTION_GET_DETAIL hear before the callback runs.
		CrashApplication.getInstance().sendBroadcast(new Intent(ACTION_GET_DETAIL));
		if (callback != null) {
			callback.onDetail((ArrayList<VoaDetail>) details);
		}
	}

	/** One subtitle a sentence, English above Chinese. */
	public void setSubtitleSum(Voa voa, List<VoaDetail> details) {
		subtitleSum = new SubtitleSum();
		subtitleSum.voaid = voa.voaid;
		subtitleDetails = details;
		for (VoaDetail detail : details) {
			Subtitle subtitle = new Subtitle();
			subtitle.pointInTime = detail.startTime;
			// Gives two lines, English then Chinese; changeLanguage can drop the second.
			subtitle.content = detail.sentence + "\n" + detail.sentence_cn;
			subtitleSum.subtitles.add(subtitle);
		}
	}

	public void changeLanguage(boolean isOnlyEnglish) {
		if (subtitleSum == null) {
			return;
		}
		// Rebuilds each subtitle's text from subtitleDetails by the same index.
		for (int i = 0; i < subtitleSum.subtitles.size(); i++) {
			VoaDetail detail = subtitleDetails.get(i);
			subtitleSum.subtitles.get(i).content = isOnlyEnglish ? detail.sentence
					: detail.sentence + "\n" + detail.sentence_cn;
		}
	}

	/**
	 * Saves the article's audio to media_saving_path once, in the background; the article then
	 * counts as downloaded.
	 */
	public void saveAudio(final Voa voa) {
		String file = Constant.getVideoAddr() + voa.voaid + Constant.getAppend();
		// If the file already exists in the audio folder, nothing is downloaded.
		if (new File(file).exists()) {
			return;
		}
		// Progress, errors and stops are ignored. Only completion marks the article as downloaded.
		MultiThreadDownloadManager.startTask(voa.voaid, Constant.getAudiourl() + voa.sound, file,
				new DownloadProgressListener() {
					@Override
					public void onDownloadStart(FileDownloader downloader, int fileSize, int completeSize) {
					}

					@Override
					public void onProgressUpdate(int voaid, String appName, int progress) {
					}

					@Override
					public void onDownloadError(int voaid, Exception e) {
					}

					@Override
					public void onDownloadComplete(int voaid, String fileSavePath) {
						new VoaOp().updateDownload(voaid);
					}

					@Override
					public void onDownloadStoped(int voaid) {
					}
				});
	}
}
