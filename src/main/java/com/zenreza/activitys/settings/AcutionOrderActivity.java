/*
 * Lists the signed-in user's auction orders and opens the detail screen for a tapped row. onCreate
 * binds the adapter to userAuctionInfosList, then asks GetNetDataHelp.initDates to load records
 * for the user id and type "102" into userAuctionInfos. initHandler copies that list into the
 * adapter's list and refreshes the view.
 */
package com.zenreza.activitys.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.activitys.MainActivity;
import com.zenreza.activitys.adapter.UserAuctionListAdapter;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.object.UserAuctionInfo;

import java.util.LinkedList;

public class AcutionOrderActivity extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	private ImageView iconBack;
	private TextView user_info;
	private ListView listView;
	private UserAuctionListAdapter userAuctionListAdapter;
	/**
	 * Target list handed to the loader; the adapter never reads it directly, only the copy made in
	 * initHandler.
	 */
	public LinkedList<UserAuctionInfo>userAuctionInfos = new LinkedList<UserAuctionInfo>();
	public LinkedList<UserAuctionInfo>userAuctionInfosList = new LinkedList<UserAuctionInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acution_order_main);
		iconBack = (ImageView)findViewById(R.id.icon_back);
		iconBack.setOnClickListener(this);
		listView = (ListView)findViewById(R.id.auction_order_list);
		userAuctionListAdapter = new UserAuctionListAdapter(this, userAuctionInfosList);
		listView.setAdapter(userAuctionListAdapter);
		listView.setOnItemClickListener(this);
		// MainActivity.userInfo must already be set here, since its userId is read before any data
		// arrives.
		GetNetDataHelp.initDates(userAuctionInfos, UserAuctionInfo.class, new String[]{MainActivity.userInfo.userId,"102"},initHandler);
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
		// The chosen record is handed over through a static field, which must be set before
		// startActivity because the detail screen reads it in onCreate.
		AcutionOrderInfoActivity.userAuctionInfo = userAuctionInfosList.get(position);
		startActivity(new Intent(this,AcutionOrderInfoActivity.class));
	}
	private Handler initHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Clearing before addAll replaces rather than appends, so a repeated message leaves no
			// duplicate rows.
			userAuctionInfosList.clear();
			userAuctionInfosList.addAll(userAuctionInfos);
			userAuctionListAdapter.notifyDataSetChanged();
		};
	};
}
