/*
 * Lists the user's orders of one kind and opens the detail screen for a tapped one. The static
 * orderType, set before launch, picks the title, the OrderAdapter mode and the type sent to
 * GetNetDataHelp.initDates. The load fills zakaOrders, and initHandler copies it into
 * zakaOrdersList, the list the adapter reads, before refreshing.
 */
package com.zenreza.activitys.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.activitys.MainActivity;
import com.zenreza.activitys.adapter.OrderAdapter;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.object.ZakaOrder;

import java.util.LinkedList;

public class GoodsOrderActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private BaseAdapter orderAdapter;
	public LinkedList<ZakaOrder> zakaOrders = new LinkedList<ZakaOrder>();
	public LinkedList<ZakaOrder> zakaOrdersList = new LinkedList<ZakaOrder>();
	/**
	 * Read in onCreate, where 100, 101 and 103 each set a title and create an adapter; any other
	 * value creates none.
	 */
	public static int orderType = 100;
	private ImageView iconBack;
	private TextView title;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_order_main);
		iconBack = (ImageView) findViewById(R.id.icon_back);
		iconBack.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.goods_order_list);
		listView.setOnItemClickListener(this);
		title = (TextView) findViewById(R.id.title);

		switch (orderType) {
		case 100:
			title.setText(R.string.goods_order);
			orderAdapter = new OrderAdapter(this, zakaOrdersList, 100);
			break;
		case 101:
			title.setText(R.string.gift_order);
			orderAdapter = new OrderAdapter(this, zakaOrdersList, 101);
			break;
		case 103:
			title.setText(R.string.foods_order);
			orderAdapter = new OrderAdapter(this, zakaOrdersList, 103);
			break;

		default:
			break;
		}

		listView.setAdapter(orderAdapter);

		// The adapter is bound before loading starts, so the notifyDataSetChanged in initHandler
		// has a list view to refresh.
		GetNetDataHelp.initDates(zakaOrders, ZakaOrder.class,
				new String[] { MainActivity.userInfo.userId, orderType + "" }, initHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows each time the screen returns to the front; the detail screen is handed the
		// same ZakaOrder instance from the list, not a copy.
		orderAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both statics must be set before startActivity, since the detail screen receives its
		// order and type through them.
		GoodsOrderInfoActivity.orderType = orderType;
		GoodsOrderInfoActivity.zakaOrder = zakaOrdersList.get(position);
		startActivity(new Intent(this, GoodsOrderInfoActivity.class));
	}

	private Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			zakaOrdersList.clear();
			zakaOrdersList.addAll(zakaOrders);
			orderAdapter.notifyDataSetChanged();

		}
	};
}
