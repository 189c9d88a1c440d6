/*
 * Handles the bail payment for an auction item. The screen shows the bail amount, lets the user
 * pick a delivery address from AddressActivity, and allows payment only while the agreement box is
 * checked. The item arrives through the static selectAuctionGoodsInfo, which must be set before
 * launch because onCreate reads its bail. Paying registers this activity as
 * WXPayEntryActivity.payObject and builds a PayActivity with the amount in cents and a fresh trade
 * number. On success, paySucceed reports the payment to ZakaBenService on a background thread,
 * then initHandler closes the screen if the stored bail state is "paied_bail".
 */
package com.zenreza.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreza.R;
import com.zenreza.client.ZakaBenService;
import com.zenreza.object.AuctionGoodsInfo;
import com.zenreza.pay.PayActivity;
import com.zenreza.wxapi.WXPayEntryActivity;

public class ApplyAuctionBailActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, WXPayEntryActivity.PaySucceed {

	/**
	 * Set by the launching code before this activity starts; onCreate, the pay button and the
	 * report all read it.
	 */
	public static AuctionGoodsInfo selectAuctionGoodsInfo;

	private ImageView iconBack;
	private CheckBox agreeGreementCheck;
	private Button agreeAndPay;
	private TextView applyAuctionBailPrice;
	private Button seleceAddressButton;
	private TextView numberTextView;
	private TextView nameTextView;
	private TextView addressTextView;
	
	/**
	 * These three stay null until an address is picked, and they are sent to the server exactly as
	 * stored.
	 */
	private String name;
	private String phoneNumber;
	private String address;

	/**
	 * Each pay tap generates a new value. The same value is later sent with the bail report, so
	 * the report refers to the latest payment attempt.
	 */
	private String outTradNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_auction_bail);

		applyAuctionBailPrice = (TextView) findViewById(R.id.apply_auction_bail_price);
		agreeGreementCheck = (CheckBox) findViewById(R.id.agree_greement_check);
		agreeAndPay = (Button) findViewById(R.id.agree_and_pay);

		applyAuctionBailPrice.setText(getResources().getString(
				R.string.apply_auction_bail_price, selectAuctionGoodsInfo.bail));

		iconBack = (ImageView) findViewById(R.id.icon_back);
		iconBack.setOnClickListener(this);

		agreeGreementCheck.setOnCheckedChangeListener(this);
		agreeAndPay.setOnClickListener(this);

		nameTextView = (TextView) findViewById(R.id.get_goods_name_in_order);
		numberTextView = (TextView) findViewById(R.id.phone_number_in_order);
		addressTextView = (TextView) findViewById(R.id.address_in_order);
		
		// An empty argument fills each format string so the labels show before any address is
		// chosen.
		nameTextView.setText(getResources().getString(R.string.get_goods_name_in_order, ""));
		numberTextView.setText(getResources().getString(R.string.phone_number_in_order, ""));
		addressTextView.setText(getResources().getString(R.string.address_in_order, ""));
		
		seleceAddressButton = (Button) findViewById(R.id.select_address);
		seleceAddressButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;

		case R.id.select_address:
			Intent intent = new Intent(this, AddressActivity.class);
			intent.putExtra(AddressActivity.SELECT_ADDRESS, true);
			startActivityForResult(intent, AddressActivity.SELECT_ADDRESS_CODE);
			break;
			
		case R.id.agree_and_pay:
			// Static hook: the payment callback calls paySucceed on whatever object is stored
			// here.
			WXPayEntryActivity.payObject = this;
			outTradNo = PayActivity.genOutTradNo();
			new PayActivity(this, 
					Math.round(selectAuctionGoodsInfo.bail * 100) + "", outTradNo);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Neither the request code nor the result code is checked. Any returned intent updates the
		// address, and backing out without a pick returns null data, which leaves it unchanged.
		if (data != null) {
			String name = data.getStringExtra("ADDRESS_NAME");
			String phoneNumber = data.getStringExtra("ADDRESS_NUMBER");
			String address = data.getStringExtra("ADDRESS_ADDRESS");
			
			setAddress(name, phoneNumber, address);
		}
	}
	
	public void setAddress(String name, String phoneNumber, String address) {
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.address = address;
		
		// Null values are shown as empty text, but the fields keep the null.
		nameTextView.setText(getResources().getString(R.string.get_goods_name_in_order, name == null ? "" : name));
		numberTextView.setText(getResources().getString(R.string.phone_number_in_order, phoneNumber == null ? "" : phoneNumber));
		addressTextView.setText(getResources().getString(R.string.address_in_order, address == null ? "" : address));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The pay button follows the agreement checkbox, so payment can only start while the box
		// is checked.
		agreeAndPay.setEnabled(isChecked);
	}
	
	/**
	 * Created as a field initializer on the main thread, so handleMessage runs on the UI thread
	 * after the background report.
	 */
	private Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the exact state "paied_bail" closes the screen and shows the success toast; a
			// null or any other state leaves it open with no message.
			if (selectAuctionGoodsInfo.bailState != null && selectAuctionGoodsInfo.bailState.equals("paied_bail")) {
				finish();
				Toast.makeText(ApplyAuctionBailActivity.this, R.string.pay_bail_succeed, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Reports the paid bail to the server and stores the returned bail state.
	 */
	public void payAuctionBail() {
		// With no logged-in user the server call is skipped, and the handler just re-checks the
		// current bail state.
		if (MainActivity.userInfo != null) {
			
			new Thread() {
				@Override
				public void run() {
					// The network call runs off the UI thread. Its result overwrites bailState on
					// the shared static item before the handler reads it.
					selectAuctionGoodsInfo.bailState = ZakaBenService.payAuctionBail(MainActivity.userInfo.userId, selectAuctionGoodsInfo.auctionId
							, selectAuctionGoodsInfo.bail, name
							, phoneNumber, address, outTradNo);
					initHandler.sendEmptyMessage(0);
				};
			}.start();
		} else {
			initHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void paySucceed() {
		// Invoked through WXPayEntryActivity.payObject once payment succeeds.
		payAuctionBail();
	}
}
