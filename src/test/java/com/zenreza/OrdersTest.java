/*
 * Drives the favourites, goods, gift, booking and auction order screens through the settings page
 * against the stub server, plus server calls made without any screen. Each test first creates its
 * data with ZakaBenService calls, then opens the screen from settings and waits until its list
 * holds the expected row count. Detail screens are reached by tapping a row and are checked field
 * by field. Auction payment is completed by starting the payment result screen with a success
 * response. The helpers share the flow: settings opens the page, entry opens one list, and order
 * and stateOf3 read server state back.
 */
package com.zenreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.zenreza.activitys.MainActivity;
import com.zenreza.activitys.ViewAuctionGoodsInfoActivity;
import com.zenreza.activitys.ViewGoodsInfoActivity;
import com.zenreza.activitys.ViewMagazineActivity2;
import com.zenreza.activitys.ViewShopActivity;
import com.zenreza.activitys.ViewSpecialistActivity;
import com.zenreza.activitys.settings.AcutionOrderActivity;
import com.zenreza.activitys.settings.AcutionOrderInfoActivity;
import com.zenreza.activitys.settings.GoodsOrderActivity;
import com.zenreza.activitys.settings.GoodsOrderInfoActivity;
import com.zenreza.activitys.settings.SettingsActivity;
import com.zenreza.activitys.settings.UserLikeActivity;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.client.NetCodeHelp;
import com.zenreza.client.ZakaBenService;
import com.zenreza.object.ImageAndDescribe;
import com.zenreza.object.Magazine;
import com.zenreza.object.UserLikeMagazineInfo;
import com.zenreza.wxapi.WXPayEntryActivity;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Favourites, orders, auction orders, calls without a screen and the state shown per order type. */
public class OrdersTest extends AppTest {

	/** MainActivity keeps its tab pages in static fields, built on an earlier test's activity: build them anew. */
	private SettingsActivity settings(MainActivity main) {
		// Pending main-looper work runs before tab 0's settings icon is looked up, so the pager's
		// current children are found.
		idle();
		((ViewGroup) main.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.icon_settings).performClick();
		return openStarted(SettingsActivity.class);
	}

	/**
	 * Opens one settings entry and waits until its list shows exactly count rows. Any other count,
	 * more or fewer, keeps the wait going.
	 */
	private <T extends Activity> T entry(SettingsActivity s, int id, Class<T> screen, int listId, int count) {
		click(s, id);
		T a = openStarted(screen);
		waitUntil(() -> ((AbsListView) a.findViewById(listId)).getCount() == count);
		return a;
	}

	/**
	 * Searches the whole window rather than the content view, so ids in the title bar are found
	 * too.
	 */
	private static String root(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Returns the drawable resource id the view's background was built from, so badges can be
	 * compared against R.drawable ids.
	 */
	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/**
	 * Reads only the user's first order of the given type, which is enough because each test
	 * creates one order per type.
	 */
	private static JSONObject order(String userId, String type) throws Exception {
		return new JSONObject(call(() -> ZakaBenService.getZakaOrder(userId, type))).getJSONArray("orderInfos").getJSONObject(0);
	}

	/**
	 * Fills the list through GetNetDataHelp and returns once the handler on the main looper has
	 * received a message.
	 */
	private static List<Object> load(Class<?> type, String... args) {
		List<Object> list = new LinkedList<Object>();
		// A one-element array lets the anonymous handler set a flag that the lambda passed to
		// waitUntil can read.
		boolean[] done = { false };
		GetNetDataHelp.initDates(list, type, args, new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				done[0] = true;
			}
		});
		waitUntil(() -> done[0]);
		return list;
	}

	@Test
	public void favouritesShowFiveTabsAndOpenTheItem() throws Exception {
		MainActivity main = startAs(newUser("新用户"));
		String me = MainActivity.userInfo.userId;
		// Each pair is an item id and a favourite type. Types 1 to 5 are meant to match tabs 0 to
		// 4 in order, one favourite per tab.
		String[][] likes = { { "1", "1" }, { "2", "2" }, { "7", "3" }, { "2", "4" }, { "1", "5" } };
		for (String[] like : likes) {
			assertTrue(call(() -> ZakaBenService.setUserFavorite(me, like[0], Integer.parseInt(like[1]))).contains("favoriteSucceed"));
		}
		click(settings(main), R.id.user_like);
		UserLikeActivity likeScreen = openStarted(UserLikeActivity.class);
		AbsListView grid = (AbsListView) likeScreen.findViewById(R.id.goods_list);
		int[] tabs = { R.id.radiobutton2, R.id.radiobutton3, R.id.radiobutton4, R.id.radiobutton5, R.id.radiobutton6 };
		Class<?>[] screens = { ViewGoodsInfoActivity.class, ViewAuctionGoodsInfoActivity.class, ViewGoodsInfoActivity.class,
				ViewSpecialistActivity.class, ViewShopActivity.class };
		for (int i = 0; i < 5; i++) {
			click(likeScreen, tabs[i]);
			// One row per tab is expected, since each type got exactly one favourite.
			waitUntil(() -> grid.getCount() == 1);
			tap(grid, 0);
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Each screen keeps its selection in a different static field. Tab 1 is the auction,
			// tab 3 the specialist, tab 4 the shop, and tabs 0 and 2 use the goods field.
			String picked = i == 1 ? ViewAuctionGoodsInfoActivity.selectAuctionGoodsInfo.auctionId
					: i == 3 ? ViewSpecialistActivity.selectedSpecialistInfo.userId
					: i == 4 ? ViewShopActivity.selectedShopInfo.shopId : ViewGoodsInfoActivity.selectGoodsInfo.goodsId;
			assertEquals(likes[i][0], picked);
			// Tabs 0 and 2 open the same goods screen. The isFood flag must be false for tab 0 and
			// true for tab 2, and other tabs skip this check.
			assertTrue(i != 0 && i != 2 || ViewGoodsInfoActivity.isFood == (i == 2));
		}
	}

	@Test
	public void goodsGiftAndBookingOrdersListDetailCancelTransportAndService() throws Exception {
		MainActivity main = startAs(newUser("新用户"));
		String me = MainActivity.userInfo.userId;
		// Two colours of two goods, counts 2 and 1, so the order row shows "x3".
		String items = "{\"orderInfos\":[{\"goodsId\":\"1\",\"goodsCount\":2,\"goodsColor\":\"驼色\"},{\"goodsId\":\"6\",\"goodsCount\":1,\"goodsColor\":\"原味\"}]}";
		// Type 100 makes a goods order. The nanoTime suffix gives a new trade number on each run.
		assertTrue(call(() -> ZakaBenService.newOrder(me, "王五", "13700000000", "深圳市南山区科技园路1号", null, null, null, 100, items,
				"T" + System.nanoTime())).contains("orderStartSucceed"));
		// The reply starts with the success word followed by a comma and more data, so the prefix
		// is checked.
		assertTrue(call(() -> ZakaBenService.addGiftOrder("3", "2", "白色", "G" + System.nanoTime())).startsWith("orderStartSucceed,"));
		// Type 103 is a table booking with a time slot, 4 people, a note and no goods.
		assertTrue(call(() -> ZakaBenService.newOrder(me, "王五", "13700000000", "深圳市南山区科技园路1号", "18:00-19:00", "4", "靠窗", 103,
				"{\"orderInfos\":[]}", null)).contains("orderStartSucceed"));
		SettingsActivity s = settings(main);

		GoodsOrderActivity goods = entry(s, R.id.goods_order, GoodsOrderActivity.class, R.id.goods_order_list, 1);
		View r = row((AbsListView) goods.findViewById(R.id.goods_order_list), 0);
		assertEquals(text(R.string.order_start), text(r, R.id.order_state));
		assertEquals("x3", text(r, R.id.goods_count));
		// The total shown on the row is the goods price plus transport, for example 1266 + 26 =
		// 1292, as the detail screen checks below.
		assertEquals(text(R.string.price_string, 1292.0f), text(r, R.id.goods_price_count));
		tap((AbsListView) goods.findViewById(R.id.goods_order_list), 0);
		GoodsOrderInfoActivity info = openStarted(GoodsOrderInfoActivity.class);
		assertEquals(text(R.string.order_start), root(info, R.id.order_state));
		assertEquals(text(R.string.gift_count_info, 3), root(info, R.id.goods_count));
		assertEquals(text(R.string.gift_price_info, 1266.0f), root(info, R.id.price_count));
		assertEquals(text(R.string.gift_tranceport_info, 26.0f), root(info, R.id.tranceport_price_count));
		assertEquals(text(R.string.price_string, 1292.0f), root(info, R.id.goods_price_count));
		assertEquals("王五", root(info, R.id.user_name));
		assertEquals(2, ((AbsListView) info.findViewById(R.id.order_goods_list)).getCount());
		click(info, R.id.view_transportation);
		// Peeking leaves the intent queued, so openStarted can still build the transport page it
		// names.
		Intent transport = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertTrue(transport.getStringExtra("url").startsWith("http://m.kuaidi100.com/"));
		assertEquals(text(R.string.view_transportation), root(openStarted(ViewMagazineActivity2.class), R.id.title));
		click(info, R.id.customer_service);
		// Taking the intent here removes the call request, so later openStarted calls don't see
		// it.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:012345678900", call.getDataString());

		// The gift entry reuses GoodsOrderActivity. The gift created with "2" as its second
		// argument shows a gift count of 2.
		GoodsOrderActivity gifts = entry(s, R.id.gift_order, GoodsOrderActivity.class, R.id.goods_order_list, 1);
		r = row((AbsListView) gifts.findViewById(R.id.goods_order_list), 0);
		assertEquals(text(R.string.gift_start), text(r, R.id.order_state));
		assertEquals(text(R.string.order_gift_count, 2), text(r, R.id.gift_count));
		tap((AbsListView) gifts.findViewById(R.id.goods_order_list), 0);
		info = openStarted(GoodsOrderInfoActivity.class);
		assertEquals(text(R.string.gift_start), root(info, R.id.order_state));
		assertEquals(text(R.string.order_gift_count, 2), root(info, R.id.goods_count));
		// Gift details hide the price line and reuse the service button for the gift message.
		assertEquals(View.GONE, info.findViewById(R.id.price_count).getVisibility());
		assertEquals(text(R.string.gift_send_info), root(info, R.id.customer_service));

		GoodsOrderActivity bookings = entry(s, R.id.predetermine_order, GoodsOrderActivity.class, R.id.goods_order_list, 1);
		AbsListView list = (AbsListView) bookings.findViewById(R.id.goods_order_list);
		assertEquals(text(R.string.foods_order_start), text(row(list, 0), R.id.order_state));
		assertEquals(text(R.string.order_foods_person_count, "4"), text(row(list, 0), R.id.start_time));
		tap(list, 0);
		GoodsOrderInfoActivity booking = openStarted(GoodsOrderInfoActivity.class);
		// A booking has no transport, so that button is hidden and the time slot is shown instead.
		assertEquals(View.GONE, booking.findViewById(R.id.view_transportation).getVisibility());
		assertEquals(text(R.string.order_foods_time_area, "18:00-19:00"), root(booking, R.id.time_area));
		assertEquals(text(R.string.cancel_foods_order), root(booking, R.id.customer_service));
		// For bookings the service button cancels. After the success toast, the state changes and
		// the button goes back to calling service.
		click(booking, R.id.customer_service);
		waitUntil(() -> text(R.string.succeed_cancel_foods_order).equals(toast()));
		assertEquals(text(R.string.order_finish_by_user), root(booking, R.id.order_state));
		assertEquals(text(R.string.customer_service), root(booking, R.id.customer_service));
		// The server records the cancelled booking with state "200".
		assertEquals("200", order(me, "103").getString("order_state"));
		((android.widget.BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		assertEquals(text(R.string.order_finish_by_user), text(row(list, 0), R.id.order_state));
	}

	@Test
	public void wonAuctionOrderPaysTheRestUnpaidThenPaid() throws Exception {
		// User "1" already has auction orders on the stub server, including auction "3" won but
		// not paid.
		MainActivity main = startAs("1");
		click(settings(main), R.id.acution_order);
		AcutionOrderActivity orders = openStarted(AcutionOrderActivity.class);
		waitUntil(() -> orders.userAuctionInfosList.size() > 0);
		// won ends as the last index whose auctionId is "3". It stays -1 if none matches, and the
		// row lookup then fails.
		int won = -1;
		for (int i = 0; i < orders.userAuctionInfosList.size(); i++) {
			won = "3".equals(orders.userAuctionInfosList.get(i).auctionId) ? i : won;
		}
		AbsListView list = (AbsListView) orders.findViewById(R.id.auction_order_list);
		assertEquals(text(R.string.auctio_user_succeed_not_pay), text(row(list, won), R.id.state_text));
		tap(list, won);
		AcutionOrderInfoActivity info = openStarted(AcutionOrderInfoActivity.class);
		assertEquals(text(R.string.auctio_user_succeed_not_pay), root(info, R.id.order_state));
		assertEquals(View.VISIBLE, info.findViewById(R.id.result_info).getVisibility());
		// The remaining price is filled in later, so the test waits for 88 before checking the bid
		// of 100.
		waitUntil(() -> text(R.string.price_string, 88.0).equals(root(info, R.id.auction_price_rest)));
		assertEquals(text(R.string.your_price, 100.0), root(info, R.id.your_price));

		// Tapping pay without a payment result shows the failure toast, and the server state stays
		// unpaid.
		click(info, R.id.to_pay_auction);
		assertEquals(text(R.string.pay_result_faield), toast());
		assertEquals("auctio_user_succeed_not_pay", stateOf3());

		// A payment response of pay type with error code 0 is what the result screen reads as
		// success.
		Intent paid = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
				.putExtra("wx_resp_type", ConstantsAPI.COMMAND_PAY_BY_WX).putExtra("wx_resp_err_code", 0);
		WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup().get();
		assertEquals(text(R.string.pay_result_succeed), root(result, R.id.pay_result_tip));
		// The open detail screen updates its state and hides the pay button once the result screen
		// reports success.
		assertEquals(text(R.string.auctio_user_succeed_paied), root(info, R.id.order_state));
		assertEquals(View.GONE, info.findViewById(R.id.to_pay_auction).getVisibility());
		// The server update can arrive later, so the test waits for the paid state.
		waitUntil(() -> "auctio_user_succeed_paied".equals(stateOf3()));
	}

	/**
	 * Returns the state of auction "3" from user "1"'s type-102 orders, or null if it is absent.
	 * Checked exceptions are wrapped so the method can be used inside waitUntil.
	 */
	private static String stateOf3() {
		try {
			JSONArray all = new JSONObject(call(() -> ZakaBenService.getZakaOrder("1", "102"))).getJSONArray("auctions");
			for (int i = 0; i < all.length(); i++) {
				if ("3".equals(all.getJSONObject(i).getString("auction_id"))) {
					return all.getJSONObject(i).getString("auctio_user_state");
				}
			}
			return null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void callsWithoutAScreenWorkAgainstTheServer() throws Exception {
		// A new code on each run makes the first call a fresh registration.
		String code = "qq" + System.nanoTime();
		JSONObject first = new JSONObject(call(() -> ZakaBenService.registUserFastThirdPart(code, 2, "三方")));
		assertEquals(R.string.regist_succeed, NetCodeHelp.getCodeStringId(first.getString("resultCode")));
		assertEquals("三方", first.getString("usernikename"));
		String me = first.getString("userid");
		// Registering again with the same code returns the same user id instead of a new one.
		assertEquals(me, new JSONObject(call(() -> ZakaBenService.registUserFastThirdPart(code, 2, "三方"))).getString("userid"));
		// An empty code is refused with the failure result.
		assertEquals(R.string.regist_faield, NetCodeHelp.getCodeStringId(
				new JSONObject(call(() -> ZakaBenService.registUserFastThirdPart("", 2, "三方"))).getString("resultCode")));

		String pay = "P" + System.nanoTime();
		call(() -> ZakaBenService.newOrder(me, "赵六", "1", "A", null, null, null, 100,
				"{\"orderInfos\":[{\"goodsId\":\"2\",\"goodsCount\":1,\"goodsColor\":\"红色\"}]}", pay));
		// payCheck takes comma-separated trade numbers. The first matches the order just made and
		// shows paid. The second was never used and shows not paid.
		JSONArray checked = new JSONObject(call(() -> ZakaBenService.payCheck(pay + ",N" + pay))).getJSONArray("orderInfos");
		assertEquals("paied", checked.getJSONObject(0).getString("pay_state"));
		assertEquals(order(me, "100").getString("order_id"), checked.getJSONObject(0).getString("order_id"));
		assertEquals("not_paied", checked.getJSONObject(1).getString("pay_state"));

		// Content id "2" has two pages, and the first one's text and image path are checked.
		List<Object> pages = load(ImageAndDescribe.class, "2");
		assertEquals(2, pages.size());
		assertEquals("一杯咖啡的时间", ((ImageAndDescribe) pages.get(0)).describe);
		assertEquals("../zaka/images/green.png", ((ImageAndDescribe) pages.get(0)).imagePath);
		// A new user has no liked magazines before the favourite below is set.
		assertEquals(0, load(UserLikeMagazineInfo.class, me, "%#####").size());
		// Favourite type 0 on item "3" makes magazine 3 appear in the liked list.
		call(() -> ZakaBenService.setUserFavorite(me, "3", 0));
		List<Object> liked = load(UserLikeMagazineInfo.class, me, "%#####");
		assertEquals(1, liked.size());
		assertEquals("3", ((Magazine) liked.get(0)).magazineId);
		assertEquals("家居生活", ((Magazine) liked.get(0)).mainTitle);
	}

	// Rule: the state badge of auction orders, per state of the auction
	@Test
	public void auctionOrderStatesShowTheirWordsAndBadges() throws Exception {
		MainActivity main = startAs(newUser("新用户"));
		String me = MainActivity.userInfo.userId;
		// A bail is paid on each of the three auctions.
		for (String auction : new String[] { "1", "2", "3" }) {
			call(() -> ZakaBenService.payAuctionBail(me, auction, 20, "钱七", "1", "A", "B" + System.nanoTime()));
		}
		click(settings(main), R.id.acution_order);
		AcutionOrderActivity orders = openStarted(AcutionOrderActivity.class);
		AbsListView list = (AbsListView) orders.findViewById(R.id.auction_order_list);
		// Only two of the three bails show up as auction orders.
		waitUntil(() -> list.getCount() == 2);
		assertEquals(text(R.string.auctiostate_not_start_order), text(row(list, 0), R.id.state_text));
		// Each state has its own badge: hint_01 for not started and hint_02 for started.
		assertEquals(R.drawable.hint_01, background(row(list, 0).findViewById(R.id.state_text)));
		assertEquals(text(R.string.auctiostate_started_order), text(row(list, 1), R.id.state_text));
		assertEquals(R.drawable.hint_02, background(row(list, 1).findViewById(R.id.state_text)));
		tap(list, 0);
		AcutionOrderInfoActivity info = openStarted(AcutionOrderInfoActivity.class);
		assertEquals(text(R.string.auctiostate_not_start_order), root(info, R.id.order_state));
		// An auction that has not started shows no own-price section and no pay button.
		assertEquals(View.GONE, info.findViewById(R.id.self_price_conent).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.to_pay_auction).getVisibility());
	}
}
