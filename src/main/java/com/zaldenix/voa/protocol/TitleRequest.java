/*
 * Fetches a page of item titles for a category from the configured title URL, starting from the
 * given maxid. It parses each record of the JSON reply into a Voa appended to voasTemps. total is
 * read first, and records are parsed only when it is non-zero. The id key depends on the app id:
 * BbcId for 215 or 221, VoaId otherwise. The errorListener goes to the base request, while the
 * callback receives this request after each reply.
 */
package com.zaldenix.voa.protocol;

import android.util.Log;

import com.android.volley.Response;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.mode.Voa;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleRequest extends BaseJsonObjectRequest {
	/**
	 * Default page size used by the shorter constructor.
	 */
	private static final int pagenumber = 20;
	private static final String TAG = TitleRequest.class.getSimpleName();
	private static String format = "json";
	private static String type = "android";
	public List<Voa> voasTemps = new ArrayList<Voa>();
	public int total;
	
	public TitleRequest(String maxid, int pages, int pageNum, int category,Response.ErrorListener errorListener, final RequestCallBack rc) 
			throws UnsupportedEncodingException {
		// Only maxid is URL-encoded; the other parameters are numbers or fixed strings. The
		// checked UnsupportedEncodingException from encode is why both constructors declare it.
		super(Constant.getTitleurl() + "maxid=" + URLEncoder.encode(maxid, "UTF-8") + "&type=" + type + "&format="
				+ format + "&pages=" + pages+"&pageNum=" + pageNum+ "&parentID=" + category, errorListener);
		// Logs the same URL that is requested, at error level.
		Log.e(TAG,Constant.getTitleurl() + "maxid=" + URLEncoder.encode(maxid, "UTF-8") + "&type=" + type + "&format="
				+ format + "&pages=" + pages+"&pageNum=" + pageNum+ "&parentID="+ category);
		setResListener(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObjectRoot) {
				try {
					total = Integer.parseInt(jsonObjectRoot.getString("total"));
					if(total!=0){
					JSONArray JsonArrayData = jsonObjectRoot.getJSONArray("data");
					if(JsonArrayData != null){
						// A missing field throws out of this loop, so records parsed before it
						// stay in voasTemps and later ones are dropped.
						for(int i=0;i<JsonArrayData.length();i++){
						JSONObject jsonObjectData = JsonArrayData.getJSONObject(i);
						Voa voa= new Voa();
						if(Constant.getAppid().equals("215")||Constant.getAppid().equals("221")){
							voa.voaid  = Integer.parseInt(jsonObjectData.getString("BbcId"));
							}else{
						voa.voaid  = Integer.parseInt(jsonObjectData.getString("VoaId"));
							}
						voa.title  = jsonObjectData.getString("Title");
						voa.title_cn  = jsonObjectData.getString("Title_cn");
						voa.desccn  = jsonObjectData.getString("DescCn");
						voa.category  = jsonObjectData.getInt("Category");
						voa.sound  = jsonObjectData.getString("Sound");
						voa.url  = jsonObjectData.getString("Url");
						voa.pic  = jsonObjectData.getString("Pic");
						voa.creattime  = jsonObjectData.getString("CreatTime");
						voa.readcount  = jsonObjectData.getInt("ReadCount");
						voa.hotflg  = jsonObjectData.getString("HotFlg");
						// Every freshly parsed record starts out as not a favourite.
						voa.favourite  = false;
						voasTemps.add(voa);
						}
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				rc.requestResult(TitleRequest.this);
			}
		});
	}
	/**
	 * Delegates to the full constructor with the default page size.
	 */
	public TitleRequest(String maxid, int pages, int category,Response.ErrorListener errorListener, final RequestCallBack rc) 
			throws UnsupportedEncodingException{
		this(maxid,pages,pagenumber,category,errorListener,rc);//默认20个
	}

	@Override
	public boolean isRequestSuccessful() {
		// total starts unset at 0, so a reply whose total could not be read also counts as
		// unsuccessful.
		return total != 0;
	}
}
