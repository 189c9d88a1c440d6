/*
 * Drives login, restored login, registration and fast registration through the app's own
 * activities and its server, then checks the toasts, the static MainActivity.userInfo, the saved
 * preferences and what the server reports. User names and phone numbers get a nanoTime suffix, so
 * runs do not collide with users an earlier run registered. Registration codes come from sms,
 * which captures the server's console output while a request runs. toastAfter waits for a new
 * toast rather than reading an old one.
 */
package com.zenreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenreza.activitys.FastRegistActivity;
import com.zenreza.activitys.MainActivity;
import com.zenreza.activitys.RegistActivity;
import com.zenreza.client.ZakaBenService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in, stay logged in, register, fast register; the form checks. */
public class AccountTest extends AppTest {

	// Empty fields refused, wrong password / unknown user told, success hides the view and stores the user
	@Test
	public void logIn() {
		MainActivity main = startMain();
		View login = main.findViewById(R.id.login_view);
		// Both fields empty: the check refuses before any request.
		click(main, R.id.login);
		assertEquals(text(R.string.login_null_error), toast());
		// With only the name filled, the empty password still fails the same check.
		type(login, R.id.user_name, "zaka");
		click(main, R.id.login);
		assertEquals(text(R.string.login_null_error), toast());
		type(login, R.id.password, "wrong");
		// Both fields are now filled, so a request goes out; the known user zaka with a wrong
		// password gets password_error.
		assertEquals(text(R.string.password_error), toastAfter(login, R.id.login));
		// A fresh name is unknown to the server and gets unregist_error; the password is still
		// "wrong".
		type(login, R.id.user_name, "nobody" + System.nanoTime());
		assertEquals(text(R.string.unregist_error), toastAfter(login, R.id.login));
		// Refused logins leave no user stored, and the login view stays up.
		assertNull(MainActivity.userInfo);
		assertEquals(View.VISIBLE, login.getVisibility());
		assertEquals(text(R.string.login_succeed), logIn(main, "zaka", "123456"));
		assertEquals(View.GONE, login.getVisibility());
		// MainActivity saves the server's user id and name in its own preferences; for zaka the id
		// is "1".
		assertEquals("1", main.getPreferences(Context.MODE_PRIVATE).getString("userid", null));
		assertEquals("zaka", main.getPreferences(Context.MODE_PRIVATE).getString("username", null));
	}

	// The next start restores the stored user at once and refreshes it from the server
	@Test
	public void stayLoggedIn() throws Exception {
		String name = "s" + System.nanoTime(), phone = phone();
		// The texted code is read from the server's console while the request for it runs.
		String code = sms(phone, () -> call(() -> ZakaBenService.getIdentifyingCode(phone)));
		// Registered straight through the service, so the app has no user yet.
		String id = new JSONObject(call(() -> ZakaBenService.registUser("旧名", name, "pw", phone, code))).getString("userid");
		assertEquals(text(R.string.login_succeed), logIn(startMain(), name, "pw"));
		assertEquals("旧名", MainActivity.userInfo.userName);
		// Renamed on the server only, so the app still holds "旧名" until it refreshes.
		assertEquals("saveUserInfoSucceed", call(() -> ZakaBenService.setSpecialist(id, "新名", null, null, null)));
		// Clearing the static user stands in for a new process; the saved preferences stay.
		MainActivity.userInfo = null;
		MainActivity again = startMain();
		// The user is restored from preferences at once, before any server reply, and the login
		// view is hidden.
		assertEquals(id, MainActivity.userInfo.userId);
		assertEquals(View.GONE, again.findViewById(R.id.login_view).getVisibility());
		// The refresh from the server replaces the old nickname.
		waitUntil(() -> "新名".equals(MainActivity.userInfo.userName));
		// Lets queued main-thread work finish before the stored nickname is read.
		idle();
		assertEquals("新名", again.getPreferences(Context.MODE_PRIVATE).getString("usernikename", null));
	}

	// The code button counts down; a wrong code and a taken name are refused; the texted code registers
	@Test
	public void register() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.regist);
		RegistActivity reg = openStarted(RegistActivity.class);
		String phone = phone(), name = "r" + System.nanoTime();
		View form = reg.getWindow().getDecorView();
		type(form, R.id.phonenumber, phone);
		Button ask = (Button) reg.findViewById(R.id.get_identifying_code);
		// Pressing the code button both toasts and texts the code.
		String code = sms(phone, () -> toastAfter(form, R.id.get_identifying_code));
		assertEquals(text(R.string.identifying_code_succeed), toast());
		// Waits until the label is neither the initial text nor the first countdown value 60, so
		// at least one tick has passed.
		waitUntil(() -> !ask.getText().toString().equals(text(R.string.get_identifying_code))
				&& !ask.getText().toString().equals(text(R.string.surplus_identifying_code, 60)));
		String left = ask.getText().toString();
		// Takes the digits from the label, e.g. 58, and checks that the whole label is
		// surplus_identifying_code formatted with that number.
		assertEquals(text(R.string.surplus_identifying_code, Integer.parseInt(left.replaceAll("\\D", ""))), left);
		assertFalse(ask.isEnabled());
		type(form, R.id.nike_name, "新人");
		type(form, R.id.user_name, "zaka");
		type(form, R.id.password, "pw");
		type(form, R.id.re_password, "pw");
		// A leading 0 makes a wrong seven-character code, which the server refuses.
		type(form, R.id.identifying_code_hint, "0" + code);
		assertEquals(text(R.string.identifying_code_regist_error), toastAfter(form, R.id.regist));
		type(form, R.id.identifying_code_hint, code);
		// Right code but a name already taken: refused, and the activity stays open.
		assertEquals(text(R.string.username_has_registed), toastAfter(form, R.id.regist));
		assertFalse(reg.isFinishing());
		type(form, R.id.user_name, name);
		// With a fresh name the registration succeeds and the activity finishes.
		assertEquals(text(R.string.regist_succeed), toastAfter(form, R.id.regist));
		assertTrue(reg.isFinishing());
		// Confirms on the server that the new account logs in with its nickname and phone.
		JSONObject login = new JSONObject(call(() -> ZakaBenService.login(name, "pw")));
		assertEquals("loginSucceed", login.getString("resultCode"));
		assertEquals("新人", login.getString("usernikename"));
		assertEquals(phone, login.getString("phonenumber"));
	}

	// Phone + texted code registers and logs in; a wrong code is refused
	@Test
	public void fastRegister() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.fast_login);
		FastRegistActivity fast = openStarted(FastRegistActivity.class);
		View form = fast.getWindow().getDecorView();
		String phone = phone();
		type(form, R.id.phonenumber, phone);
		String code = sms(phone, () -> toastAfter(form, R.id.get_identifying_code));
		// A wrong code is refused and the form stays open.
		type(form, R.id.identifying_code_hint, "0" + code);
		assertEquals(text(R.string.identifying_code_regist_error), toastAfter(form, R.id.regist));
		assertFalse(fast.isFinishing());
		type(form, R.id.identifying_code_hint, code);
		assertEquals(text(R.string.regist_succeed), toastAfter(form, R.id.regist));
		assertTrue(fast.isFinishing());
		// Fast registration also logs in, but asynchronously, so the test waits for the user and
		// the hidden login view.
		waitUntil(() -> MainActivity.userInfo != null && main.findViewById(R.id.login_view).getVisibility() == View.GONE);
		assertEquals(phone, MainActivity.userInfo.phonenumber);
		assertEquals(MainActivity.userInfo.userId, main.getPreferences(Context.MODE_PRIVATE).getString("userid", null));
	}

	// Register / fast register: each empty field is named in form order, then the password mismatch, before any request
	@Test
	public void registerFormsCheckFieldsBeforeAsking() {
		MainActivity main = startMain();
		click(main, R.id.regist);
		RegistActivity reg = openStarted(RegistActivity.class);
		View form = reg.getWindow().getDecorView();
		// Asking for a code with no phone is refused, and the button stays enabled, so no
		// countdown started.
		click(reg, R.id.get_identifying_code);
		assertEquals(text(R.string.regist_null_error, text(R.string.phonenumber)), toast());
		assertTrue(reg.findViewById(R.id.get_identifying_code).isEnabled());
		// Parallel arrays in the order the form checks its fields; each loop step clicks regist,
		// expects the message naming field i, then fills it, so the next click reaches field i+1.
		int[] fields = { R.id.nike_name, R.id.user_name, R.id.password, R.id.re_password, R.id.phonenumber, R.id.identifying_code_hint };
		int[] names = { R.string.nike_name, R.string.user_name, R.string.password, R.string.re_password, R.string.phonenumber, R.string.identifying_code };
		// The two passwords differ, so once every field is filled the mismatch message comes next.
		String[] values = { "昵称", "f" + System.nanoTime(), "pw1", "pw2", phone(), "123456" };
		for (int i = 0; i < fields.length; i++) {
			click(reg, R.id.regist);
			assertEquals(text(R.string.regist_null_error, text(names[i])), toast());
			type(form, fields[i], values[i]);
		}
		click(reg, R.id.regist);
		assertEquals(text(R.string.regist_repassword_error), toast());
		assertFalse(reg.isFinishing());

		click(main, R.id.fast_login);
		FastRegistActivity fast = openStarted(FastRegistActivity.class);
		form = fast.getWindow().getDecorView();
		click(fast, R.id.get_identifying_code);
		assertEquals(text(R.string.regist_null_error, text(R.string.phonenumber)), toast());
		// The fast form checks the phone first on both buttons, then the code.
		click(fast, R.id.regist);
		assertEquals(text(R.string.regist_null_error, text(R.string.phonenumber)), toast());
		type(form, R.id.phonenumber, phone());
		click(fast, R.id.regist);
		assertEquals(text(R.string.regist_null_error, text(R.string.identifying_code)), toast());
		assertFalse(fast.isFinishing());
	}

	private static String phone() {
		// The remainder is zero-padded to nine digits, e.g. remainder 42 gives "13000000042".
		return "13" + String.format("%09d", System.nanoTime() % 1000000000L);
	}

	private static void type(View root, int id, String value) {
		((TextView) root.findViewById(id)).setText(value);
	}

	/** Types into the login view (not the specialist rows' user_name) and logs in; gives the toast. */
	private static String logIn(MainActivity main, String name, String password) {
		// Searching inside login_view avoids other user_name fields in the main layout.
		View login = main.findViewById(R.id.login_view);
		type(login, R.id.user_name, name);
		type(login, R.id.password, password);
		String told = toastAfter(login, R.id.login);
		// Waits for the user to be stored, so callers can read userInfo right away; meant for
		// logins that succeed.
		waitUntil(() -> MainActivity.userInfo != null);
		return told;
	}

	/** Clicks and waits for the next toast. */
	private static String toastAfter(View root, int id) {
		// Counted before the click, so a toast shown earlier is not taken as this click's reply.
		int shown = ShadowToast.shownToastCount();
		root.findViewById(id).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > shown);
		return toast();
	}

	/** The code the server texts to the phone while ask runs (read from its console line). */
	private static String sms(String phone, Callable<?> ask) throws Exception {
		// System.out is redirected only while ask runs, and finally restores it even if ask
		// throws.
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		String line = "SMS to " + phone + ": ";
		System.setOut(new PrintStream(console, true));
		try {
			ask.call();
			waitUntil(() -> console.toString().contains(line));
		} finally {
			System.setOut(out);
		}
		String s = console.toString();
		int at = s.indexOf(line) + line.length();
		// The code is the six characters after the prefix, e.g. a line ending ": 482913" gives
		// "482913".
		return s.substring(at, at + 6);
	}
}
