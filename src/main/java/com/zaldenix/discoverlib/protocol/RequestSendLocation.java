/*
 * Uploads a position for a uid, with a sign computed by MD5.getMD5ofStr over the protocol code,
 * uid, x, y and a fixed suffix. It records the reply's result and message before notifying the
 * callback.
 */
package com.zaldenix.discoverlib.protocol;

import com.android.volley.Response;
import com.zaldenix.discoverlib.callback.RequestCallBack;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;
import com.zaldenix.discoverlib.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传位置
 */
public class RequestSendLocation extends BaseJsonObjectRequest {

    private static final String protocolCode = "70001";
    private String result;
    public String message;

    public RequestSendLocation(int uid, String x, String y, final RequestCallBack rc) {
        super("http://api.example/v2/api?protocol=" + protocolCode + "&uid=" + uid + "&x=" + x + "&y=" + y + "&sign="
                + MD5.getMD5ofStr(protocolCode + uid + x + y + "YOUR_SIGN_SALT"));
        setResListener(new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jsonBody) {
                try {
                    result = jsonBody.getString("result");
                    // If message is absent, result has already been set but message stays null.
                    message = jsonBody.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A null callback is allowed, so callers that don't need the outcome can pass
                // null.
                if (rc != null) {
                    rc.requestResult(RequestSendLocation.this);
                }

            }
        });
    }

    @Override
    public boolean isRequestSuccessful() {
        return false;
    }
}
