/*
 * Shows the share_zaka_main layout and nothing more. onClick switches on the view id with no
 * cases, and no listener is attached here, so taps do nothing.
 */
package com.zenreza.activitys.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenreza.R;

public class ShareZakaActivity extends Activity implements View.OnClickListener {

	private TextView user_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_zaka_main);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		}
	}
}
