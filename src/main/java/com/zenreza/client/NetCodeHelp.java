/*
 * Turns server values into resource ids: result codes, order states and auction states become
 * string ids, and those string ids become badge drawables. No lookup throws. An unrecognized input
 * gets a fallback resource (result_unknow, unknow_state or hint_07), so callers can pass any value
 * the server sends.
 */
package com.zenreza.client;

import com.zenreza.R;

import java.util.HashMap;

/**
 * 服务器返回码 -> 要显示的字符串资源
 */
public class NetCodeHelp {

	/**
	 * Filled once in the static block below; two keys both lead to favorite_has_favorite.
	 */
	private static final HashMap<String, Integer> codes = new HashMap<String, Integer>();
	static {
		codes.put("loginSucceed", R.string.login_succeed);
		codes.put("passwordError", R.string.password_error);
		codes.put("unregistError", R.string.unregist_error);
		codes.put("registSucceed", R.string.regist_succeed);
		codes.put("registFaield", R.string.regist_faield);
		codes.put("usernameHasRegisted", R.string.username_has_registed);
		codes.put("identifyingCodeSucceed", R.string.identifying_code_succeed);
		codes.put("identifyingCodeError", R.string.identifying_code_error);
		codes.put("identifyingCodeRegistError", R.string.identifying_code_regist_error);
		codes.put("orderStartSucceed", R.string.order_start_succeed);
		codes.put("orderStartFaield", R.string.order_start_faield);
		codes.put("favoriteSucceed", R.string.favorite_succeed);
		codes.put("favoriteFaield", R.string.favorite_faield);
		codes.put("favoriteStartFaieldHasFavorite", R.string.favorite_has_favorite);
		codes.put("favoriteHasFavorite", R.string.favorite_has_favorite);
		codes.put("favoriteNotFavorite", R.string.favorite_not_favorite);
	}

	/** 未知或为空的返回码给 result_unknow */
	public static int getCodeStringId(String code) {
		// Example: "loginSucceed" gives login_succeed, while "" or an unlisted code finds no entry
		// and gives the fallback.
		Integer id = code == null ? null : codes.get(code);
		return id == null ? R.string.result_unknow : id;
	}

	/** 订单状态: 100 生效中, 200 用户取消 */
	public static int getOrderStateStringId(int state, int orderType) {
		switch (state) {
		case 100:
			// Example: state 100 with orderType 101 gives gift_start, 103 gives foods_order_start,
			// and any other type gives order_start; orderType plays no part for state 200.
			if (orderType == 101) {
				return R.string.gift_start;
			} else if (orderType == 103) {
				return R.string.foods_order_start;
			}
			return R.string.order_start;
		case 200:
			return R.string.order_finish_by_user;
		}
		// Any other state, such as 300, falls through to here.
		return R.string.unknow_state;
	}

	/** 状态标签的背景 */
	public static int getStateBackId(int stringId) {
		// Expects an id from getOrderStateStringId or getAuctionStateStringId; ids not listed
		// here, unknow_state among them, get hint_07.
		switch (stringId) {
		case R.string.auctiostate_not_start:
			return R.drawable.hint_01;
		case R.string.auctiostate_started:
		case R.string.order_start:
		case R.string.gift_start:
		case R.string.foods_order_start:
			return R.drawable.hint_02;
		case R.string.auctio_user_succeed_not_pay:
			return R.drawable.hint_03;
		case R.string.auctio_user_succeed_paied:
			return R.drawable.hint_04;
		case R.string.auctiostate_end:
		case R.string.auctio_user_faield:
		case R.string.auctio_user_succeed_faield:
		case R.string.order_finish_by_user:
			return R.drawable.hint_05;
		}
		return R.drawable.hint_07;
	}

	/** 拍卖状态名就是字符串资源名 */
	public static int getAuctionStateStringId(String state) {
		// Each comparison calls equals on the literal, so a null state reaches unknow_state
		// instead of throwing.
		if ("auctiostate_not_start".equals(state)) {
			return R.string.auctiostate_not_start;
		} else if ("auctiostate_started".equals(state)) {
			return R.string.auctiostate_started;
		} else if ("auctiostate_end".equals(state)) {
			return R.string.auctiostate_end;
		} else if ("auctio_user_succeed_not_pay".equals(state)) {
			return R.string.auctio_user_succeed_not_pay;
		} else if ("auctio_user_succeed_paied".equals(state)) {
			return R.string.auctio_user_succeed_paied;
		} else if ("auctio_user_faield".equals(state)) {
			return R.string.auctio_user_faield;
		} else if ("auctio_user_succeed_faield".equals(state)) {
			return R.string.auctio_user_succeed_faield;
		}
		return R.string.unknow_state;
	}
}
