/*
 * Binds one row per shop, showing its image, name, star rating, area and distance. A holder in the
 * row's tag caches the views. The distance view is handed, together with the shop's coordinates,
 * to LocationTextView.getDistance, which fills it in.
 */
package com.zenreza.activitys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.object.ShopInfo;
import com.zenreza.views.ListImageView;
import com.zenreza.views.LocationTextView;

import java.util.LinkedList;

public class ShopsListAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Read by position in getCount and getView.
	 */
	public LinkedList<ShopInfo> shopsInfosList;
	
	private LayoutInflater layoutInflater;
	
	public ShopsListAdapter(Context c, LinkedList<ShopInfo> shopsInfosList){
		this.shopsInfosList = shopsInfosList;
		mContext = c;
		layoutInflater=LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return shopsInfosList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.shop_item, arg2,false);
			ItemContent itemContent=new ItemContent();
    		itemContent.imageView=(ListImageView) convertView.findViewById(R.id.shop_image);
    		itemContent.shopName=(TextView) convertView.findViewById(R.id.shop_name);
    		itemContent.shopStar=(RatingBar) convertView.findViewById(R.id.shop_star);
    		itemContent.shopArea=(TextView) convertView.findViewById(R.id.shop_area);
    		itemContent.distance=(LocationTextView) convertView.findViewById(R.id.distance);
    		convertView.setTag(itemContent);
		}

		ItemContent itemContent=(ItemContent)convertView.getTag();
		// The image, name, rating, area and distance are all set on every bind, so a recycled row
		// shows only this shop.
		ShopInfo info=shopsInfosList.get(position);
		itemContent.imageView.setImagePath(info.imagePath);
		itemContent.shopName.setText(info.shopName);
		float star=0;
		try {
			// Only the first character of shopStar is parsed, so "4.5" gives 4.0. A null, empty or
			// non-numeric value is caught and leaves the rating at 0.
			star=Float.parseFloat(info.shopStar.substring(0,1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		itemContent.shopStar.setRating(star);
		itemContent.shopArea.setText(info.shopArea);
		
		// The shop's coordinates and the target view are passed together, and the distance text is
		// set through that view.
		LocationTextView.getDistance(info.lonlatDouble,itemContent.distance);
		
		return convertView;
	}

    class ItemContent{
    	ListImageView imageView;
		TextView shopName;
		TextView shopArea;

		RatingBar shopStar;
		LocationTextView distance;
    }

}
