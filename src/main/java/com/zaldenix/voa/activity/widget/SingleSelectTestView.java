/*
 * Custom view that holds a question and four option labels, all read from XML attributes once in
 * the constructor and then reachable through plain getters and setters. It sizes itself from the
 * width spec and draws nothing beyond the base View.
 */
package com.zaldenix.voa.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.zaldenix.resource.R;

public class SingleSelectTestView extends View {
	private String questionString;
	private String itemAString;
	private String itemBString;
	private String itemCString;
	private String itemDString;

	public SingleSelectTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An attribute missing from the XML leaves its field null. The TypedArray is recycled only
		// after all five strings are read.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.SingleSelectTestView);
		questionString = typedArray
				.getString(R.styleable.SingleSelectTestView_question);
		itemAString = typedArray
				.getString(R.styleable.SingleSelectTestView_itemA);
		itemBString = typedArray
				.getString(R.styleable.SingleSelectTestView_itemB);
		itemCString = typedArray
				.getString(R.styleable.SingleSelectTestView_itemC);
		itemDString = typedArray
				.getString(R.styleable.SingleSelectTestView_itemD);
		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the width when the spec is unspecified, caps it under an at-most spec
		// and gives way to an exact spec. For example, width exactly 600 with height at most 400
		// gives 600 by 400, so the view is square only when the height spec allows it.
		int size1 = MeasureSpec.getSize(widthMeasureSpec);
		int size2 = MeasureSpec.getSize(heightMeasureSpec);
		// Square view: the width is used for both dimensions
		setMeasuredDimension(resolveSize(size1, widthMeasureSpec),
				resolveSize(size1, heightMeasureSpec));
	}

	public String getQuestionString() {
		return questionString;
	}

	public void setQuestionString(String questionString) {
		this.questionString = questionString;
	}

	public String getItemAString() {
		return itemAString;
	}

	public void setItemAString(String itemAString) {
		this.itemAString = itemAString;
	}

	public String getItemBString() {
		return itemBString;
	}

	public void setItemBString(String itemBString) {
		this.itemBString = itemBString;
	}

	public String getItemCString() {
		return itemCString;
	}

	public void setItemCString(String itemCString) {
		this.itemCString = itemCString;
	}

	public String getItemDString() {
		return itemDString;
	}

	public void setItemDString(String itemDString) {
		this.itemDString = itemDString;
	}
}
