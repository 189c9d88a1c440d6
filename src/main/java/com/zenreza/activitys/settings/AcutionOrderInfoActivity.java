/*
 * Shows the detail page for one auction order and lets the user pay the remaining amount. onCreate
 * reads the record from the static userAuctionInfo, fills the fixed fields, and calls initState to
 * set the state badge and to choose which result and payment views appear. initGoodsInfo then
 * fetches goods details and the user's bid and bail state on a background thread and posts to
 * initHandler, which fills the price rows. The pay button starts PayActivity and registers this
 * activity for the payment callback; paySucceed reports the trade number to the server and redraws
 * the state.
 */
package com.zenreza.activitys.settings;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.activitys.MainActivity;
import com.zenreza.client.NetCodeHelp;
import com.zenreza.client.UtilHelp;
import com.zenreza.client.ZakaBenService;
import com.zenreza.object.UserAuctionInfo;
import com.zenreza.pay.PayActivity;
import com.zenreza.views.ListImageView;
import com.zenreza.views.PhoneTextView;
import com.zenreza.wxapi.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AcutionOrderInfoActivity extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener, WXPayEntryActivity.PaySucceed{
	
	private ImageView iconBack;
	private TextView max_price;
	private TextView your_price;
	private TextView tranceport_price;
	private TextView auction_bail;
	private TextView auction_price_rest_info;
	private TextView auction_price_rest;
	private View self_price_conent; 
	/**
	 * Set by the list screen before this activity starts; onCreate dereferences it at once, and
	 * the background thread updates its fields in place.
	 */
	public static UserAuctionInfo userAuctionInfo;
	public static int orderType = 102;
	private TextView result_info;
	private TextView order_number;
	private PhoneTextView customer_service;
	private TextView date_time;
	private TextView order_state;
	private TextView user_name;
	private TextView phone_number;
	private TextView address;
	
	private ListImageView imageView;
	private TextView brandName;
	private TextView goodsName;
	private TextView goods_count;
	private TextView goods_price;
	
	private Button to_pay_auction;
	/**
	 * State string id left by initState after remapping; initHandler checks it to decide whether
	 * to show the remaining amount.
	 */
	private int textId;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acution_order_info_main);
		
		result_info = (TextView) findViewById(R.id.result_info);
		order_number = (TextView) findViewById(R.id.order_number);
		date_time = (TextView) findViewById(R.id.date_time);
		order_state = (TextView) findViewById(R.id.order_state);

		user_name = (TextView) findViewById(R.id.user_name);
		phone_number = (TextView) findViewById(R.id.phone_number);
		address = (TextView) findViewById(R.id.address);

		imageView = (ListImageView) findViewById(R.id.goods_image);
		brandName = (TextView) findViewById(R.id.brand_name);
		goodsName = (TextView) findViewById(R.id.goods_name);
		goods_count = (TextView) findViewById(R.id.goods_count);
		goods_price = (TextView) findViewById(R.id.goods_price);
		
		max_price = (TextView)findViewById(R.id.max_price);
		your_price = (TextView)findViewById(R.id.your_price);
		tranceport_price = (TextView)findViewById(R.id.tranceport_price);
		auction_bail = (TextView)findViewById(R.id.auction_bail);
		auction_price_rest_info = (TextView)findViewById(R.id.auction_price_rest_info);
		auction_price_rest = (TextView)findViewById(R.id.auction_price_rest);
		self_price_conent = findViewById(R.id.self_price_conent);
		
		
		customer_service = (PhoneTextView) findViewById(R.id.customer_service);
		to_pay_auction = (Button) findViewById(R.id.to_pay_auction);
		
		order_number.setText(getResources().getString(R.string.order_number, userAuctionInfo.auctionNumber));
		date_time.setText(UtilHelp.formatDate(userAuctionInfo.endTime));
		// Called only after every view it touches, including to_pay_auction, has been found above.
		initState();
		
		user_name.setText(userAuctionInfo.userName);
		phone_number.setText(userAuctionInfo.userPhonenumber);
		address.setText(userAuctionInfo.userAddress);
		
		imageView.setImagePath(userAuctionInfo.imagePath);
		brandName.setText(userAuctionInfo.brandName);
		goodsName.setText(userAuctionInfo.goodsName);
		
		goods_price.setText(getResources().getString(R.string.price_string, userAuctionInfo.auctionPrice));
		goods_count.setText("x"+ userAuctionInfo.orderCount);
		
		iconBack = (ImageView)findViewById(R.id.icon_back);
		iconBack.setOnClickListener(this);
		
		customer_service.setPhoneNumber("012345678900");
		to_pay_auction.setOnClickListener(this); 
		initGoodsInfo();
	}
	/**
	 * Maps the record's state to a string id, picks the badge background from the unmapped id,
	 * then shows or hides the price-rest, result and pay views for that state. Each branch sets
	 * only the views it names, so other views keep their layout visibility or whatever an earlier
	 * call left.
	 */
	private void initState()
	{
		textId = NetCodeHelp.getAuctionStateStringId(userAuctionInfo.userAuctionState);
		order_state.setBackgroundResource(NetCodeHelp.getStateBackId(textId));
		order_state.setTextColor(Color.WHITE);
		if(textId == R.string.auctiostate_not_start)
		{
			textId = R.string.auctiostate_not_start_order;
			self_price_conent.setVisibility(View.GONE);
		}
		else if(textId == R.string.auctiostate_started)
		{
			textId = R.string.auctiostate_started_order;
			self_price_conent.setVisibility(View.GONE);
		}
		else if(textId == R.string.auctio_user_succeed_not_pay){
			auction_price_rest_info.setText(R.string.auctio_user_succeed_not_pay1);
			result_info.setVisibility(View.VISIBLE);
			to_pay_auction.setVisibility(View.VISIBLE);
			// The payment deadline is the end time plus three days: an endTime of 1,000,000 ms
			// gives 1,000,000 + 259,200,000 = 260,200,000 ms before formatting.
			result_info.setText(getResources().getString(R.string.auctio_user_succeed_not_pay1_info,UtilHelp.formatDate(userAuctionInfo.endTime+DateUtils.DAY_IN_MILLIS*3)));
		}
		else if(textId == R.string.auctio_user_succeed_paied){
			auction_price_rest_info.setText(R.string.auctio_user_succeed_paied1);
			auction_price_rest.setVisibility(View.GONE);
			to_pay_auction.setVisibility(View.GONE);
		}
		else if(textId == R.string.auctio_user_faield){
			auction_price_rest_info.setText(R.string.auctio_user_faield1);
			result_info.setVisibility(View.VISIBLE);
			result_info.setText(R.string.auctio_user_faield1_info);
		}else if(textId == R.string.auctio_user_succeed_faield){
			auction_price_rest_info.setText(R.string.auctio_user_succeed_faield1);
			result_info.setVisibility(View.VISIBLE);
			result_info.setText(R.string.auctio_user_succeed_faield1_info);
		}
		// Set last so the badge text uses the remapped id for the not-started and started states.
		order_state.setText(textId);
	}
	public  void  initGoodsInfo ()
	{
		// Both requests block, so they run off the main thread, and the views are updated only
		// through initHandler. If goodsJSON or payState is null or parsing throws, no message is
		// sent and the price rows keep their layout text.
		new Thread() {
			public void run() {
				String goodsJSON = ZakaBenService.getGoodsInfoForOne(userAuctionInfo.goodsId);
				String  payState = ZakaBenService.payAuctionBailStste(MainActivity.userInfo.userId,userAuctionInfo.auctionId);
				
				if (goodsJSON != null && payState != null) {
					try {
						JSONObject result = new JSONObject(goodsJSON);
						// JSONObject.put returns the same object, so zakaGood and result are one
						// instance that now also holds itself under zakaGoods.
						JSONObject zakaGood = result.put("zakaGoods", result);
						userAuctionInfo.JSONObjectToDate(zakaGood,userAuctionInfo);
						
						
						JSONObject payStateJ = new JSONObject(payState);
						// bail_state is read with get().toString(), so either a number or a string
						// is accepted; a missing bail_state or my_auction_price throws
						// JSONException, which skips the message.
						userAuctionInfo.bailState = payStateJ.get("bail_state").toString();
						userAuctionInfo.myAuctionPrice = payStateJ.getDouble("my_auction_price");
						// auction_max_price is optional; when it is absent the record keeps its
						// previous value.
						if(payStateJ.has("auction_max_price"))
							userAuctionInfo.auctionMaxPrice = payStateJ.getDouble("auction_max_price");
						// Sent only after both replies have been applied to userAuctionInfo, so
						// the handler never fills the rows from half-updated fields.
						initHandler.sendEmptyMessage(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			};
		}.start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.to_pay_auction:
			// Stores this activity, which implements WXPayEntryActivity.PaySucceed, in
			// WXPayEntryActivity's static payObject before payment starts.
			WXPayEntryActivity.payObject = this;
			// A fresh trade number is made for each tap and kept in outTradNo, so
			// payAuctionSucceed later reports the same one.
			outTradNo = PayActivity.genOutTradNo();
			// A transport cost that fails to parse counts as 0. Example: price 100.5 + transport
			// 10 − bail 20 = 90.5, sent as "9050". Any fraction of a cent is rounded.
			double transportPrice =0.0;
			try{
				transportPrice = Double.parseDouble(userAuctionInfo.transportationExpenses);
			}catch (Exception e) {
				e.printStackTrace();
			}
			// amount is passed in cents
			new PayActivity(this, Math.round((userAuctionInfo.myAuctionPrice+transportPrice-userAuctionInfo.bail)*100)+"", outTradNo);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (orderType) {
		default:
			break;
		}
	}
	/**
	 * Created with the activity on the main thread, so the background fetch in initGoodsInfo
	 * reaches these views only through this handler.
	 */
	private Handler initHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			max_price.setText(getResources().getString(R.string.max_price, userAuctionInfo.auctionMaxPrice));
			your_price.setText(getResources().getString(R.string.your_price, userAuctionInfo.myAuctionPrice));
			tranceport_price.setText(
					getResources().getString(R.string.tranceport_price,userAuctionInfo.transportationExpenses)
					);
			auction_bail.setText(getResources().getString(R.string.price_string, userAuctionInfo.bail));
			// Only the unpaid-winner state shows the remainder; it is computed like the charge in
			// onClick but displayed as an amount rather than cents, so the shown figure and the
			// charge agree.
			if(textId == R.string.auctio_user_succeed_not_pay){
				double transportPrice =0.0;
				try{
					transportPrice = Double.parseDouble(userAuctionInfo.transportationExpenses);
				}catch (Exception e) {
					e.printStackTrace();
				}
				auction_price_rest.setText(getResources().getString(R.string.price_string,userAuctionInfo.myAuctionPrice+transportPrice-userAuctionInfo.bail));
			}
			
		};
	};
	/**
	 * Trade number from the latest pay tap; payAuctionSucceed sends it, so onClick must have set
	 * it before paySucceed runs.
	 */
	private String outTradNo;
	/**
	 * Reports the payment on a background thread, marks the record paid in memory and reruns
	 * initState to redraw the badge and views.
	 */
	@Override
	public void paySucceed() {
		payAuctionSucceed();
		userAuctionInfo.userAuctionState = "auctio_user_succeed_paied";
		initState();
	}
	public void payAuctionSucceed()
	{
		new Thread() {
			@Override
			public void run() {
				// The service call's result is ignored; the screen is updated by paySucceed
				// without waiting for it.
				ZakaBenService.payAuctionSucceed(userAuctionInfo.auctionId,outTradNo);
			}
		}.start();
	}
}
