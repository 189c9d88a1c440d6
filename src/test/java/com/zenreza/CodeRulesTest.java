/*
 * Checks the app's mapping rules and its favourite storage against the running server replacement.
 * The first test feeds server result codes, pairs of order numbers and auction state names into
 * the mapping helpers and compares each result with a string resource, then sorts state strings
 * into groups that must share one badge drawable, with a different badge for each group. The
 * second test builds favourite strings directly, registers a fresh user and stores one like per
 * type through the service. It then opens the favourites screen tab by tab, and the specialist
 * page, each of which must list only the id stored in its own slot.
 */
package com.zenreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;

import com.zenreza.activitys.MainActivity;
import com.zenreza.activitys.ViewSpecialistActivity;
import com.zenreza.activitys.settings.UserLikeActivity;
import com.zenreza.client.NetCodeHelp;
import com.zenreza.client.UtilHelp;
import com.zenreza.client.ZakaBenService;
import com.zenreza.object.UserInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Rules: server codes and states -> strings and badges; favourite strings and the like patterns. */
public class CodeRulesTest extends AppTest {

	// Every code the server sends maps to its string; unknown or null codes and states never give 0
	@Test
	public void codesAndStatesMapToStringsOfSameMeaning() {
		// Each pair is a server code and the string id it must map to; two different codes,
		// favoriteStartFaieldHasFavorite and favoriteHasFavorite, deliberately share one string.
		Object[][] codes = { { "loginSucceed", R.string.login_succeed }, { "passwordError", R.string.password_error },
				{ "unregistError", R.string.unregist_error }, { "registSucceed", R.string.regist_succeed },
				{ "registFaield", R.string.regist_faield }, { "usernameHasRegisted", R.string.username_has_registed },
				{ "identifyingCodeSucceed", R.string.identifying_code_succeed }, { "identifyingCodeError", R.string.identifying_code_error },
				{ "identifyingCodeRegistError", R.string.identifying_code_regist_error }, { "orderStartSucceed", R.string.order_start_succeed },
				{ "orderStartFaield", R.string.order_start_faield }, { "favoriteSucceed", R.string.favorite_succeed },
				{ "favoriteFaield", R.string.favorite_faield }, { "favoriteStartFaieldHasFavorite", R.string.favorite_has_favorite },
				{ "favoriteHasFavorite", R.string.favorite_has_favorite }, { "favoriteNotFavorite", R.string.favorite_not_favorite } };
		for (Object[] c : codes) {
			// The code itself is the assertion message, so a failure names the code that mapped
			// wrongly.
			assertEquals((String) c[0], c[1], NetCodeHelp.getCodeStringId((String) c[0]));
		}
		// A null code and a code absent from the table above both fall back to result_unknow
		// rather than to 0.
		assertEquals(R.string.result_unknow, NetCodeHelp.getCodeStringId(null));
		assertEquals(R.string.result_unknow, NetCodeHelp.getCodeStringId("saveUserInfoSucceed"));

		// The same first argument 100 gives a different start string for each second argument
		// (100, 101, 103), while 200 gives the finish string and an unlisted 300 falls back to
		// unknow_state.
		assertEquals(R.string.order_start, NetCodeHelp.getOrderStateStringId(100, 100));
		assertEquals(R.string.gift_start, NetCodeHelp.getOrderStateStringId(100, 101));
		assertEquals(R.string.foods_order_start, NetCodeHelp.getOrderStateStringId(100, 103));
		assertEquals(R.string.order_finish_by_user, NetCodeHelp.getOrderStateStringId(200, 103));
		assertEquals(R.string.unknow_state, NetCodeHelp.getOrderStateStringId(300, 100));

		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Each auction state name is also the entry name of its string resource, so the expected
		// id is looked up by name instead of being written out.
		String[] states = { "auctiostate_not_start", "auctiostate_started", "auctiostate_end", "auctio_user_succeed_not_pay",
				"auctio_user_succeed_paied", "auctio_user_succeed_faield", "auctio_user_faield" };
		for (String s : states) {
			assertEquals(s, res.getIdentifier(s, "string", "com.zenreza"), NetCodeHelp.getAuctionStateStringId(s));
		}
		// A null state and a name not in the list above both give unknow_state.
		assertEquals(R.string.unknow_state, NetCodeHelp.getAuctionStateStringId(null));
		assertEquals(R.string.unknow_state, NetCodeHelp.getAuctionStateStringId("paied_bail"));

		// Each inner array holds string ids that must share one badge; the first id of a group
		// gives the badge expected for the rest of it.
		int[][] groups = { { R.string.auctiostate_not_start },
				{ R.string.auctiostate_started, R.string.order_start, R.string.gift_start, R.string.foods_order_start },
				{ R.string.auctio_user_succeed_not_pay }, { R.string.auctio_user_succeed_paied },
				{ R.string.auctiostate_end, R.string.auctio_user_faield, R.string.auctio_user_succeed_faield, R.string.order_finish_by_user },
				{ R.string.unknow_state } };
		Set<Integer> badges = new HashSet<Integer>();
		for (int[] group : groups) {
			int badge = NetCodeHelp.getStateBackId(group[0]);
			for (int state : group) {
				assertEquals(res.getResourceEntryName(state), badge, NetCodeHelp.getStateBackId(state));
			}
			// add returns false on a repeat, so two groups that share a badge fail here, with the
			// first entry's resource name as the message.
			assertTrue(res.getResourceEntryName(group[0]), badges.add(badge));
		}
	}

	// A like is stored in its type's slot; each favourites tab (goods last: onResume may empty the first load) and the specialist page show only their slot
	@Test
	public void eachLikePatternMatchesOnlyItsSlot() throws Exception {
		// Each of the five slots is prefixed by '#', and only the slot of the given type holds the
		// id, e.g. id 42 at type 5 gives "#####42".
		assertEquals("#42####", UtilHelp.getFavoriteString("42", 1));
		assertEquals("#####42", UtilHelp.getFavoriteString("42", 5));
		String user = newUser("喜欢");
		// The index is the like type, 1 to 5, and index 0 is unused. Ids 1 and 2 are each stored
		// under two types, so a tab that matched outside its own slot would show an extra or a
		// wrong row.
		String[] ids = { null, "1", "2", "7", "2", "1" };
		for (int t = 1; t < ids.length; t++) {
			// A copy in an effectively final local lets the lambda capture the loop's type.
			int type = t;
			assertEquals("favoriteSucceed", new JSONObject(call(() -> ZakaBenService.setUserFavorite(user, ids[type], type))).getString("favoriteStart"));
		}
		// The screens read the current user from the static MainActivity.userInfo, so the fresh
		// user is set there directly rather than logged in.
		MainActivity.userInfo = new UserInfo();
		MainActivity.userInfo.userId = user;
		MainActivity.userInfo.userName = "喜欢";
		UserLikeActivity likes = open(UserLikeActivity.class, new Intent());
		// Each tab must list exactly the id stored for its type: 2 for type 2, 7 for type 3, 2 for
		// type 4, 1 for type 5 and, last, 1 for type 1.
		click(likes, R.id.radiobutton3);
		assertEquals("2", only(likes.acutionInfosList).auctionId);
		click(likes, R.id.radiobutton4);
		assertEquals("7", only(likes.foodsInfosList).goodsId);
		click(likes, R.id.radiobutton5);
		assertEquals("2", only(likes.specialistInfosList).userId);
		click(likes, R.id.radiobutton6);
		assertEquals("1", only(likes.shopsInfosList).shopId);
		click(likes, R.id.radiobutton2);
		assertEquals("1", only(likes.goodsInfosList).goodsId);

		// The specialist page reads the static selectedSpecialistInfo; pointing it at the fresh
		// user makes it list that user's type-1 like, id 1.
		ViewSpecialistActivity.selectedSpecialistInfo = MainActivity.userInfo;
		ViewSpecialistActivity page = open(ViewSpecialistActivity.class, new Intent());
		assertEquals("1", only(page.goodsInfosList).goodsId);
	}

	/** The one row a list shows once its load is in (a load fills the list at once). */
	private static <T> T only(List<T> shown) {
		// Since a load fills the list at once, a non-empty list is the whole result, which makes
		// the size check below meaningful.
		waitUntil(() -> !shown.isEmpty());
		assertEquals(1, shown.size());
		return shown.get(0);
	}
}
