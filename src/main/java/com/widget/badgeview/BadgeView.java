/*
 * Plain TextView subclass with only the context constructor.
 */
package com.widget.badgeview;

import android.content.Context;
import android.widget.TextView;

/**
 * 角标
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
	}
}
