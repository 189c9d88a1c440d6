/*
 * TextView that counts down an auction item's remaining time as days, hours, minutes and seconds,
 * and can also update a separate state label. initTime must run before attach, because the thread
 * started in onAttachedToWindow reads auctionGoodsInfo straight away. Each second the thread
 * recomputes the time strings, moves the item's state from not started to started to ended when
 * time runs out, and posts to initHandler. initHandler redraws the text and the state label on the
 * view's thread.
 */
package com.zenreza.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.client.NetCodeHelp;
import com.zenreza.object.AuctionGoodsInfo;

public class TimeCountView extends TextView {

	private TextView stateText;
	private AuctionGoodsInfo auctionGoodsInfo;
	/**
	 * The worker checks this once per loop, so after detach it stops within about a second. Each
	 * attach starts a new worker.
	 */
	private boolean attached = true;

	/**
	 * Seconds per day, per hour and per minute. need_time is measured in seconds.
	 */
	private static final long DAY_BASE = 60 * 60 * 24;
	private static final long HOUR_BASE = 60 * 60;
	private static final long MM_BASE = 60;
	/**
	 * Written by the worker thread and read by initHandler when it formats the text.
	 */
	private String day = "0";
	private String hour = "0";
	private String minute = "0";
	private String second = "0";

	private Handler initHandler = new Handler() {
		public void handleMessage(Message msg) {
			setText(getResources().getString(R.string.time_formet, day,
					hour, minute, second));
			refreshState();
		};
	};

	public TimeCountView(Context context) {
		super(context);
	}

	public TimeCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		System.out.println("onAttachedToWindow");
		attached = true;
		new Thread() {
			public void run() {
				while (attached && !auctionGoodsInfo.auctioState.equals("auctiostate_end")) {
					try {
						sleep(1000);
						// timeCount is in milliseconds, divided here to seconds, and
						// AuctionGoodsInfo.init_time is subtracted. For example, 90061000 with
						// init_time 0 gives 90061 s, which is 1 day, 1 hour, 1 minute and 1
						// second.
						long need_time = auctionGoodsInfo.timeCount / 1000l
								- AuctionGoodsInfo.init_time;
						if (need_time > 0) {
							day = ((Long) (need_time / DAY_BASE)).toString();
							hour = ((Long) ((need_time % DAY_BASE) / HOUR_BASE))
									.toString();
							minute = ((Long) ((need_time % HOUR_BASE) / MM_BASE))
									.toString();
							second = ((Long) (need_time % MM_BASE)).toString();
						} else if (auctionGoodsInfo.auctioState.equals("auctiostate_not_start")) {
							// countdown to start ran out: now count down to the end
							auctionGoodsInfo.auctioState = "auctiostate_started";
							// Adding the end-minus-start span to timeCount makes need_time
							// positive again, so the next ticks count toward the end.
							auctionGoodsInfo.timeCount += auctionGoodsInfo.endTime
									- auctionGoodsInfo.startTime;
						} else if (auctionGoodsInfo.auctioState.equals("auctiostate_started")) {
							// Setting the end state ends the loop after this iteration. The
							// message below is still sent, so the label shows the end state.
							auctionGoodsInfo.auctioState = "auctiostate_end";
							auctionGoodsInfo.timeCount = 0;
						}
						// Sent on every tick. When need_time is not positive the strings keep
						// their last values.
						initHandler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Also refreshes the label right away instead of waiting for the first tick.
	 */
	public void initTime(AuctionGoodsInfo auctionGoodsInfo, TextView stateText) {
		this.auctionGoodsInfo = auctionGoodsInfo;
		this.stateText = stateText;
		refreshState();
	}

	private void refreshState() {
		// Without a stateText only the countdown text updates and visibility never changes.
		if (stateText != null) {
			int toShowStateStringId = NetCodeHelp.getAuctionStateStringId(auctionGoodsInfo.auctioState);
			stateText.setBackgroundResource(NetCodeHelp
					.getStateBackId(toShowStateStringId));
			stateText.setTextColor(Color.WHITE);
			stateText.setText(toShowStateStringId);

			if (toShowStateStringId == R.string.auctiostate_end) {
				setVisibility(View.INVISIBLE);
			} else {
				setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}
}
