/*
 * Fetches the word list for one item id as JSON and turns each entry of the data array into a
 * VoaWord. The callback receives the request after parsing in every case, and isRequestSuccessful
 * reports only whether the reply contained a data key.
 */
package com.zaldenix.voa.protocol;

import com.android.volley.Response;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.sqlite.mode.VoaWord;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWordRequest extends BaseJsonObjectRequest {
	private static final String format="json";
	public ArrayList<VoaWord> bbcWords=new ArrayList<VoaWord>();
    public int total;
	private boolean result;
	private VoaWord tembbcWord;
	public NewWordRequest(String voaid,final RequestCallBack rc) {
		super("http://apps.vendor.example/minutes/bbcwordsApi.jsp?"
				+ "bbcid=" + voaid+"&format="+format);
		setResListener(new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject response) {
				// The result is true whenever a data key exists, even if a JSONException stops the
				// loop; bbcWords then holds only the entries added before the failing one.
				if(response.has("data")){
					try {
						// total is read from the reply itself, not counted from the array, so it
						// can differ from bbcWords.size().
						total = response.getInt("total");
						JSONArray array = response.getJSONArray("data");
						for(int i=0;i<array.length();i++){
							JSONObject jsonObject = array.getJSONObject(i);
							tembbcWord =new VoaWord();
							tembbcWord.voaid=jsonObject.getString("BbcId");
	                        tembbcWord.indexId=jsonObject.getInt("IndexId");
	                        tembbcWord.word=jsonObject.getString("Words");
	                        tembbcWord.def=jsonObject.getString("Def");
	                        bbcWords.add(tembbcWord); 
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					result=true;
				}else{
					result=false;
				}
				rc.requestResult(NewWordRequest.this);
			}
		});
	}
	@Override
	public boolean isRequestSuccessful() {
		return result;
	}
}
