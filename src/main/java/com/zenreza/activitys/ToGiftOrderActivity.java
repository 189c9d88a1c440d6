/*
 * Shows an order summary for buying the statically selected goods as a gift, multiplies unit price
 * and shipping by the requested count, and starts a payment for the total in cents. When the
 * PaySucceed callback runs, it registers the gift order on a background thread and posts the
 * server reply to a main-thread handler. On success that reveals the send-gift panel and stores an
 * order id for the share link; on failure it restores the pay panel. selectGoodsInfo must be
 * assigned before the activity is created.
 */
package com.zenreza.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreza.R;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.client.ZakaBenService;
import com.zenreza.object.GoodsInfo;
import com.zenreza.pay.PayActivity;
import com.zenreza.views.GiftTimeCountView;
import com.zenreza.views.ListImageView;
import com.zenreza.wxapi.WXPayEntryActivity;

public class ToGiftOrderActivity extends BaseShareFavoriteActivity implements View.OnClickListener,
		WXPayEntryActivity.PaySucceed {

	/**
	 * Read by initView, getTypeId and getShareBitmap; a null value here makes onCreate throw.
	 */
	public static GoodsInfo selectGoodsInfo;
	
	private ImageView icon_back;
	
	private ListImageView goods_image;
	
	private TextView shop_name;
	private TextView brand_name;
	private TextView goods_name;
	private TextView goods_count;
	private TextView goods_price;
	
	private TextView goods_count_info;
	private TextView goods_price_count_info;
	private TextView goods_tranceport_price_count;
	private TextView gift_pay_count;
	
	private TextView pay;

	private EditText sende_gift_message;
	
	private View payContent;
	private View splitView;
	private View sendGiftContent;
	private TextView sende_gift_count_info;
	private GiftTimeCountView sende_faield_time_info;
	
	private Button toSendGift;
	
	/**
	 * Defaults to 1 when the launching intent carries no GIFT_COUNT extra.
	 */
	private int giftCount;
	/**
	 * Totals for all units, not per-unit values; the pay amount and summary texts derive from
	 * these two.
	 */
	private float goodsPrice;
	private float transportationPrice;
	private String giftColor;
	/**
	 * Stays unset until a successful order reply; getShareUrl reads it.
	 */
	private String orderId;
	/**
	 * Regenerated on every pay click and sent with the order, so the latest click's number is the
	 * one registered.
	 */
	private String outTradNo;
	
	public static final String GIFT_COUNT = "gift_count";
	public static final String GIFT_COLOR = "gift_color";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		giftCount = getIntent().getIntExtra(GIFT_COUNT, 1);
		giftColor = getIntent().getStringExtra(GIFT_COLOR);
		
		setChildContentView(R.layout.to_gift_order_main);
		setShareAndLike(false, false);
		setTitleHide();
		
		icon_back = (ImageView) findViewById(R.id.icon_back);
		
		goods_image = (ListImageView) findViewById(R.id.goods_image);
		shop_name = (TextView) findViewById(R.id.shop_name);
		brand_name = (TextView) findViewById(R.id.brand_name);
		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_count = (TextView) findViewById(R.id.goods_count);
		goods_price = (TextView) findViewById(R.id.goods_price);
		goods_count_info = (TextView) findViewById(R.id.goods_count_info);
		goods_price_count_info = (TextView) findViewById(R.id.goods_price_count_info);
		goods_tranceport_price_count = (TextView) findViewById(R.id.goods_tranceport_price_count);
		gift_pay_count = (TextView) findViewById(R.id.gift_pay_count);
		pay = (TextView) findViewById(R.id.pay);
		payContent = findViewById(R.id.pay_content);
		sende_gift_message = (EditText) findViewById(R.id.sende_gift_message);
		
		toSendGift = (Button) findViewById(R.id.to_send_gift);
		toSendGift.setOnClickListener(this);
		
		splitView = findViewById(R.id.split_view);
		sendGiftContent = findViewById(R.id.send_gift_content);
		// Looked up inside the send-gift panel rather than the whole layout.
		sende_gift_count_info = (TextView) sendGiftContent.findViewById(R.id.sende_gift_count_info);
		sende_faield_time_info = (GiftTimeCountView) sendGiftContent.findViewById(R.id.sende_faield_time_info);
		sende_faield_time_info.setVisibility(View.GONE);
		
		icon_back.setOnClickListener(this);
		pay.setOnClickListener(this);
		
		// Must run after the views above are bound, since it writes into them.
		initView();
	}
	
	public void initView() {
		// Example: price "12.5" with giftCount 3 gives 37.5; a non-numeric price string throws
		// NumberFormatException here.
		goodsPrice = Float.parseFloat(selectGoodsInfo.price)*giftCount;
		transportationPrice = Float.parseFloat(selectGoodsInfo.transportationExpenses)*giftCount;
		
		goods_image.setImagePath(selectGoodsInfo.imagePath);
		shop_name.setText(selectGoodsInfo.shopName);
		brand_name.setText(selectGoodsInfo.brandName);
		goods_name.setText(selectGoodsInfo.goodsName+" "+giftColor);
		goods_count.setText("x"+giftCount);
		// Shows the raw per-unit price string, while the lines below show totals.
		goods_price.setText(getResources().getString(R.string.price_string, selectGoodsInfo.price));
		goods_count_info.setText(getResources().getString(R.string.gift_count_info, giftCount));
		
		goods_price_count_info.setText(getResources().getString(R.string.gift_price_info, goodsPrice));
		goods_tranceport_price_count.setText(getResources().getString(R.string.gift_tranceport_info, transportationPrice));
		// Float sum turned to text, e.g. 37.5 + 6.0 gives "43.5".
		gift_pay_count.setText(""+(goodsPrice+transportationPrice));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.icon_back:
			finish();
			break;
		case R.id.to_send_gift:
			showSharePanel();
			break;
		case R.id.pay:
			// Assigned before payment starts so the pay flow has this instance as its PaySucceed
			// target.
			WXPayEntryActivity.payObject = this;
			outTradNo = PayActivity.genOutTradNo();

			// Amount is passed in cents as a string: 43.5 * 100 rounds to "4350".
			new PayActivity(ToGiftOrderActivity.this, Math.round((goodsPrice+transportationPrice)*100)+"", outTradNo);	
			break;
		default:
			break;
		}
	}
	
	@Override
	public void paySucceed() {
		addGiftOrder(selectGoodsInfo.goodsId, giftCount);
	}
	
	public void addGiftOrder(final String goodsId, final int giftCount) {
		new Thread() {
			public void run() {
				// Network call kept off the main thread; UI work is handed to initHandler.
				String orderResult = ZakaBenService.addGiftOrder(goodsId, giftCount+"", giftColor, outTradNo);
				if (orderResult != null) {
					Message msg = new Message();
					msg.obj = orderResult;
					initHandler.sendMessage(msg);
				} else {
					// no reply: shown as a failed gift order
					initHandler.sendMessage(initHandler.obtainMessage(0, "orderStartFaield"));
				}
			};
		}.start();	
	}
	
	/**
	 * Created on the UI thread during construction, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler initHandler = new Handler() {
        public void handleMessage(Message msg) {
        	
            String result = (String) msg.obj;
            
            // Success replies look like "orderStartSucceed,<id>"; any reply matching neither
            // prefix is ignored.
            if (result.startsWith("orderStartSucceed")) {
            	try {
            		// A reply without a comma throws here; the exception is caught and orderId
            		// keeps its earlier value.
            		orderId = result.split(",")[1];
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	// With no usable id nothing changes on screen and no toast is shown.
            	if (orderId != null && orderId.length() > 0) {
            		sendGiftContent.setVisibility(View.VISIBLE);
            		if (sende_gift_count_info != null) {
            			// The count is passed twice as a string for the two placeholders in the
            			// resource.
            			sende_gift_count_info.setText(getResources().getString(R.string.sende_gift_count_info, giftCount+"",giftCount+""));
            		}
            		
            		splitView.setVisibility(View.GONE);
            		// Hiding the pay panel stops a second payment for an order that has been
            		// recorded.
            		payContent.setVisibility(View.GONE);
            		
            		Toast.makeText(ToGiftOrderActivity.this, R.string.pay_gift_succeed, Toast.LENGTH_SHORT).show();
            	}
			} else if (result.startsWith("orderStartFaield")) {
				sendGiftContent.setVisibility(View.GONE);
				
				splitView.setVisibility(View.VISIBLE);
				payContent.setVisibility(View.VISIBLE);
				
				Toast.makeText(ToGiftOrderActivity.this, R.string.pay_gift_faield, Toast.LENGTH_SHORT).show();
			}
            
        };
    };

	@Override
	public String getTypeId() {
		return selectGoodsInfo.goodsId;
	}

	@Override
	public int getActivityType() {
		return 6;
	}

	@Override
	public String getShareMessage() {
		// An empty message falls back to the default gift text from resources.
		String message = sende_gift_message.getText().toString();
		if (message == null || message.length() == 0) {
			message = getResources().getString(R.string.send_gift_message);
		}
		return message;
	}

	@Override
	public String getShareUrl() {
		// Uses orderId from a successful order reply to point the share link at that gift order.
		return "http://203.0.113.10:8080/zaka/giftOrderInfoMobile.action?orderId="
		+orderId+"&orderType=101";
	}

	@Override
	public byte[] getShareBitmap() {
		// Shares the shop image as bytes fetched through GetNetDataHelp.
		return GetNetDataHelp.getBytesIndatabase(selectGoodsInfo.shopImagePath, this);
	}
}
