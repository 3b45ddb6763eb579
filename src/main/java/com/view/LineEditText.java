/*
 * EditText that draws a gray line along its bottom pixel row; only the XML-inflation constructor
 * is provided.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 带底线的输入框
 */
public class LineEditText extends EditText {

	private Paint paint = new Paint();

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int y = getHeight() - 1;
		// Offsetting by getScrollX keeps the line under the visible area when the text scrolls
		// sideways.
		canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, paint);
	}
}
