/*
 * A text view that holds a ZakaOrder, an attached flag, and day, hour, minute and second strings
 * that each start at "0".
 */
package com.zenreza.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenreza.object.ZakaOrder;

public class GiftTimeCountView extends TextView {
	private static final long MM_BASE = 60;
	private static final long HOUR_BASE = MM_BASE * 60;
	/**
	 * Units in seconds: 60 per minute, 3600 per hour, 86400 per day.
	 */
	private static final long DAY_BASE = HOUR_BASE * 24;
	private ZakaOrder zakaOrder;
	private boolean attached = true;

	public GiftTimeCountView(Context context) {
		super(context);

	}

	public GiftTimeCountView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	private String day = "0", hour = "0", minute = "0", second = "0";

}
