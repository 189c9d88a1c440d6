/*
 * Drives the auction, specialist, booking and map screens under Robolectric, checking both the
 * views and the service's stored state through ZakaBenService calls. Screens opened by the app are
 * picked up from the application's started-activity queue, either built fully at once or kept as
 * an ActivityController so a test can pause and resume them around a child screen. The row and
 * clickRow helpers scroll adapter views until the wanted row is laid out. Several tests set or
 * read static fields such as MainActivity.userInfo, selectAuctionGoodsInfo, orderFoods and
 * locationDouble, so they reset or restore them where they depend on them.
 */
package com.zenreza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextOptions;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.zenreza.activitys.AddressActivity;
import com.zenreza.activitys.ApplyAuctionBailActivity;
import com.zenreza.activitys.AuctionRecordActivity;
import com.zenreza.activitys.BaiduMapView;
import com.zenreza.activitys.MainActivity;
import com.zenreza.activitys.PredetermineActivity;
import com.zenreza.activitys.ViewAuctionGoodsInfoActivity;
import com.zenreza.activitys.ViewGoodsActivity;
import com.zenreza.activitys.ViewGoodsInfoActivity;
import com.zenreza.activitys.ViewShopActivity;
import com.zenreza.activitys.ViewSpecialistActivity;
import com.zenreza.activitys.settings.ShopCarActivity;
import com.zenreza.client.LocationApplication;
import com.zenreza.client.ZakaBenService;
import com.zenreza.db.ZakaImageProvider;
import com.zenreza.object.AuctionGoodsInfo;
import com.zenreza.object.UserInfo;
import com.zenreza.views.LocationTextView;
import com.zenreza.views.TimeCountView;
import com.zenreza.wxapi.WXPayEntryActivity;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Auctions, specialists, booking, the map and the rules under them. */
public class TabPagesTest extends AppTest {

	/** Auction list state and countdown, bail state decides buttons, bail unpaid then paid, bid, records. */
	@Test
	public void auctionsListBailBidAndRecords() throws Exception {
		String uid = newUser("拍客");
		MainActivity main = startAs(uid);
		// Tab index 2 is the auction page; its grid fills asynchronously, hence the wait on named
		// rows.
		tab(main, 2);
		GridView grid = (GridView) main.findViewById(R.id.acution_list);
		waitUntil(() -> row(grid, R.id.goods_name, "台灯") != null && row(grid, R.id.goods_name, "针织衫") != null);
		assertEquals(text(R.string.auctiostate_not_start), text(row(grid, R.id.goods_name, "台灯"), R.id.state_text));
		View ended = row(grid, R.id.goods_name, "针织衫");
		assertEquals(text(R.string.auctiostate_end), text(ended, R.id.state_text));
		assertEquals(View.INVISIBLE, ended.findViewById(R.id.surplus_time).getVisibility());
		View running = row(grid, R.id.goods_name, "羊毛大衣");
		assertEquals(text(R.string.auctiostate_started), text(running, R.id.state_text));
		assertEquals(text(R.string.price_string, 300.0), text(running, R.id.price));
		// A running auction's countdown must read zero days and zero or one hour, and must not be
		// all zeros, so it is still counting down.
		waitUntil(() -> text(row(grid, R.id.goods_name, "羊毛大衣"), R.id.surplus_time).matches("0天[01]时\\d+分\\d+秒")
				&& !text(row(grid, R.id.goods_name, "羊毛大衣"), R.id.surplus_time).equals("0天0时0分0秒"));

		clickRow(grid, R.id.goods_name, "羊毛大衣");
		// The detail screen is kept as a controller so it can be paused while the bail screens run
		// and resumed afterwards.
		ActivityController<ViewAuctionGoodsInfoActivity> dc = startedController(ViewAuctionGoodsInfoActivity.class);
		ViewAuctionGoodsInfoActivity detail = dc.get();
		waitUntil(() -> str(detail, R.id.goods_name).length() > 0);
		assertEquals(text(R.string.auction_goods), str(detail, R.id.title));
		// Without a paid bail only the bail section shows; the bid and record buttons stay hidden.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bail_content).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.to_auction).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.auction_record).getVisibility());
		assertEquals(text(R.string.price_string, 50.0), str(detail, R.id.auction_bail1));

		ContentValues address = new ContentValues();
		address.put("name", "王五");
		address.put("phone_number", "13900000000");
		address.put("address", "深圳市福田区一路");
		// Writing an address row straight into the provider gives the address book an entry to
		// pick below.
		detail.getContentResolver().insert(ZakaImageProvider.AddressTable.CONTENT_URI, address);
		click(detail, R.id.apply_auction_bail);
		dc.pause();
		ApplyAuctionBailActivity apply = openStarted(ApplyAuctionBailActivity.class);
		assertEquals(text(R.string.apply_auction_bail_price, 50.0), str(apply, R.id.apply_auction_bail_price));
		// Pay stays disabled until the agreement checkbox is clicked.
		assertFalse(apply.findViewById(R.id.agree_and_pay).isEnabled());
		click(apply, R.id.agree_greement_check);
		assertTrue(apply.findViewById(R.id.agree_and_pay).isEnabled());
		click(apply, R.id.select_address);
		// Peeking leaves the intent queued for openStarted, while the copy kept here is the
		// request that receiveResult must answer.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		AddressActivity book = openStarted(AddressActivity.class);
		clickRow(book.getListView(), R.id.name, "王五");
		// The result code and intent that the address book set when its row was clicked are
		// delivered back to the bail screen, which then shows that address.
		shadowOf(apply).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		assertEquals(text(R.string.address_in_order, "深圳市福田区一路"), str(apply, R.id.address_in_order));

		// The first attempt reports failure and the server still says not_paied_bail; only after
		// paid() does the screen finish with the success toast.
		click(apply, R.id.agree_and_pay);
		assertEquals(text(R.string.pay_result_faield), toast());
		assertEquals("not_paied_bail", new JSONObject(call(() -> ZakaBenService.payAuctionBailStste(uid, "2"))).getString("bail_state"));
		paid();
		waitUntil(apply::isFinishing);
		assertEquals(text(R.string.pay_bail_succeed), toast());
		// The order list for type "102" must hold the bail record with the auction id and the
		// chosen name and address.
		JSONObject bail = new JSONObject(call(() -> ZakaBenService.getZakaOrder(uid, "102"))).getJSONArray("auctions").getJSONObject(0);
		assertEquals("2", bail.getString("auction_id"));
		assertEquals("王五", bail.getString("auction_name"));
		assertEquals("深圳市福田区一路", bail.getString("auction_address"));

		// Resuming the detail makes it show the paid-bail state: the bail section is gone and the
		// bid and record buttons appear.
		dc.resume();
		Button bid = (Button) detail.findViewById(R.id.to_auction);
		assertEquals(View.GONE, detail.findViewById(R.id.bail_content).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.auction_record).getVisibility());
		assertTrue(bid.isShown() && bid.isEnabled());
		assertEquals(text(R.string.now_to_auction), bid.getText().toString());
		double max = new JSONObject(call(() -> ZakaBenService.payAuctionBailStste(uid, "2"))).getDouble("auction_max_price");
		// With no bids the first offered price is 300, the price the grid showed; otherwise it is
		// the current maximum plus 20.
		double first = max > 0 ? max + 20 : 300;
		click(detail, R.id.to_auction);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		NumberPicker prices = (NumberPicker) dialog.findViewById(R.id.value_packer);
		assertEquals(10, prices.getDisplayedValues().length);
		assertEquals(Double.toString(first), prices.getDisplayedValues()[0]);
		// Index 1 is the second offered price, first + 20; with no prior bids that is 300 → 320.
		prices.setValue(1);
		((TextView) dialog.findViewById(R.id.say_something)).setText("志在必得");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> text(R.string.to_auction_price_suucceed).equals(toast()));
		assertFalse(bid.isEnabled());
		assertEquals(text(R.string.has_auction), bid.getText().toString());
		// A successful bid disables the button and stores the bid in the static selected auction.
		assertEquals(first + 20, ViewAuctionGoodsInfoActivity.selectAuctionGoodsInfo.myAuctionPrice, 0);
		JSONObject last = new JSONObject(call(() -> ZakaBenService.getAuctionToUsers("2"))).getJSONArray("auction_to_user").getJSONObject(0);
		assertEquals(uid, last.getString("user_id"));
		assertEquals(first + 20, last.getDouble("user_price"), 0);
		assertEquals("志在必得", last.getString("user_say"));

		click(detail, R.id.auction_record);
		AuctionRecordActivity records = openStarted(AuctionRecordActivity.class);
		waitUntil(() -> records.getListView().getChildCount() > 0);
		View top = records.getListView().getChildAt(0);
		assertEquals("拍客", text(top, R.id.user_name));
		// The price is formatted from Double.toString, so 320 appears as "320.0" inside the price
		// string.
		assertEquals(text(R.string.price_string, Double.toString(first + 20)), text(top, R.id.auction_price));
		assertEquals("志在必得", text(top, R.id.auction_say));
		assertEquals(uid, records.auctionPriceRecordsList.get(0).userId);

		// a recycled row drops the remark of the bid it showed before
		String other = newUser("路人");
		call(() -> ZakaBenService.payAuctionBail(other, "2", 50, "路人", "13900000001", "深圳", "p" + other));
		// A second user bids first + 60 with an empty remark, so that bid becomes the highest and
		// the top row.
		assertEquals("auctionprice_succeed", call(() -> ZakaBenService.updateAuctionPrice(other, "2", Double.toString(first + 60), "")));
		click(detail, R.id.auction_record);
		ListView list = openStarted(AuctionRecordActivity.class).getListView();
		waitUntil(() -> list.getChildCount() > 1);
		// Passing row 1, which showed the remark of the first user's bid, as convertView for
		// position 0 checks that rebinding clears the remark instead of keeping it.
		View reused = list.getAdapter().getView(0, list.getChildAt(1), list);
		assertEquals("路人", text(reused, R.id.user_name));
		assertEquals("", text(reused, R.id.auction_say));

		// the image scroll loop ends with the screen
		android.os.Handler scroll = org.robolectric.util.ReflectionHelpers.getField(detail, "mScrollHandler");
		assertTrue(scroll.hasMessages(0));
		dc.destroy();
		assertFalse(scroll.hasMessages(0));

		// logged out, an auction still opens with its goods
		main.exitLogin();
		clickRow(grid, R.id.goods_name, "羊毛大衣");
		ViewAuctionGoodsInfoActivity browsed = openStarted(ViewAuctionGoodsInfoActivity.class);
		waitUntil(() -> str(browsed, R.id.goods_name).equals("羊毛大衣"));
	}

	/** The specialists grid, a specialist's page with the goods they like, like. */
	@Test
	public void specialistsGridPageAndLike() throws Exception {
		String uid = newUser("粉丝");
		MainActivity main = startAs(uid);
		// Tab index 3 is the specialists grid; rows are found by the specialist's user name.
		tab(main, 3);
		clickRow((GridView) main.findViewById(R.id.specialist_grid), R.id.user_name, "莉莉");
		ViewSpecialistActivity page = openStarted(ViewSpecialistActivity.class);
		assertEquals("莉莉", str(page, R.id.user_name));
		assertEquals("时尚 家居", str(page, R.id.user_labels));
		GridView goods = (GridView) page.findViewById(R.id.specialist_list);
		waitUntil(() -> row(goods, R.id.goods_name, "羊毛大衣") != null && row(goods, R.id.goods_name, "棉质衬衫") != null
				&& row(goods, R.id.goods_name, "陶瓷餐具套装") != null);
		TextView like = (TextView) page.findViewById(R.id.like1);
		// The like count loads asynchronously, so the test waits until it is a plain number before
		// reading it.
		waitUntil(() -> like.getText().toString().matches("\\d+"));
		int before = Integer.parseInt(like.getText().toString());
		like.performClick();
		waitUntil(() -> text(R.string.favorite_succeed).equals(toast()));
		assertEquals(String.valueOf(before + 1), like.getText().toString());
		// The service, asked again with the same user and specialist, now reports the favourite
		// already exists.
		assertEquals("favoriteStartFaieldHasFavorite",
				new JSONObject(call(() -> ZakaBenService.getUserFavoriteCount(uid, "2", 4))).getString("favoriteStart"));
		// logged out, the page's like stays unclickable: a tap would need the user
		main.exitLogin();
		clickRow((GridView) main.findViewById(R.id.specialist_grid), R.id.user_name, "莉莉");
		// Logged out, the like view is built unclickable, so no tap can reach the favourite call.
		assertFalse(openStarted(ViewSpecialistActivity.class).findViewById(R.id.like1).isClickable());
	}

	/** Shops with distance, city filter, shop page, booking without foods, add foods, pay unpaid. */
	@Test
	public void bookingShopsCityShopPageAndOrder() throws Exception {
		// orderFoods is static, so foods left by earlier tests would otherwise show the form's
		// food section.
		ViewShopActivity.orderFoods.clear();
		String uid = newUser("食客");
		MainActivity main = startAs(uid);
		tab(main, 4);
		ListView shops = (ListView) main.findViewById(R.id.shops_list);
		Spinner city = (Spinner) main.findViewById(R.id.location_spinner);
		// The city label lives in the list's grandparent, not in the list itself.
		View frame = (View) shops.getParent().getParent();
		// The whole condition must hold on two checks 300 ms apart, so the list is settled rather
		// than caught between reloads.
		for (int i = 0; i < 2; i++) {
			waitUntil(() -> city.getAdapter() != null && city.getAdapter().getCount() == 3 && shops.getAdapter().getCount() == 4
					&& text(frame, R.id.location).equals(text(R.string.all_citys)) && row(shops, R.id.shop_name, "卡卡生活馆") != null
					&& "0.0152km".equals(text(row(shops, R.id.shop_name, "卡卡生活馆"), R.id.distance)));
			Thread.sleep(300);
		}
		assertEquals("12.7007km", text(row(shops, R.id.shop_name, "卡卡咖啡"), R.id.distance));
		// Spinner position 2 filters to two shops and sets the label; position 1 filters to a
		// different two.
		city.setSelection(2);
		waitUntil(() -> shops.getAdapter().getCount() == 2 && row(shops, R.id.shop_name, "橄榄餐厅") != null
				&& row(shops, R.id.shop_name, "卡卡服饰") != null);
		assertEquals("广州", text(frame, R.id.location));
		city.setSelection(1);
		waitUntil(() -> shops.getAdapter().getCount() == 2 && row(shops, R.id.shop_name, "卡卡生活馆") != null);
		clickRow(shops, R.id.shop_name, "卡卡咖啡");
		ViewShopActivity shop = openStarted(ViewShopActivity.class);
		assertEquals("卡卡咖啡", str(shop, R.id.shop_name));
		assertEquals(text(R.string.view_shop_info), str(shop, R.id.title));
		assertEquals("12.7007km", str(shop, R.id.distance));
		click(shop, R.id.shop_goods);
		GridView goods = (GridView) openStarted(ViewGoodsActivity.class).findViewById(R.id.goods_list);
		waitUntil(() -> goods.getAdapter().getCount() == 1 && row(goods, R.id.goods_name, "咖啡豆") != null);

		click(shop, R.id.fast_predetermine);
		PredetermineActivity form = openStarted(PredetermineActivity.class);
		// With no foods chosen, the form hides its food section.
		assertEquals(View.GONE, form.findViewById(R.id.predetermine_content).getVisibility());
		pick(form, R.id.predetermine_time_area, 2);
		// The value is a picker index, so index 3 shows as the fourth choice, "4人".
		pick(form, R.id.predetermine_person_count, 3);
		assertEquals("晚餐 17:00-20:00", str(form, R.id.predetermine_time_area));
		assertEquals("4人", str(form, R.id.predetermine_person_count));
		((TextView) form.findViewById(R.id.predetermine_remarks)).setText("靠窗");
		click(form, R.id.to_predetermine);
		waitUntil(form::isFinishing);
		assertEquals(text(R.string.order_start_succeed), toast());
		// Order type "103" lists bookings; exactly one exists, carrying the picked time, count,
		// remark and the shop's address.
		JSONArray orders = new JSONObject(call(() -> ZakaBenService.getZakaOrder(uid, "103"))).getJSONArray("orderInfos");
		assertEquals(1, orders.length());
		JSONObject order = orders.getJSONObject(0);
		assertEquals("4人", order.getString("order_person_count"));
		assertEquals("靠窗", order.getString("order_remarks"));
		assertEquals("晚餐 17:00-20:00", order.getString("order_time_zone"));
		assertEquals("深圳市南山区科技园路1号", order.getString("order_address"));

		click(shop, R.id.shop_foods);
		GridView foods = (GridView) openStarted(ViewGoodsActivity.class).findViewById(R.id.goods_list);
		waitUntil(() -> row(foods, R.id.goods_name, "芝士蛋糕") != null);
		clickRow(foods, R.id.goods_name, "拿铁咖啡");
		ViewGoodsInfoActivity food = openStarted(ViewGoodsInfoActivity.class);
		click(food, R.id.more);
		click(food, R.id.add_in_shopcar);
		assertEquals(text(R.string.predetermine_change_succeed), toast());
		// The form is reopened as a controller so it can later be paused while the cart is edited.
		click(shop, R.id.fast_predetermine);
		ActivityController<PredetermineActivity> fc = startedController(PredetermineActivity.class);
		form = fc.get();
		assertEquals(View.VISIBLE, form.findViewById(R.id.predetermine_content).getVisibility());
		// One food in the cart gives a count of 1 and a price of 56.0.
		assertEquals(text(R.string.order_goods_count, 1), str(form, R.id.predetermine_food_count));
		assertEquals(text(R.string.price_string, "56.0"), str(form, R.id.predetermine_price));
		click(form, R.id.icon_shopcar);
		ShopCarActivity foodCart = openStarted(ShopCarActivity.class);
		assertEquals(text(R.string.price_string, "56.0"), str(foodCart, R.id.shop_car_price_count));
		// With foods the form goes to payment, which fails, so no second booking is stored.
		click(form, R.id.to_predetermine);
		assertEquals(text(R.string.pay_result_faield), toast());
		assertEquals(1, new JSONObject(call(() -> ZakaBenService.getZakaOrder(uid, "103"))).getJSONArray("orderInfos").length());

		// the food deleted in the cart: back on the form, its food section is hidden
		fc.pause();
		((ListView) foodCart.findViewById(R.id.goods_list)).getChildAt(0).findViewById(R.id.delete).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		fc.resume();
		assertEquals(View.GONE, form.findViewById(R.id.predetermine_content).getVisibility());
		// logged out, sending asks for the login
		main.exitLogin();
		click(form, R.id.to_predetermine);
		// Sending after logout shows the login prompt instead of booking.
		assertEquals(text(R.string.please_login), toast());
	}

	/** The map opened from a shop's address is centred on the shop, with a marker and a label. */
	@Test
	public void mapFromShopAddress() {
		MainActivity main = startMain();
		tab(main, 4);
		clickRow((ListView) main.findViewById(R.id.shops_list), R.id.shop_name, "卡卡生活馆");
		click(openStarted(ViewShopActivity.class), R.id.shop_address);
		// The shop's address opens the map centred on the shop's coordinates at two below the
		// maximum zoom.
		BaiduMap map = openStarted(BaiduMapView.class).mBaiduMap;
		assertEquals(22.5431, map.target.latitude, 1e-9);
		assertEquals(114.0579, map.target.longitude, 1e-9);
		assertEquals(map.getMaxZoomLevel() - 2, map.zoom, 0);
		assertEquals(22.5431, map.myLocationData.latitude, 1e-9);
		// Two overlays are added: first the marker with a bitmap icon, then the text label at the
		// same position.
		assertEquals(2, map.overlays.size());
		MarkerOptions marker = (MarkerOptions) map.overlays.get(0);
		assertEquals(114.0579, marker.position.longitude, 1e-9);
		assertNotNull(marker.icon.bitmap);
		TextOptions label = (TextOptions) map.overlays.get(1);
		assertEquals("杂咖", label.text);
		assertEquals(22.5431, label.position.latitude, 1e-9);
	}

	/** LocationTextView: a known pair gives its distance; no device location or no shop position gives unknown. */
	@Test
	public void locationDistanceRule() {
		// The static device location is saved here and restored in finally, so the values set
		// below cannot leak into other tests.
		double[] device = LocationApplication.locationDouble;
		try {
			LocationTextView view = new LocationTextView(RuntimeEnvironment.getApplication());
			LocationApplication.locationDouble = new double[] { 22, 114 };
			LocationTextView.getDistance(new double[] { 23, 114 }, view);
			// One degree of latitude at the same longitude comes out as 111.3195 km.
			assertEquals("111.3195km", view.getText().toString());
			// A shop position of 0,0 counts as unknown, like a missing device location below.
			LocationTextView.getDistance(new double[] { 0, 0 }, view);
			assertEquals(text(R.string.unknow_distance), view.getText().toString());
			LocationApplication.locationDouble = null;
			LocationTextView.getDistance(new double[] { 23, 114 }, view);
			assertEquals(text(R.string.unknow_distance), view.getText().toString());
		} finally {
			LocationApplication.locationDouble = device;
		}
	}

	/** Auction detail buttons: not started with/without bail, ended with/without bail, outbid; bid prices from the max. */
	@Test
	public void auctionButtonsByStateAndBail() throws Exception {
		String a = newUser("甲"), b = newUser("乙");
		// Auction "1" is not started: before a bail the bail section shows and the bid button is
		// hidden.
		ViewAuctionGoodsInfoActivity d = detail(a, "1");
		assertEquals(View.VISIBLE, d.findViewById(R.id.bail_content).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.to_auction).getVisibility());
		call(() -> ZakaBenService.payAuctionBail(a, "1", 20, "甲", "1", "地址", "n" + System.nanoTime()));
		d = detail(a, "1");
		assertEquals(View.GONE, d.findViewById(R.id.bail_content).getVisibility());
		// After the bail, the bid button shows but stays disabled with the not-started text, and
		// no record button appears.
		assertBid(d, false, R.string.auctiostate_not_start_state);
		assertEquals(View.GONE, d.findViewById(R.id.auction_record).getVisibility());

		// On ended auction "3", user "1" gets the record button while new user a does not; for
		// both, the bid button is disabled with the ended text.
		d = detail("1", "3");
		assertBid(d, false, R.string.auctiostate_end_state);
		assertEquals(View.VISIBLE, d.findViewById(R.id.auction_record).getVisibility());
		d = detail(a, "3");
		assertBid(d, false, R.string.auctiostate_end_state);
		assertEquals(View.GONE, d.findViewById(R.id.bail_content).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.auction_record).getVisibility());

		for (String u : new String[] { a, b }) {
			call(() -> ZakaBenService.payAuctionBail(u, "2", 50, u, "1", "地址", "n" + System.nanoTime()));
		}
		double max = new JSONObject(call(() -> ZakaBenService.payAuctionBailStste(a, "2"))).getDouble("auction_max_price");
		double mine = max > 0 ? max + 20 : 300;
		assertEquals("auctionprice_succeed", call(() -> ZakaBenService.updateAuctionPrice(a, "2", Double.toString(mine), "")));
		// b outbids a by 20, so a's detail offers the bid button again, enabled.
		assertEquals("auctionprice_succeed", call(() -> ZakaBenService.updateAuctionPrice(b, "2", Double.toString(mine + 20), "")));
		d = detail(a, "2");
		assertBid(d, true, R.string.now_to_auction);
		click(d, R.id.to_auction);
		String[] expected = new String[10];
		for (int i = 0; i < 10; i++) {
			// Offers start 20 above the maximum, now mine + 20, and rise by 20; for mine = 300
			// they run 340, 360 … 520.
			expected[i] = Double.toString(mine + 40 + 20 * i);
		}
		NumberPicker prices = (NumberPicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.value_packer);
		assertArrayEquals(expected, prices.getDisplayedValues());
	}

	/** TimeCountView: splits the remaining time, and moves not started -> started -> ended, then hides. */
	@Test
	public void timeCountViewStates() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The shared timer is initialised before any TimeCountView is built, as detail() also
		// does.
		AuctionGoodsInfo.initTimer();
		AuctionGoodsInfo soon = new AuctionGoodsInfo();
		soon.auctioState = "auctiostate_not_start";
		// Times are in milliseconds: start in 1000, end at 2000.
		soon.timeCount = 1000;
		soon.endTime = 2000;
		AuctionGoodsInfo far = new AuctionGoodsInfo();
		far.auctioState = "auctiostate_started";
		// 90062000 ms is 86400000 + 3600000 + 60000 + 2000, one day, hour, minute and two seconds;
		// the pattern allows 0–2 seconds because time passes while waiting.
		far.timeCount = 90062000;
		TextView soonState = new TextView(host);
		TimeCountView soonCount = new TimeCountView(host), farCount = new TimeCountView(host);
		soonCount.initTime(soon, soonState);
		farCount.initTime(far, new TextView(host));
		assertEquals(text(R.string.auctiostate_not_start), soonState.getText().toString());
		LinearLayout box = new LinearLayout(host);
		box.addView(soonCount);
		box.addView(farCount);
		// Both views are attached to the window before the test waits on their text.
		host.setContentView(box);
		waitUntil(() -> farCount.getText().toString().matches("1天1时1分[0-2]秒"));
		waitUntil(() -> text(R.string.auctiostate_started).equals(soonState.getText().toString()));
		assertEquals(View.VISIBLE, soonCount.getVisibility());
		waitUntil(() -> text(R.string.auctiostate_end).equals(soonState.getText().toString()));
		// At the end the countdown is hidden and the state field itself is rewritten to
		// auctiostate_end.
		assertEquals(View.INVISIBLE, soonCount.getVisibility());
		assertEquals("auctiostate_end", soon.auctioState);
		((ViewGroup) box.getParent()).removeView(box);
	}

	/**
	 * Logs in the given user id through the static userInfo, sets the static selected auction to
	 * the matching server entry, and opens the detail. If no id matches, the previous selection
	 * stays. It returns once the goods name has loaded.
	 */
	private ViewAuctionGoodsInfoActivity detail(String userId, String auctionId) throws Exception {
		MainActivity.userInfo = new UserInfo();
		MainActivity.userInfo.userId = userId;
		JSONArray all = new JSONObject(call(ZakaBenService::getAuctions)).getJSONArray("auctions");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("auction_id").equals(auctionId)) {
				ViewAuctionGoodsInfoActivity.selectAuctionGoodsInfo = (AuctionGoodsInfo) new AuctionGoodsInfo().JSONObjectToDate(all.getJSONObject(i));
			}
		}
		AuctionGoodsInfo.initTimer();
		ViewAuctionGoodsInfoActivity d = open(ViewAuctionGoodsInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ViewAuctionGoodsInfoActivity.class));
		waitUntil(() -> str(d, R.id.goods_name).length() > 0);
		return d;
	}

	/**
	 * The bid button must be visible, with the given enabled state and text.
	 */
	private static void assertBid(Activity d, boolean enabled, int textId) {
		Button bid = (Button) d.findViewById(R.id.to_auction);
		assertEquals(View.VISIBLE, bid.getVisibility());
		assertEquals(enabled, bid.isEnabled());
		assertEquals(text(textId), bid.getText().toString());
	}

	/**
	 * Consumes the next started intent, checks it targets the given class and builds that activity
	 * through to resume.
	 */
	private <T extends Activity> ActivityController<T> startedController(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * Opens the field's picker dialog, sets the index, confirms with the ok view and lets the main
	 * looper settle.
	 */
	private void pick(Activity form, int field, int value) {
		click(form, field);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) dialog.findViewById(R.id.value_packer)).setValue(value);
		dialog.findViewById(R.id.ok).performClick();
		idle();
	}

	private static void tab(MainActivity main, int index) {
		((ViewGroup) main.findViewById(R.id.tabs_root)).getChildAt(index).performClick();
		idle();
	}

	private static String str(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Child indexes count from the first visible position, so an unlaid-out position is scrolled
	 * into view with setSelection before its row is read. Returns the first row whose text
	 * matches, or null.
	 */
	private static View row(AdapterView<?> list, int textId, String value) {
		for (int p = 0; p < list.getCount(); p++) {
			if (list.getChildAt(p - list.getFirstVisiblePosition()) == null) {
				list.setSelection(p);
				idle();
			}
			View child = list.getChildAt(p - list.getFirstVisiblePosition());
			if (child != null && value.equals(text(child, textId))) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The row is fetched again after the wait, and its position also serves as the item id for the
	 * click.
	 */
	private static void clickRow(AdapterView<?> list, int textId, String value) {
		waitUntil(() -> row(list, textId, value) != null);
		View child = row(list, textId, value);
		int position = list.getPositionForView(child);
		list.performItemClick(child, position, position);
		idle();
	}
}
