/*
 * Turns test records into the JSON text of an array with one object per record.
 */
package com.zaldenix.voa.activity.util;

import com.zaldenix.voa.activity.sqlite.mode.TestRecord;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/** The records as a JSON array of objects named as the record's fields. */
	public static String buildJsonForTestRecord(List<TestRecord> records) throws JSONException {
		JSONArray array = new JSONArray();
		for (TestRecord r : records) {
			// Key names keep the record's field names and case exactly, for example BeginTime and
			// uid. An empty list gives "[]".
			array.put(new JSONObject().put("uid", r.uid).put("BeginTime", r.BeginTime)
					.put("LessonId", r.LessonId).put("TestNumber", r.TestNumber)
					.put("TestTime", r.TestTime).put("UserAnswer", r.UserAnswer)
					.put("RightAnswer", r.RightAnswer).put("AnswerResult", r.AnswerResult));
		}
		return array.toString();
	}
}
