/*
 * Asks the server for up to 20 suggested users for a uid, signing the query, and turns each entry
 * of the reply's data array into a FindFriends object with uid, vip, doing, username and gender. A
 * result of "591" fills list, "592" sets isLastPage, and any other value leaves list null. The
 * caller reads these public fields from the request object its callback receives.
 */
package com.zaldenix.discoverlib.protocol;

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
 * 猜你想认识的人
 */
public class RequestGuessFriendsList extends BaseJsonObjectRequest {

    /**
     * Sent as the protocol parameter and also used as the first part of the signed string.
     */
    private static final String protocolCode = "52003";
    private String result;
    public ArrayList<FindFriends> list;
    public String message;
    public Boolean isLastPage = false;

    public RequestGuessFriendsList(final int uid, final RequestCallBack rc) {
        // The sign value is MD5.getMD5ofStr over the protocol code, the uid and a fixed suffix, so
        // for uid 42 the hashed text begins "5200342".
        super("http://api.example/v2/api?protocol=" + protocolCode + "&uid=" + uid + "&count=20&sign="
                + MD5.getMD5ofStr(protocolCode + uid + "YOUR_SIGN_SALT"));
        setResListener(new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jsonBody) {
                try {
                    result = jsonBody.getString("result");
                    if ("591".equals(result)) {
                        list = new ArrayList<FindFriends>();
                        JSONArray jsonArray = jsonBody.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each entry has its own try, so an entry missing a field is
                                // skipped while the rest still land in list.
                                try {
                                    FindFriends friends = new FindFriends();
                                    JSONObject dataJsonObject = (JSONObject) jsonArray.opt(i);
                                    friends.userid = dataJsonObject.getInt("uid");
                                    friends.vip = dataJsonObject.getString("vip");
                                    friends.doing = dataJsonObject.getString("doing");
                                    friends.userName = dataJsonObject.getString("username");
                                    friends.gender = dataJsonObject.getString("gender");
                                    list.add(friends);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    } else if ("592".equals(result)) {
                        isLastPage = true;
                    }
                    // Sits inside the outer try, so if result or data can't be read the callback
                    // is never called.
                    rc.requestResult(RequestGuessFriendsList.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean isRequestSuccessful() {
        return "591".equals(result);
    }
}
