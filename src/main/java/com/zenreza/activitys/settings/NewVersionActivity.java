/*
 * Shows the new-version page by inflating new_version_main; there is no state or input handling.
 */
package com.zenreza.activitys.settings;

import android.app.Activity;
import android.os.Bundle;

import com.zenreza.R;

/**
 * 新版本
 */
public class NewVersionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_version_main);
	}
}
