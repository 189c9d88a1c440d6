/*
 * Lists goods types and opens the shopping cart or settings from its header icons. On attach it
 * finds its child views, binds an adapter to goodsTypeInfosList and asks GetNetDataHelp to fill
 * goodsTypeInfos. initHandler then copies that staging list into the bound one and refreshes the
 * adapter. The cart icon sets ShopCarActivity's static isFood flag to false before starting that
 * activity.
 */
package com.zenreza.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenreza.R;
import com.zenreza.activitys.adapter.GoodsTypeAdapter;
import com.zenreza.activitys.settings.SettingsActivity;
import com.zenreza.activitys.settings.ShopCarActivity;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.object.GoodsType;

import java.util.LinkedList;

public class GoodsFrame extends LinearLayout implements View.OnClickListener {
	private ListView allGoodsTypes;
	private ImageView shopCar;
	public String seleceType;
	/**
	 * A staging list filled by the network helper. It stays apart from the adapter's list, which
	 * changes only in initHandler.
	 */
	public LinkedList<GoodsType> goodsTypeInfos = new LinkedList<GoodsType>();
	public LinkedList<GoodsType> goodsTypeInfosList = new LinkedList<GoodsType>();
	private GoodsTypeAdapter goodsTypeAdapter;
	private ImageView iconSettings;

	public GoodsFrame(Context context) {
		this(context, null);

	}

	public GoodsFrame(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public GoodsFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		shopCar = (ImageView) findViewById(R.id.icon_shopcar);
		shopCar.setOnClickListener(this);
		iconSettings = (ImageView) findViewById(R.id.icon_settings);
		iconSettings.setOnClickListener(this);
		allGoodsTypes = (ListView) findViewById(R.id.all_goods_types);
		goodsTypeAdapter = new GoodsTypeAdapter(getContext(),
				goodsTypeInfosList);
		allGoodsTypes.setAdapter(goodsTypeAdapter);
		GetNetDataHelp.initDates(goodsTypeInfos, GoodsType.class,
				new String[0],
				initHandler);

	}

	private Handler initHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Replacing the rows rather than appending keeps repeat loads from duplicating types.
			goodsTypeInfosList.clear();
			goodsTypeInfosList.addAll(goodsTypeInfos);
			goodsTypeAdapter.notifyDataSetChanged();

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.icon_shopcar:
			// Set before startActivity, because the value reaches the cart screen through a static
			// field and not an Intent extra.
			ShopCarActivity.isFood = false;
			Intent intent = new Intent(getContext(), ShopCarActivity.class);
			getContext().startActivity(intent);
			break;
		case R.id.icon_settings:
			getContext().startActivity(
					new Intent(getContext(), SettingsActivity.class));
			break;

		default:
			break;
		}

	}
}
