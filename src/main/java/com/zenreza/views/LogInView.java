/*
 * Inflates the login form and handles its three buttons. Login checks that both fields are filled,
 * sends the request on a new thread, and hands the JSON reply to MainActivity.saveLoginInfo, which
 * stores the user and shows the result. Register and fast login start their activities. The view
 * keeps no login state of its own.
 */
package com.zenreza.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreza.R;
import com.zenreza.activitys.FastRegistActivity;
import com.zenreza.activitys.MainActivity;
import com.zenreza.activitys.RegistActivity;
import com.zenreza.client.ZakaBenService;

/**
 * 没有登录时盖在主页上的登录框
 */
public class LogInView extends LinearLayout implements View.OnClickListener {

	private TextView username;
	private TextView password;

	public LogInView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.login_view, this);
		username = (TextView) findViewById(R.id.user_name);
		password = (TextView) findViewById(R.id.password);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.regist).setOnClickListener(this);
		findViewById(R.id.fast_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// The texts are copied into finals, so the thread uses what was typed at click time.
			final String usernameString = username.getText().toString();
			final String passwordString = password.getText().toString();
			// Either field empty gives login_null_error and sends no request; spaces count as
			// text.
			if (usernameString.length() == 0 || passwordString.length() == 0) {
				Toast.makeText(getContext(), R.string.login_null_error, Toast.LENGTH_SHORT).show();
				break;
			}
			// The request runs on a worker thread, so saveLoginInfo is also called off the main
			// thread, and MainActivity.getInstance() must return a live activity by then.
			new Thread() {
				public void run() {
					String jsonString = ZakaBenService.login(usernameString, passwordString);
					// 结果由MainActivity保存并提示
					MainActivity.getInstance().saveLoginInfo(jsonString, true);
				}
			}.start();
			break;
		case R.id.regist:
			getContext().startActivity(new Intent(getContext(), RegistActivity.class));
			break;
		case R.id.fast_login:
			getContext().startActivity(new Intent(getContext(), FastRegistActivity.class));
			break;
		}
	}
}
