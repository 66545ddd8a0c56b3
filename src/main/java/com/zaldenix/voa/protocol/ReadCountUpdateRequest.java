/*
 * Sends read counts for a list of VOA ids to the update URL and, when ResultCode is "701", parses
 * the returned data array into ReadCount entries. The listener fills result, total and readCounts,
 * then passes this request to the caller's callback even after a JSON error, so the callback must
 * check isRequestSuccessful before using the list.
 */
package com.zaldenix.voa.protocol;

import com.android.volley.Response;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadCountUpdateRequest extends BaseJsonObjectRequest {

	public int total = 0;
	private String result = "";
	public ArrayList<ReadCount> readCounts = new ArrayList<ReadCount>();
	private static final String REQUEST_SUCCESS = "701";
	private static final String REQUEST_DATA_NUMBER_NOT_MATCH = "703";
	public String message = "";

	public ReadCountUpdateRequest(String voaids, String counts,
			final RequestCallBack rc) {
		super(Constant.getUpdateReadUrl() + "&voaids=" + voaids + "&counts="
				+ counts);
		setResListener(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonRootJsonObject) {
				try {
					result = jsonRootJsonObject.getString("ResultCode");
					// Any code other than 701 leaves total at 0 and readCounts empty.
					if (result.equals(REQUEST_SUCCESS)) {
						total = jsonRootJsonObject.getInt("total");
						// When total is 0 the data array is not read at all, so readCounts stays
						// empty even if the reply carries entries.
						if (total != 0) {
							JSONArray jsonArray = jsonRootJsonObject
									.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jObject = jsonArray.getJSONObject(i);
								ReadCount rCount = new ReadCount();
								rCount.voaid = jObject.getInt("VoaId");
								rCount.readCount = jObject.getInt("ReadCount");
								readCounts.add(rCount);
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				rc.requestResult(ReadCountUpdateRequest.this);
			}
		});
	}

	@Override
	public boolean isRequestSuccessful() {
		return result.equals(REQUEST_SUCCESS);
	}

	/**
	 * Holds one server entry, with VoaId copied to voaid and ReadCount copied to readCount.
	 */
	public static class ReadCount {
		public int voaid;
		public int readCount;
	}
}
