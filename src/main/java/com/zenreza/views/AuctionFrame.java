/*
 * Shows auction goods in a grid and opens a tapped item's details. On attach it binds an adapter
 * to auctionInfosList and asks GetNetDataHelp to fill the separate auctionInfos list. initHandler
 * then copies that list into the bound one, refreshes the adapter and calls
 * AuctionGoodsInfo.initTimer. onAttachedToWindow must run before initHandler gets a message,
 * because the handler uses the adapter created there.
 */
package com.zenreza.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenreza.R;
import com.zenreza.activitys.ViewAuctionGoodsInfoActivity;
import com.zenreza.activitys.adapter.AuctionListAdapter;
import com.zenreza.activitys.settings.SettingsActivity;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.object.AuctionGoodsInfo;

import java.util.LinkedList;

public class AuctionFrame extends FrameLayout implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * A staging list filled by the network helper; the adapter's own list changes only inside
	 * initHandler.
	 */
	public LinkedList<AuctionGoodsInfo> auctionInfos = new LinkedList<AuctionGoodsInfo>();
	public LinkedList<AuctionGoodsInfo> auctionInfosList = new LinkedList<AuctionGoodsInfo>();
	private GridView auctionList;
	private AuctionListAdapter auctionListAdapter;
	private ImageView iconSettings;

	public AuctionFrame(Context context) {
		this(context, null);
	}

	public AuctionFrame(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public AuctionFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		// Clears the staging list so a second attach does not add onto items from the last load;
		// the grid keeps its old rows until the handler replaces them.
		auctionInfos.clear();
		auctionList = (GridView) findViewById(R.id.acution_list);
		auctionListAdapter = new AuctionListAdapter(getContext(),
				auctionInfosList);
		auctionList.setAdapter(auctionListAdapter);
		auctionList.setOnItemClickListener(this);
		GetNetDataHelp.initDates(auctionInfos, AuctionGoodsInfo.class,
				new String[0],
				initHandler);
		iconSettings = (ImageView) findViewById(R.id.icon_settings);
		iconSettings.setOnClickListener(this);
	}

	private Handler initHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Clear then addAll replaces the rows instead of appending, so repeated loads do not
			// duplicate items.
			auctionInfosList.clear();
			auctionInfosList.addAll(auctionInfos);
			auctionListAdapter.notifyDataSetChanged();
			AuctionGoodsInfo.initTimer();
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes auctionInfosList, the same list the adapter shows. The chosen item
		// is passed through a static field rather than an Intent extra.
		ViewAuctionGoodsInfoActivity.selectAuctionGoodsInfo = auctionInfosList
				.get(position);
		getContext().startActivity(
				new Intent(getContext(), ViewAuctionGoodsInfoActivity.class));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_settings:
			getContext().startActivity(
					new Intent(getContext(), SettingsActivity.class));
			break;

		default:
			break;
		}

	}
}
