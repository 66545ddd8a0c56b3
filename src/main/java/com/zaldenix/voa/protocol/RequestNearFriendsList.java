/*
 * Requests one page of nearby users for a uid around coordinates x and y, signing the query with
 * an MD5 hash of the protocol code and uid. The response listener rebuilds list from the JSON data
 * array when result is 711, and sets isLastPage when it is 392. It then passes this request to the
 * caller's RequestCallBack, which reads list, total and isLastPage from the public fields.
 */
package com.zaldenix.voa.protocol;

import com.android.volley.Response;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.sqlite.mode.NearFriendInfo;
import com.zaldenix.discoverlib.util.MD5;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestNearFriendsList extends BaseJsonObjectRequest {
    /**
     * Used both as the protocol query parameter and as the prefix of the signed string, so
     * changing it changes both.
     */
    private static final String protocolCode = "70002";

    public ArrayList<NearFriendInfo> list;
    public Boolean isLastPage = false;
    public int total;
    public JSONArray data;
    public String message;
    private String result;

    public RequestNearFriendsList(int uid, int pageNumber, String x, String y, final RequestCallBack rc) {
        // The sign covers only the protocol code, the uid and a fixed suffix, not pageNumber or
        // the coordinates. For uid 42 the hashed string starts with "7000242". Page size is fixed
        // at 50.
        super("http://api.example/v2/api.service?protocol=" + protocolCode + "&uid=" + uid + "&pageCounts=50&pageNumber="
            + pageNumber + "&x=" + x + "&y=" + y + "&sign=" + MD5.getMD5ofStr(protocolCode + uid + "SIGN_SALT_PLACEHOLDER"));

        setResListener(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObjectRootRoot) {
                // A new empty list is made for each response, so a 392 reply or a parse failure
                // leaves list empty rather than null or holding an earlier page.
                list = new ArrayList<>();
                try {
                    result = jsonObjectRootRoot.getString("result");
                    // total is read before the result check, so a reply without "total" throws
                    // here, skips the data array and leaves list empty.
                    total = jsonObjectRootRoot.getInt("total");
                    // 711: data returned; 392: no more pages
                    if (result.equals("711")) {
                        data = jsonObjectRootRoot.getJSONArray("data");
                        if (null != data && data.length() != 0) {
                            for (int i = 0; i < data.length(); i++) {
                                NearFriendInfo item = new NearFriendInfo();
                                JSONObject jsonObjectRoot = (JSONObject) data.opt(i);
                                // A missing field in any item throws JSONException and ends the
                                // loop; items already added stay in list.
                                item.username = jsonObjectRoot.getString("username");
                                item.id = jsonObjectRoot.getInt("id");
                                item.uid = jsonObjectRoot.getInt("uid");
                                item.description = jsonObjectRoot.getString("description");
                                item.latitude = jsonObjectRoot.getDouble("latitude");
                                item.longitude = jsonObjectRoot.getDouble("longitude");
                                item.signTime = jsonObjectRoot.getString("signTime");
                                item.distance = jsonObjectRoot.getDouble("distance");
                                list.add(item);
                            }
                        }
                    } else if (result.equals("392")) {
                        // This is the only place that sets isLastPage; it starts false and stays
                        // false for 711 replies.
                        isLastPage = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rc.requestResult(RequestNearFriendsList.this);
            }
        });
    }

    @Override
    public boolean isRequestSuccessful() {
        // Success means exactly 711. A 392 last-page reply counts as unsuccessful, and because the
        // constant comes first, a null result gives false instead of throwing.
        return "711".equals(result);
    }
}
