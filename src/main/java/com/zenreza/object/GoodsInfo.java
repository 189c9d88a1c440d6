/*
 * Models a product. getJSONArray fetches goods of type params[0] for shop params[1] and returns
 * the reply's "zakaGoods" array. The parser copies each present key into a GoodsInfo as text,
 * splits comma lists and decodes a coordinate pair. AuctionGoodsInfo reuses the same parser for
 * its nested goods object. equals rests on goodsId alone.
 */
package com.zenreza.object;

import com.zenreza.client.ZakaBenService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfo implements BaseNetDataObject{
	public String goodsId;//商品id
	public String goodsName;//商品名
	public String[] colors;//商品颜色
	
	public String price;//商品价格
	public String brandName;
	public String brandIntroduce;
	public String[] goodsImagePaths;//商品详情图
	public String favoriteCount;//多少人喜欢？
	public String imagePath;//商品图片
	public String goodsDescribe;
	
	public String transportationExpenses;//邮费
	
	public String shopName;// 商家名称
	public String shopPhonenumber;//商家电话号码
	public String shopImagePath;//商家图片
	public String shopAddress;
	
	/**
	 * Defaults for a new item: quantity 1 and no colour chosen.
	 */
	public int orderCount = 1;
	public String orderColor = "";
	public String brandLogoPath;
	/**
	 * Stays {0,0} unless a lonlat value parses; a value that fails to parse resets it to {0,0}.
	 */
	public double[] lonlatDouble = new double[]{0,0};
	
	/** 判断两个商品是否一样**/
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof GoodsInfo && goodsId != null && goodsId.equals(((GoodsInfo)obj).goodsId)){
			return true;
		}
		return false;
	}

	@Override
	public String getNetArrayName() {
		return "zakaGoods";
	}

	@Override
	public JSONArray getJSONArray(String[] params) throws JSONException {
		// params needs two elements: the goods type, then the shop id.
		String jsonstring = ZakaBenService.getGoodsInfoByType(params[0], params[1]);
		if(jsonstring == null){
			jsonstring = "";
		}
		JSONObject jsonObject = new JSONObject(jsonstring);
		return jsonObject.getJSONArray(getNetArrayName());
	}
	
	public void JSONObjectToDate(JSONObject json, GoodsInfo goodsInfo) throws JSONException{
		if(json.has("goodsId")){
			// toString turns any value into text, so a price of 9.9 is stored as "9.9"; a JSON
			// null passes has() and is stored as "null".
			goodsInfo.goodsId = json.get("goodsId").toString();
		}
		if(json.has("goodsName")){
			goodsInfo.goodsName = json.get("goodsName").toString();
		}
		if(json.has("brandName")){
			goodsInfo.brandName = json.get("brandName").toString();
		}
		if(json.has("price")){
			goodsInfo.price = json.get("price").toString();
		}
		if(json.has("favoriteCount")){
			goodsInfo.favoriteCount = json.get("favoriteCount").toString();
		}
		
		if(json.has("shopName")){
			goodsInfo.shopName = json.get("shopName").toString();
		}
		if(json.has("imagePath")){
			goodsInfo.imagePath = json.get("imagePath").toString();
		}
		if(json.has("transportationExpenses")){
			goodsInfo.transportationExpenses = json.get("transportationExpenses").toString();
		}
		if(json.has("goodsDescribe")){
			goodsInfo.goodsDescribe = json.get("goodsDescribe").toString();
		}
		if(json.has("brandIntroduce")){
			goodsInfo.brandIntroduce = json.get("brandIntroduce").toString();
		}
		if(json.has("brandLogoPath")){
			goodsInfo.brandLogoPath = json.get("brandLogoPath").toString();
		}
		if(json.has("shopAddress")){
			goodsInfo.shopAddress = json.get("shopAddress").toString();
		}
		if(json.has("lonlat")){
			String lonlatstring = json.get("lonlat").toString();
			try {
				// The first number goes to index 1 and the second to index 0, so "31.2,121.5"
				// yields {121.5, 31.2}. A missing second part or a non-number lands in the catch.
				String[] lonlatStrings = lonlatstring.trim().split(",");
				//属性值发反了
				goodsInfo.lonlatDouble[0] = Double.parseDouble(lonlatStrings[1]);
				goodsInfo.lonlatDouble[1] = Double.parseDouble(lonlatStrings[0]);
			} catch (Exception e) {
				goodsInfo.lonlatDouble = new double[]{0,0};
				e.printStackTrace();
			}
		}
		if(json.has("shopPhonenumber")){
			goodsInfo.shopPhonenumber = json.get("shopPhonenumber").toString();
		}
		if(json.has("shopImagePath")){
			goodsInfo.shopImagePath = json.get("shopImagePath").toString();
		}
		if(json.has("goodsImagePath")){
			// An empty value still yields a one-element array holding "".
			goodsInfo.goodsImagePaths = json.get("goodsImagePath").toString().split(",");
		}
		if(json.has("colorTypes")){
			String colortypes = json.get("colorTypes").toString().trim();
			// A blank colorTypes leaves colors as it was, which is null for a fresh object.
			if(colortypes != null && colortypes.length() >0){
				goodsInfo.colors = colortypes.split(",");
			}
		}
	}

	@Override
	public Object JSONObjectToDate(JSONObject obj) throws JSONException {
		GoodsInfo goodsInfo = new GoodsInfo();
		JSONObjectToDate(obj,goodsInfo);
		return goodsInfo;
	}
	
}
