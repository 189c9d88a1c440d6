/*
 * Shows a grid of goods or foods loaded from the network, then opens the detail screen or the
 * shopping car. onCreate reads the "goodsType", "shopId" and "smallTypeId" intent extras and picks
 * the id to request. It passes goodsInfos and initHandler to GetNetDataHelp.initDates. When
 * initHandler gets a message it copies goodsInfos into goodsInfosList, the list the grid adapter
 * is built over. The food-or-goods choice and the tapped item reach the next screens through
 * static fields set just before startActivity.
 */
package com.zenreza.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.activitys.adapter.GoodsListAdapter;
import com.zenreza.activitys.settings.ShopCarActivity;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.object.GoodsInfo;

import java.util.LinkedList;

public class ViewGoodsActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView titleTextView;
	private GridView goodsList;
	private boolean isFood;

	private ImageView iconBack;
	private ImageView shopCar;

	/**
	 * goodsInfos is the list handed to the loader. goodsInfosList is what the grid shows, and in
	 * this class it changes only inside initHandler.
	 */
	public LinkedList<GoodsInfo> goodsInfos = new LinkedList<GoodsInfo>();
	public LinkedList<GoodsInfo> goodsInfosList = new LinkedList<GoodsInfo>();
	private GoodsListAdapter goodsListAdapter;

	/**
	 * Clearing before addAll means a second message replaces the grid contents instead of
	 * appending a copy.
	 */
	private Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			goodsInfosList.clear();
			goodsInfosList.addAll(goodsInfos);
			goodsListAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);

		titleTextView = (TextView) findViewById(R.id.title_text);
		shopCar = (ImageView) findViewById(R.id.icon_shopcar);
		shopCar.setOnClickListener(this);
		goodsList = (GridView) findViewById(R.id.goods_list);
		// The adapter is built over goodsInfosList, which initHandler refills before it calls
		// notifyDataSetChanged.
		goodsListAdapter = new GoodsListAdapter(this, goodsInfosList);
		goodsList.setAdapter(goodsListAdapter);
		goodsList.setOnItemClickListener(this);

		String goodsType = getIntent().getStringExtra("goodsType");
		// The flag is true only for the type "shopFoods", and it is also copied into the detail
		// screen's static flag. The "goodsType" extra must be present, because equals is called on
		// it.
		isFood = ViewGoodsInfoActivity.isFood = goodsType
				.equals("shopFoods");
		titleTextView.setText(isFood ? R.string.foods_list
				: R.string.goods_list);
		// Foods have no shopping car entry point here, so the car icon is hidden for them.
		shopCar.setVisibility(isFood ? View.GONE : View.VISIBLE);
		String shopId = getIntent().getStringExtra("shopId");

		String smallTypeId = getIntent().getStringExtra("smallTypeId");

		// For "smallType" the request uses the small type id. For any other type, such as
		// "shopFoods", it uses shopId.
		String shopOrTypeId = goodsType.equals("smallType") ? smallTypeId
				: shopId;
		GetNetDataHelp.initDates(goodsInfos, GoodsInfo.class, new String[] {
				goodsType, shopOrTypeId }, initHandler);

		iconBack = (ImageView) findViewById(R.id.icon_back);
		iconBack.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The detail screen reads these statics in its onCreate, so they must be set before
		// startActivity. position indexes goodsInfosList, the same list the grid displays.
		ViewGoodsInfoActivity.isFood = isFood;
		ViewGoodsInfoActivity.selectGoodsInfo = goodsInfosList.get(position);
		Intent intent = new Intent(ViewGoodsActivity.this,
				ViewGoodsInfoActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;

		case R.id.icon_shopcar:
			Intent intent;
			// ShopCarActivity reads the static flag, so it is set before the intent is started.
			ShopCarActivity.isFood = isFood;
			intent = new Intent(this, ShopCarActivity.class);
			this.startActivity(intent);
			break;

		default:
			break;
		}
	}

}
