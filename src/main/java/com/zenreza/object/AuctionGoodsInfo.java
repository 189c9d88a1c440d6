/*
 * Models an auction lot. The listing comes from the getAuctions call, whose JSON reply carries an
 * "auctions" array. Each element becomes an AuctionGoodsInfo whose goods fields are filled by
 * GoodsInfo's parser from a nested "zakaGoods" object. A static counter thread, shared by all
 * instances, counts seconds.
 */
package com.zenreza.object;

import com.zenreza.client.ZakaBenService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionGoodsInfo extends GoodsInfo {
	public long timeCount;// 距离开始还有多少时间
	public String auctionId;// 拍卖id
	public double bail;// 拍卖保证金
	public double auctionPriceStep;// 拍卖价格梯度
	public String auctioState;
	public double auctionPrice;// 拍卖金额
	public double auctionMaxPrice;// 最高价格
	public String bailState;
	public double myAuctionPrice;// 出价
	public long startTime;// 拍卖开始时间
	public long endTime;// 拍卖结束时间
	
	/** 启动每秒累加 init_time 的计时线程 **/
	public static void initTimer(){
		init_time = 0;
		if(initThread == null){
			initThread = new Thread(){
				@Override
				public void run() {
					super.run();
					for(;;){
						try {
							sleep(1000);
							init_time++;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
			initThread.start();
		}
	}
	
	public static long init_time = 0;
	public static Thread initThread;
	
	@Override
	public String getNetArrayName() {
		return "auctions";
	}

	@Override
	public JSONArray getJSONArray(String[] params) throws JSONException {
		// A null reply becomes "", which JSONObject rejects with a JSONException, so failures
		// reach the caller as an exception rather than as an empty array.
		String jsonstring = ZakaBenService.getAuctions();
		if(jsonstring == null){
			jsonstring = "";
		}
		JSONObject jsonObject = new JSONObject(jsonstring);
		return jsonObject.getJSONArray(getNetArrayName());
	}
	
	/**
	 * Only keys present in obj are copied; absent ones keep the target's current values.
	 * auction_id goes through toString, so a numeric id 12 becomes "12". The numeric getters throw
	 * JSONException on values they cannot convert.
	 */
	public void JSONObjectToDate(JSONObject obj, AuctionGoodsInfo goodsInfo) throws JSONException{
		if(obj.has("zakaGoods")){
			JSONObject zakaGoodsObject = obj.getJSONObject("zakaGoods");
			super.JSONObjectToDate(zakaGoodsObject, goodsInfo);
		}
		
		if(obj.has("auction_id")){
			goodsInfo.auctionId = obj.get("auction_id").toString();
		}
		
		if(obj.has("start_time")){
			goodsInfo.startTime = obj.getLong("start_time");
		}
		
		if(obj.has("end_time")){
			goodsInfo.endTime = obj.getLong("end_time");
		}
		
		if(obj.has("time_count")){
			goodsInfo.timeCount = obj.getLong("time_count");
		}
		
		if(obj.has("auctiostate")){
			goodsInfo.auctioState = obj.get("auctiostate").toString();
		}
		
		if(obj.has("auction_price")){
			goodsInfo.auctionPrice = obj.getDouble("auction_price");
		}
		
		if(obj.has("auction_price_step")){
			goodsInfo.auctionPriceStep = obj.getDouble("auction_price_step");
		}
		
		//保证金
		if(obj.has("bail")){
			goodsInfo.bail = obj.getDouble("bail");
		}
		
		if(obj.has("auction_max_price")){
			goodsInfo.auctionMaxPrice = obj.getDouble("auction_max_price");
		}
		
	}
	
	@Override
	public Object JSONObjectToDate(JSONObject obj) throws JSONException {
		AuctionGoodsInfo goodsInfo = new AuctionGoodsInfo();
		JSONObjectToDate(obj,goodsInfo);
		return goodsInfo;
	}
}
