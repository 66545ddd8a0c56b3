/*
 * Requests a page of up to 50 nearby users for a uid at the given x and y, and maps the reply's
 * data entries to FindFriends objects with username, uid, distance and gender. The reply's total
 * is read before the result check. The list is built only when result is "711", and "392" sets
 * isLastPage. The request then passes itself to the callback, which reads these fields.
 */
package com.zaldenix.discoverlib.protocol;

import android.util.Log;

import com.android.volley.Response;
import com.zaldenix.discoverlib.callback.RequestCallBack;
import com.zaldenix.discoverlib.mode.FindFriends;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;
import com.zaldenix.discoverlib.util.MD5;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的人
 */
public class RequestNearFriendsList extends BaseJsonObjectRequest {
    private static final String protocolCode = "70002";
    private String result;
    public ArrayList<FindFriends> list;
    public String message;
    public int total;
    public Boolean isLastPage = false;

    public RequestNearFriendsList(final int uid, final int pageNumber, String x, String y, final RequestCallBack rc) {
        // Only the protocol code and uid are signed; pageNumber, x and y go into the query
        // unsigned.
        super("http://api.example/v2/api?protocol=" + protocolCode + "&uid=" + uid + "&pageCounts=50&pageNumber="
                + pageNumber + "&x=" + x + "&y=" + y + "&sign=" + MD5.getMD5ofStr(protocolCode + uid + "YOUR_SIGN_SALT"));
        setResListener(new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jsonBody) {
                try {
                    Log.e("jsonBody", jsonBody + "***");
                    result = jsonBody.getString("result");
                    // Read before the result test, so a reply without total throws here and list
                    // stays null even when result is "711".
                    total = jsonBody.getInt("total");
                    if ("711".equals(result)) {
                        list = new ArrayList<FindFriends>();
                        JSONArray jsonArray = jsonBody.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() != 0) {
                            // There is no per-entry try here, so one bad entry ends the loop and
                            // keeps only the entries parsed before it.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                FindFriends friends = new FindFriends();
                                JSONObject dataJsonObject = (JSONObject) jsonArray.opt(i);
                                friends.userName = dataJsonObject.getString("username");
                                friends.userid = dataJsonObject.getInt("uid");
                                friends.distance = dataJsonObject.getDouble("distance");
                                friends.gender = dataJsonObject.getString("gender");
                                list.add(friends);
                            }
                        }
                    } else if ("392".equals(result)) {
                        //最后一页
                        isLastPage = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the callback fires for every reply, whether or not parsing
                // succeeded.
                rc.requestResult(RequestNearFriendsList.this);
            }
        });
    }

    @Override
    public boolean isRequestSuccessful() {
        return "711".equals(result);
    }
}
