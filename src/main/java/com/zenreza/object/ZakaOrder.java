/*
 * Loads a user's orders from ZakaBenService.getZakaOrder, picks out the orderInfos array and maps
 * each entry to a new ZakaOrder with its ordered goods. JSONObjectToDate copies each order field
 * only when its key is present, then walks the optional zakaGoods array. For each element it sets
 * the ordered count and colour itself and hands the rest to GoodsInfo's two-argument
 * JSONObjectToDate.
 */
package com.zenreza.object;

import com.zenreza.client.ZakaBenService;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZakaOrder implements BaseNetDataObject
{
	public String order_id;
	public String order_time;
	public String order_time_zone;
	public String order_person_count;
	public String order_remarks;
	public String order_name;
	public String order_number;
	public String order_address;
	public String order_phonenumber;
	public String order_state;
	public String order_type;
	public String order_pay_number;
	public String order_transportation_number;
	/**
	 * Starts empty for every instance and keeps the zakaGoods order; stays empty when the key is
	 * absent or the array has no elements.
	 */
	public LinkedList<GoodsInfo> goodsInfos = new LinkedList<GoodsInfo>();
	public String getNetArrayName() 
	{
		return "orderInfos";
	}

	public JSONArray getJSONArray(String[] params) throws JSONException 
	{
		// Both params must be present; a null response becomes an empty string, which the
		// JSONObject constructor rejects with a JSONException.
		String JSONString = ZakaBenService.getZakaOrder(params[0],params[1]);
		if(JSONString == null) JSONString = "";
		JSONObject json = new JSONObject(JSONString);
		return json.getJSONArray(this.getNetArrayName());
	}

	public Object JSONObjectToDate(JSONObject jsonObject) throws JSONException
	{
		ZakaOrder zakaOrder = new ZakaOrder();
		// Absent keys leave their fields null; values are stored as text, so a numeric order_id of
		// 12 becomes "12".
		if(jsonObject.has("order_id"))
		{
			zakaOrder.order_id = jsonObject.get("order_id").toString();
		}
		if(jsonObject.has("order_time"))
		{
			zakaOrder.order_time = jsonObject.get("order_time").toString();
		}
		if(jsonObject.has("order_time_zone"))
		{
			zakaOrder.order_time_zone = jsonObject.get("order_time_zone").toString();
		}
		if(jsonObject.has("order_person_count"))
		{
			zakaOrder.order_person_count = jsonObject.get("order_person_count").toString();
		}
		if(jsonObject.has("order_remarks"))
		{
			zakaOrder.order_remarks = jsonObject.get("order_remarks").toString();
		}
		if(jsonObject.has("order_state"))
		{
			zakaOrder.order_state = jsonObject.get("order_state").toString();
		}
		if(jsonObject.has("order_type"))
		{
			zakaOrder.order_type = jsonObject.get("order_type").toString();
		}
		if(jsonObject.has("order_name"))
		{
			zakaOrder.order_name = jsonObject.get("order_name").toString();
		}
		if(jsonObject.has("order_number"))
		{
			zakaOrder.order_number = jsonObject.get("order_number").toString();
		}
		if(jsonObject.has("order_address"))
		{
			zakaOrder.order_address = jsonObject.get("order_address").toString();
		}
		if(jsonObject.has("order_phonenumber"))
		{
			zakaOrder.order_phonenumber = jsonObject.get("order_phonenumber").toString();
		}
		if(jsonObject.has("order_pay_number"))
		{
			zakaOrder.order_pay_number = jsonObject.get("order_pay_number").toString();
		}
		if(jsonObject.has("order_transportation_number"))
		{
			zakaOrder.order_transportation_number = jsonObject.get("order_transportation_number").toString();
		}
		if(jsonObject.has("zakaGoods"))
		{
			JSONArray goodsArray = jsonObject.getJSONArray("zakaGoods");
			if(goodsArray == null || goodsArray.length() <= 0)
			{
				return zakaOrder;
			}
			for(int i=0;i<goodsArray.length();i++)
			{
				// Each element must be a JSON object, or the cast throws ClassCastException.
				JSONObject goodsJson = (JSONObject)goodsArray.get(i);
				GoodsInfo goodsInfo = new GoodsInfo();
				if(goodsJson.has("goodsCount"))
				{
					String orderCountString = goodsJson.get("goodsCount").toString();
					// An empty count string is skipped; goodsCount 3 or "3" both give orderCount
					// 3, while "two" throws NumberFormatException out of the whole parse.
					if(orderCountString != null && orderCountString.length()>0)
					{
						goodsInfo.orderCount = Integer.parseInt(orderCountString);
					}
				}
				if(goodsJson.has("goodsColor"))
				{
					goodsInfo.orderColor = goodsJson.get("goodsColor").toString();
				}
				// Receives the same element and goods object, after count and colour have already
				// been set on it.
				goodsInfo.JSONObjectToDate(goodsJson,goodsInfo);
				zakaOrder.goodsInfos.add(goodsInfo);
			}
		}
		return zakaOrder;
	}
}
