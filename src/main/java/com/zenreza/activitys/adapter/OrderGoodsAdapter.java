/*
 * Binds one row per goods item of an order, showing its first image, brand, name, unit price and
 * ordered quantity. A holder stored in the row's tag is created when the row is inflated and
 * reused when the row is recycled.
 */
package com.zenreza.activitys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.object.GoodsInfo;
import com.zenreza.views.ListImageView;

import java.util.LinkedList;

public class OrderGoodsAdapter extends BaseAdapter {
	
	private Context mContext;
	private LinkedList<GoodsInfo> goodsInfos;
	/**
	 * Stored but not read anywhere in this adapter.
	 */
	private int orderType;
	private LayoutInflater layoutInflater;
	
	public OrderGoodsAdapter(Context c, LinkedList<GoodsInfo> goodsInfos,int orderType){
		mContext = c;
		layoutInflater=LayoutInflater.from(mContext);
		this.goodsInfos = goodsInfos;
		this.orderType=orderType;
	}
    
    @Override
	public int getCount() {
		return goodsInfos.size();
	}
    
    @Override
	public long getItemId(int position) {
		return position;
	}
    
    @Override
	public View getView(int position, View convertView, ViewGroup arg2) {
    	
    	// The views are looked up once per inflated row and cached in the tag.
    	if(convertView==null){
    		convertView=layoutInflater.inflate(R.layout.order_goods_info_item, arg2,false);
    		ItemContent itemContent=new ItemContent();
    		itemContent.imageView=(ListImageView) convertView.findViewById(R.id.goods_image);
    		itemContent.brandName=(TextView) convertView.findViewById(R.id.brand_name);
    		itemContent.goodsName=(TextView) convertView.findViewById(R.id.goods_name);
    		itemContent.goods_count=(TextView) convertView.findViewById(R.id.goods_count);
    		itemContent.goods_price=(TextView) convertView.findViewById(R.id.goods_price);
    		convertView.setTag(itemContent);
    	}
    	
    	ItemContent itemContent=(ItemContent) convertView.getTag();
    	GoodsInfo goodsInfo=goodsInfos.get(position);
    	// Only the first image path is shown, and only when there is one; else the row is cleared.
    	if(goodsInfo.goodsImagePaths!=null&&goodsInfo.goodsImagePaths.length>0){
    		itemContent.imageView.setImagePath(goodsInfo.goodsImagePaths[0]);
    	}else{
    		itemContent.imageView.setImagePath(null);
    	}
    	itemContent.brandName.setText(goodsInfo.brandName);
    	itemContent.goodsName.setText(goodsInfo.goodsName);
    	// The price string is passed to the price_string format as it is, without being parsed.
    	itemContent.goods_price.setText(mContext.getResources().getString(R.string.price_string, goodsInfo.price));
    	
    	// Example: an orderCount of 3 is shown as "x3".
    	itemContent.goods_count.setText("x"+goodsInfo.orderCount);
    	
    	
		return convertView;
	}

    @Override
	public Object getItem(int arg0) {
		return arg0;
	}
    
	/**
	 * Holds the row's views so that a recycled row skips the findViewById lookups.
	 */
	class ItemContent{
		
		ListImageView imageView;
		TextView brandName;
		TextView goodsName;
		TextView goods_count;
		TextView goods_price;
		
	}
}
