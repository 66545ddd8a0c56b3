/*
 * Fetches an article's sentences. Each item in voatext becomes a VoaDetail tagged with the voaid
 * passed in, holding start and end in seconds, the English and Chinese text, and picture fields.
 * VoaDataManager.setCurrDetail uses this when the database has no sentences, then stores the list
 * and uses it for subtitles and sentence playback.
 */
package com.zaldenix.voa.protocol;

import com.android.volley.Response;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.sqlite.mode.VoaDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取文章的句子（英文、中文、起止时间）
 */
public class VoaDetailRequest extends BaseJsonObjectRequest {
	public ArrayList<VoaDetail> voaDetails = new ArrayList<VoaDetail>();

	public VoaDetailRequest(final int voaid, Response.ErrorListener el, final RequestCallBack rc) {
		super("http://apps.langapp.example/voa/textApi.jsp?voaid=" + voaid + "&format=json", el);
		setResListener(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObjectRoot) {
				try {
					// A missing voatext or a bad item stops the loop, but items already added
					// stay, so a partial list can reach the callback.
					JSONArray data = jsonObjectRoot.getJSONArray("voatext");
					for (int i = 0; i < data.length(); i++) {
						JSONObject item = data.getJSONObject(i);
						VoaDetail detail = new VoaDetail();
						detail.voaid = voaid;
						detail.paraid = item.getString("ParaId");
						detail.idindex = item.getString("IdIndex");
						detail.startTime = item.getDouble("Timing");
						// VoaPlayManager treats an EndTiming of 0 as no end and falls back to the
						// next sentence's start.
						detail.endTime = item.getDouble("EndTiming");
						detail.sentence = item.getString("Sentence");
						detail.sentence_cn = item.getString("sentence_cn");
						detail.imgpath = item.getString("ImgPath");
						detail.imgwords = item.getString("ImgWords");
						voaDetails.add(detail);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				rc.requestResult(VoaDetailRequest.this);
			}
		});
	}

	@Override
	public boolean isRequestSuccessful() {
		// Success means at least one sentence was parsed.
		return voaDetails.size() != 0;
	}
}
