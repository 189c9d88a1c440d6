/*
 * Wraps each remote operation of one SOAP 1.0 web service as a static method that returns the
 * service's reply as a string. Each wrapper builds a SoapObject named after the operation, adds
 * its inputs as positional properties arg0, arg1 and so on, and hands it to toSoap. toSoap posts
 * the request and pulls out the single result property. The host is read once at class load and
 * feeds the shared URL fields, so the endpoint is fixed for the process. A null return covers both
 * transport failures and replies of the wrong shape. The JSON model classes parse the non-null
 * strings.
 */
package com.zenreza.client;

import com.zenreza.activitys.MainActivity;

import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ZakaBenService {
	/**
	 * Read once during class initialization from the zaka.host system property, with the fallback
	 * used when it is unset; setting the property after this class loads changes nothing here.
	 */
	private static final String IP = System.getProperty("zaka.host", "203.0.113.8");
	private static String nameSpace = "http://service.zenreza.com/";
	/**
	 * Public and mutable, but endPoint below copies its value during class initialization, so
	 * reassigning WEB_HOME later does not redirect SOAP calls.
	 */
	public static String WEB_HOME = "http://" + IP + ":8080/zaka";
	/**
	 * Same host and port as WEB_HOME, without the /zaka path.
	 */
	public static String WEB_IMAGE_HOME = "http://" + IP + ":8080";
	/**
	 * Computed once from WEB_HOME during class initialization by appending the port path and the
	 * ?wsdl query.
	 */
	private static String endPoint = WEB_HOME + "/ZakaBenPort?wsdl";
	
	/**
	 * Sends soapObject as the body of a SOAP 1.0 request to endPoint, with the action nameSpace +
	 * soapKey. Returns the text of the one property in the response body. Returns null when the
	 * call throws or the response holds anything other than exactly one property. Callers pass the
	 * same soapKey they used to name the SoapObject, so the element name and the action agree.
	 */
	public static String toSoap(String soapKey,SoapObject soapObject){
		String soapActionLocal = nameSpace + soapKey; 
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = soapObject;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
	
		// A new transport is built for each call, so no HTTP state is kept between requests.
		HttpTransportSE transportSE = new HttpTransportSE(endPoint);
		try {
			// Blocks the calling thread until the exchange completes or fails; network, parsing
			// and server-fault errors all land in the catch below.
			transportSE.call(soapActionLocal, envelope);
			SoapObject response = (SoapObject)envelope.bodyIn;
			// Zero or several properties are treated like a failure, so callers cannot tell a
			// malformed reply from a network error: both come back as null.
			if(response.getPropertyCount() != 1){
				return null;
			}
			// toString gives the property's text value, which the model classes then parse as a
			// JSON object.
			String result = response.getProperty(0).toString();
			System.out.println("result=" + result);
			return result;
		} catch (Exception e) {
			// errorTime moves forward only when more than 2000 ms have passed since its last
			// value. With errorTime at 3000, a failure at 5000 leaves it unchanged (the difference
			// is exactly 2000), while one at 6500 sets it to 6500.
			if(new Date().getTime() - errorTime > 2000){
				errorTime = new Date().getTime();
			}
			e.printStackTrace();
		}
		// Reached only after an exception was caught.
		return null;
	}
	
	/**
	 * Milliseconds since the epoch of the last recorded failure, 0 before any failure; it is
	 * static, so every call shares it.
	 */
	private static long errorTime = 0;
	
	
	
	/** 查询卡卡杂志 **/
	public static String getZakaMagazines(){
		// The operation name is both the request element name and the action suffix, so it must
		// match the server's operation exactly; operations without inputs send an empty element.
		String soapKey = "getZakaMagazines";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);	
		return toSoap(soapKey, soapObject);
	}
	
	/** 查询杂志图片和介绍 **/
	public static String getImageAndDescribe(String magazineId){
		String soapKey = "getImageAndDescribe";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		// Arguments are matched by the positional names argN, so their order here is the server's
		// parameter order.
		soapObject.addProperty("arg0", magazineId);
		return toSoap(soapKey, soapObject);
	}
	
	/** 获取指定类型的商品 **/
	public static String getGoodsInfoByType(String goodsType,String shopId){
		String soapKey = "getGoodsInfoByType";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", goodsType);
		soapObject.addProperty("arg1", shopId);
		return toSoap(soapKey, soapObject);
	}
	
	/** 获取单个商品消息 **/
	public static String getGoodsInfoForOne(String goodsId){
		String soapKey = "getGoodsInfoForOne";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", goodsId);
		return toSoap(soapKey, soapObject);
	}
	
	/** 获取商店 **/
	public static String getShopsInfo(String clientLocal,int cityId){
		String soapKey = "getShopsInfo";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", clientLocal);
		// cityId goes in as an int property rather than a string, so it is serialized as an
		// integer value.
		soapObject.addProperty("arg1", cityId);
		return toSoap(soapKey, soapObject);
	}
	
	public static String registUser(String nikeNameString, String usernameString, String passwordString, String phonenumber, String identifyingCodeHintString) {
		String soapKey = "registUser";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", nikeNameString);
		soapObject.addProperty("arg1", usernameString);
		soapObject.addProperty("arg2", passwordString);
		soapObject.addProperty("arg3", phonenumber);
		soapObject.addProperty("arg4", identifyingCodeHintString);
		return toSoap(soapKey, soapObject);
	}
	
	public static String login(String username, String password){
		String soapKey = "login";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", username);
		soapObject.addProperty("arg1", password);
		return toSoap(soapKey, soapObject);
	}
	
	public static String loginById(String userId){
		String soapKey = "loginById";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", userId);
		return toSoap(soapKey, soapObject);
	}
	
	/** 生成订单 **/
	public static String newOrder(String userId, String userName, String phonenumber,String shopAddress,String time,String personCount,String predetermineRemarks, int orderType, String orderInfo, String orderPayNumber){
		String soapKey = "newOrder";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", userId);
		soapObject.addProperty("arg1", userName);
		soapObject.addProperty("arg2", phonenumber);
		soapObject.addProperty("arg3", shopAddress);
		soapObject.addProperty("arg4", time);
		soapObject.addProperty("arg5", personCount);
		soapObject.addProperty("arg6", predetermineRemarks);
		// orderType is the only non-string input and is sent as an int; all ten arguments are
		// positional, so inserting one shifts every later argN.
		soapObject.addProperty("arg7", orderType);
		soapObject.addProperty("arg8", orderInfo);
		soapObject.addProperty("arg9", orderPayNumber);
		return toSoap(soapKey, soapObject);
	}
	
	/** 查询卡卡专家 **/ 
	public static String getSpecialist(){
		String soapKey = "getSpecialist";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		return toSoap(soapKey, soapObject);
	}
	
	/** 收藏 **/
	public static String setUserFavorite(String userId,String favoriteId, int favoriteType){
		String soapKey = "setUserFavorite";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", userId);
		// favoriteId and favoriteType are merged by UtilHelp.getFavoriteString into the single
		// arg1 string.
		soapObject.addProperty("arg1", UtilHelp.getFavoriteString(favoriteId, favoriteType));
		return toSoap(soapKey, soapObject);
	}
	
	/** 查询收藏数量 **/ 
	public static String getUserFavoriteCount(String userId,String favoriteId, int favoriteType){
		String soapKey = "getUserFavoriteCount";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", userId);
		// Uses the same merge as setUserFavorite, so a count query names the item in the same form
		// it was stored.
		soapObject.addProperty("arg1", UtilHelp.getFavoriteString(favoriteId, favoriteType));
		return toSoap(soapKey, soapObject);
	}
	
	/** 查询用户喜欢的商店或者商品 **/ 
	public static String getUserLike(String userId, String likeType){
		String soapKey = "getUserLike";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", userId);
		soapObject.addProperty("arg1", likeType);
		return toSoap(soapKey, soapObject);
	}
	
	/** 获取全部拍卖 **/
	public static String getAuctions(){
		String soapKey = "getAuctions";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		return toSoap(soapKey, soapObject);
	}
	
	/** 公共  支付拍卖保证金 **/
	public static String payAuctionBail(String userId,String auctionId, double bail, String name, String phoneNumber,String address,String orderPayNumber){
		String soapKey = "payAuctionBail";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", userId);
		soapObject.addProperty("arg1", auctionId);
		// The bail is sent as Double.toString text: 100 becomes "100.0", 0.5 stays "0.5" and
		// 10000000 becomes "1.0E7".
		soapObject.addProperty("arg2", Double.valueOf(bail).toString());
		soapObject.addProperty("arg3", name);
		soapObject.addProperty("arg4", phoneNumber);
		soapObject.addProperty("arg5", address);
		soapObject.addProperty("arg6", orderPayNumber);
		
		return toSoap(soapKey, soapObject);
	}
	
	/** 公共  查询拍卖保证金状态 **/
	public static String payAuctionBailStste(String userId,String auctionId){
		// The key keeps the spelling payAuctionBailStste because it must equal the server's
		// operation name.
		String soapKey = "payAuctionBailStste";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", userId);
		soapObject.addProperty("arg1", auctionId);
		return toSoap(soapKey, soapObject);
	}
	
	/** 公共  查询商品类型 **/
		public static String getGoodsTypes(){
			String soapKey = "getGoodsTypes";
			SoapObject soapObject = new SoapObject(nameSpace,soapKey);
			return toSoap(soapKey, soapObject);
		}
		
	/** 公共  给拍卖出价 **/
	public static String updateAuctionPrice(String userId,String auctionId, String auctionPrice, String say){
		String soapKey = "updateAuctionPrice";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", userId);
		soapObject.addProperty("arg1", auctionId);
		soapObject.addProperty("arg2", auctionPrice);
		soapObject.addProperty("arg3", say);
		return toSoap(soapKey, soapObject);
	}
	
	/** 公共  查询专家熟悉领域 **/
	public static String getUserLabels(){
		String soapKey = "getUserLabels";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		return toSoap(soapKey, soapObject);
	}
	
	/** 公共  申请专家 **/
	public static String setSpecialist(String userId, String nickName, String phonenumber, String userLabelIds, String userPhotoPath){
		String soapKey = "setSpecialist";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", userId);
		soapObject.addProperty("arg1", nickName);
		soapObject.addProperty("arg2", phonenumber);
		soapObject.addProperty("arg3", userLabelIds);
		soapObject.addProperty("arg4", userPhotoPath);
		return toSoap(soapKey, soapObject);
	}
	
	/** 公共  查询拍卖出价记录 **/
	public static String getAuctionToUsers(String auctionId){
		String soapKey = "getAuctionToUsers";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", auctionId);
		return toSoap(soapKey, soapObject);
	}
	
	/** 公共  获取验证码 **/
	public static String getIdentifyingCode(String phoneNumber){
		String soapKey = "getIdentifyingCode";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", phoneNumber);
		return toSoap(soapKey, soapObject);
	}
	
	/** 公共  生成送礼订单 **/
	public static String addGiftOrder(String goodsId, String giftCount, String giftColor, String orderPayNumber){
		String soapKey = "addGiftOrder";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		// User id and phone come from the static MainActivity.userInfo rather than from
		// parameters, so it must be set before this call. If userInfo is null, the
		// NullPointerException is thrown here, outside toSoap's catch, and reaches the caller
		// instead of becoming a null result.
		soapObject.addProperty("arg0", MainActivity.userInfo.userId);
		soapObject.addProperty("arg1", MainActivity.userInfo.phonenumber);
		soapObject.addProperty("arg2", goodsId);
		soapObject.addProperty("arg3", giftCount);
		soapObject.addProperty("arg4", giftColor);
		soapObject.addProperty("arg5", orderPayNumber);
		return toSoap(soapKey, soapObject);
	}
	
	/** 公共  查询用户订单 **/
	public static String getZakaOrder(String userId, String orderType){
		String soapKey = "getZakaOrder";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", userId);
		soapObject.addProperty("arg1", orderType);
		return toSoap(soapKey, soapObject);
	}
	
	/** 公共  取消订单**/
	public static String cancelFoodsOrder(String zakaOrderId){
		String soapKey = "cancelFoodsOrder";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", zakaOrderId);
		return toSoap(soapKey, soapObject);
	}
	
	/** 公共  拍卖支付成功 **/
	public static String payAuctionSucceed(String auctionId, String outTradNo){
		String soapKey = "payAuctionSucceed";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", auctionId);
		soapObject.addProperty("arg1", outTradNo);
		return toSoap(soapKey, soapObject);
	}
	
	/** 公共  卡卡快速登陆 **/
	public static String registUserFast(String phonenumber, String identifyingCodeHintString){
		String soapKey = "registUserFast";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", phonenumber);
		soapObject.addProperty("arg1", identifyingCodeHintString);
		return toSoap(soapKey, soapObject);
	}
	
	/** 卡卡快速登陆（三方） **/
	public static String registUserFastThirdPart(String code, int type, String nickname){
		String soapKey = "registUserFastThirdPart";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", code);
		// type is sent as an int; code and nickname are sent as strings.
		soapObject.addProperty("arg1", type);
		soapObject.addProperty("arg2", nickname);
		return toSoap(soapKey, soapObject);
	}
	
	/**提交订单后查看是否支付成功**/
	public static String payCheck(String orderInfos){
		String soapKey = "payCheck";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		soapObject.addProperty("arg0", orderInfos);
		return toSoap(soapKey, soapObject);
	}
	
	/**获取所有城市**/
	public static String getZakaCitys(){
		String soapKey = "getZakaCitys";
		SoapObject soapObject = new SoapObject(nameSpace,soapKey);
		return toSoap(soapKey, soapObject);
	}
	
}
