/*
 * Shows the return-order page by inflating drawback_order_main; there is no state or input
 * handling.
 */
package com.zenreza.activitys.settings;

import android.app.Activity;
import android.os.Bundle;

import com.zenreza.R;

/**
 * 退货订单
 */
public class DrawbackOrderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawback_order_main);
	}
}
