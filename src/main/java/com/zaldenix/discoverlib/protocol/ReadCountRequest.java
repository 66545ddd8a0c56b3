/*
 * Fetches read counts for the ids passed in, storing one string per entry of the reply's data
 * array, and then hands itself to the callback.
 */
package com.zaldenix.discoverlib.protocol;

import com.android.volley.Response;
import com.zaldenix.discoverlib.callback.RequestCallBack;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章阅读次数
 */
public class ReadCountRequest extends BaseJsonObjectRequest {
    /**
     * Stays -1 until ResultCode is parsed, so isRequestSuccessful is false for a reply that lacks
     * it.
     */
    private int result = -1;

    public String[] counts;

    public ReadCountRequest(String ids, final RequestCallBack rc) {
        super("http://daxue.example/appApi/UnicomApi?protocol=70002&format=json&appName=music&voaids=" + ids);
        counts = new String[10];
        setResListener(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    result = response.getInt("ResultCode");
                    JSONArray array = response.getJSONArray("data");
                    // Resized to the reply's length, so three data entries give three slots; if
                    // ResultCode fails to parse, the earlier 10-slot array of nulls remains.
                    counts = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        counts[i] = o.getString("ReadCount");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached even after a JSON error, so the callback must check isRequestSuccessful
                // before reading counts.
                rc.requestResult(ReadCountRequest.this);
            }
        });
    }


    @Override
    public boolean isRequestSuccessful() {
        return result == 701;
    }
}
