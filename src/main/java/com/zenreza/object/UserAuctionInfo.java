/*
 * Loads a user's auction records through ZakaBenService.getZakaOrder and maps each entry to a new
 * UserAuctionInfo, adding state, number and contact details to the fields handled by
 * AuctionGoodsInfo. The array name comes from the inherited getNetArrayName. JSONObjectToDate sets
 * its own fields first, then hands the same JSON and new object to the inherited two-argument
 * JSONObjectToDate.
 */
package com.zenreza.object;

import com.zenreza.client.ZakaBenService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//用户拍卖信息
public class UserAuctionInfo extends AuctionGoodsInfo
{
	public String userAuctionState;
	public String auctionNumber;
	public String userName;
	public String userAddress;
	public String userPhonenumber;
	public JSONArray getJSONArray(String[] params) throws JSONException
	{
		// Both params must be present; the raw response is logged, and a null response becomes an
		// empty string that makes the JSONObject constructor throw.
		String JSONString = ZakaBenService.getZakaOrder(params[0],params[1]);
		System.out.println("JSONString="+JSONString);
		if(JSONString == null)
		{
			JSONString = "";
		}
		JSONObject json = new JSONObject(JSONString);
		return json.getJSONArray(this.getNetArrayName());
	}

	public Object JSONObjectToDate(JSONObject jsonObject) throws JSONException
	{
		UserAuctionInfo userAuctionInfo = new UserAuctionInfo();
		// Each key is optional and its field stays null when absent; key names such as
		// auctio_user_state must match the server text exactly.
		if(jsonObject.has("auctio_user_state"))
		{
			userAuctionInfo.userAuctionState = jsonObject.get("auctio_user_state").toString();
		}
		if(jsonObject.has("auction_number"))
		{
			userAuctionInfo.auctionNumber = jsonObject.get("auction_number").toString();
		}
		if(jsonObject.has("auction_name"))
		{
			userAuctionInfo.userName = jsonObject.get("auction_name").toString();
		}
		if(jsonObject.has("auction_address"))
		{
			userAuctionInfo.userAddress = jsonObject.get("auction_address").toString();
		}
		if(jsonObject.has("auction_phonenumber"))
		{
			userAuctionInfo.userPhonenumber = jsonObject.get("auction_phonenumber").toString();
		}
		JSONObjectToDate(jsonObject, userAuctionInfo);
		return userAuctionInfo;
	}
}
