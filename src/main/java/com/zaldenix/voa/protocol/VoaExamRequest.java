/*
 * Fetches the exam questions and vocabulary for one article from a web API and parses the JSON
 * reply into two public lists. The constructor builds the GET URL and installs a listener. When
 * the reply arrives, the listener fills voaExams from "voaexam" and voaWords from "voawords", then
 * hands this request to the callback, which reads the lists from it. Parsing stops at the first
 * JSONException, so the callback may see lists filled only up to the entry that failed.
 */
package com.zaldenix.voa.protocol;

import com.android.volley.Response;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.mode.VoaExam;
import com.zaldenix.voa.activity.sqlite.mode.VoaWord;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课文问题
 */
public class VoaExamRequest extends BaseJsonObjectRequest {
    private final static String URL_HEAD = "http://apps.exam-host.example/app/textExamApi.jsp?";
    private static String format = "json";
    /**
     * Both lists are filled by the listener in the order of the JSON arrays, and the callback
     * reads them after parsing ends.
     */
    public List<VoaExam> voaExams = new ArrayList();
    public List<VoaWord> voaWords = new ArrayList();

    public VoaExamRequest(String voaid, final RequestCallBack rc) {
        // Example: voaid "1234" gives URL_HEAD followed by "voaid=1234&format=json"; voaid is
        // appended as given, without encoding.
        super(URL_HEAD
                + "voaid=" + voaid
                + "&format=" + format
        );
        setResListener(new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObjectRoot) {
                try {
                    JSONObject jsonObjectData;
                    JSONArray JsonArrayData;

                    // Each "voaexam" element must carry TestType, IndexId, Question and Answer,
                    // because getString throws for any missing one and that ends all parsing. The
                    // four choices Answer1 to Answer4 are optional and keep their defaults when
                    // absent.
                    if (jsonObjectRoot.has("voaexam")) {
                        JsonArrayData = jsonObjectRoot.getJSONArray("voaexam");
                        if (JsonArrayData != null) {
                            for (int i = 0; i < JsonArrayData.length(); i++) {
                                jsonObjectData = JsonArrayData.getJSONObject(i);
                                VoaExam voaExamTemp = new VoaExam();
                                voaExamTemp.testType = jsonObjectData
                                        .getString("TestType");
                                // IndexId is read as a string and then converted, so "3" becomes
                                // 3.
                                voaExamTemp.indexId = Integer
                                        .parseInt(jsonObjectData
                                                .getString("IndexId"));
                                voaExamTemp.question = jsonObjectData
                                        .getString("Question");
                                if(jsonObjectData.has("Answer1"))
                                    voaExamTemp.answer1 = jsonObjectData
                                            .getString("Answer1");
                                if(jsonObjectData.has("Answer2"))
                                    voaExamTemp.answer2 = jsonObjectData
                                            .getString("Answer2");
                                if(jsonObjectData.has("Answer3"))
                                    voaExamTemp.answer3 = jsonObjectData
                                            .getString("Answer3");
                                if(jsonObjectData.has("Answer4"))
                                    voaExamTemp.answer4 = jsonObjectData
                                            .getString("Answer4");
                                voaExamTemp.answer = jsonObjectData.getString("Answer");
                                voaExams.add(voaExamTemp);
                            }
                        }
                    }
                    if (jsonObjectRoot.has("voawords")) {
                        JsonArrayData = jsonObjectRoot.getJSONArray("voawords");
                        if (JsonArrayData != null) {
                            for (int i = 0; i < JsonArrayData.length(); i++) {
                                jsonObjectData = JsonArrayData.getJSONObject(i);
                                VoaWord word = new VoaWord();
                                // In this block every key is optional and lower-case, so an
                                // element with none of "def", "words" or "IndexId" is still added
                                // as a word with default fields.
                                if (jsonObjectData.has("def"))
                                    word.def = jsonObjectData.getString("def");
                                if (jsonObjectData.has("words"))
                                    word.word = jsonObjectData.getString("words");
                                if (jsonObjectData.has("IndexId"))
                                    word.indexId = jsonObjectData.getInt("IndexId");
                                voaWords.add(word);
                            }
                        }
                    }
                    // For these two app ids, "voawords" is read a second time with capitalised
                    // keys and a required BbcId; it replaces what the first block parsed, so no
                    // entry is added twice. getJSONArray here throws when the key is absent, which
                    // skips the rest and goes straight to the catch.
                    if(Constant.getAppid().equals("215") || Constant.getAppid().equals("221")){
                        JsonArrayData = jsonObjectRoot.getJSONArray("voawords");
                        voaWords.clear();
                        if (JsonArrayData != null) {
                            for(int i = 0; i < JsonArrayData.length(); i++){
                                jsonObjectData = JsonArrayData.getJSONObject(i);
                                VoaWord word = new VoaWord();
                                if(jsonObjectData.has("Def"))
                                    word.def = jsonObjectData.getString("Def");
                                if(jsonObjectData.has("Words")){
                                    word.word = jsonObjectData.getString("Words");
                                }
                                if(jsonObjectData.has("IndexId")){
                                    word.indexId = jsonObjectData.getInt("IndexId");
                                }
                                // A missing BbcId throws here, and voaWords then holds only the
                                // entries before it, since the list was already cleared.
                                word.voaid = jsonObjectData.getString("BbcId");
                                voaWords.add(word);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The callback receives this request itself and reads voaExams and voaWords from
                // it; with a null callback the result is dropped.
                if (rc != null) {
                    rc.requestResult(VoaExamRequest.this);
                }
            }
        });
    }

    /**
     * Reports success whatever the reply held, so callers must judge the result from the lists'
     * contents.
     */
    @Override
    public boolean isRequestSuccessful() {
        return true;
    }
}
