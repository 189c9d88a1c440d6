/*
 * Lists the bid records for the auction held in the static selectAuctionGoodsInfo. onCreate asks
 * GetNetDataHelp.initDates to fill auctionPriceRecords for that auction id and to signal
 * initHandler when done. The handler copies those records into auctionPriceRecordsList, which is
 * the only list the adapter reads, and then refreshes the view. As a result, the adapter's list
 * changes only inside the main-thread handler.
 */
package com.zenreza.activitys;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.object.AuctionGoodsInfo;
import com.zenreza.object.AuctionPriceRecord;
import com.zenreza.views.ListImageView;

import java.util.LinkedList;

/**
 * 
 * @Description:   拍卖的统计信息
 */
public class AuctionRecordActivity  extends ListActivity implements
		View.OnClickListener {

	/**
	 * Must be set before launch; its auctionId is the only query argument.
	 */
	public static AuctionGoodsInfo selectAuctionGoodsInfo;

	/**
	 * Filled by GetNetDataHelp; the adapter never reads it directly.
	 */
	public LinkedList<AuctionPriceRecord> auctionPriceRecords = new LinkedList<AuctionPriceRecord>();
	/**
	 * Snapshot the adapter reads; it is replaced only in initHandler.
	 */
	public LinkedList<AuctionPriceRecord> auctionPriceRecordsList = new LinkedList<AuctionPriceRecord>();

	private ImageView iconBack;

	private AuctionRecordListAdapter auctionRecordListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auction_records);

		iconBack = (ImageView) findViewById(R.id.icon_back);
		iconBack.setOnClickListener(this);

		auctionRecordListAdapter = new AuctionRecordListAdapter(this);
		getListView().setAdapter(auctionRecordListAdapter);
		

		// The argument array has one element, the auction id, and the loader fills the list with
		// AuctionPriceRecord instances.
		GetNetDataHelp.initDates(auctionPriceRecords, AuctionPriceRecord.class, new String[] { selectAuctionGoodsInfo.auctionId  }, initHandler);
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

	private Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clearing before addAll replaces the rows, so a repeated message does not duplicate
			// them; for example, 3 fetched records always give 3 rows.
			auctionPriceRecordsList.clear();
			auctionPriceRecordsList.addAll(auctionPriceRecords);
			auctionRecordListAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Inner class, so it reads the outer activity's auctionPriceRecordsList and resources
	 * directly.
	 */
	public class AuctionRecordListAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		/**
		 * Assigning mContext here is legal even though the field is declared further down the
		 * class.
		 */
		public AuctionRecordListAdapter(Context c) {
			mContext = c;
			layoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return auctionPriceRecordsList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record. Callers must index auctionPriceRecordsList
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated and its child views looked up only once; later reuse takes them
			// from the ItemContent stored in the tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.auction_record_item, parent, false);
				ItemContent itemContent = new ItemContent();
				itemContent.userHeadImage = (ListImageView) convertView.findViewById(R.id.user_head_image);
				itemContent.userName = (TextView) convertView.findViewById(R.id.user_name);
				itemContent.auctionPrice = (TextView) convertView.findViewById(R.id.auction_price);
				itemContent.auctionSay = (TextView) convertView.findViewById(R.id.auction_say);
				convertView.setTag(itemContent);
			}
			
			// position is always below getCount, which is the size of this same list.
			AuctionPriceRecord auctionPriceRecord = auctionPriceRecordsList.get(position);

			ItemContent itemContent = (ItemContent) convertView.getTag();
			
			// The head image and the remark are set only when non-empty. Otherwise a recycled row
			// clears what it showed before.
			if (auctionPriceRecord.userImagePath != null && auctionPriceRecord.userImagePath.length() > 0) {
				itemContent.userHeadImage.setImagePath(auctionPriceRecord.userImagePath);
			} else {
				itemContent.userHeadImage.setImagePath(null);
			}
			
			itemContent.userName.setText(auctionPriceRecord.userName);
			// The price is formatted with the price_string resource.
			itemContent.auctionPrice.setText(getResources().getString(R.string.price_string, auctionPriceRecord.auctionPrice));
			if (auctionPriceRecord.auctionSay != null && auctionPriceRecord.auctionSay.length() > 0) {
				itemContent.auctionSay.setText(auctionPriceRecord.auctionSay);
			} else {
				itemContent.auctionSay.setText("");
			}

			return convertView;
		}

		/**
		 * Used only to obtain the LayoutInflater in the constructor.
		 */
		private Context mContext;

		/**
		 * Holds one row's child views so that recycled rows skip findViewById.
		 */
		class ItemContent {
			ListImageView userHeadImage;
			TextView userName;
			TextView auctionPrice; // 出输入价格
			TextView auctionSay;
		}
	}
}
