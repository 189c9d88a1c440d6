/*
 * Checks the settings area against the stub server. Covered are the login guard and each settings
 * entry, the static text screens, user info editing with save and log out, the address book, and
 * the address content provider. The tab and settings helpers open settings from a pager page.
 * giveResult delivers a finished screen's result back to the screen that started it, which is
 * needed wherever one screen returns a choice. shows searches a window's views for an exact text.
 * The provider test uses the content resolver directly and checks that the cart's spinner and the
 * address list both follow each change.
 */
package com.zenreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenreza.activitys.AddressActivity;
import com.zenreza.activitys.AfterSale;
import com.zenreza.activitys.ApplyAuctionBailActivity;
import com.zenreza.activitys.LabelsActivity;
import com.zenreza.activitys.MainActivity;
import com.zenreza.activitys.NewAddressActivity;
import com.zenreza.activitys.ViewAuctionGoodsInfoActivity;
import com.zenreza.activitys.settings.AboutActivity;
import com.zenreza.activitys.settings.AcutionOrderActivity;
import com.zenreza.activitys.settings.DrawbackOrderActivity;
import com.zenreza.activitys.settings.GoodsOrderActivity;
import com.zenreza.activitys.settings.LettersActivity;
import com.zenreza.activitys.settings.NewVersionActivity;
import com.zenreza.activitys.settings.SettingsActivity;
import com.zenreza.activitys.settings.ShopCarActivity;
import com.zenreza.activitys.settings.UserInfoActivity;
import com.zenreza.activitys.settings.UserLikeActivity;
import com.zenreza.client.ZakaBenService;
import com.zenreza.db.ZakaImageProvider.AddressTable;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings, user info, address book, static screens and the address book provider's rules. */
public class SettingsTest extends AppTest {

	/** MainActivity keeps its tab pages in static fields, built on an earlier test's activity: build them anew. */
	private static View tab(MainActivity main, int index) {
		// Pending main-looper work runs first so the pager's children are current before one is
		// returned.
		idle();
		return ((ViewGroup) main.findViewById(R.id.pager)).getChildAt(index);
	}

	private SettingsActivity settings(MainActivity main) {
		tab(main, 0).findViewById(R.id.icon_settings).performClick();
		return openStarted(SettingsActivity.class);
	}

	/**
	 * A depth-first search for a TextView whose text equals s exactly. Partial matches don't
	 * count.
	 */
	private static boolean shows(View v, String s) {
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), s)) {
				return true;
			}
		}
		return false;
	}

	/** Hands the caller the result the started screen finished with, as Android does. */
	private static void giveResult(Activity caller, Activity started) {
		// Only a finishing screen has a final result, so delivering one from a running screen is
		// refused.
		assertTrue(started.isFinishing());
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		idle();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	@Test
	public void settingsRefusedWithoutLoginAndOpensEachEntry() throws Exception {
		MainActivity main = startMain();
		// Without a login, each of the five tabs' settings icons opens a screen that finishes at
		// once with the not-logged-in toast.
		for (int i = 0; i < 5; i++) {
			tab(main, i).findViewById(R.id.icon_settings).performClick();
			assertTrue(openStarted(SettingsActivity.class).isFinishing());
			assertEquals(text(R.string.not_login_error), toast());
		}
		main = startAs(newUser("新用户"));
		SettingsActivity s = null;
		// After the loop, s is the settings screen opened from the last tab, and the entries below
		// are clicked on it.
		for (int i = 0; i < 5; i++) {
			tab(main, i).findViewById(R.id.icon_settings).performClick();
			s = openStarted(SettingsActivity.class);
			assertFalse(s.isFinishing());
		}
		int[] ids = { R.id.user_info, R.id.letters, R.id.user_like, R.id.goods_order, R.id.gift_order, R.id.acution_order,
				R.id.predetermine_order, R.id.drawback_order, R.id.new_version, R.id.about };
		Class<?>[] screens = { UserInfoActivity.class, LettersActivity.class, UserLikeActivity.class, GoodsOrderActivity.class,
				GoodsOrderActivity.class, AcutionOrderActivity.class, GoodsOrderActivity.class, DrawbackOrderActivity.class,
				NewVersionActivity.class, AboutActivity.class };
		// These arrays are indexed by i - 3 for entries 3 to 6. For example, i = 4 is the gift
		// entry with type 101. The 0 at the auction entry skips the type check.
		int[] orderTypes = { 100, 101, 0, 103 };
		int[] orderTitles = { R.string.goods_order, R.string.gift_order, 0, R.string.foods_order };
		for (int i = 0; i < ids.length; i++) {
			click(s, ids[i]);
			Activity screen = openStarted((Class<? extends Activity>) screens[i]);
			if (i >= 3 && i <= 6 && orderTypes[i - 3] > 0) {
				// All three order lists share GoodsOrderActivity, and its static orderType tells
				// which one was opened.
				assertEquals(orderTypes[i - 3], GoodsOrderActivity.orderType);
				assertEquals(text(orderTitles[i - 3]), text(screen.getWindow().getDecorView(), R.id.title));
			}
		}
		// Sharing shows the panel inside settings instead of starting a screen.
		click(s, R.id.share_zaka);
		assertEquals(View.VISIBLE, s.findViewById(R.id.share_panel).getVisibility());
		click(s, R.id.icon_back1);
		assertTrue(s.isFinishing());
	}

	@Test
	public void staticScreensShowTheirTextAndGoBack() throws Exception {
		MainActivity main = startAs(newUser("新用户"));
		SettingsActivity s = settings(main);
		int[] ids = { R.id.drawback_order, R.id.new_version, R.id.about, R.id.letters };
		int[] texts = { R.string.drawback_order, R.string.new_version, R.string.app_tip, R.string.letters };
		Class<?>[] screens = { DrawbackOrderActivity.class, NewVersionActivity.class, AboutActivity.class, LettersActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(s, ids[i]);
			Activity screen = openStarted((Class<? extends Activity>) screens[i]);
			// Each static screen must show its text somewhere in its window, wherever the view
			// sits.
			assertTrue(shows(screen.getWindow().getDecorView(), text(texts[i])));
			screen.onBackPressed();
			assertTrue(screen.isFinishing());
		}
		// The after-sale screen is reached from an auction detail, so the auction list must first
		// hold its three rows.
		AbsListView auctions = (AbsListView) main.findViewById(R.id.acution_list);
		waitUntil(() -> auctions.getCount() == 3);
		tap(auctions, 0);
		ViewAuctionGoodsInfoActivity auction = openStarted(ViewAuctionGoodsInfoActivity.class);
		click(auction, R.id.customer_service_info);
		AfterSale afterSale = openStarted(AfterSale.class);
		assertTrue(shows(afterSale.getWindow().getDecorView(), text(R.string.after_sale_info)));
		afterSale.onBackPressed();
		assertTrue(afterSale.isFinishing());
	}

	@Test
	public void userInfoNicknameLabelsPhotoSaveAndLogOut() throws Exception {
		MainActivity main = startAs(newUser("新用户"));
		String userId = MainActivity.userInfo.userId;
		click(settings(main), R.id.user_info);
		UserInfoActivity info = openStarted(UserInfoActivity.class);
		click(info, R.id.user_name);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.nike_name)).setText("小卡" + userId);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("小卡" + userId, text(info.getWindow().getDecorView(), R.id.user_name));

		click(info, R.id.user_label_content);
		LabelsActivity labels = openStarted(LabelsActivity.class);
		ListView list = labels.getListView();
		waitUntil(() -> list.getCount() == 5);
		// Four labels are tapped but only three may be chosen, so the fourth is refused with the
		// limit toast and stays unchecked.
		for (int i = 0; i < 4; i++) {
			row(list, i).performClick();
		}
		assertEquals(text(R.string.label_celect_error, 3), toast());
		assertFalse(((android.widget.CheckBox) row(list, 3).findViewById(R.id.checked_id)).isChecked());
		click(labels, R.id.icon_save);
		// The labels screen finished on save, and its result must reach the user info screen
		// before the labels text updates.
		giveResult(info, labels);
		assertEquals("时尚,美食,家居", text(info.getWindow().getDecorView(), R.id.user_label));

		click(info, R.id.head_image_content);
		// Item 0 of the photo dialog picks from content, and the picked file's URI is handed back
		// as the result.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri photo = Uri.fromFile(new File("stubs/server/images/red.png").getAbsoluteFile());
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertNotNull(((android.widget.ImageView) info.findViewById(R.id.user_head)).getDrawable());
		// a camera answer without a photo keeps the chosen one for the save
		click(info, R.id.head_image_content);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		// Item 1 starts the camera. Its answer carries no photo, so the bitmap picked before must
		// still be usable.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("none", 1));
		assertFalse(((android.graphics.Bitmap) org.robolectric.util.ReflectionHelpers.getField(info, "bmp")).isRecycled());

		click(info, R.id.icon_save);
		// The save is done once the stored image path names this user.
		waitUntil(() -> MainActivity.userInfo.imagePath != null && MainActivity.userInfo.imagePath.contains("user" + userId));
		assertEquals(text(R.string.save_user_info_succeed), toast());
		assertEquals("小卡" + userId, MainActivity.userInfo.userName);
		assertEquals("1,2,3", MainActivity.userInfo.labelIds);
		// The server's copy is read back to confirm the name and labels were stored, not just
		// shown.
		JSONObject server = new JSONObject(call(() -> ZakaBenService.loginById(userId)));
		assertEquals("小卡" + userId, server.getString("usernikename"));
		assertEquals("1,2,3", server.getString("labelIds"));
		assertEquals("true", server.getString("specialist"));

		click(info, R.id.exit_login);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(info.isFinishing());
		assertEquals(null, MainActivity.userInfo);
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_view).getVisibility());
	}

	@Test
	public void addressBookListAddEditAndPickForAnOrder() throws Exception {
		MainActivity main = startAs(newUser("新用户"));
		click(settings(main), R.id.user_info);
		click(openStarted(UserInfoActivity.class), R.id.user_address_manager);
		AddressActivity book = openStarted(AddressActivity.class);
		ListView list = book.getListView();
		// A new user's address book starts empty.
		assertEquals(0, list.getCount());

		click(book, R.id.new_address);
		NewAddressActivity add = openStarted(NewAddressActivity.class);
		type(add, R.id.name, "张三");
		// Saving without a phone number names that field in the error toast and keeps the screen
		// open.
		click(add, R.id.icon_done);
		assertEquals(text(R.string.input_error, text(R.string.phone_number)), toast());
		assertFalse(add.isFinishing());
		type(add, R.id.phone_number, "13900000000");
		type(add, R.id.address, "深圳市南山区一路1号");
		click(add, R.id.icon_done);
		assertTrue(add.isFinishing());
		assertEquals(1, list.getCount());
		assertEquals("深圳市南山区一路1号", text(row(list, 0), R.id.address));

		// Tapping a row opens the same screen in edit mode, filled with that row's values. Saving
		// changes the row instead of adding one.
		tap(list, 0);
		NewAddressActivity edit = openStarted(NewAddressActivity.class);
		assertEquals(text(R.string.edit_address), text(edit.getWindow().getDecorView(), R.id.new_address_title));
		assertEquals("张三", text(edit.getWindow().getDecorView(), R.id.name));
		type(edit, R.id.address, "深圳市福田区二路2号");
		click(edit, R.id.icon_done);
		assertEquals(1, list.getCount());
		assertEquals("深圳市福田区二路2号", text(row(list, 0), R.id.address));

		AbsListView auctions = (AbsListView) main.findViewById(R.id.acution_list);
		waitUntil(() -> auctions.getCount() == 3);
		tap(auctions, 0);
		ViewAuctionGoodsInfoActivity auction = openStarted(ViewAuctionGoodsInfoActivity.class);
		waitUntil(() -> auction.findViewById(R.id.bail_content).getVisibility() == View.VISIBLE);
		click(auction, R.id.apply_auction_bail);
		ApplyAuctionBailActivity bail = openStarted(ApplyAuctionBailActivity.class);
		// Opened from the bail form, the address book returns the tapped address as a result
		// instead of editing it.
		click(bail, R.id.select_address);
		AddressActivity pick = openStarted(AddressActivity.class);
		tap(pick.getListView(), 0);
		giveResult(bail, pick);
		// The chosen address's name and edited street are filled into the order form.
		assertEquals(text(R.string.get_goods_name_in_order, "张三"), text(bail.getWindow().getDecorView(), R.id.get_goods_name_in_order));
		assertEquals(text(R.string.address_in_order, "深圳市福田区二路2号"), text(bail.getWindow().getDecorView(), R.id.address_in_order));
	}

	// Provider rules: changes refresh the list and the cart's spinner; an id URI names one row; selections take parameters
	@Test
	public void addressProviderNotifiesNamesOneRowAndTakesParameters() {
		// The main screen is started so the cart can be opened from its icon.
		MainActivity main = startMain();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues v = new ContentValues();
		// The apostrophe checks that values with quotes are stored and matched as plain text.
		v.put("name", "O'Brien");
		v.put("phone_number", "1");
		v.put("address", "A");
		Uri first = resolver.insert(AddressTable.CONTENT_URI, v);
		main.findViewById(R.id.icon_shopcar).performClick();
		ShopCarActivity cart = openStarted(ShopCarActivity.class);
		Spinner spinner = (Spinner) cart.findViewById(R.id.address_info);
		// The address book is opened directly while the cart stays open, so both watch the same
		// table.
		AddressActivity book = open(AddressActivity.class, new Intent());
		assertEquals(1, spinner.getCount());
		assertEquals(1, book.getListView().getCount());

		v.put("name", "李四");
		Uri second = resolver.insert(AddressTable.CONTENT_URI, v);
		// Pending work runs so both the spinner and the list pick up the insert.
		idle();
		assertEquals(2, spinner.getCount());
		assertEquals(2, book.getListView().getCount());

		ContentValues change = new ContentValues();
		change.put("address", "B");
		// The id URI is the base plus the row id from the insert URI, so the update changes only
		// the second row.
		assertEquals(1, resolver.update(Uri.parse(AddressTable.CONTENT_ID_URI_BASE + second.getLastPathSegment()), change, null, null));
		idle();
		assertEquals("B", text(spinner.getAdapter().getView(1, null, spinner), R.id.address));
		assertEquals("A", text(spinner.getAdapter().getView(0, null, spinner), R.id.address));
		assertEquals("B", text(row(book.getListView(), 1), R.id.address));

		// A query on the first row's id URI finds it with its own name but not with the second
		// row's name, so the URI limits the result to that row.
		Cursor c = resolver.query(first, AddressActivity.ADDRESS_PROJECTION, "name=?", new String[] { "O'Brien" }, null);
		assertEquals(1, c.getCount());
		c.close();
		c = resolver.query(first, AddressActivity.ADDRESS_PROJECTION, "name=?", new String[] { "李四" }, null);
		assertEquals(0, c.getCount());
		c.close();
		// The quoted value is bound as one parameter and matched literally, so it matches no name.
		c = resolver.query(AddressTable.CONTENT_URI, AddressActivity.ADDRESS_PROJECTION, "name=?", new String[] { "x' OR '1'='1" }, null);
		assertEquals(0, c.getCount());
		c.close();
		// Deleting through the first row's URI removes one row, and both views drop back to one
		// entry.
		assertEquals(1, resolver.delete(first, null, null));
		idle();
		assertEquals(1, spinner.getCount());
		assertEquals(1, book.getListView().getCount());
	}
}
