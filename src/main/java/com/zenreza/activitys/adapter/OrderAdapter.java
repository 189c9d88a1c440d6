/*
 * Binds one row per order. The sections a row shows depend on the orderType passed in at
 * construction. Types 100 and 101 show the order's first goods item, with a quantity and a price
 * total summed over all its items. Types 101 and 103 show an extra block of five lines: 101 fills
 * it with gift details and 103 with a booking's name, phone, party size, time slot and remarks.
 * Because orderType is fixed for each adapter, the sections are switched on once when a row is
 * inflated, and recycled rows already match. NetCodeHelp supplies the state label and background,
 * and UtilHelp formats dates.
 */
package com.zenreza.activitys.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.client.NetCodeHelp;
import com.zenreza.client.UtilHelp;
import com.zenreza.object.ZakaOrder;
import com.zenreza.views.ListImageView;

import java.util.LinkedList;

public class OrderAdapter extends BaseAdapter {
	
	private Context mContext;
	private LinkedList<ZakaOrder> zakaOrderList;
	
	/**
	 * Decides which row sections are looked up and made visible, and how each order's state code
	 * becomes a label.
	 */
	private int orderType;
	private LayoutInflater layoutInflater;
	
	public OrderAdapter(Context c, LinkedList<ZakaOrder> zakaOrderList,int orderType){
		mContext = c;
		layoutInflater=LayoutInflater.from(mContext);
		this.zakaOrderList = zakaOrderList;
		this.orderType=orderType;
	}
    
    @Override
	public int getCount() {
		return zakaOrderList.size();
	}
    
    @Override
	public long getItemId(int position) {
		return position;
	}
    
    @Override
	public View getView(int position, View convertView, ViewGroup arg2) {
    	
    	if(convertView==null){
    		convertView=layoutInflater.inflate(R.layout.order_goods_item, arg2,false);
    		ItemContent itemContent=new ItemContent();
    		itemContent.order_number=(TextView) convertView.findViewById(R.id.order_number);
    		itemContent.date_time=(TextView) convertView.findViewById(R.id.date_time);
    		itemContent.order_state=(TextView) convertView.findViewById(R.id.order_state);
    		// Sections are only made visible here, at inflation time, and are never hidden again
    		// for this adapter's rows.
    		if(orderType==100||orderType==101){
    			itemContent.goods_content=(LinearLayout) convertView.findViewById(R.id.goods_content);
    			itemContent.imageView=(ListImageView) convertView.findViewById(R.id.goods_image);
    			itemContent.brandName=(TextView) convertView.findViewById(R.id.brand_name);
    			itemContent.goodsName=(TextView) convertView.findViewById(R.id.goods_name);
    			itemContent.goods_count=(TextView) convertView.findViewById(R.id.goods_count);
    			itemContent.goods_price=(TextView) convertView.findViewById(R.id.goods_price);
    			itemContent.goods_price_count=(TextView) convertView.findViewById(R.id.goods_price_count);
    			itemContent.goods_price_count_content=(LinearLayout) convertView.findViewById(R.id.goods_price_count_content);
    			
    			itemContent.goods_content.setVisibility(View.VISIBLE);
    			itemContent.goods_price_count_content.setVisibility(View.VISIBLE);
    			convertView.findViewById(R.id.goods_content_split).setVisibility(View.VISIBLE);
    			convertView.findViewById(R.id.goods_price_count_split).setVisibility(View.VISIBLE);
    		}
    		if(orderType==101||orderType==103){
    			itemContent.gift_content=(LinearLayout) convertView.findViewById(R.id.gift_content);
    			itemContent.gift_count=(TextView) convertView.findViewById(R.id.gift_count);
    			itemContent.send_count=(TextView) convertView.findViewById(R.id.send_count);
    			itemContent.start_time=(TextView) convertView.findViewById(R.id.start_time);
    			itemContent.end_time=(TextView) convertView.findViewById(R.id.end_time);
    			itemContent.remarks=(TextView) convertView.findViewById(R.id.remarks);
    			
    			itemContent.gift_content.setVisibility(View.VISIBLE);
    		}
    		// Holder fields for a section this orderType does not use stay null.
    		convertView.setTag(itemContent);
    	}
    	
    	ItemContent itemContent=(ItemContent) convertView.getTag();
    	ZakaOrder zakaOrder=zakaOrderList.get(position);
    	itemContent.order_number.setText(mContext.getResources().getString(R.string.order_number, zakaOrder.order_number));
    	// order_time must be a numeric string, because Long.parseLong throws NumberFormatException
    	// otherwise and nothing here catches it. The same holds for order_state with
    	// Integer.parseInt below.
    	itemContent.date_time.setText(UtilHelp.formatDate(Long.parseLong(zakaOrder.order_time)));
    	// The label depends on both the state code and orderType, and the background is then
    	// chosen from the resulting string id.
    	int stateStringId=NetCodeHelp.getOrderStateStringId(Integer.parseInt(zakaOrder.order_state),orderType);
    	itemContent.order_state.setBackgroundResource(NetCodeHelp.getStateBackId(stateStringId));
    	itemContent.order_state.setTextColor(Color.WHITE);
    	itemContent.order_state.setText(stateStringId);
    	
    	// For type 103 both totals stay zero, because the goods block is skipped.
    	int numberSum=0;
    	float allCount=0;
    	
    	// Only the first item's image, brand, name and unit price are shown, but the count and
    	// total cover every item.
    	if(orderType!=103&&zakaOrder.goodsInfos.size()>0){
	    	if(zakaOrder.goodsInfos.get(0).goodsImagePaths!=null&&zakaOrder.goodsInfos.get(0).goodsImagePaths.length>0){
	    		itemContent.imageView.setImagePath(zakaOrder.goodsInfos.get(0).goodsImagePaths[0]);
	    	}
	    	itemContent.brandName.setText(zakaOrder.goodsInfos.get(0).brandName);
	    	itemContent.goodsName.setText(zakaOrder.goodsInfos.get(0).goodsName);
	    	itemContent.goods_price.setText(mContext.getResources().getString(R.string.price_string, zakaOrder.goodsInfos.get(0).price));
	    	
	    	for(int i=0;i<zakaOrder.goodsInfos.size();i++){
	    		String pString=zakaOrder.goodsInfos.get(i).price;
	    		String expensesString=zakaOrder.goodsInfos.get(i).transportationExpenses;
	    		float price=0f;
	    		float expenses=0f;
	    		int numbers=zakaOrder.goodsInfos.get(i).orderCount;
	    		// If price parses but expenses fails, the price is kept and expenses stays 0. If
	    		// price fails, both stay 0.
	    		try {
					price=Float.parseFloat(pString);
					expenses=Float.parseFloat(expensesString);
				} catch (Exception e) {
					e.printStackTrace();
				}
	    		// Example: price "10", expenses "5", count 2, plus price "3", expenses "0", count
	    		// 1, gives (10+5)*2 + 3*1 = 33, with numberSum 3.
	    		allCount=allCount+(price+expenses)*numbers;
	    		numberSum=numberSum+numbers;
	    	}
	    	
	    	itemContent.goods_count.setText("x"+numberSum);
	    	itemContent.goods_price_count.setText(mContext.getResources().getString(R.string.price_string, allCount));
    	}
    	
    	if(orderType==101){
    		// For gift orders the gift count reuses numberSum, the total item quantity.
    		itemContent.gift_count.setText(mContext.getResources().getString(R.string.order_gift_count, numberSum));
    		// The sent count is always shown as 0.
    		itemContent.send_count.setText(mContext.getResources().getString(R.string.order_gift_send_count, 0));
    		itemContent.start_time.setText(mContext.getResources().getString(R.string.order_gift_start_time, 
    				UtilHelp.formatDate(Long.parseLong(zakaOrder.order_time))));
    		itemContent.end_time.setText(mContext.getResources().getString(R.string.order_gift_end_time, 
    				UtilHelp.formatDate(Long.parseLong(zakaOrder.order_time)+10*3600*1000*24)));
    		itemContent.remarks.setText(mContext.getResources().getString(R.string.order_gift_remarks, zakaOrder.order_remarks));
    	}else if(orderType==103){
    		// Type 103 reuses the gift lines to show booking details.
    		itemContent.gift_count.setText(mContext.getResources().getString(R.string.order_foods_name, zakaOrder.order_name));
    		itemContent.send_count.setText(mContext.getResources().getString(R.string.order_foods_phonenumber, zakaOrder.order_phonenumber));
    		itemContent.start_time.setText(mContext.getResources().getString(R.string.order_foods_person_count, zakaOrder.order_person_count));
    		itemContent.end_time.setText(mContext.getResources().getString(R.string.order_foods_time_area, zakaOrder.order_time_zone));
    		itemContent.remarks.setText(mContext.getResources().getString(R.string.order_foods_remarks, zakaOrder.order_remarks));
    	}
    	
    	
    	
		return convertView;
	}

    @Override
	public Object getItem(int arg0) {
		return arg0;
	}
    
	class ItemContent{
		
		TextView order_number;
		TextView date_time;
		TextView order_state;
		
		LinearLayout goods_content;
		ListImageView imageView;
		TextView brandName;
		TextView goodsName;
		TextView goods_count;
		TextView goods_price;
		TextView goods_price_count;
		LinearLayout goods_price_count_content;
		
		LinearLayout gift_content;
		TextView gift_count;
		TextView send_count;
		TextView start_time;
		TextView end_time;
		TextView remarks;
		
	}
}
