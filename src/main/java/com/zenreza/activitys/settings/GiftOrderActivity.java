/*
 * Displays the gift_order_main layout only; no code here registers this activity as a click
 * listener, and onClick has just an empty default branch.
 */
package com.zenreza.activitys.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenreza.R;

public class GiftOrderActivity extends Activity implements View.OnClickListener {
	private TextView user_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_order_main);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
