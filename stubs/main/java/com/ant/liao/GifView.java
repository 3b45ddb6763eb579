/*
 * Stand-in for the GIF view library (com.ant.liao.GifView): an ImageView that shows the given
 * drawable as a still picture; the image type changes nothing.
 */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

	public enum GifImageType {
		COVER
	}

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImageType(GifImageType type) {
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
	}
}
