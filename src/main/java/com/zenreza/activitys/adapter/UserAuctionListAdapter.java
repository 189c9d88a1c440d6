/*
 * Builds ListView rows for a user's auction records, each showing the end date, goods image and
 * names, price, recommending shop and a state badge. Rows are recycled through an ItemContent
 * holder kept in the view tag, and getView rewrites every field on each call, so a reused row
 * never keeps data from its previous position. The badge takes its background and wording from
 * NetCodeHelp lookups on the record's state.
 */
package com.zenreza.activitys.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.client.NetCodeHelp;
import com.zenreza.client.UtilHelp;
import com.zenreza.object.UserAuctionInfo;
import com.zenreza.views.ListImageView;

import java.util.LinkedList;

public class UserAuctionListAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater layoutInflater;
	private LinkedList<UserAuctionInfo> userAuctionInfosList;
	public UserAuctionListAdapter(Context c,LinkedList<UserAuctionInfo> userAuctionInfosList)
	{
		mContext = c;
		layoutInflater = LayoutInflater.from(mContext);
		this.userAuctionInfosList = userAuctionInfosList;
	}
	@Override
	public int getCount() {
		return userAuctionInfosList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemContent itemContent;
		if(convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.user_auction_item, parent, false);
			itemContent = new ItemContent();
			itemContent.date_time = (TextView)convertView.findViewById(R.id.date_time);
			itemContent.imageView = (ListImageView)convertView.findViewById(R.id.goods_image);
			itemContent.goodsName = (TextView)convertView.findViewById(R.id.goods_name);
			itemContent.brandName = (TextView)convertView.findViewById(R.id.brand_name);
			itemContent.price = (TextView)convertView.findViewById(R.id.price);
			itemContent.recommend = (TextView)convertView.findViewById(R.id.recommend);
			itemContent.stateText = (TextView)convertView.findViewById(R.id.state_text);
			convertView.setTag(itemContent);
		}
		else
		{
			itemContent = (ItemContent)convertView.getTag();
		}
		UserAuctionInfo userAuctionInfo = userAuctionInfosList.get(position);
		itemContent.date_time.setText(UtilHelp.formatDate(userAuctionInfo.endTime));
		itemContent.imageView.setImagePath(userAuctionInfo.imagePath);
		itemContent.goodsName.setText(userAuctionInfo.goodsName);
		
		itemContent.brandName.setText(userAuctionInfo.brandName);
		// Price and shop are passed as format arguments to the R.string.price_string and
		// R.string.recommend_shop resources rather than concatenated.
		itemContent.price.setText(mContext.getResources().getString(R.string.price_string, userAuctionInfo.auctionPrice));
		itemContent.recommend.setText(mContext.getResources().getString(R.string.recommend_shop,userAuctionInfo.shopName));
		// The background is chosen from the id NetCodeHelp returns before it is remapped below;
		// reversing these steps would pass the order-specific id to getStateBackId instead.
		int textId = NetCodeHelp.getAuctionStateStringId(userAuctionInfo.userAuctionState);
		itemContent.stateText.setBackgroundResource(NetCodeHelp.getStateBackId(textId));  
		itemContent.stateText.setTextColor(Color.WHITE);
		// Only the not-started and started states get separate list wording, so
		// auctiostate_started keeps its background but shows auctiostate_started_order; every
		// other id is shown as returned.
		if(textId == R.string.auctiostate_not_start)
		{
			textId = R.string.auctiostate_not_start_order;
		}
		else if(textId == R.string.auctiostate_started)
		{
			textId = R.string.auctiostate_started_order;
		}
		
		itemContent.stateText.setText(textId);
		return convertView;
	}
    /**
     * Row view holder, one instance per inflated user_auction_item row, attached with setTag and
     * read back with getTag.
     */
    class ItemContent
    {
    	TextView date_time;
    	ListImageView imageView;
    	TextView goodsName;
    	TextView brandName;
    	TextView price;
    	TextView recommend;
    	TextView stateText;
    }
}
