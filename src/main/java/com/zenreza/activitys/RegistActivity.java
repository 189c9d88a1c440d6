/*
 * Registration form. It checks fields in a fixed order, reports the first empty one inside a
 * regist_null_error message, and then requires the two passwords to match. The code button sends
 * the phone number to TimeCountButton, and valid input goes to registUser. registUser calls the
 * service on a worker thread and posts the result's string id to resultHandler. The handler shows
 * it as a toast and closes the screen on regist_succeed.
 */
package com.zenreza.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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

public class RegistActivity extends Activity implements OnClickListener {
	
	private TextView nikeName;
	
	private TextView username;
	
	private TextView password;
	
	private TextView rePassword;
	
	private TextView phonenumber;
	
	/**
	 * 验证码
	 */
	private TextView identifyingCodeHint;
	
	private Button regist;
	
	private TimeCountButton getIdentifyingCode;

	private ImageView iconBack;

	/**
	 * 注册结果
	 */
	private Handler resultHandler = new Handler(){

		// msg.what is a string resource id from NetCodeHelp; only regist_succeed finishes the
		// activity.
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(RegistActivity.this, msg.what, Toast.LENGTH_SHORT).show();
			if(msg.what == R.string.regist_succeed){
				finish();
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.regist_view);
		nikeName = (TextView)findViewById(R.id.nike_name);
		username = (TextView)findViewById(R.id.user_name);
		password = (TextView)findViewById(R.id.password);
		rePassword = (TextView)findViewById(R.id.re_password);
		phonenumber = (TextView)findViewById(R.id.phonenumber);
		identifyingCodeHint = (TextView)findViewById(R.id.identifying_code_hint);
		regist = (Button)findViewById(R.id.regist);
		
		getIdentifyingCode = (TimeCountButton)findViewById(R.id.get_identifying_code);
		
		regist.setOnClickListener(this);
		getIdentifyingCode.setOnClickListener(this);
		
		iconBack = (ImageView)findViewById(R.id.icon_back);
		iconBack.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		String nikeNameString;
		String usernameString;
		String passwordString;
		String rePasswordString;
		String phonenumberString;
		String identifyingCodeHintString;
		// Stays null while the input is valid; otherwise it holds the message to show.
		String errorMessage = null;
		// Read before the switch because both the register branch and the code-request branch need
		// the phone number.
		phonenumberString = phonenumber.getText().toString();
		switch(v.getId()){
		case R.id.icon_back:
			finish();
			break;
		case R.id.regist:
			nikeNameString = nikeName.getText().toString();
			usernameString = username.getText().toString();
			passwordString = password.getText().toString();
			rePasswordString = rePassword.getText().toString();
			identifyingCodeHintString = identifyingCodeHint.getText().toString();
			// Only the first empty field is reported; if the nickname and the password are both
			// empty, only the nickname label is shown. A field of spaces counts as filled, since
			// only length 0 is rejected.
			if(nikeNameString == null || nikeNameString.length() == 0){
				errorMessage = getResources().getString(R.string.nike_name);
			}else if(usernameString == null || usernameString.length() == 0){
				errorMessage = getResources().getString(R.string.user_name);
			}else if(passwordString == null || passwordString.length() == 0){
				errorMessage = getResources().getString(R.string.password);
			}else if(rePasswordString == null || rePasswordString.length() == 0){
				errorMessage = getResources().getString(R.string.re_password);
			}else if(phonenumberString == null || phonenumberString.length() == 0){
				errorMessage = getResources().getString(R.string.phonenumber);
			}else if(identifyingCodeHintString == null || identifyingCodeHintString.length() == 0){
				errorMessage = getResources().getString(R.string.identifying_code);
			}
			// Passwords are compared only after every field is non-empty. A mismatch replaces
			// errorMessage with its own message.
			if(errorMessage == null){
				if(!passwordString.equals(rePasswordString)){
					errorMessage = getResources().getString(R.string.regist_repassword_error);
				}
			}else{
				// Wraps the field label into the regist_null_error template, for example
				// "phonenumber" becomes that template filled with the phone label.
				errorMessage = getResources().getString(R.string.regist_null_error,errorMessage);
			}
			if(errorMessage == null){
				// Reached only when every field is filled and both passwords match.
				registUser(nikeNameString, usernameString, passwordString, phonenumberString, identifyingCodeHintString);
				
			}else{
				Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.get_identifying_code:
			// Requesting a code checks only the phone field; the other fields may still be empty.
			if(phonenumberString == null || phonenumberString.length() == 0){
				errorMessage = getResources().getString(R.string.phonenumber);
			}
			if(errorMessage == null){
				getIdentifyingCode.onButtonClick(phonenumberString);
			}else{
				errorMessage = getResources().getString(R.string.regist_null_error,errorMessage);
				Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
	}
	
	/**
	 * Inside this method phonenumber is the String parameter, which hides the TextView field of
	 * the same name. A null response or a JSON parse error ends the thread without any toast.
	 */
	public void registUser(final String nikeNameString, final String usernameString, 
			final String passwordString, final String phonenumber, final String identifyingCodeHintString){
		
		new Thread(){
			public void run() {
				String jsonString = ZakaBenService.registUser(nikeNameString, usernameString, 
						passwordString, phonenumber, identifyingCodeHintString);
				if(jsonString != null){
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						String result = jsonObject.get("resultCode").toString();
						resultHandler.sendEmptyMessage(NetCodeHelp.getCodeStringId(result));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();

	}

}
