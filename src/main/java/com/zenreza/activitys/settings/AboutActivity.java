/*
 * Shows the about page by inflating about_main; there is no state or input handling.
 */
package com.zenreza.activitys.settings;

import android.app.Activity;
import android.os.Bundle;

import com.zenreza.R;

/**
 * 关于
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_main);
	}
}
