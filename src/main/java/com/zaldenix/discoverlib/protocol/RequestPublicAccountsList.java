/*
 * Loads a page of up to 50 accounts for a uid and maps each entry of the reply's data array into a
 * FindFriends object. Each account's ps text goes into doing and its follower count into
 * followers. When result is "141", the request also records the page number and total pages
 * reported by the server as strings. Otherwise list, pageNumber and totalPage stay null. The
 * request hands itself to the callback in every case.
 */
package com.zaldenix.discoverlib.protocol;

import com.android.volley.Response;
import com.zaldenix.discoverlib.callback.RequestCallBack;
import com.zaldenix.discoverlib.mode.FindFriends;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共账号
 */
public class RequestPublicAccountsList extends BaseJsonObjectRequest {

    private static final String protocolCode = "10008";
    private String result;
    public ArrayList<FindFriends> list;
    /**
     * Holds the server's page number as text, not the int passed to the constructor, and is null
     * until a "141" reply.
     */
    public String pageNumber;
    public String message, totalPage;


    public RequestPublicAccountsList(int uid, int pageNumber, final RequestCallBack rc) {
        // This query carries no sign parameter and names the page parameter pagenum.
        super("http://api.example/v2/api?protocol=" + protocolCode + "&uid=" + uid + "&pageCounts=50&pagenum=" + pageNumber);
        setResListener(new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jsonBody) {
                try {
                    result = jsonBody.getString("result");
                    if ("141".equals(result)) {
                        list = new ArrayList<FindFriends>();
                        // The qualified name is required because the constructor parameter
                        // pageNumber shadows this field inside the listener.
                        RequestPublicAccountsList.this.pageNumber = jsonBody.getString("pageNumber");
                        totalPage = jsonBody.getString("totalPage");
                        JSONArray jsonArray = jsonBody.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // The per-entry try lets the loop skip an entry that is missing a
                                // field and keep the rest.
                                try {
                                    FindFriends friends = new FindFriends();
                                    JSONObject dataJsonObject = (JSONObject) jsonArray.opt(i);
                                    friends.userid = dataJsonObject.getInt("uid");
                                    friends.userName = dataJsonObject.getString("username");
                                    friends.doing = dataJsonObject.getString("ps");
                                    friends.followers = dataJsonObject.getString("followers");
                                    friends.gender = dataJsonObject.getString("gender");
                                    list.add(friends);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rc.requestResult(RequestPublicAccountsList.this);
            }
        });
    }

    @Override
    public boolean isRequestSuccessful() {
        return "141".equals(result);
    }
}
