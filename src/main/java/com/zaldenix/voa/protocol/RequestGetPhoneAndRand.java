/*
 * Fetches a JSON reply from a fixed endpoint and stores its "result" string in a public field. It
 * then passes itself to the caller's RequestCallBack, which reads that field or calls
 * isRequestSuccessful.
 */
package com.zaldenix.voa.protocol;

import android.util.Log;

import com.android.volley.Response;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestGetPhoneAndRand extends BaseJsonObjectRequest {
    public String result;

    public RequestGetPhoneAndRand(final RequestCallBack rc){
        super("http://api.example/getPhoneAndRand.jsp?format=json");

        setResListener(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObjectRoot) {
                try {
                    // If "result" is missing, the exception is only printed and the field keeps
                    // its previous value, which is null on a first response. The callback below
                    // still runs.
                    result = jsonObjectRoot.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rc.requestResult(RequestGetPhoneAndRand.this);
            }
        });
    }

    @Override
    public boolean isRequestSuccessful() {
        boolean flag = true;
        // Only the exact string "0" counts as failure; any other value reports success.
        if (result.equals("0")) {
            flag = false;
            Log.d("ResponseGetPhoneAndRand","没有数据");
        }
        return flag;
    }
}
