/*
 * Receives WeChat's reply to a payment request, shows success or failure in pay_result_tip, and on
 * success calls the static payObject once. The reply arrives in an intent, so onCreate and
 * onNewIntent both pass it to handleIntent, which calls onReq or onResp.
 */
package com.zenreza.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenreza.R;
import com.zenreza.pay.PayActivity;

/**
 * 微信支付结果页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/** 发起支付的页面, 支付成功后回调 */
	public static PaySucceed payObject;

	public interface PaySucceed {
		void paySucceed();
	}

	private IWXAPI api;
	private TextView payResultTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		payResultTip = (TextView) findViewById(R.id.pay_result_tip);
		api = WXAPIFactory.createWXAPI(this, PayActivity.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current with the intent that carries the new reply.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// 支付页不处理微信发来的请求
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of other types are ignored and leave the tip text as it was.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Any errCode other than ERR_OK, including a user cancel, shows failure and skips the
			// callback.
			boolean paid = resp.errCode == BaseResp.ErrCode.ERR_OK;
			payResultTip.setText(paid ? R.string.pay_result_succeed : R.string.pay_result_faield);
			if (paid && payObject != null) {
				// 只回调一次
				PaySucceed succeed = payObject;
				// Cleared before the call, so a repeated response does nothing, and a new
				// payObject set inside paySucceed is kept.
				payObject = null;
				succeed.paySucceed();
			}
		}
	}
}
