/*
 * Drives the goods screens end to end against the server replacement that the base class starts.
 * The goods tab's type list opens product grids, a grid item opens the detail screen, and the
 * detail feeds the cart, buy-now and gift flows. The helpers chain these steps, each waiting on
 * the main looper until the server's answer has filled a list or a view. Settling counts the
 * server's orders before and after the simulated payment answer. Other tests cover the image cache
 * behind grid images, the reusable list image view, and the totals and order-info builders in
 * MainActivity, which share state through MainActivity's static cart lists.
 */
package com.zenreza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.zenreza.activitys.AfterSale;
import com.zenreza.activitys.BaiduMapView;
import com.zenreza.activitys.MainActivity;
import com.zenreza.activitys.NewAddressActivity;
import com.zenreza.activitys.ToGiftOrderActivity;
import com.zenreza.activitys.ViewGoodsActivity;
import com.zenreza.activitys.ViewGoodsInfoActivity;
import com.zenreza.activitys.settings.ShopCarActivity;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.client.ZakaBenService;
import com.zenreza.db.ZakaImageProvider;
import com.zenreza.object.GoodsInfo;
import com.zenreza.views.ListImageView;
import com.zenreza.views.MyGallery;
import com.zenreza.wxapi.WXPayEntryActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Goods tab, goods detail, cart and buy now, gift, image cache. */
public class GoodsTest extends AppTest {

	private ListView types(MainActivity main) {
		ListView types = (ListView) main.findViewById(R.id.all_goods_types);
		// Returns only once the goods-type list has been filled with its three rows, so callers
		// can read any row directly.
		waitUntil(() -> types.getCount() == 3);
		return types;
	}

	/**
	 * Clicks the entry, builds the grid activity from the intent that the click started, and
	 * returns only once the grid's load has put at least one goods item in its list.
	 */
	private ViewGoodsActivity grid(View entry) {
		entry.performClick();
		idle();
		ViewGoodsActivity grid = openStarted(ViewGoodsActivity.class);
		waitUntil(() -> grid.goodsInfosList.size() > 0);
		return grid;
	}

	private ViewGoodsInfoActivity detail(MainActivity main, String goodsId) {
		// The route always goes through the first type row's new-goods entry, so goodsId must
		// appear in that grid; indexOf would give -1 otherwise.
		ViewGoodsActivity grid = grid(row(types(main), 0).findViewById(R.id.new_goods));
		GridView list = (GridView) grid.findViewById(R.id.goods_list);
		int at = ids(grid.goodsInfosList).indexOf(goodsId);
		list.performItemClick(row(list, at), at, at);
		ViewGoodsInfoActivity info = openStarted(ViewGoodsInfoActivity.class);
		// The detail counts as loaded once its row of image dots becomes visible.
		waitUntil(() -> info.findViewById(R.id.docks_out).getVisibility() == View.VISIBLE);
		return info;
	}

	/**
	 * Unlike openStarted, this returns the controller, so a caller can pause and resume the cart
	 * later to make it reload.
	 */
	private ActivityController<ShopCarActivity> cart(View entry) {
		entry.performClick();
		idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShopCarActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ShopCarActivity.class, intent).setup();
	}

	private static List<String> ids(List<GoodsInfo> goods) {
		List<String> ids = new ArrayList<String>();
		for (GoodsInfo g : goods) {
			ids.add(g.goodsId);
		}
		return ids;
	}

	private static void toastAfter(Runnable action, int stringId) {
		// Toasts are counted before the action, so an older toast with the same text cannot
		// satisfy the wait; only the latest toast's text is then compared.
		int shown = ShadowToast.shownToastCount();
		action.run();
		waitUntil(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(text(stringId), toast());
	}

	/** Settling is refused while unpaid; once paid the cart closes and the server holds one more goods order, returned. */
	private JSONObject settleUnpaidThenPaid(ShopCarActivity car) throws Exception {
		// Before the payment answer, settling must give the pay-failed toast and leave the
		// server's count of goods orders unchanged.
		int placed = orders("100").length();
		toastAfter(() -> click(car, R.id.settle_accounts), R.string.pay_result_faield);
		assertEquals(placed, orders("100").length());
		// After the paid answer the cart closes itself, the success toast shows and the server
		// holds exactly one more order.
		paid();
		waitUntil(() -> car.isFinishing());
		assertEquals(text(R.string.order_start_succeed), toast());
		JSONArray orders = orders("100");
		assertEquals(placed + 1, orders.length());
		// The newest order is expected first in the server's list.
		return orders.getJSONObject(0);
	}

	private static JSONArray orders(String type) throws Exception {
		// Lists the orders of user "1" of the given order type, read with a direct service call on
		// a worker thread.
		return new JSONObject(call(() -> ZakaBenService.getZakaOrder("1", type))).getJSONArray("orderInfos");
	}

	private static void addAddress(NewAddressActivity form, String name) {
		((TextView) form.findViewById(R.id.name)).setText(name);
		((TextView) form.findViewById(R.id.phone_number)).setText("13900000000");
		((TextView) form.findViewById(R.id.address)).setText("深圳市南山区1号");
		// The done icon saves the form; the address becomes available to the cart when the cart
		// next resumes.
		form.findViewById(R.id.icon_done).performClick();
	}

	/**
	 * Returns the index of the one highlighted dot, or -1 when none is lit; the inner assert fails
	 * as soon as a second dot is lit.
	 */
	private static int litDot(ViewGroup dots) {
		int lit = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			ImageView dot = (ImageView) dots.getChildAt(i);
			if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.workspace_seekpoint_highlight) {
				assertEquals(-1, lit);
				lit = i;
			}
		}
		return lit;
	}

	// Header entries and a small type open grids filled from the server
	@Test
	public void goodsTabEntriesAndSmallTypesOpenGoodsGrids() {
		ListView types = types(startMain());
		int[] entries = { R.id.new_goods, R.id.hot_goods, R.id.recommend_goods, R.id.brand_goods };
		// Entry i must open a grid listing exactly expected[i], in that order.
		String[][] expected = { { "1", "3", "5" }, { "2", "3", "5", "6" }, { "1", "4", "5" }, { "1", "3", "6" } };
		for (int i = 0; i < 4; i++) {
			ViewGoodsActivity grid = grid(row(types, 0).findViewById(entries[i]));
			assertEquals(Arrays.asList(expected[i]), ids(grid.goodsInfosList));
			assertEquals(text(R.string.goods_list), text(grid.getWindow().getDecorView(), R.id.title_text));
			View first = row((AbsListView) grid.findViewById(R.id.goods_list), 0);
			assertEquals(grid.goodsInfosList.get(0).goodsName, text(first, R.id.goods_name));
		}
		// The second type row holds a category with small types; tapping its title opens the panel
		// and tapping again closes it.
		TextView title = (TextView) row(types, 1).findViewById(R.id.goods_type_title);
		assertEquals("服饰", title.getText().toString());
		title.performClick();
		ViewGroup small = (ViewGroup) row(types, 1).findViewById(R.id.goods_type_small_content);
		assertEquals(View.VISIBLE, small.getVisibility());
		// The panel holds two children, and its second child is the small type tapped next.
		assertEquals(2, small.getChildCount());
		assertEquals("男装", ((TextView) small.getChildAt(1)).getText().toString());
		assertEquals(Arrays.asList("3"), ids(grid(small.getChildAt(1)).goodsInfosList));
		title.performClick();
		assertEquals(View.GONE, small.getVisibility());
		// an open panel is closed when its row is recycled for another category
		title.performClick();
		// Position 2's view is requested with row 1's view passed as the view to reuse, the
		// recycling case; the reused panel must come back closed and emptied.
		View recycled = types.getAdapter().getView(2, row(types, 1), types);
		assertEquals(View.GONE, recycled.findViewById(R.id.goods_type_small_content).getVisibility());
		assertEquals(0, ((ViewGroup) recycled.findViewById(R.id.goods_type_small_content)).getChildCount());
	}

	// The detail slides its images with the dots, counts, adds to the cart, likes once, opens after-sale, map and call
	@Test
	public void goodsDetailSlidesCountsAddsLikesAndOpensShopScreens() throws Exception {
		ViewGoodsInfoActivity info = detail(startLoggedIn(), "1");
		View root = info.getWindow().getDecorView();
		assertEquals(text(R.string.view_goods_info), text(root, R.id.title));
		assertEquals("¥599.00", text(root, R.id.price));
		RadioGroup colors = (RadioGroup) info.findViewById(R.id.colors_content_radiogroup);
		assertEquals(2, colors.getChildCount());
		assertEquals("驼色", ((TextView) colors.getChildAt(0)).getText().toString());
		assertEquals(colors.getChildAt(0).getId(), colors.getCheckedRadioButtonId());

		MyGallery gallery = (MyGallery) info.findViewById(R.id.goods_image_gallery);
		ViewGroup dots = (ViewGroup) info.findViewById(R.id.docks_out);
		// One dot per gallery image, with the first dot lit on arrival.
		assertEquals(3, dots.getChildCount());
		assertEquals(0, litDot(dots));
		// FLING_TIME is the auto-advance period: each idle of one period moves the gallery on by
		// one item.
		Duration tick = Duration.ofMillis(MyGallery.FLING_TIME);
		for (int i = 1; i <= 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(tick);
			assertEquals(i, gallery.getSelectedItemPosition());
			// The selection keeps counting past the image count while the lit dot wraps, e.g.
			// position 3 lights dot 3 % 3 = 0.
			assertEquals(i % 3, litDot(dots));
		}
		long t = SystemClock.uptimeMillis();
		// A finger held down pauses the auto-advance, so the selection stays at 3; once the touch
		// is cancelled it advances to 4, lighting dot 4 % 3 = 1.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(tick);
		assertEquals(3, gallery.getSelectedItemPosition());
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(tick);
		assertEquals(4, gallery.getSelectedItemPosition());
		assertEquals(1, litDot(dots));

		// Two taps on less leave the count at 0, so it never goes negative; two taps on more then
		// give 2.
		click(info, R.id.less);
		click(info, R.id.less);
		assertEquals("0", text(root, R.id.buy_count));
		click(info, R.id.more);
		click(info, R.id.more);
		assertEquals("2", text(root, R.id.buy_count));
		// Choosing the second color makes the cart item record that color instead of the default.
		colors.getChildAt(1).performClick();
		toastAfter(() -> click(info, R.id.add_in_shopcar), R.string.shopcar_change_succeed);
		assertEquals(Arrays.asList("1"), ids(MainActivity.orderGoods));
		assertEquals(2, MainActivity.orderGoods.get(0).orderCount);
		assertEquals("黑色", MainActivity.orderGoods.get(0).orderColor);
		// Bringing the count back to 0 and adding again removes the item from the cart rather than
		// storing a zero count.
		click(info, R.id.less);
		click(info, R.id.less);
		click(info, R.id.add_in_shopcar);
		assertTrue(MainActivity.orderGoods.isEmpty());

		// The server may already hold this like, so the expected icon, toast and count all branch
		// on had, read straight from the server before any tap.
		JSONObject before = new JSONObject(call(() -> ZakaBenService.getUserFavoriteCount("1", "1", 1)));
		boolean had = "favoriteStartFaieldHasFavorite".equals(before.getString("favoriteStart"));
		click(info, R.id.action_control);
		// The like button lives in the popup window that action_control opens.
		TextView like = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.like);
		waitUntil(() -> before.optString("favoriteCount").equals(like.getText().toString()));
		assertEquals(had ? R.drawable.icon_like_01_active : R.drawable.icon_like_01_dim,
				shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId());
		toastAfter(() -> like.performClick(), had ? R.string.favorite_has_favorite : R.string.favorite_succeed);
		// A first like adds one to the count, while a repeated like leaves it, e.g. 4 becomes 5,
		// or stays 4 when had is true.
		String count = String.valueOf(before.getInt("favoriteCount") + (had ? 0 : 1));
		assertEquals(count, new JSONObject(call(() -> ZakaBenService.getUserFavoriteCount("1", "1", 1))).getString("favoriteCount"));
		assertEquals(count, like.getText().toString());
		// Reopened and liked again, the popup must now report the goods as already liked, keep the
		// count and show the active icon.
		click(info, R.id.action_control);
		toastAfter(() -> like.performClick(), R.string.favorite_has_favorite);
		assertEquals(count, like.getText().toString());
		assertEquals(R.drawable.icon_like_01_active, shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId());
		// With no current user the like is refused with please_login.
		MainActivity.userInfo = null;
		toastAfter(() -> like.performClick(), R.string.please_login);

		click(info, R.id.customer_service_info);
		openStarted(AfterSale.class);
		assertEquals("广州市越秀区北京路6号", text(root, R.id.shop_address));
		click(info, R.id.shop_address);
		openStarted(BaiduMapView.class);
		// The map screen receives the shop's coordinates through its static array, compared to
		// within 1e-9.
		assertArrayEquals(new double[] { 23.1291, 113.2644 }, BaiduMapView.lonlatDouble, 1e-9);
		click(info, R.id.zakashop_phonenumber1);
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:02000000004", dial.getDataString());
		// the image scroll loop ends with the screen
		ActivityController<ViewGoodsInfoActivity> again = Robolectric.buildActivity(ViewGoodsInfoActivity.class).setup();
		// The private scroll handler is read by reflection: it has a pending message after setup
		// and none after destroy.
		android.os.Handler scroll = org.robolectric.util.ReflectionHelpers.getField(again.get(), "mScrollHandler");
		idle();
		assertTrue(scroll.hasMessages(0));
		again.destroy();
		assertFalse(scroll.hasMessages(0));
	}

	// The cart from the goods tab: counts, delete with confirm, total, refusals, unpaid, then paid places the order
	@Test
	public void cartCountsDeletesRefusesAndPlacesThePaidOrder() throws Exception {
		MainActivity main = startMain();
		// The cart icon sits in the goods tab's layout, found through the type list's parent.
		View cartIcon = ((View) types(main).getParent()).findViewById(R.id.icon_shopcar);
		ShopCarActivity empty = cart(cartIcon).get();
		// Settling an empty cart gives the empty-cart toast before any goods are added.
		toastAfter(() -> click(empty, R.id.settle_accounts), R.string.shop_car_is_empty);
		ViewGoodsInfoActivity info = detail(main, "1");
		// One tap on more raises goods 1 to a count of 2 before adding; goods 3 is added at its
		// default count.
		click(info, R.id.more);
		click(info, R.id.add_in_shopcar);
		click(detail(main, "3"), R.id.add_in_shopcar);

		ActivityController<ShopCarActivity> controller = cart(cartIcon);
		ShopCarActivity car = controller.get();
		View root = car.getWindow().getDecorView();
		ListView list = (ListView) car.findViewById(R.id.goods_list);
		assertEquals(2, list.getCount());
		View first = row(list, 0);
		assertEquals("羊毛大衣 驼色", text(first, R.id.goods_name));
		assertEquals("2", text(first, R.id.buy_count));
		// The total of 1357 is 2 × 599 for goods 1 plus 159 for goods 3; one more of goods 1 adds
		// 599, giving 1956, and one less restores 1357.
		assertEquals(text(R.string.price_string, 1357f), text(root, R.id.shop_car_price_count));
		first.findViewById(R.id.more).performClick();
		assertEquals("3", text(first, R.id.buy_count));
		assertEquals(text(R.string.price_string, 1956f), text(root, R.id.shop_car_price_count));
		first.findViewById(R.id.less).performClick();
		assertEquals(text(R.string.price_string, 1357f), text(root, R.id.shop_car_price_count));
		// Delete is tapped twice on the second row: the negative button keeps the row, then the
		// positive button removes it, leaving only goods 1 and a total of 2 × 599 = 1198.
		for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			row(list, 1).findViewById(R.id.delete).performClick();
			idle();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(text(R.string.sure_to_delete), shadowOf(confirm).getMessage().toString());
			confirm.getButton(button).performClick();
			idle();
		}
		assertEquals(1, list.getCount());
		assertEquals(Arrays.asList("1"), ids(MainActivity.orderGoods));
		assertEquals(text(R.string.price_string, 1198f), text(root, R.id.shop_car_price_count));

		// Settling is refused first without a user and, once logged in, without an address; the
		// same cart screen stays open across the login.
		toastAfter(() -> click(car, R.id.settle_accounts), R.string.please_login);
		startLoggedIn();
		toastAfter(() -> click(car, R.id.settle_accounts), R.string.please_select_address);
		click(car, R.id.add_address);
		// A unique receiver name lets the check on the placed order tell it apart from earlier
		// orders.
		String name = "收货人" + System.nanoTime();
		addAddress(openStarted(NewAddressActivity.class), name);
		// Pausing and resuming the cart makes it pick up the new address: the add link hides and
		// the address block shows.
		controller.pause().resume();
		idle();
		assertEquals(View.GONE, car.findViewById(R.id.add_address).getVisibility());
		assertEquals(View.VISIBLE, car.findViewById(R.id.address_info).getVisibility());

		// The server's order carries the receiver name and only the cart's one item, with count 2
		// and the first color.
		JSONObject order = settleUnpaidThenPaid(car);
		assertTrue(MainActivity.orderGoods.isEmpty());
		assertEquals(name, order.getString("order_name"));
		JSONArray goods = order.getJSONArray("zakaGoods");
		assertEquals(1, goods.length());
		assertEquals("1", goods.getJSONObject(0).getString("goodsId"));
		assertEquals("2", goods.getJSONObject(0).getString("goodsCount"));
		assertEquals("驼色", goods.getJSONObject(0).getString("goodsColor"));
	}

	// Buy now settles the one item alone and leaves the cart as it was
	@Test
	public void buyNowSettlesOnlyThatItem() throws Exception {
		MainActivity main = startLoggedIn();
		// An address is saved first, so buy-now can settle without the address step.
		addAddress(open(NewAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewAddressActivity.class)), "李四");
		// Goods 3 goes into the cart first, so the test can show that buy-now leaves the cart
		// untouched.
		click(detail(main, "3"), R.id.add_in_shopcar);
		click(detail(main, "1"), R.id.buy_now);
		ShopCarActivity fast = openStarted(ShopCarActivity.class);
		ListView list = (ListView) fast.findViewById(R.id.goods_list);
		assertEquals(1, list.getCount());
		assertEquals("羊毛大衣 驼色", text(row(list, 0), R.id.goods_name));
		// Buy-now lists only goods 1, at its default count of 1, for a total of 599.
		assertEquals(text(R.string.price_string, 599f), text(fast.getWindow().getDecorView(), R.id.shop_car_price_count));

		JSONArray goods = settleUnpaidThenPaid(fast).getJSONArray("zakaGoods");
		assertEquals(1, goods.length());
		assertEquals("1", goods.getJSONObject(0).getString("goodsId"));
		assertEquals("1", goods.getJSONObject(0).getString("goodsCount"));
		// After payment the fast-buy list is empty while the cart still holds goods 3.
		assertTrue(MainActivity.orderGoodsFast.isEmpty());
		assertEquals(Arrays.asList("3"), ids(MainActivity.orderGoods));
	}

	// The gift order shows counts and totals, stays unpaid, then paid places the gift order and shows the send panel
	@Test
	public void giftTotalsThenPaidGiftOrderShowsTheSendPanel() throws Exception {
		ViewGoodsInfoActivity info = detail(startLoggedIn(), "1");
		click(info, R.id.more);
		((RadioGroup) info.findViewById(R.id.colors_content_radiogroup)).getChildAt(1).performClick();
		click(info, R.id.wechat_gifts);
		ToGiftOrderActivity gift = openStarted(ToGiftOrderActivity.class);
		View root = gift.getWindow().getDecorView();
		assertEquals("羊毛大衣 黑色", text(root, R.id.goods_name));
		assertEquals("x2", text(root, R.id.goods_count));
		assertEquals(text(R.string.gift_count_info, 2), text(root, R.id.goods_count_info));
		// Two at 599 give 1198, plus a transport charge of 20, so the amount to pay reads 1218.0.
		assertEquals(text(R.string.gift_price_info, 1198f), text(root, R.id.goods_price_count_info));
		assertEquals(text(R.string.gift_tranceport_info, 20f), text(root, R.id.goods_tranceport_price_count));
		assertEquals("1218.0", text(root, R.id.gift_pay_count));
		View panel = gift.findViewById(R.id.send_gift_content);
		assertEquals(View.GONE, panel.getVisibility());

		// Gift orders are counted under order type "101", apart from the goods orders that
		// settling counts.
		int placed = orders("101").length();
		toastAfter(() -> click(gift, R.id.pay), R.string.pay_result_faield);
		assertEquals(placed, orders("101").length());
		paid();
		// Success is seen through the send panel becoming visible, after which the pay block is
		// hidden.
		waitUntil(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals(text(R.string.pay_gift_succeed), toast());
		assertEquals(View.GONE, gift.findViewById(R.id.pay_content).getVisibility());
		assertEquals(text(R.string.sende_gift_count_info, "2", "2"), text(root, R.id.sende_gift_count_info));
		JSONArray orders = orders("101");
		assertEquals(placed + 1, orders.length());
		JSONObject goods = orders.getJSONObject(0).getJSONArray("zakaGoods").getJSONObject(0);
		assertEquals("1", goods.getString("goodsId"));
		assertEquals("2", goods.getString("goodsCount"));
		assertEquals("黑色", goods.getString("goodsColor"));
		// The send button opens the share panel.
		click(gift, R.id.to_send_gift);
		assertEquals(View.VISIBLE, gift.findViewById(R.id.share_panel).getVisibility());
	}

	private byte[] gridImage(String goodsId, String path) {
		// A fresh MainActivity opens the new-goods grid; the method waits until the row's image
		// has a bitmap and returns the bytes that the list image view keeps in its static map
		// under that path.
		ViewGoodsActivity grid = grid(row(types(startMain()), 0).findViewById(R.id.new_goods));
		int at = ids(grid.goodsInfosList).indexOf(goodsId);
		ImageView image = (ImageView) row((AbsListView) grid.findViewById(R.id.goods_list), at).findViewById(R.id.goods_image);
		waitUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
		return ListImageView.allImages.get(path);
	}

	private static Cursor cached(String path) {
		return RuntimeEnvironment.getApplication().getContentResolver().query(ZakaImageProvider.ImageTable.CONTENT_URI,
				null, "image_path=?", new String[] { ZakaBenService.WEB_IMAGE_HOME + path.substring(2) }, null);
	}

	private static byte[] lastCached(String path) {
		Cursor rows = cached(path);
		// The last row is read in case several rows match the path.
		rows.moveToLast();
		return rows.getBlob(rows.getColumnIndex("image_data"));
	}

	// A grid image is stored in the cache, served from it while the server's length is the same, fetched and stored again when not
	@Test
	public void imageIsCachedAndServedWhileTheServerLengthIsTheSame() throws Exception {
		String path = "../zaka/images/gray.png";
		byte[] served = Files.readAllBytes(Paths.get("stubs/server/images/gray.png"));
		byte[] white = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAAS0lEQVR42u3PMQ0AAAwDoPo33UrYvQQckD4XAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAYHLAMpT0sIcNbcEAAAAAElFTkSuQmCC");
		// Equal length is what matters: the cache is used while its length matches the server's,
		// so bytes of the same length are served from the cache even though they differ from the
		// file.
		assertEquals(served.length, white.length);
		assertArrayEquals(served, gridImage("5", path));
		assertArrayEquals(served, lastCached(path));
		// The cached bytes are first replaced with white, which has the served length, so the grid
		// shows white; then with the file's first 100 bytes, whose length differs, so the grid
		// fetches the file again and rewrites the cache.
		byte[][] rows = { white, Arrays.copyOf(served, 100) };
		for (byte[] row : rows) {
			ContentValues values = new ContentValues();
			values.put("image_data", row);
			RuntimeEnvironment.getApplication().getContentResolver().update(ZakaImageProvider.ImageTable.CONTENT_URI, values,
					"image_path=?", new String[] { ZakaBenService.WEB_IMAGE_HOME + path.substring(2) });
			assertArrayEquals(row == white ? white : served, gridImage("5", path));
		}
		// After the refetch the cache again holds the served bytes in a single row, so a refetch
		// updates the row rather than adding another.
		assertArrayEquals(served, lastCached(path));
		assertEquals(1, cached(path).getCount());
	}

	// Image cache rule: an image the server lacks gives nothing and leaves nothing in the cache
	@Test
	public void missingImageIsNeitherReturnedNorCached() {
		Context app = RuntimeEnvironment.getApplication();
		// A path the server has no file for gives null, and no cache row is written for it.
		assertNull(GetNetDataHelp.getBytes("../zaka/images/none.png", app, true));
		assertEquals(0, cached("../zaka/images/none.png").getCount());
	}

	private static Bitmap shown(ImageView image) {
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
	}

	// List image rules: a cleared view shows the same path again, a detached one shows a live bitmap again,
	// and the bitmap on show is recycled only once another replaces it
	@Test
	public void listImageShowsItsPathAgainAfterClearOrDetachAndKeepsTheShownBitmapLive() throws Exception {
		// A bare activity hosts the view, so that attaching and detaching it can be exercised.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout frame = new FrameLayout(screen);
		screen.setContentView(frame);
		ListImageView image = new ListImageView(screen);
		frame.addView(image, 100, 100);
		String gray = "../zaka/images/gray.png";
		image.setImagePath(gray);
		waitUntil(() -> shown(image) != null);
		// An empty path clears the view to no bitmap; setting the same path again must still load
		// the image.
		image.setImagePath("");
		assertNull(shown(image));
		image.setImagePath(gray);
		waitUntil(() -> shown(image) != null);

		// Removing and re-adding the view detaches and reattaches it, after which it must show a
		// bitmap that has not been recycled.
		frame.removeView(image);
		frame.addView(image, 100, 100);
		waitUntil(() -> shown(image) != null && !shown(image).isRecycled());

		image.setImagePath("../zaka/images/red.png");
		waitUntil(() -> shown(image) != null && !shown(image).isRecycled());
		Bitmap red = shown(image);
		image.setImagePath(gray);
		long end = System.currentTimeMillis() + 15000;
		// Polls the private mBitmap field until it no longer refers to the red bitmap, that is,
		// until the gray load has replaced it, for at most 15 seconds.
		while (org.robolectric.util.ReflectionHelpers.getField(image, "mBitmap") == red && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// Until the main looper runs, red is still what the drawable shows, so it must stay live;
		// after idle a different, live bitmap is shown.
		Thread.sleep(200);
		assertFalse(red.isRecycled());
		idle();
		assertTrue(shown(image) != red && !shown(image).isRecycled());
	}

	/**
	 * Builds a cart item with only the fields that the totals and the order info read.
	 */
	private static GoodsInfo goods(String id, String price, int count, String color) {
		GoodsInfo goods = new GoodsInfo();
		goods.goodsId = id;
		goods.price = price;
		goods.orderCount = count;
		goods.orderColor = color;
		return goods;
	}

	// Totals rule: price x count over the cart or the fast-buy list alone; an unreadable price adds nothing
	@Test
	public void cartAndFastBuyTotalsAndOrderInfo() throws Exception {
		// Empty lists give a total of 0 and an empty orderInfos array.
		assertEquals(0f, MainActivity.getPrice(false), 0f);
		assertEquals("{\"orderInfos\":[]}", MainActivity.getOrderInfo(true));
		// Goods 1 has an empty price and goods 4 an unreadable one, so both add nothing: the cart
		// total is just 12.5 × 2 = 25, and the fast list alone gives 0.1 × 3 = 0.3.
		MainActivity.orderGoods.add(goods("1", "", 3, "红色"));
		MainActivity.orderGoods.add(goods("2", "12.5", 2, ""));
		MainActivity.orderGoods.add(goods("4", "x", 1, ""));
		MainActivity.orderGoodsFast.add(goods("3", "0.1", 3, "蓝色"));
		assertEquals(25f, MainActivity.getPrice(false), 1e-4);
		assertEquals(0.3f, MainActivity.getPrice(true), 1e-4);
		// The order info still lists all three cart items, priced or not, each with its count and
		// color.
		JSONArray cart = new JSONObject(MainActivity.getOrderInfo(false)).getJSONArray("orderInfos");
		assertEquals(3, cart.length());
		assertEquals("1", cart.getJSONObject(0).getString("goodsId"));
		assertEquals(3, cart.getJSONObject(0).getInt("goodsCount"));
		assertEquals("红色", cart.getJSONObject(0).getString("goodsColor"));
		JSONArray fast = new JSONObject(MainActivity.getOrderInfo(true)).getJSONArray("orderInfos");
		assertEquals(1, fast.length());
		assertEquals("蓝色", fast.getJSONObject(0).getString("goodsColor"));
	}
}
