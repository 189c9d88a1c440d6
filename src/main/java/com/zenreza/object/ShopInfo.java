/*
 * Fetches shop listings from ZakaBenService and maps each zakaShops entry to a new ShopInfo, also
 * parsing its lonlat text into the lonlatDouble pair. getJSONArray needs two params, the second an
 * integer string. JSONObjectToDate requires every text key and throws JSONException when one is
 * missing.
 */
package com.zenreza.object;

import com.zenreza.client.ZakaBenService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//店铺信息
public class ShopInfo implements BaseNetDataObject
{
	public String shopId;
	public String shopName;
	public String shopArea;
	public String shopAddress;
	public String shopPhonenumber;
	public String shopStar;
	public String lonlat;
	/**
	 * Each instance gets its own array, so the in-place writes during parsing never touch another
	 * shop.
	 */
	public double[] lonlatDouble = new double[]{0,0};
	public String imagePath;
	public String getNetArrayName() 
	{
		return "zakaShops";
	}

	public JSONArray getJSONArray(String[] params) throws JSONException
	{
		// params[1] goes through Integer.parseInt, so a non-numeric value throws
		// NumberFormatException before the service is called; fewer than two params throws
		// ArrayIndexOutOfBoundsException.
		String JSONString = ZakaBenService.getShopsInfo(params[0],Integer.parseInt(params[1]));
		if(JSONString == null) JSONString = "";
		JSONObject json = new JSONObject(JSONString);
		return json.getJSONArray(this.getNetArrayName());
	}

	public Object JSONObjectToDate(JSONObject jsonObject) throws JSONException
	{
		ShopInfo shopsInfo = new ShopInfo();
		shopsInfo.shopId = jsonObject.get("shopId").toString();
		shopsInfo.shopName = jsonObject.get("shopName").toString();
		shopsInfo.shopArea = jsonObject.get("shopArea").toString();
		shopsInfo.shopAddress = jsonObject.get("shopAddress").toString();
		shopsInfo.shopPhonenumber = jsonObject.get("shopPhonenumber").toString();
		shopsInfo.shopStar = jsonObject.get("shopStar").toString();
		shopsInfo.lonlat = jsonObject.get("lonlat").toString();
		try
		{
			// The two parts are stored in reverse: "116.4,39.9" gives lonlatDouble {39.9, 116.4}.
			// Parse errors are only logged, and the pair falls back to {0,0}.
			String[] lonlatString = shopsInfo.lonlat.trim().split(",");
			// Anything other than exactly two comma-separated parts, such as "116.4", leaves the
			// pair at {0,0}.
			if(lonlatString.length == 2)
			{
				shopsInfo.lonlatDouble[0] = Double.parseDouble(lonlatString[1]);
				shopsInfo.lonlatDouble[1] = Double.parseDouble(lonlatString[0]);
			}
		}
		catch (Exception e) 
		{
			shopsInfo.lonlatDouble[0] = 0;
			e.printStackTrace();
		}
		// imagePath is read after the coordinate step, so a bad lonlat never stops it from being
		// set; a missing imagePath key still throws.
		shopsInfo.imagePath = jsonObject.get("imagePath").toString();
		return shopsInfo;
	}
}
