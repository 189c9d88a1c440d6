/*
 * Booking screen for a table at the shop picked in ViewShopActivity, filled from the static
 * ViewShopActivity.selectedShopInfo and MainActivity.userInfo. The user picks a time slot and a
 * party size from two reusable picker dialogs and can add remarks. If ViewShopActivity.orderFoods
 * holds pre-ordered dishes, submitting starts a PayActivity for their price and waits for
 * paySucceed before sending the order. With no dishes, the order is sent at once. newOrder calls
 * the service on a worker thread and reports the outcome through resultHandler, which shows a
 * toast and closes the screen on success.
 */
package com.zenreza.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.NumberPicker.Formatter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreza.R;
import com.zenreza.activitys.settings.ShopCarActivity;
import com.zenreza.client.NetCodeHelp;
import com.zenreza.client.UtilHelp;
import com.zenreza.client.ZakaBenService;
import com.zenreza.object.ShopInfo;
import com.zenreza.pay.PayActivity;
import com.zenreza.wxapi.WXPayEntryActivity;
import com.zenreza.wxapi.WXPayEntryActivity.PaySucceed;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaySucceed because a paid submission assigns this activity to
 * WXPayEntryActivity.payObject, and paySucceed then sends the order.
 */
public class PredetermineActivity extends Activity implements OnClickListener, Formatter, PaySucceed{
	
	private LinearLayout predetermineContent;
	
	private ImageView back;
	
	private ImageView shopcar;
	
	/**
	 * 餐厅名
	 */
	private TextView shopName;
	
	/**
	 * 预定者用户名
	 */
	private TextView userName;
	
	/**
	 * 预定者电话号码
	 */
	private TextView userPhonenumber;
	
	/**
	 * 预定时间
	 */
	private TextView predetermineTime;
	
	/**
	 * 预定时间段
	 */
	private TextView predetermineTimeArea;
	
	/**
	 * 预定用餐人数
	 */
	private TextView predeterminePersonCount;
	
	/**
	 *  备注
	 */
	private EditText predetermineRemarks;

	/**
	 * 选择餐厅的电话号码
	 */
	private TextView predeterminePhonenumber;
	
	/**
	 * 预点餐品的价格
	 */
	private TextView predeterminePrice;

	/**
	 * 预定餐品
	 */
	private TextView predetermineFoodCount;

	/**
	 * 去订餐品 
	 */
	private TextView toPredetermine;
	
	/**
	 * 选择预订时间
	 */
	private AlertDialog alertDialogTM;
	/**
	 * Inflated once in onCreate and shown again each time the time dialog opens, so the picker
	 * keeps its last scrolled position between openings.
	 */
	private View timeAreaNumberpickerView;
	private NumberPicker timeAreaNumberpicker;
	/**
	 * 时间间隔字符串
	 */
	private String[] timeAreaStrings;
	
	
	/**
	 * 选择预订人数
	 */
	private AlertDialog alertDialogPC;
	private View personCountNumberpickerView;
	private NumberPicker personCountNumberpicker;
	/**
	 * 预订人数字符串
	 */
	private String[] personCountStrings;
	
	/**
	 * 订单结果
	 */
	private Handler resultHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(PredetermineActivity.this, msg.what, Toast.LENGTH_SHORT).show();
			if (msg.what == R.string.order_start_succeed) {
				finish();
			}
		}
	};
	
	/**
	 * 订单ID
	 */
	private String outTradNo;
	
	/**
	 * Copied once in onCreate from the static ViewShopActivity.selectedShopInfo; the header texts
	 * fall back to empty strings when it is null.
	 */
	private ShopInfo shopInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.predetermine);
		
		back = (ImageView)findViewById(R.id.icon_back);
		shopcar = (ImageView)findViewById(R.id.icon_shopcar);
		back.setOnClickListener(this);
		shopcar.setOnClickListener(this);
		
		shopInfo = ViewShopActivity.selectedShopInfo;
		
		shopName = (TextView)findViewById(R.id.shop_name);
		userName = (TextView)findViewById(R.id.user_name);
		userPhonenumber = (TextView)findViewById(R.id.user_phonenumber);
		
		predetermineTime = (TextView)findViewById(R.id.predetermine_time);
		predetermineTimeArea = (TextView)findViewById(R.id.predetermine_time_area);
		// The label starts at the first slot, and the picker below spans indices 0 to length-1, so
		// getValue() always indexes this array directly.
		timeAreaStrings = getResources().getStringArray(R.array.time_area_strings);
		predetermineTimeArea.setText(timeAreaStrings[0]);
		predetermineTimeArea.setOnClickListener(this);
		// Created empty; its content view is attached each time it is shown in onClick.
		alertDialogTM = new Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();
		timeAreaNumberpickerView = LayoutInflater.from(this).inflate(R.layout.value_picker,null);
		// Shared by OK and Cancel: only OK copies the picked entry into the label, and both
		// dismiss the dialog, so Cancel leaves the label unchanged.
		OnClickListener timeAreaDialogListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.ok){
					predetermineTimeArea.setText(timeAreaStrings[timeAreaNumberpicker.getValue()]);
				}
				alertDialogTM.dismiss();
			}
		};
		timeAreaNumberpickerView.findViewById(R.id.ok).setOnClickListener(timeAreaDialogListener);
		timeAreaNumberpickerView.findViewById(R.id.cancel).setOnClickListener(timeAreaDialogListener);
		timeAreaNumberpicker = (NumberPicker)timeAreaNumberpickerView.findViewById(R.id.value_packer);
		timeAreaNumberpicker.setDisplayedValues(timeAreaStrings);
		timeAreaNumberpicker.setMinValue(0);
		timeAreaNumberpicker.setMaxValue(timeAreaStrings.length - 1);
		timeAreaNumberpicker.setValue(0);
		

		predeterminePersonCount = (TextView)findViewById(R.id.predetermine_person_count);
		personCountStrings = getResources().getStringArray(R.array.person_count_strings);
		predeterminePersonCount.setText(personCountStrings[0]);
		predeterminePersonCount.setOnClickListener(this);
		alertDialogPC = new Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();
		personCountNumberpickerView = LayoutInflater.from(this).inflate(R.layout.value_picker,null);
		OnClickListener personCountDialogListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.ok){
					predeterminePersonCount.setText(personCountStrings[personCountNumberpicker.getValue()]);
				}
				alertDialogPC.dismiss();
			}
		};
		personCountNumberpickerView.findViewById(R.id.ok).setOnClickListener(personCountDialogListener);
		personCountNumberpickerView.findViewById(R.id.cancel).setOnClickListener(personCountDialogListener);
		// Only the party-size dialog sets a title here; the time dialog keeps whatever title the
		// value_picker layout has.
		TextView dialog_title = (TextView)personCountNumberpickerView.findViewById(R.id.dialog_title);
		dialog_title.setText(R.string.person_count);
		personCountNumberpicker = (NumberPicker)personCountNumberpickerView.findViewById(R.id.value_packer);
		personCountNumberpicker.setDisplayedValues(personCountStrings);
		personCountNumberpicker.setMinValue(0);
		personCountNumberpicker.setMaxValue(personCountStrings.length - 1);
		personCountNumberpicker.setValue(0);
		
		predetermineRemarks = (EditText)findViewById(R.id.predetermine_remarks);
		predeterminePhonenumber = (TextView)findViewById(R.id.predetermine_phonenumber);
		

		predeterminePrice = (TextView)findViewById(R.id.predetermine_price);
		predetermineFoodCount = (TextView)findViewById(R.id.predetermine_food_count);
		
		predetermineContent = (LinearLayout)findViewById(R.id.predetermine_content);
		
		toPredetermine = (TextView)findViewById(R.id.to_predetermine);
		toPredetermine.setOnClickListener(this);
		
		// The date is always today's, formatted by UtilHelp; only the time slot can be chosen.
		predetermineTime.setText(UtilHelp.formatDate(new Date().getTime()));
		
		shopName.setText(shopInfo != null ? shopInfo.shopName : "");
		userName.setText(MainActivity.userInfo != null ? MainActivity.userInfo.userName : "");
		userPhonenumber.setText(MainActivity.userInfo != null ? MainActivity.userInfo.phonenumber : "");
		// predetermine_phonenumber is a format string that takes the shop's phone number as its
		// argument.
		predeterminePhonenumber.setText(getResources().getString(R.string.predetermine_phonenumber, shopInfo != null ? shopInfo.shopPhonenumber : ""));
		// Hides the pre-order section when no dishes have been picked; onResume repeats this
		// check.
		predetermineContent.setVisibility(ViewShopActivity.orderFoods.isEmpty()? View.GONE : View.VISIBLE);
		shopName.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The section, price and count are refreshed on every resume, so changes made in screens
		// started from here appear on return.
		predetermineContent.setVisibility(ViewShopActivity.orderFoods.isEmpty()? View.GONE : View.VISIBLE);
		if(!ViewShopActivity.orderFoods.isEmpty()){
    		// Price comes from ViewShopActivity.getPrice(); the count is the number of entries in
    		// orderFoods.
    		predeterminePrice.setText(getResources().getString(R.string.price_string, ViewShopActivity.getPrice().toString()));
    		predetermineFoodCount.setText(getResources().getString(R.string.order_goods_count, ViewShopActivity.orderFoods.size()));
    		
    	}
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.icon_back:
			finish();
			break;
		
		case R.id.icon_shopcar:
			// The static flag is set before ShopCarActivity starts, so that screen can read it on
			// creation.
			ShopCarActivity.isFood = true;
			Intent intent = new Intent(this,ShopCarActivity.class);
			startActivity(intent);
			break;
		case R.id.shop_name:
			Intent intentFoods = new Intent(this,ViewGoodsActivity.class);
			intentFoods.putExtra("goodsType", "shopFoods");
			intentFoods.putExtra("shopId", shopInfo.shopId);
			startActivity(intentFoods);
			break;
			//选择预订时间
		case R.id.predetermine_time_area:
			// setContentView comes after show() because the dialog installs its own layout when it
			// is first shown, which would replace a view set earlier.
			alertDialogTM.show();
			alertDialogTM.setContentView(timeAreaNumberpickerView);
			break;
			//选择预定人数
		case R.id.predetermine_person_count:
			alertDialogPC.show();
			alertDialogPC.setContentView(personCountNumberpickerView);
			break;
			//提交订单
		case R.id.to_predetermine:
			// Submitting needs a logged-in user; without one only a toast is shown.
			if(MainActivity.userInfo == null){
				Toast.makeText(this, getResources().getString(R.string.please_login), Toast.LENGTH_SHORT).show();
				break;
			}
			if(ViewShopActivity.orderFoods.size() > 0){
				// Registering as payObject before payment starts lets the payment result call
				// paySucceed on this instance.
				WXPayEntryActivity.payObject = this;
				// A new trade number is generated for each paid submission and passed to
				// PayActivity together with the amount.
				outTradNo = PayActivity.genOutTradNo(); 
	    		// The price is converted to whole cents as a string. For example, 12.5 becomes
	    		// "1250"; a fraction of a cent is rounded to the nearest cent.
	    		new PayActivity(this,String.valueOf(Math.round(ViewShopActivity.getPrice().floatValue()*100)), outTradNo);
			}else{
				// With no pre-ordered dishes nothing is paid, so the order is sent straight away
				// with the current screen values.
				newOrder(MainActivity.userInfo.userId, 
						MainActivity.userInfo.phonenumber, predetermineTimeArea.getText().toString(), 
						predeterminePersonCount.getText().toString(), predetermineRemarks.getText().toString(),
						ViewShopActivity.getOrderInfo());	
			}
			break;
			
		}
	}
	
	
	/**
	 * Runs the request on a new thread. The user name is read from the on-screen label when the
	 * thread runs, the address comes from shopInfo, and 103 and the empty last argument are passed
	 * as they stand.
	 */
	public void newOrder(final String userId, final String phonenumber, 
			final String predetermineTime, final String personCount,final String predetermineRemarks, final String orderInfos){
		
		new Thread(){
			public void run() {
				String jsonString = ZakaBenService.newOrder(userId, userName.getText().toString(),phonenumber, 
						shopInfo.shopAddress, predetermineTime, personCount, predetermineRemarks, 103, orderInfos, "");
				// A null response or a JSON error sends no message, so the user sees no toast and
				// the screen stays open.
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


	@Override
	public String format(int value) {
		// Turns a picker value into the person_count_formet string, for example 4 becomes that
		// template filled with "4".
		return getResources().getString(R.string.person_count_formet, String.valueOf(value));
	}


	@Override
	public void paySucceed() {
		// getOrderInfo() is evaluated as an argument before orderFoods is cleared on the next
		// line, so the order still carries the paid dishes.
		newOrder(MainActivity.userInfo.userId, 
				MainActivity.userInfo.phonenumber, predetermineTimeArea.getText().toString(), 
				predeterminePersonCount.getText().toString(), predetermineRemarks.getText().toString(),
				ViewShopActivity.getOrderInfo());	
		ViewShopActivity.orderFoods.clear();
	}

}
