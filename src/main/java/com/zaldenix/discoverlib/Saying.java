package com.zaldenix.discoverlib;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldenix.discoverlib.db.SayingsOp;
import com.zaldenix.discoverlib.mode.Sayings;

import java.util.Random;

/**
 * A saying in English and Chinese, starting at a random one; "next" shows the following one and
 * wraps round after the last.
 */
public class Saying extends BasicActivity {
	private SayingsOp sayingsOp;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discoverlib_saying);
		sayingsOp = new SayingsOp(this);
		sayingsOp.onCreate(this);
		// This starts at 0..9. next() pre-increments, so the first saying shown has id 1..10.
		id = new Random().nextInt(10);
		next(null);
	}

	/** Shows the next saying; the layout's "next" button calls it. */
	public void next(View button) {
		// Ids are taken as consecutive from 1. The first id with no saying counts as the end, and
		// showing wraps to id 1.
		Sayings saying = sayingsOp.findDataById(++id);
		if (saying == null) {
			id = 1;
			saying = sayingsOp.findDataById(id);
		}
		((TextView) findViewById(R.id.english)).setText(saying.english);
		((TextView) findViewById(R.id.chinese)).setText(saying.chinese);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sayingsOp.onDestory();
	}
}
