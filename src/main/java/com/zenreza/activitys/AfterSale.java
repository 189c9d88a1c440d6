package com.zenreza.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zenreza.R;

/**
 * 售后服务说明
 */
public class AfterSale extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.after_sale_main);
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
