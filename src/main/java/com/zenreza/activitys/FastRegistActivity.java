/*
 * Registers a user from a phone number and a verification code. Clicks check that the needed
 * fields are filled, hand the code request to the TimeCountButton, and send the registration on a
 * worker thread. The server's result code becomes a string resource id, which resultHandler shows
 * as a toast on the main thread. On success the returned user id, if there is one, is logged in
 * through MainActivity and the screen closes.
 */
package com.zenreza.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreza.R;
import com.zenreza.client.NetCodeHelp;
import com.zenreza.client.ZakaBenService;
import com.zenreza.views.TimeCountButton;

import org.json.JSONException;
import org.json.JSONObject;

public class FastRegistActivity extends Activity implements View.OnClickListener {
	
	private TextView phonenumber;
	private TextView identifyingCodeHint;
	private Button regist;
	private TimeCountButton getIdentifyingCode;
	
	private ImageView iconBack;
	/**
	 * Set by the registration thread when the reply has a userid key, and read by resultHandler
	 * after the message is posted.
	 */
	public String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_view_fast);
		phonenumber = (TextView) findViewById(R.id.phonenumber);
		identifyingCodeHint = (TextView) findViewById(R.id.identifying_code_hint);
		regist = (Button) findViewById(R.id.regist);
		getIdentifyingCode = (TimeCountButton) findViewById(R.id.get_identifying_code);
		regist.setOnClickListener(this);
		getIdentifyingCode.setOnClickListener(this);

		iconBack = (ImageView) findViewById(R.id.icon_back);
		iconBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
		String errorMessage = null;
		// Read before the switch because both the register and the code-request cases check it.
		String phonenumberString = phonenumber.getText().toString();
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.regist:
			String identifyingCodeHintString = identifyingCodeHint.getText().toString();
			// The phone is checked before the code, so with both empty only the phone field is
			// named; regist_null_error formats the missing field's name into the toast.
			if (phonenumberString == null || phonenumberString.length() == 0) {
				errorMessage = getResources().getString(R.string.phonenumber);
			} else if (identifyingCodeHintString == null || identifyingCodeHintString.length() == 0) {
				errorMessage = getResources().getString(R.string.identifying_code);
			}

			if (errorMessage == null) {
				registUser(phonenumberString, identifyingCodeHintString);
			} else {
				Toast.makeText(this, getResources().getString(R.string.regist_null_error, errorMessage), Toast.LENGTH_SHORT).show();
			}
			// The keyboard is hidden whether or not the request was sent.
			manager.hideSoftInputFromWindow(regist.getWindowToken(), 0);
			break;
		case R.id.get_identifying_code:
			if (phonenumberString == null || phonenumberString.length() == 0) {
				errorMessage = getResources().getString(R.string.phonenumber);
			}
			
			if (errorMessage == null) {
				// Only a non-empty number reaches TimeCountButton.onButtonClick.
				getIdentifyingCode.onButtonClick(phonenumberString);
			}else{
				errorMessage = getResources().getString(R.string.regist_null_error, errorMessage);
				Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	public void registUser(final String phonenumber,final String identifyingCodeHintString) {
		new Thread(){
			public void run() {
				// A null reply, or one without resultCode, posts nothing, so no toast appears.
				String jsonString = ZakaBenService.registUserFast(phonenumber, identifyingCodeHintString);
				if (jsonString != null) {
					try {
						JSONObject json = new JSONObject(jsonString);
						String result = json.get("resultCode").toString();
						if (json.has("userid")) {
							userId = json.get("userid").toString();
						}
						// The message's what field carries a string resource id, which
						// resultHandler both shows and compares with regist_succeed.
						resultHandler.sendEmptyMessage(NetCodeHelp.getCodeStringId(result));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	};

	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every result is shown as a toast; only regist_succeed logs in, when a user id came
			// back, and closes the screen.
			Toast.makeText(FastRegistActivity.this, msg.what, Toast.LENGTH_SHORT).show();
			if (msg.what == R.string.regist_succeed) {
				if (userId != null && userId.length()>0) {
					MainActivity.getInstance().login(userId);
				}
				finish();
			}
		};
	};

}
