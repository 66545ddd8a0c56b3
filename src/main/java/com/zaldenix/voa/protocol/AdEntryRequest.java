/*
 * Fetches the start-up ad entry for the current app id with flag 1 and exposes its fields as
 * public strings. parseNetworkResponse unwraps the first object of the JSON array the server
 * returns. The listener then copies result and, when result is "1", the data fields, before
 * handing this request object to the RequestCallBack.
 */
package com.zaldenix.voa.protocol;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告入口信息
 */
public class AdEntryRequest extends BaseJsonObjectRequest {

    private static final String URL = "http://app.langapp.example/dev/getAdEntryAll.jsp?";
    private static final String TAG = AdEntryRequest.class.getSimpleName();

    /**
     * All fields start as empty strings, so a caller reading them after a failed result gets ""
     * rather than null. result must never be null, because isRequestSuccessful calls equals on it.
     */
    public String result = "";
    public String adId = "";
    public String adPicUrl = "";
    public String startDate = "";
    public String endDate = "";
    public String linkUrl = "";

    public AdEntryRequest(final RequestCallBack rc) {
        super(URL + "appId="+Constant.getAppid() + "&flag=1");

        Log.e(TAG, URL + "appId="+Constant.getAppid() + "&flag=1");

        setResListener(new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObjectRoot) {

                try {
                    result = jsonObjectRoot.getString("result");
                    // The data object is read only when result is "1"; otherwise the ad fields
                    // keep their previous values and the callback still fires.
                    if (isRequestSuccessful()) {
                        JSONObject data = jsonObjectRoot.getJSONObject("data");
                        adId = data.getString("adId");
                        startDate = data.getString("startuppic_StartDate");
                        endDate = data.getString("startuppic_EndDate");
                        adPicUrl = data.getString("startuppic");
                        linkUrl = data.getString("startuppic_Url");
                    }
                    // Reached only if every getString above succeeded; a missing key throws
                    // JSONException and the callback is skipped.
                    rc.requestResult(AdEntryRequest.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean isRequestSuccessful() {
        return result.equals("1");
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> parsedResponse;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The body is a JSON array and only its element at index 0 is kept, so an empty array
            // throws JSONException and becomes a ParseError.
            parsedResponse =Response.success(new JSONArray(jsonString).getJSONObject(0), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            parsedResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            parsedResponse = Response.error(new ParseError(je));
        }
        return parsedResponse;
    }
}
