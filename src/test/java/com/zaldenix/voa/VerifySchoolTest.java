/*
 * Checks school verification: fetching and storing the college list, then checking a student ID
 * against an identity number on the VerifySchool page. fetchColleges sends RequestCollegeList
 * through the app's Volley queue, waits until its callback has run, saves the colleges with
 * CollegeOp and reads them back. verify opens the page for a school, fills in both fields, presses
 * verify and waits for a result.
 */
package com.zaldenix.voa;

import static com.zaldenix.voa.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.sqlite.mode.College;
import com.zaldenix.voa.activity.sqlite.op.CollegeOp;
import com.zaldenix.voa.activity.widget.VerifySchool;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.protocol.RequestCollegeList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerifySchoolTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
	}

	/** Fetches the college list and keeps it, as the verification's caller does. */
	static List<College> fetchColleges() throws InterruptedException {
		List<Request<?>> answered = new ArrayList<>();
		// The listener adds the answered request, so the list turns non-empty once the answer is
		// in.
		CrashApplication.getInstance().getQueue().add(new RequestCollegeList(answered::add));
		idleUntil(() -> !answered.isEmpty());
		// The first answered request carries the parsed colleges.
		new CollegeOp().saveData(((RequestCollegeList) answered.get(0)).colleges);
		return new CollegeOp().findDataByAll();
	}

	private VerifySchool verify(String school, String studentId, String idNumber) throws Exception {
		VerifySchool page = Robolectric.buildActivity(VerifySchool.class,
				new Intent(CrashApplication.getInstance(), VerifySchool.class).putExtra("schoolname", school)).setup().get();
		((EditText) page.findViewById(R.id.edt_operator_name)).setText(studentId);
		((EditText) page.findViewById(R.id.edt_id)).setText(idNumber);
		page.findViewById(R.id.verify_button).performClick();
		TextView result = (TextView) page.findViewById(R.id.verify_result);
		// A non-empty result text marks the check as done.
		idleUntil(() -> result.length() > 0);
		return page;
	}

	private static String text(VerifySchool page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void collegeListIsFetchedAndKept() throws Exception {
		List<College> colleges = fetchColleges();
		assertEquals(3, colleges.size());
		assertEquals("北京外国语大学", colleges.get(0).collegeName);
	}

	@Test
	public void matchingStudentVerifiesOthersFailAndCancelReturns2() throws Exception {
		String school = fetchColleges().get(0).collegeName;
		VerifySchool wrong = verify(school, "20260101", "110101200001019999");
		// A mismatched pair shows the error texts and hides the complete button.
		assertEquals("错误", text(wrong, R.id.verify_result));
		assertEquals("学号与身份证号不符", text(wrong, R.id.verify_resultmessage));
		assertEquals(View.GONE, wrong.findViewById(R.id.verify_complete_button).getVisibility());

		VerifySchool right = verify(school, "20260101", "110101200001011234");
		assertEquals("正确", text(right, R.id.verify_result));
		// A match saves the student ID under bankuser_id.
		assertEquals("20260101", ConfigManager.Instance(right).loadString("bankuser_id"));
		right.findViewById(R.id.verify_complete_button).performClick();
		// Completing returns result code 1, and closing with the cross returns 2.
		assertEquals(1, org.robolectric.Shadows.shadowOf(right).getResultCode());

		VerifySchool cancelled = Robolectric.buildActivity(VerifySchool.class,
				new Intent(CrashApplication.getInstance(), VerifySchool.class).putExtra("schoolname", school)).setup().get();
		cancelled.findViewById(R.id.cancle_cross_button).performClick();
		assertEquals(2, org.robolectric.Shadows.shadowOf(cancelled).getResultCode());
	}
}
