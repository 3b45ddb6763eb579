/*
 * Stand-in for the GIF view library (com.ant.liao.GifView): an ImageView that shows the given
 * drawable as a still picture; the image type is kept but not used.
 */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

	public enum GifImageType {
		COVER
	}

	private GifImageType gifImageType;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImageType(GifImageType type) {
		gifImageType = type;
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
	}
}
