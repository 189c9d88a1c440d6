/*
 * Loads the goods category list from ZakaBenService and turns each entry of the goodsTypesBig
 * array into a GoodsType that carries its own GoodsTypeSmall subcategories. JSONObjectToDate
 * builds and returns a fresh object, not the one it is called on, so any instance can serve as a
 * template for parsing.
 */
package com.zenreza.object;

import com.zenreza.client.ZakaBenService;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//商品分类列表
public class GoodsType implements BaseNetDataObject
{
	public String goodsTypeBigId;
	public String goodsTypeBigName;
	public String imagePath;
	public LinkedList<GoodsTypeSmall> goodsTypesSmalls = new LinkedList<GoodsTypeSmall>();
	
	public String getNetArrayName() 
	{
		return "goodsTypesBig";
	}

	public JSONArray getJSONArray(String[] params) throws JSONException 
	{
		String JSONString = ZakaBenService.getGoodsTypes();
		// A null response becomes an empty string, which the JSONObject constructor rejects with a
		// JSONException, so a missing response surfaces as a parse error.
		if(JSONString == null) JSONString = "";
		JSONObject json = new JSONObject(JSONString);
		return json.getJSONArray(this.getNetArrayName());
	}

	public Object JSONObjectToDate(JSONObject jsonObject) throws JSONException 
	{
		GoodsType goodsType = new GoodsType();
		// get throws JSONException for a missing key, so the three big-type keys and
		// goodsTypesSmall are all required; toString turns a numeric id into text.
		goodsType.goodsTypeBigId = jsonObject.get("goods_type_big_id").toString();
		goodsType.goodsTypeBigName = jsonObject.get("goods_type_big_name_cn").toString();
		goodsType.imagePath = jsonObject.get("goods_type_big_image_path").toString();
		JSONArray smallTypes = jsonObject.getJSONArray("goodsTypesSmall");
		if(smallTypes == null || smallTypes.length() <= 0)
		{
			return goodsType;
		}
		for (int i = 0; i < smallTypes.length(); i++)
		{
			// Each element must be a JSON object or the cast throws ClassCastException, and
			// getString throws if either subcategory key is absent.
			JSONObject smallTypeJson = (JSONObject)smallTypes.get(i);
			GoodsTypeSmall goodsTypeSmall = new GoodsTypeSmall();
			goodsTypeSmall.goodsTypeSmallId = smallTypeJson.getString("goods_type_small_id");
			goodsTypeSmall.goodsTypeSmallName = smallTypeJson.getString("goods_type_small_name");
			goodsType.goodsTypesSmalls.add(goodsTypeSmall);
		}
		return goodsType;
	}
}
