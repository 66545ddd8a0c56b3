/*
 * Fetches the college list as JSON and, when result is "1", turns each element of the data array
 * into a College with its id, name, type and uid, collected in colleges. Other result codes are
 * only logged. The callback runs after parsing whether or not it succeeded, and total holds the
 * server's count rather than the list size.
 */
package com.zaldenix.voa.protocol;

import android.util.Log;

import com.android.volley.Response;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.sqlite.mode.College;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCollegeList extends BaseJsonObjectRequest {

	public List<College> colleges = new ArrayList<College>();
	public int total;
	public String result;

	public RequestCollegeList(final RequestCallBack rc) {
		super("http://college.example/ecollege/getCollegeInfo.jsp?format=json");
		setResListener(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonRoot) {
				JSONObject jsonObject;
				JSONArray datas;
				College collegeTemp;
				try {
					result = jsonRoot.getString("result");
					if (result.equals("1")) {
						total = jsonRoot.getInt("total");
						datas = jsonRoot.getJSONArray("data");
						// Each element must be an object with all four keys, or parsing stops at
						// that element.
						for (int i = 0; i < datas.length(); i++) {
							jsonObject = (JSONObject) datas.opt(i);
                            collegeTemp = new College();
                            collegeTemp.collegeId = jsonObject.getInt("CollegeId");
                            collegeTemp.collegeName = jsonObject.getString("CollegeName");
                            collegeTemp.collegeType = jsonObject.getInt("CollegeType");
							collegeTemp.uid = jsonObject.getInt("uid");
                            colleges.add(collegeTemp);
						}

					} else {
						Log.d("collegelist response ", result);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				rc.requestResult(RequestCollegeList.this);
			}
		});
	}

	@Override
	public boolean isRequestSuccessful() {

		// Comparing from the literal returns false when result stayed null because the "result"
		// key was missing.
		return "1".equals(result);
	}
}
