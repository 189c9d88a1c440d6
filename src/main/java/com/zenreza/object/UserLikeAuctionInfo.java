/*
 * Fetches a user's liked auctions through ZakaBenService.getUserLike with two required params; the
 * array name and entry parsing come from AuctionGoodsInfo.
 */
package com.zenreza.object;

import com.zenreza.client.ZakaBenService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//用户收藏的拍卖信息
public class UserLikeAuctionInfo extends AuctionGoodsInfo
{
	public JSONArray getJSONArray(String[] params) throws JSONException
	{
		String JSONString = ZakaBenService.getUserLike(params[0],params[1]);
		if(JSONString == null) JSONString = "";
		JSONObject json = new JSONObject(JSONString);
		return json.getJSONArray(this.getNetArrayName());
	}
}
