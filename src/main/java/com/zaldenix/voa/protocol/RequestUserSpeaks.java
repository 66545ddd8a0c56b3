/*
 * Fetches one page of users' recorded speeches for a given item, paragraph and index. The
 * constructor builds the query URL and registers a listener that parses the JSON reply. The
 * listener fills the paging fields and the userSpeaks list on this object, then hands the whole
 * request to the callback. The callback can read those fields and call isRequestSuccessful, which
 * checks the stored result code.
 */
package com.zaldenix.voa.protocol;

import com.android.volley.Response;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.adapter.UserSpeakAdapter;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestUserSpeaks  extends BaseJsonObjectRequest{
	/**
	 * Paging values are copied straight from the reply and stay at zero when the result code is
	 * not 511 or parsing stops before them.
	 */
	public int pageNumber;
	public int totalPage;
	public int firstPage;
	public int prePage;
	public int nextPage;
	public int lastPage;
	public int counts;
	private int result;
	/**
	 * Stays null unless a 511 reply contains a "data" key; an empty array gives an empty list.
	 */
	public ArrayList<UserSpeakAdapter.UserSpeak> userSpeaks;
	private UserSpeakAdapter.UserSpeak tempUserSpeak;

	public RequestUserSpeaks(int voaid,int paraid,int idindex,int pageCurrentSpeak ,int devicesCurrentSpeak,String sort,final RequestCallBack rc) {
		super("http://voa.voaapp.example/voa/UnicomApi?protocol=600011&platform=android&format=json&voaid="
		+ voaid+"&pageNumber="+pageCurrentSpeak+"&pageCounts="+devicesCurrentSpeak+"&appName="+Constant.getAppfile()+"&paraId="+paraid+"&idIndex="+idindex+"&sort="+sort);
		setResListener(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObjectRoot) {
				try {
					result = jsonObjectRoot.getInt("ResultCode");
					// Only code 511 carries a result page; the caller still hears of any other
					if(511 != result){
						rc.requestResult(RequestUserSpeaks.this);
						return;
					}
					
					// A JSONException from any read here skips the rest of the parsing but still
					// reaches the callback below, so fields read before it keep their values.
					pageNumber = jsonObjectRoot.getInt("PageNumber");
					totalPage = jsonObjectRoot.getInt("TotalPage");
					firstPage = jsonObjectRoot.getInt("FirstPage");
					prePage = jsonObjectRoot.getInt("PrevPage");
					nextPage = jsonObjectRoot.getInt("NextPage");
					lastPage = jsonObjectRoot.getInt("LastPage");
					counts = jsonObjectRoot.getInt("Counts");
					if(jsonObjectRoot.has("data")){
					userSpeaks = new ArrayList<UserSpeakAdapter.UserSpeak>();
					JSONArray JsonArrayData = jsonObjectRoot.getJSONArray("data");
					if(JsonArrayData != null){
						for(int i = 0;i<JsonArrayData.length();i++){
							JSONObject jsonObjectData = JsonArrayData.getJSONObject(i);
							tempUserSpeak = new UserSpeakAdapter.UserSpeak();
								tempUserSpeak.userId = jsonObjectData.getInt("Userid");
								tempUserSpeak.readId = jsonObjectData.getInt("id");
								// paraId and idIndex are optional per record and keep the
								// UserSpeak defaults when absent.
								if(jsonObjectData.has("paraId")){
								tempUserSpeak.paraId = jsonObjectData.getInt("paraId");
								}
								if(jsonObjectData.has("idIndex")){
								tempUserSpeak.idIndex = jsonObjectData.getInt("idIndex");									
								}
								tempUserSpeak.isFromNet = true;
								tempUserSpeak.againstCount = jsonObjectData.getInt("againstCount");
								tempUserSpeak.agreeCount = jsonObjectData.getInt("agreeCount");
								tempUserSpeak.userName = jsonObjectData.getString("UserName");
								tempUserSpeak.createtime = jsonObjectData.getString("CreateDate");
								// The reply gives a relative path, so the host prefix is prepended
								// to build a full audio address.
								tempUserSpeak.voicepath = "http://voa.voaapp.example/voa/"+ jsonObjectData.getString("ShuoShuo");
								userSpeaks.add(tempUserSpeak);
							}
						}
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Runs both after normal parsing and after a caught JSONException.
				rc.requestResult(RequestUserSpeaks.this);
			}
		});
	
	}
	/**
	 * Asks for the first page with five entries per page.
	 */
	public RequestUserSpeaks(int voaid,int paraid,int idindex,String sort,final RequestCallBack rc){
		this(voaid,paraid,idindex,1,5,sort,rc);
	}
	

	@Override
	public boolean isRequestSuccessful() {
		return 511 == result;
	}

}
