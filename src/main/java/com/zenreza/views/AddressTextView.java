/*
 * A text view that, when tapped, copies its stored coordinate pair into BaiduMapView's static
 * lonlatDouble field and then starts that activity.
 */
package com.zenreza.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenreza.activitys.BaiduMapView;

public class AddressTextView extends TextView implements View.OnClickListener {
	private double[] location = new double[] { 0, 0 };

	public AddressTextView(Context context) {
		super(context);

	}

	public AddressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor registers the click listener, so a view built in code with the
		// one-argument constructor ignores taps.
		setOnClickListener(this);
	}

	public void setLocation(double[] location) {
		this.location = location;
	}

	@Override
	public void onClick(View v) {
		// The array is handed over by reference, so later changes to it are seen through the
		// static field.
		BaiduMapView.lonlatDouble = location;
		Intent intent = new Intent(getContext(), BaiduMapView.class);
		getContext().startActivity(intent);

	}

}
