/*
 * Shows the details of one order, held in the static zakaOrder, and adapts the layout to the
 * static orderType. Code 103 hides logistics and shows party size and time slot, plus a cancel
 * button while the order state is 100. Code 101 shows a gift send count and a ten-day start and
 * end window in place of prices. onCreate reads both statics, so they must be set before the
 * activity starts. Cancelling runs a network call on a worker thread, then posts to initHandler,
 * which redraws the state badge and the button label on the main thread.
 */
package com.zenreza.activitys.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreza.R;
import com.zenreza.activitys.ViewMagazineActivity2;
import com.zenreza.activitys.adapter.OrderGoodsAdapter;
import com.zenreza.client.NetCodeHelp;
import com.zenreza.client.UtilHelp;
import com.zenreza.client.ZakaBenService;
import com.zenreza.object.ZakaOrder;

public class GoodsOrderInfoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Read without a null check in onCreate, so a caller must assign it before starting this
	 * screen. Its order_time and order_state must hold decimal numbers, or the parse calls in
	 * onCreate throw.
	 */
	public static ZakaOrder zakaOrder;
	/**
	 * Picks the layout variant. Any value other than 101 and 103, including the initial 100, gets
	 * the default goods view.
	 */
	public static int orderType = 100;
	
	private ImageView iconBack;
	private TextView order_number;
	private TextView date_time;
	private TextView order_state;
	private TextView user_name;
	private TextView phone_number;
	private TextView goods_count;
	private TextView price_count;
	private TextView tranceport_price_count;
	private TextView address;
	private TextView person_count;
	private TextView time_area;
	private Button customer_service;
	private Button view_transportation;
	private TextView goods_price_count;
	private TextView say_something ;
	
	private TextView order_gift_send_count;
	private TextView order_gift_start_time;
	private TextView order_gift_end_time;
	
	private ListView listView;
	/**
	 * Stays 0 for other order types. For 103 it holds the parsed order state and is later
	 * overwritten by the cancel response.
	 */
	private int state;//用于判断点预定订单，是否已取消
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_order_info_main);
		order_number = (TextView) findViewById(R.id.order_number);
		date_time = (TextView) findViewById(R.id.date_time);
		order_state = (TextView) findViewById(R.id.order_state);
		user_name = (TextView) findViewById(R.id.user_name);
		phone_number = (TextView) findViewById(R.id.phone_number);
		goods_count = (TextView) findViewById(R.id.goods_count);
		price_count = (TextView) findViewById(R.id.price_count);
		tranceport_price_count = (TextView) findViewById(R.id.tranceport_price_count);
		address = (TextView) findViewById(R.id.address);
		person_count = (TextView) findViewById(R.id.person_count);
		time_area = (TextView) findViewById(R.id.time_area);
		customer_service = (Button) findViewById(R.id.customer_service);
		view_transportation = (Button) findViewById(R.id.view_transportation);
		if(orderType == 103){
			view_transportation.setVisibility(View.GONE);//用餐订单无物流信息
		}
		goods_price_count = (TextView) findViewById(R.id.goods_price_count);
		say_something  = (TextView) findViewById(R.id.say_something);
		
		
		order_number.setText(getResources().getString(R.string.order_number,zakaOrder.order_number));
		// order_time is taken as milliseconds, as the ten-day offset below also assumes. A
		// non-numeric value throws here and stops the screen.
		date_time.setText(UtilHelp.formatDate(Long.parseLong(zakaOrder.order_time)));
		int stateCode = Integer.parseInt(zakaOrder.order_state);
		// The state's string resource id also picks the badge background.
		int stateStringId = NetCodeHelp.getOrderStateStringId(stateCode,orderType);
		order_state.setBackgroundResource(NetCodeHelp.getStateBackId(stateStringId));
		order_state.setTextColor(Color.WHITE);
		order_state.setText(stateStringId);
		user_name.setText(zakaOrder.order_name);
		phone_number.setText(zakaOrder.order_phonenumber);
		address.setText(zakaOrder.order_address);
		int goodsCount = 0;
		float priceCount = 0f;
		float tranceportPriceCount = 0f;
		// An empty list leaves all three totals at zero. Example: lines of 12.5 x 2 and 8 x 1,
		// each with shipping 3, give goodsCount 3, priceCount 33.0 and tranceportPriceCount 9.0.
		if(zakaOrder.goodsInfos.size() >0){
			for(int i =0;i < zakaOrder.goodsInfos.size();i++){
				String price = zakaOrder.goodsInfos.get(i).price;
				String transportationExpenses = zakaOrder.goodsInfos.get(i).transportationExpenses;
				float priceF = 0f;
				float tranceport_priceF = 0f;
				int count = zakaOrder.goodsInfos.get(i).orderCount;
				// Both parses share one try. If the price fails, the shipping parse is skipped and
				// the line adds 0 to both totals. If only the shipping fails, the price is kept.
				// In either case the count still goes into goodsCount.
				try{
					priceF = Float.parseFloat(price);
					tranceport_priceF = Float.parseFloat(transportationExpenses);
				}catch(Exception e){
					e.printStackTrace();
				}
				priceCount += priceF * count;//商品价格总计
				tranceportPriceCount += tranceport_priceF * count;//运输费用
				goodsCount += count;
			}
		}
		
		order_gift_send_count = (TextView) findViewById(R.id.order_gift_send_count);
		order_gift_start_time = (TextView) findViewById(R.id.order_gift_start_time);
		order_gift_end_time = (TextView) findViewById(R.id.order_gift_end_time);
		int countStringId = R.string.gift_count_info;
		if(orderType == 103){
			countStringId = R.string.foods_count_info;
			tranceport_price_count.setVisibility(View.GONE);//用餐订单无物流费
			person_count.setVisibility(View.VISIBLE);
			time_area.setVisibility(View.VISIBLE);
			person_count.setText(getResources().getString(R.string.order_foods_person_count,zakaOrder.order_person_count));
			time_area.setText(getResources().getString(R.string.order_foods_time_area,zakaOrder.order_time_zone));	
			// Parsed again and kept in the field so the click handler and initHandler can compare
			// it later. A failure leaves state at 0, so no cancel label is shown.
			try{
				state = Integer.parseInt(zakaOrder.order_state);
			}catch(Exception e){
				e.printStackTrace();
			}
			if(state == 100){//订单生效中，资源调配中
				customer_service.setText(R.string.cancel_foods_order);
			}
		}else if(orderType == 101){
			countStringId = R.string.order_gift_count;
			order_gift_send_count.setVisibility(View.VISIBLE);
			order_gift_start_time.setVisibility(View.VISIBLE);
			order_gift_end_time.setVisibility(View.VISIBLE);
			price_count.setVisibility(View.GONE);
			tranceport_price_count.setVisibility(View.GONE);
			order_gift_send_count.setText(getResources().getString(R.string.order_gift_send_count, 0));
			order_gift_start_time.setText(getResources().getString(R.string.order_gift_start_time, 
					UtilHelp.formatDate(Long.parseLong(zakaOrder.order_time))));
			// The end date is order_time plus 10*24*60*60*1000 = 864,000,000 ms, which is ten days
			// later, computed in long arithmetic.
			order_gift_end_time.setText(getResources().getString(R.string.order_gift_end_time, 
					UtilHelp.formatDate(Long.parseLong(zakaOrder.order_time) + 10L*24L*60L*60L*1000L)));
			customer_service.setText(R.string.gift_send_info);
		}
		
		
		// countStringId is gift_count_info by default, foods_count_info for 103 and
		// order_gift_count for 101.
		goods_count.setText(getResources().getString(countStringId, goodsCount));
		// The price and shipping lines are filled even when hidden above. The grand total is
		// therefore always goods plus shipping, which is 42.0 in the earlier example.
		int priceId = orderType != 103 ? R.string.gift_price_info : R.string.foods_price_info;
		price_count.setText(getResources().getString(priceId, priceCount));
		tranceport_price_count.setText(getResources().getString(R.string.gift_tranceport_info,tranceportPriceCount));
		goods_price_count.setText(getResources().getString(R.string.price_string,priceCount + tranceportPriceCount));
		say_something.setText(zakaOrder.order_remarks);
		
		iconBack = (ImageView) findViewById(R.id.icon_back);
		iconBack.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.order_goods_list);
		listView.setAdapter(new OrderGoodsAdapter(this, zakaOrder.goodsInfos, orderType));
		listView.setOnItemClickListener(this);
		// Only a default branch exists, so both buttons get this activity as listener for every
		// order type.
		switch(orderType){
			default:
					customer_service.setOnClickListener(this);
					view_transportation.setOnClickListener(this);
					break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.icon_back://返回
					finish();
					break;
			case R.id.customer_service://购买订单，预定订单
					// Only a dining order still in state 100 is cancelled. Any other type except
					// gift dials the fixed service number with ACTION_CALL, which needs the
					// CALL_PHONE permission. Gift orders do nothing on this tap.
					if(orderType == 103 && state == 100){
						this.cancelFoodsOrder();
					}else{
						if(orderType != 101){//礼包
							Uri uri = Uri.parse("tel:012345678900");  
					        Intent intent = new Intent();  
					        intent.setAction(Intent.ACTION_CALL);  
					        intent.setData(uri);  
					        startActivity(intent);      
						}
					}
					break;
			case R.id.view_transportation://查看物流值
					// Opens a fixed shipment-tracking page in ViewMagazineActivity2 through the
					// url and title extras. The address is not taken from zakaOrder.
					String customUrl = "http://m.kuaidi100.com/index_all.html?type=yuantong&postid=880350384879600241";
					Intent intentTransportation = new Intent(this, ViewMagazineActivity2.class);
					intentTransportation.putExtra("url",customUrl);
					intentTransportation.putExtra("title", getResources().getString(R.string.view_transportation));
					startActivity(intentTransportation);
					break;
		}
	}
	
	/**
	 * Runs ZakaBenService.cancelFoodsOrder off the main thread. The reply string is taken as the
	 * new state code and stored in both state and zakaOrder.order_state. A null reply sends no
	 * message, so the screen stays as it was.
	 */
	public void cancelFoodsOrder(){
		new Thread(){
			@Override
			public void run(){
				String json = ZakaBenService.cancelFoodsOrder(zakaOrder.order_id);
				if(json != null){
					// If the reply is not a number, the parse throws before either assignment. The
					// message is still sent, and the screen redraws with the old values.
					try{
						state = Integer.parseInt(json);
						zakaOrder.order_state = json;
					}catch(Exception e){
						e.printStackTrace();
					}
					initHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views that the worker thread must not.
	 */
	private Handler initHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// 200 means the cancel succeeded. 100 keeps the cancel label. Any other code turns the
			// button back into customer service, so a second tap dials instead of cancelling.
			if(state == 200){
				Toast.makeText(GoodsOrderInfoActivity.this, R.string.succeed_cancel_foods_order, Toast.LENGTH_SHORT).show();
			}
			if(state == 100){
				customer_service.setText(R.string.cancel_foods_order);
			}else{
				customer_service.setText(R.string.customer_service);
			}
			// Redraws the badge the same way onCreate does, from the order_state the worker just
			// wrote.
			int stateCode = Integer.parseInt(zakaOrder.order_state);
			int stateStringId = NetCodeHelp.getOrderStateStringId(stateCode,orderType);
			order_state.setBackgroundResource(NetCodeHelp.getStateBackId(stateStringId));
			order_state.setTextColor(Color.WHITE);
			order_state.setText(stateStringId);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch(orderType){
			default:
				break;
		}
	}
}
