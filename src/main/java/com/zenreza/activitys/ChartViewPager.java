/*
 * Declares a ViewPager subclass that adds only the constructor used when it is inflated from XML
 * layouts.
 */
package com.zenreza.activitys;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ChartViewPager extends ViewPager {

	public ChartViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
