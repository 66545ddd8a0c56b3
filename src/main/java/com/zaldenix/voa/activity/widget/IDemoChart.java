/*
 * Contract for demos that build a View from a Context and report a name and a description.
 */
package com.zaldenix.voa.activity.widget;

import android.content.Context;
import android.view.View;

public interface IDemoChart {
	String NAME = "name";
	String DESC = "desc";

	View execute(Context context);

	String getDesc();

	String getName();
}
