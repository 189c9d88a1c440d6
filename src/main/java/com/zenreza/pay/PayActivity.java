/*
 * Builds a WeChat PayReq from the order number and the amount and sends it through the WeChat SDK
 * as soon as the object is constructed. The constructor is the whole payment call, and the outcome
 * arrives later in WXPayEntryActivity. The static genOutTradNo makes new order numbers from the
 * clock and the same shared Random.
 */
package com.zenreza.pay;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenreza.R;

import java.util.Random;

/**
 * 微信支付: 结果回到 WXPayEntryActivity
 */
public class PayActivity {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/** 商户号 */
	public static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";

	private static final Random random = new Random();

	/**
	 * @param totalFee 金额(分)
	 * @param outTradNo 商户订单号
	 */
	public PayActivity(Activity activity, String totalFee, String outTradNo) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
		api.registerApp(APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		req.prepayId = outTradNo;
		req.transaction = outTradNo;
		// Hex of a random int, e.g. 255 gives "ff"; a negative int gives eight hex digits.
		req.nonceStr = Integer.toHexString(random.nextInt());
		// Whole seconds since the epoch.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "out_trade_no=" + outTradNo + "&partner=" + PARTNER_ID + "&total_fee=" + totalFee;
		// 没有微信或请求没有发出: 未支付
		if (!api.isWXAppInstalled() || !api.sendReq(req)) {
			Toast.makeText(activity, R.string.pay_result_faield, Toast.LENGTH_SHORT).show();
		}
	}

	/** 新的商户订单号: 时间 + 随机数 */
	public static String genOutTradNo() {
		// Milliseconds followed by four digits from 1000 to 9999, e.g. millis 5000 and a draw of
		// 234 give "50001234".
		return System.currentTimeMillis() + String.valueOf(1000 + random.nextInt(9000));
	}
}
