/*
 * Checks the magazines tab against the live stub server. The test fetches the served magazine list
 * first, then waits until the list has as many rows as the server sent and the first two rows have
 * images. It compares titles and cached image bytes for those two rows. It then opens the second
 * magazine, follows a link to the next page screen, and tries both share targets from the page's
 * menu. Each share attempt must show exactly one toast and hide the share panel again.
 */
package com.zenreza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenreza.activitys.MainActivity;
import com.zenreza.activitys.ViewMagazineActivity1;
import com.zenreza.activitys.ViewMagazineActivity2;
import com.zenreza.client.ZakaBenService;
import com.zenreza.views.ListImageView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The magazines tab. */
public class MagazineTest extends AppTest {

	// The list fills with the server's magazines and images; a tap opens the magazine's page; sharing to WeChat is refused
	@Test
	public void magazinesOpenAndShare() throws Exception {
		// The server's own list is read first, so the row order and the fields checked below come
		// from the same data the app loads.
		JSONArray served = new JSONObject(call(() -> ZakaBenService.getZakaMagazines())).getJSONArray("magazines");
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.all_magazines);
		// The loop below reads titles and images from rows 0 and 1, so the wait needs both image
		// views to hold drawables, not just the right row count.
		waitUntil(() -> list.getAdapter().getCount() == served.length() && list.getChildCount() > 1
				&& ((ImageView) list.getChildAt(0).findViewById(R.id.magazine_image)).getDrawable() != null
				&& ((ImageView) list.getChildAt(1).findViewById(R.id.magazine_image)).getDrawable() != null);
		for (int i = 0; i < 2; i++) {
			JSONObject m = served.getJSONObject(i);
			assertEquals(m.getString("mainTitle"), text(list.getChildAt(i), R.id.magazine_title));
			String path = m.getString("imagePath");
			// The stub file is found by the last path segment. For example,
			// "../zaka/images/green.png" reads stubs/server/images/green.png. The cache is looked
			// up by the full served path.
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/images", path.substring(path.lastIndexOf('/') + 1))),
					ListImageView.allImages.get(path));
		}

		// Position 1 is the second served magazine, which is why its magazineUrl is the one
		// expected in the web view.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ViewMagazineActivity1 page = openStarted(ViewMagazineActivity1.class);
		assertEquals(text(R.string.view_magazine), text(page.getWindow().getDecorView(), R.id.title));
		String url = served.getJSONObject(1).getString("magazineUrl");
		WebView web = (WebView) page.findViewById(R.id.magazine_infos);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// a link on the page opens the next magazine screen
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "&p=2"));
		assertEquals(url + "&p=2", openStarted(ViewMagazineActivity2.class).getIntent().getStringExtra(ViewMagazineActivity1.URL));

		// The panel is looked up once and checked on every pass, since each share attempt must
		// show it and then hide it.
		View panel = page.findViewById(R.id.share_panel);
		int[] targets = { R.id.weixin, R.id.friends };
		// The whole menu flow repeats for each target because a share attempt hides the panel, so
		// the second target has to be reached again from the menu.
		for (int target : targets) {
			click(page, R.id.action_control);
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(menu.isShowing());
			menu.getContentView().findViewById(R.id.share).performClick();
			idle();
			assertFalse(menu.isShowing());
			assertEquals(View.VISIBLE, panel.getVisibility());
			// The count is taken before the tap so the check proves exactly one new toast, not
			// just that some toast exists.
			int shown = ShadowToast.shownToastCount();
			click(page, target);
			assertEquals(shown + 1, ShadowToast.shownToastCount());
			assertEquals("您还未安装微信客户端", toast());
			assertEquals(View.GONE, panel.getVisibility());
		}
	}
}
