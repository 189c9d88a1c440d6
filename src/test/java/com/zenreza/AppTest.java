package com.zenreza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.zenreza.activitys.MainActivity;
import com.zenreza.client.ZakaBenService;
import com.zenreza.wxapi.WXPayEntryActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Base of the tests: the server replacement runs, the device has a location, the app starts at MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final double LAT = 22.543, LNG = 114.058;

	@Before
	public void startServerAndDevice() throws Exception {
		zakaserver.ZakaServer.start(8080);
		// a fresh app process: MainActivity's cached pages belong to the activity of an earlier test
		for (String page : new String[] { "magazineMain", "goodsMain", "auctionMain", "specialistMain", "predetermineMain" }) {
			java.lang.reflect.Field field = MainActivity.class.getDeclaredField(page);
			field.setAccessible(true);
			field.set(null, null);
		}
		MainActivity.userInfo = null;
		MainActivity.orderGoods.clear();
		MainActivity.orderGoodsFast.clear();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LNG);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	protected MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts MainActivity and logs in as a user does, through the login view. */
	protected MainActivity startLoggedIn(String user, String password) {
		MainActivity main = startMain();
		((TextView) MainActivity.loginView.findViewById(R.id.user_name)).setText(user);
		((TextView) MainActivity.loginView.findViewById(R.id.password)).setText(password);
		MainActivity.loginView.findViewById(R.id.login).performClick();
		waitUntil(() -> MainActivity.userInfo != null);
		idle();
		return main;
	}

	protected MainActivity startLoggedIn() {
		return startLoggedIn("zaka", "123456");
	}

	/** A new user (third-party sign-up), made by a direct call. */
	protected static String newUser(String nick) throws Exception {
		return new JSONObject(call(() -> ZakaBenService.registUserFastThirdPart("t" + System.nanoTime(), 1, nick))).getString("userid");
	}

	/** Starts MainActivity for a user the app kept logged in: it restores him and refreshes him (loginById). */
	protected MainActivity startAs(String userId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("activitys.MainActivity", Context.MODE_PRIVATE).edit()
				.putString("userid", userId).commit();
		MainActivity main = startMain();
		waitUntil(() -> MainActivity.userInfo != null && MainActivity.userInfo.loginUsername != null);
		return main;
	}

	/** WeChat's answer "paid", handed to the app's pay result screen (only tests do this). */
	protected static void paid() {
		Intent paid = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
				.putExtra("wx_resp_type", ConstantsAPI.COMMAND_PAY_BY_WX).putExtra("wx_resp_err_code", 0);
		Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup();
	}

	protected static View row(AbsListView list, int position) {
		list.setSelection(position);
		idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	protected static void tap(AbsListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		idle();
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity the app started last, built and shown as Android would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T openStarted(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to be started, got " + intent);
		}
		return open(type, intent);
	}

	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		idle();
	}

	protected static void idle() {
		// past the next frame too, so layout and scrolling happen
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Runs the main looper until the condition holds, while the app's worker threads talk to the server. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(int stringId, Object... args) {
		return RuntimeEnvironment.getApplication().getString(stringId, args);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Calls the service as the app does, on a worker thread. */
	protected static String call(java.util.concurrent.Callable<String> soap) throws Exception {
		return java.util.concurrent.Executors.newSingleThreadExecutor().submit(soap).get();
	}
}
