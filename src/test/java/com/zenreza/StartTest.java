/*
 * Drives a freshly started MainActivity through its opening: the logo page is visible, then hidden
 * after three seconds of main-looper time, and five titled tabs with the login view follow. Tab
 * clicks and a simulated swipe must move the ViewPager and move the highlight colour. The static
 * device location must be set at start and replaced by a later simulated GPS fix, and the magazine
 * header text follows both.
 */
package com.zenreza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenreza.activitys.MainActivity;
import com.zenreza.client.LocationApplication;

import java.time.Duration;

import org.junit.Test;

/** The start of the app. */
public class StartTest extends AppTest {

	@Test
	public void showsLogoThenFiveTabsLoginAndLocation() {
		MainActivity main = startMain();
		View logo = main.findViewById(R.id.logopage);
		assertEquals(View.VISIBLE, logo.getVisibility());
		// Idling the main looper for three seconds runs every message due in that window, so the
		// logo must be hidden by something posted with at most that delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, logo.getVisibility());

		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs_root);
		assertEquals(5, tabs.getChildCount());
		int[] titles = { R.string.magazine, R.string.goods, R.string.auction, R.string.specialist, R.string.predetermine };
		for (int i = 0; i < 5; i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			assertEquals(text(titles[i]), tab.getText().toString());
			assertNotNull(tab.getCompoundDrawables()[1]);
		}
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_view).getVisibility());

		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		tabs.getChildAt(2).performClick();
		idle();
		assertEquals(2, pager.getCurrentItem());
		// The clicked tab's colour is kept so the swipe below can show the highlight moving to tab
		// 3.
		int selected = ((TextView) tabs.getChildAt(2)).getCurrentTextColor();
		assertNotEquals(selected, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
		// a swipe to the left moves the pager on, and the tab bar follows
		long t = android.os.SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		// x falls from 280 to 20 in steps of 20 while event time rises 20 ms per step: a 280-pixel
		// left drag over 300 ms, which must advance the pager by one page.
		for (int x = 280; x >= 20; x -= 20) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, 100, 0));
		idle();
		assertEquals(3, pager.getCurrentItem());
		assertEquals(((TextView) tabs.getChildAt(3)).getCurrentTextColor(), selected);

		// The location arrives asynchronously, so the test polls until the static array is set
		// before comparing it to within 1e-9.
		waitUntil(() -> LocationApplication.locationDouble != null);
		assertArrayEquals(new double[] { LAT, LNG }, LocationApplication.locationDouble, 1e-9);
		// the fix the phone had before the start shows in the magazine page's header
		assertEquals("22.5430,114.0580", text(main.findViewById(R.id.all_magazines).getRootView(), R.id.icon_location));
		// a later GPS fix reaches the magazine page's location text too
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.1);
		fix.setLongitude(113.2);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
		assertArrayEquals(new double[] { 23.1, 113.2 }, LocationApplication.locationDouble, 1e-9);
		// The header prints four decimals, so 23.1 and 113.2 show as 23.1000 and 113.2000.
		assertEquals("23.1000,113.2000", text(main.findViewById(R.id.all_magazines).getRootView(), R.id.icon_location));
	}
}
