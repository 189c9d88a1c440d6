/*
 * Button that asks ZakaBenService for an identifying code for a number, then stays disabled while
 * it counts down. One background thread makes the request and posts a string resource id to
 * resultHandler, which shows it as a toast. A second thread ticks once a second and posts to
 * initHandler, which shows the remaining seconds or restores the button.
 */
package com.zenreza.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Toast;

import com.zenreza.R;
import com.zenreza.client.NetCodeHelp;
import com.zenreza.client.ZakaBenService;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeCountButton extends Button {
	/**
	 * Static, so every instance shares one countdown. MAX_SECOND is a compile-time constant and is
	 * inlined, so this starts at 60 despite being declared first.
	 */
	private static int nowSecond = TimeCountButton.MAX_SECOND;
	private static final int MAX_SECOND = 60;
	private Handler initHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Values 60 down to 0 show the remaining time, and -1 re-enables the button.
			if (nowSecond >= 0) {
				setEnabled(false);
				setText(getContext().getResources().getString(
						R.string.surplus_identifying_code, nowSecond));
			} else {
				setEnabled(true);
				setText(R.string.get_identifying_code);
			}
		}
	};

	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what holds a string resource id from NetCodeHelp; a reply that is not valid JSON
			// gets the one for an unknown result.
			Toast.makeText(getContext(), msg.what, Toast.LENGTH_SHORT).show();
		};
	};

	public TimeCountButton(Context context) {
		super(context);
	}

	public TimeCountButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onButtonClick(final String number) {
		// A null or empty number does nothing: no request and no countdown.
		if (number != null && number.length() > 0) {
			nowSecond = MAX_SECOND;
			getIdentifyingCode(number);
			setEnabled(false);
			new Thread() {
				public void run() {
					// Messages are sent while nowSecond is 60, 59, ... 0, -1, which is 62 ticks.
					// After the decrement to -2 the loop exits. An interrupt skips that tick's
					// decrement and the loop keeps going.
					while (nowSecond >= -1) {
						try {
							initHandler.sendEmptyMessage(0);
							sleep(1000);
							nowSecond--;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
			}.start();
		}
	}

	public void getIdentifyingCode(final String number) {
		new Thread() {
			public void run() {
				String result = ZakaBenService.getIdentifyingCode(number);
				// A null reply produces no toast.
				if (result != null) {
					try {
						JSONObject resultJson = new JSONObject(result);
						String resultCode = null;
						// A reply without resultCode passes null, the same id used when the JSON
						// fails to parse.
						if (resultJson.has("resultCode")) {
							resultCode = resultJson.get("resultCode")
									.toString();
						}
						resultHandler.sendEmptyMessage(NetCodeHelp
								.getCodeStringId(resultCode));
					} catch (JSONException e) {
						e.printStackTrace();
						resultHandler.sendEmptyMessage(NetCodeHelp.getCodeStringId(null));
					}
				}
			}
		}.start();
	}
}
