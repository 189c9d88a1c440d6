package com.zenreza.activitys.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zenreza.R;

/**
 * 新版本
 */
public class NewVersionActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_version_main);
		findViewById(R.id.icon_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		}
	}
}
