/*
 * Shows the after-sales service page by inflating after_sale_main; the activity keeps no state and
 * handles no input.
 */
package com.zenreza.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.zenreza.R;

/**
 * 售后服务说明
 */
public class AfterSale extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.after_sale_main);
	}
}
