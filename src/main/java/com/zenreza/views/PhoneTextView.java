/*
 * A text view that, when tapped, starts a phone call to its stored number using ACTION_CALL and a
 * "tel:" URI.
 */
package com.zenreza.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class PhoneTextView extends TextView implements View.OnClickListener {

	private String phoneNumber;

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public PhoneTextView(Context context) {
		super(context);
	}

	public PhoneTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Click handling is registered only in this constructor, so a view made with the
		// one-argument constructor does not dial.
		setOnClickListener(this);
		setClickable(true);
	}

	@Override
	public void onClick(View v) {
		// If setPhoneNumber was never called, string concatenation turns the null field into
		// "tel:null".
		Uri uri = Uri.parse("tel:" + phoneNumber);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(uri);
		getContext().startActivity(intent);
	}

}
