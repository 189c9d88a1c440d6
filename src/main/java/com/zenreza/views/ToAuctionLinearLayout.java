/*
 * Bid panel with a NumberPicker of ten candidate prices and a text field for a message.
 * initNumberPick fills the price strings, onAttachedToWindow gives that array to the picker, and
 * getPrice parses the selected entry back into a double.
 */
package com.zenreza.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenreza.R;

public class ToAuctionLinearLayout extends LinearLayout implements
		View.OnClickListener {

	private NumberPicker priceAreaNumberpicker;
	private TextView saySomething;

	/**
	 * ALL_SELECE_COUNT is a compile-time constant, so the array has 10 slots even though it is
	 * declared later. Entries stay null until initNumberPick runs.
	 */
	private String[] allPrice = new String[ALL_SELECE_COUNT];
	private final static int ALL_SELECE_COUNT = 10;

	public ToAuctionLinearLayout(Context context) {
		this(context, null);

	}

	public ToAuctionLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ToAuctionLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		priceAreaNumberpicker = (NumberPicker) findViewById(R.id.value_packer);
		saySomething = (TextView) findViewById(R.id.say_something);
		priceAreaNumberpicker.setDisplayedValues(allPrice);
		priceAreaNumberpicker.setMinValue(0);
		// The picker's range is 0..9, one index per array slot.
		priceAreaNumberpicker.setMaxValue(allPrice.length - 1);
		priceAreaNumberpicker.setValue(0);
	}

	public void initNumberPick(double nowPrice, double priceStep) {
		for (int i = 0; i < ALL_SELECE_COUNT; i++) {
			// For example, nowPrice 100 and priceStep 5 give "100.0", "105.0", up to "145.0".
			allPrice[i] = ((Double) (nowPrice + priceStep * i)).toString();
		}
	}

	public double getPrice() {
		// Needs initNumberPick to have run first; otherwise the entry is null and
		// Double.parseDouble throws NullPointerException.
		return Double.parseDouble(allPrice[priceAreaNumberpicker.getValue()]);
	}

	public String getSay() {
		return saySomething.getText().toString();
	}

	public void setSay(final String say) {
		saySomething.setText(say);
	}

	@Override
	public void onClick(View v) {
	}
}
