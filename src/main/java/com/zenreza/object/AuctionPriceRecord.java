/*
 * Models one bid on an auction. getJSONArray asks the service for the bids of the auction whose id
 * is params[0] and returns the "auction_to_user" array. Each element is copied into a new record
 * by key.
 */
package com.zenreza.object;

import com.zenreza.client.ZakaBenService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionPriceRecord implements BaseNetDataObject {
	public String userId;
	public String auctionId;
	public String auctionPrice;// 拍卖价格
	public String auctionSay;// 拍卖留言
	public String userName;
	public String userImagePath;
	
	public static long init_time = 0;
	@Override
	public String getNetArrayName() {
		return "auction_to_user";
	}

	@Override
	public JSONArray getJSONArray(String[] params) throws JSONException {
		// params must hold at least one element, the auction id; a null reply turns into "" and
		// then a JSONException.
		String jsonstring = ZakaBenService.getAuctionToUsers(params[0]);
		if(jsonstring == null){
			jsonstring = "";
		}
		JSONObject jsonObject = new JSONObject(jsonstring);
		return jsonObject.getJSONArray(getNetArrayName());
	}
	
	/**
	 * Keys are copied only when present, and the price stays the string the server sent.
	 */
	public void JSONObjectToDate(JSONObject obj, AuctionPriceRecord record) throws JSONException{
		if(obj.has("user_id")){
			record.userId = obj.getString("user_id");
		}
		
		if(obj.has("user_name")){
			record.userName = obj.getString("user_name");
		}
		
		if(obj.has("userImagePath")){
			record.userImagePath = obj.getString("userImagePath");
		}
		
		if(obj.has("user_price")){
			record.auctionPrice = obj.getString("user_price");
		}
		
		if(obj.has("user_say")){
			record.auctionSay = obj.getString("user_say");
		}
		
	}
	
	@Override
	public Object JSONObjectToDate(JSONObject obj) throws JSONException {
		AuctionPriceRecord record = new AuctionPriceRecord();
		JSONObjectToDate(obj,record);
		return record;
	}

}
