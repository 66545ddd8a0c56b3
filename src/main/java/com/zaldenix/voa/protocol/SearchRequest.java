/*
 * Runs a keyword search against the configured search URL and turns each hit in the JSON reply
 * into a Voa added to voasTemps, with total taken from the reply. Both the URL and the id key read
 * for each hit depend on the app id. For 221 or 215 the fields parameter is left out and ids come
 * from "BbcId"; otherwise ids come from "VoaId". The callback receives this request after parsing,
 * and isRequestSuccessful reports whether total is non-zero.
 */
package com.zaldenix.voa.protocol;

import android.net.Uri;

import com.android.volley.Response;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.mode.Voa;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends BaseJsonObjectRequest {
	private static final String TAG = SearchRequest.class.getSimpleName();
	private static String format = "json";
	/**
	 * Page size sent as pageNum; being static, it is shared by every instance.
	 */
	private static int pageNum = 10; 
	private static String fields = "all";
	/**
	 * Filled in reply order; stays empty when parsing fails before the loop.
	 */
	public List<Voa> voasTemps = new ArrayList<Voa>();
	public int total = 0;
	
	public SearchRequest(String key,int parent,int pages, final RequestCallBack rc) {
		super(  Constant.getAppid().equals("221")||Constant.getAppid().equals("215")? Constant.getSearchurl()+makeKey(key)
				+ "&parentID="+parent+"&format=" + format + "&pages=" + pages +"&pageNum=" + pageNum:
		Constant.getSearchurl()+makeKey(key)
		+ "&parentID="+parent+"&format=" + format + "&pages=" + pages +"&pageNum=" + pageNum
		+"&fields=" + fields
				);
		setResListener(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObjectRoot) {
				try {
					// total arrives as a JSON string and is parsed to an int.
					total = Integer.parseInt(jsonObjectRoot.getString("total"));
					JSONArray JsonArrayData = jsonObjectRoot.getJSONArray("data");
					if(JsonArrayData != null){
						for(int i=0;i<JsonArrayData.length();i++){
							JSONObject jsonObjectData = JsonArrayData.getJSONObject(i);
							Voa voa= new Voa();
							// Per-hit catch: if a field is missing or unparsable, the hit is still
							// added with the fields set before the failure, and the loop goes on
							// to the next hit.
							try {
								voa.titleFind=jsonObjectData.getInt("titleFind")+"";
								voa.textFind=jsonObjectData.getInt("textFind")+"";
								if(Constant.getAppid().equals("221")||Constant.getAppid().equals("215")){
									voa.voaid  = Integer.parseInt(jsonObjectData.getString("BbcId"));
									}else{
								voa.voaid  = Integer.parseInt(jsonObjectData.getString("VoaId"));
									}
								voa.title  = jsonObjectData.getString("Title");
								voa.desccn  = jsonObjectData.getString("DescCn");
								voa.category  = jsonObjectData.getInt("Category");
								voa.sound  = jsonObjectData.getString("Sound");
								voa.url  = jsonObjectData.getString("Url");
								voa.pic  = jsonObjectData.getString("Pic");
								voa.creattime  = jsonObjectData.getString("CreatTime");
								voa.readcount  = jsonObjectData.getInt("ReadCount");
								voa.title_cn  = jsonObjectData.getString("Title_cn");
							} catch (Exception e) {
								e.printStackTrace();
							}
							voasTemps.add(voa);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				rc.requestResult(SearchRequest.this);
			}
		});
	}
	/**
	 * Passes 0 as parentID.
	 */
	public SearchRequest(String key,int pages, final RequestCallBack rc) {
		this(key,0,pages,rc);
	}
	
	// Joins the space-separated words with "%20", each followed by one
	private static String makeKey(String key) {
		// For example "voice of america" splits into three words and yields
		// "voice%20of%20america%20"; two spaces in a row give an empty word, which still adds its
		// own "%20".
		String[] para = key.split(" ");
		
		String s = "";
		for(int i=0;i<para.length;i++)
		{
			s += Uri.encode(para[i])+"%20";
		}
		return s;
	}
	
	@Override
	public boolean isRequestSuccessful() {
		// total starts at 0, so both an empty result and a reply that failed before total was read
		// count as unsuccessful.
		return total != 0;
	}

}
