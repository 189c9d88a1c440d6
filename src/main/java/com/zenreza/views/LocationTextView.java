/*
 * Shows the great-circle distance in kilometres between LocationApplication.locationDouble and a
 * [latitude, longitude] pair. Each attached view registers itself in a static list. refreshViews
 * can then recompute every registered view from the pair that getDistance last stored on it.
 */
package com.zenreza.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.client.LocationApplication;

import java.util.LinkedList;

public class LocationTextView extends TextView {
	/**
	 * Views join on attach and leave on detach, so refreshViews touches only views that are
	 * currently attached.
	 */
	private static LinkedList<LocationTextView> allLocationTextView = new LinkedList<LocationTextView>();

	public LocationTextView(Context context) {
		super(context);
	}

	public LocationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Equatorial radius in kilometres, which puts the result in km.
	 */
	private static double EARTH_RADIUS = 6378.137;
	private double[] location;

	public static void refreshViews() {
		for (LocationTextView locationTextView : allLocationTextView) {
			getDistance(locationTextView.location, locationTextView);
		}
	}

	// 转化为弧度(rad)
	private static double rad(double d)
	{
		return d * Math.PI / 180.0;
	}

	/**
	 * 
	 * @param location1
	 *            [纬度,经度]
	 */
	public static void getDistance(double[] location1,
			LocationTextView locationTextView) {
		locationTextView.location = location1;
		// A null device position or pair, or either latitude at zero or below, shows the
		// unknown-distance string instead of a number.
		if (null == LocationApplication.locationDouble
				|| LocationApplication.locationDouble[0] <= 0 || location1 == null  || location1[0] <= 0) {
			locationTextView.setText(locationTextView.getResources().getString(R.string.unknow_distance));
			return;
		}
		double radLat1 = rad(LocationApplication.locationDouble[0]);
		double radLat2 = rad(location1[0]);
		double a = radLat1 - radLat2;
		double b = rad(LocationApplication.locationDouble[1])
				- rad(location1[1]);
		// Haversine formula. For example, with two points one degree of latitude apart, a is about
		// 0.017453 rad and b is 0. So s is about 0.017453 rad, and times the radius that gives
		// about 111.3195 km.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimals: 111.319491 becomes 1113194.91, rounds to 1113195, and divides
		// back to 111.3195.
		s = Math.round(s * 10000) / 10000.0;
		locationTextView.setText(s + "km");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		allLocationTextView.add(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		allLocationTextView.remove(this);
	}

}
