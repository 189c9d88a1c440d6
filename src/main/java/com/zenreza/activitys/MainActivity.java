/*
 * MainActivity hosts a five-page pager whose page views are inflated once and kept in static
 * fields, with a tab strip that drives the pager and mirrors its scrolling. It also holds app-wide
 * static state: two order lists read by getPrice and getOrderInfo, and the logged-in userInfo. At
 * startup initUserInfo restores the user from private preferences and, if an id is stored, logs in
 * again on a worker thread. saveLoginInfo parses the reply, writes the fields back to the same
 * preference keys that exitLogin clears, and posts to resultHandler so the toast and login-view
 * update run on the main thread. The logo page hides three seconds after creation, and back must
 * be pressed twice within two seconds to finish.
 */
package com.zenreza.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenreza.R;
import com.zenreza.client.NetCodeHelp;
import com.zenreza.client.ZakaBenService;
import com.zenreza.object.GoodsInfo;
import com.zenreza.object.UserInfo;
import com.zenreza.views.AuctionFrame;
import com.zenreza.views.ListImageView;
import com.zenreza.views.LogInView;
import com.zenreza.views.MagazineFrame;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Page positions; they index TITLES, ICONIDS and ICONIDS_FOCUS and are the section numbers
	 * DummySectionFragment switches on.
	 */
	public static final int MAGAZINE_INDEX = 0;
	public static final int GOODS_INDEX = 1;
	public static final int AUCTION_INDEX = 2;
	public static final int SPECIALIST_INDEX = 3;
	public static final int PREDETERMINE_INDEX = 4;

	/**
	 * Static order lists shared across screens; getPrice and getOrderInfo use orderGoodsFast when
	 * fastBuy is true, otherwise orderGoods.
	 */
	public static LinkedList<GoodsInfo> orderGoods = new LinkedList<GoodsInfo>();
	public static LinkedList<GoodsInfo> orderGoodsFast = new LinkedList<GoodsInfo>();

	public static LogInView loginView;
	/**
	 * Page views cached in static fields so a recreated fragment hands back the same view instead
	 * of inflating again; they outlive any one activity instance.
	 */
	private static AuctionFrame auctionMain;
	private static MagazineFrame magazineMain;
	private static View goodsMain;
	private static View predetermineMain;
	private static View specialistMain;
	private View splitView;
	
	private SectionsPagerAdapter mSectionsPagerAdapter;

	private ViewPager mViewPager;
	private ScrollIconLinearLayout mScrollIconLinearLayout;
	private static final int[] TITLES = { R.string.magazine, R.string.goods,
			R.string.auction, R.string.specialist, R.string.predetermine };

	private static final int[] ICONIDS = { R.drawable.icon_foot_01_dim,
			R.drawable.icon_foot_02_dim, R.drawable.icon_foot_03_dim,
			R.drawable.icon_foot_04_dim, R.drawable.icon_foot_05_dim };
	private static final int[] ICONIDS_FOCUS = {
			R.drawable.icon_foot_01_active, R.drawable.icon_foot_02_active,
			R.drawable.icon_foot_03_active, R.drawable.icon_foot_04_active,
			R.drawable.icon_foot_05_active };
	private View logoImageView;
	/**
	 * Created on the main thread; the empty message sent from onCreate with a 3000 ms delay lands
	 * here and hides the logo page.
	 */
	private Handler hideLogo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (logoImageView != null) {
				logoImageView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Set in onCreate and returned by getInstance, so it refers to the most recently created
	 * activity.
	 */
	private static MainActivity mMainActivity;

	/**
	 * Sums price times orderCount over the chosen list, e.g. "12.5" x 2 plus "3" x 1 gives 28.0;
	 * an empty list gives 0, and an item whose price can't be read adds nothing.
	 */
	public static Float getPrice(boolean fastBuy) {
		float priceCount = 0;
		float price = 0;
		LinkedList<GoodsInfo> orderedGoods = fastBuy ? orderGoodsFast
				: orderGoods;
		for (GoodsInfo goodsInfo : orderedGoods) {
			try {
				price = Float.parseFloat(goodsInfo.price);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			priceCount += (price * goodsInfo.orderCount);
		}
		return priceCount;
	}

	/**
	 * Builds {"orderInfos":[{"goodsId","goodsCount","goodsColor"},...]} from the chosen list; an
	 * empty list gives an empty array, and on a JSON error whatever was built so far is still
	 * returned.
	 */
	public static String getOrderInfo(boolean fastBuy) {
		JSONObject json = new JSONObject();
		JSONArray jsonZakaOrder = new JSONArray();
		LinkedList<GoodsInfo> orderedGoods = fastBuy ? orderGoodsFast
				: orderGoods;
		try {

			for (GoodsInfo goodsInfo : orderedGoods) {
				JSONObject order = new JSONObject();
				order.put("goodsId", goodsInfo.goodsId);
				order.put("goodsCount", goodsInfo.orderCount);
				order.put("goodsColor", goodsInfo.orderColor);

				jsonZakaOrder.put(order);
			}

			json.put("orderInfos", jsonZakaOrder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static MainActivity getInstance() {
		return mMainActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the shared image list before the pages are built.
		ListImageView.allImages.clear();

		// Set before any view is created so code reached from those views can already call
		// getInstance.
		mMainActivity = this;

		setContentView(R.layout.activity_main);

		splitView = findViewById(R.id.split_view);

		mScrollIconLinearLayout = (ScrollIconLinearLayout) findViewById(R.id.tabs_root);
		mScrollIconLinearLayout.setTitles(TITLES);
		mScrollIconLinearLayout.setIcons(ICONIDS);
		mScrollIconLinearLayout.setIconsFocus(ICONIDS_FOCUS);
		mScrollIconLinearLayout.setScrollImageTop(true);
		mScrollIconLinearLayout
				.setOnItemClickListener(new ScrollIconLinearLayout.OnItemClickListener() {

					@Override
					public void onClick(int index) {
						// false switches to the page without the smooth-scroll animation.
						mViewPager.setCurrentItem(index, false);
					}
				});
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mScrollIconLinearLayout.setViewPager(mViewPager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Limit equals the page count, so every page stays alive when off screen and none is
		// rebuilt on swiping back.
		mViewPager.setOffscreenPageLimit(TITLES.length);
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						// Forwards the scroll progress so the tab indicator tracks the swipe as it
						// happens.
						mScrollIconLinearLayout.onPageScrolled(position,
								positionOffset, positionOffsetPixels);
					}

					@Override
					public void onPageSelected(int position) {
					}
				});

		// Must run before the login view's visibility is chosen below, because it fills userInfo
		// from preferences; a stored non-empty id also starts a background login.
		initUserInfo();

		loginView = (LogInView) findViewById(R.id.login_view);
		loginView.setVisibility(userInfo == null ? View.VISIBLE : View.GONE);

		logoImageView = findViewById(R.id.logopage);
		hideLogo.sendEmptyMessageDelayed(0, 3000);

		// Created directly rather than started as an activity, and driven by calling its onCreate
		// here and its onStop in onDestroy.
		locationActivity = new LocationActivity();
		locationActivity.onCreate();
	}
	
	public LocationActivity locationActivity;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationActivity.onStop();
	}

	/**
	 * Putting null for a key removes it, so on the next start initUserInfo finds no userid and
	 * leaves userInfo null, showing the login view.
	 */
	public void exitLogin() {
		SharedPreferences sp = this.getPreferences(Context.MODE_PRIVATE);

		// 存入数据
		Editor editor = sp.edit();
		editor.putString("userid", null);
		editor.putString("usernikename", null);
		editor.putString("username", null);
		editor.putString("phonenumber", null);
		editor.putString("specialist", null);
		editor.putString("labels", null);
		editor.putString("labelIds", null);
		editor.putString("userImagePath", null);
		// 提交修改
		editor.commit();
		userInfo = null;

		loginView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public static class DummySectionFragment extends Fragment {
		public static final String ARG_SECTION_NUMBER = "section_number";

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Position comes from the arguments set in SectionsPagerAdapter.getItem; without
			// arguments the magazine page is used, and a number outside 0 to 4 returns a null
			// view.
			int index = 0;
			if (getArguments() != null) {
				index = getArguments().getInt(ARG_SECTION_NUMBER);
			}
			
			View aView = null;

			switch (index) {
			case MAGAZINE_INDEX:
				 if (magazineMain == null) {
					 aView = inflater.inflate(
							 R.layout.home_magazine, container, false);
					 magazineMain = (MagazineFrame) aView;
				 } else {
					 aView = magazineMain;
				 }
				break;
			case GOODS_INDEX:
				if (goodsMain == null) {
					aView = inflater.inflate(R.layout.home_goods, container,
							false);
					goodsMain = aView;
				} else {
					aView = goodsMain;
				}
				break;
			case AUCTION_INDEX:
				if (auctionMain == null) {
					aView = inflater.inflate(
							R.layout.home_auction, container, false);
					auctionMain = (AuctionFrame) aView;
				} else {
					aView = auctionMain;
				}
				break;
			case SPECIALIST_INDEX:
				 if (specialistMain == null) {
					aView = inflater.inflate(R.layout.home_specialist,
							container, false);
					specialistMain = aView;
				 } else {
					aView = specialistMain;
				 }
				break;
			case PREDETERMINE_INDEX:
				if (predetermineMain == null) {
					aView = inflater.inflate(R.layout.home_predetermine,
							container, false);
					predetermineMain = aView;
				} else {
					aView = predetermineMain;
				}
				break;
			default:
				break;
			}
			// 缓存的视图可能仍挂在旧的父容器上，先移除
			if (aView != null && aView.getParent() != null) {
				((ViewGroup)aView.getParent()).removeView(aView);
			}
			return aView;
		}
	}

	/**
	 * Each position gets a new DummySectionFragment carrying only its index; the view it shows
	 * comes from the static cache, so fragments are cheap to recreate.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = new DummySectionFragment();
			Bundle args = new Bundle();
			args.putInt(DummySectionFragment.ARG_SECTION_NUMBER, position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Title is the page's string resource upper-cased, e.g. the entry for position 2 comes
			// from R.string.auction.
			return getString(TITLES[position]).toUpperCase();
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The network call runs off the main thread; showMessage is true, so the result code is shown
	 * as a toast.
	 */
	public void login(final String userId) {
		new Thread() {
			public void run() {
				String jsonString = ZakaBenService.loginById(userId);
				saveLoginInfo(jsonString, true);
			}
		}.start();
	}

	/**
	 * Reads userInfo.userId, so userInfo must be non-null when called; the result is stored
	 * without a toast.
	 */
	public void loginById() {
		new Thread() {
			public void run() {
				String jsonString = ZakaBenService.loginById(userInfo.userId);
				saveLoginInfo(jsonString, false);
			}
		}.start();
	}

	/**
	 * A null reply does nothing. Only a resultCode that maps to login_succeed replaces userInfo
	 * and rewrites preferences; a key missing from the reply leaves that field null, which removes
	 * its stored value. Any other code keeps the old userInfo, and a missing resultCode throws a
	 * JSONException that is caught, so no message is sent.
	 */
	public void saveLoginInfo(String jsonString, boolean showMessage) {

		if (jsonString != null) {
			try {
				JSONObject json = new JSONObject(jsonString);
				String result = json.get("resultCode").toString();
				if (NetCodeHelp.getCodeStringId(result) == R.string.login_succeed) {
					userInfo = new UserInfo();
					if (json.has("userid")) {
						userInfo.userId = json.get("userid").toString();
					}

					if (json.has("usernikename")) {
						userInfo.userName = json.get("usernikename").toString();
					}
					if (json.has("username")) {
						userInfo.loginUsername = json.get("username")
								.toString();
					}
					if (json.has("phonenumber")) {
						userInfo.phonenumber = json.get("phonenumber")
								.toString();
					}

					if (json.has("specialist")) {
						userInfo.specialist = json.get("specialist").toString();
					}
					if (json.has("labels")) {
						userInfo.labels = json.get("labels").toString();
					}
					if (json.has("labelIds")) {
						userInfo.labelIds = json.get("labelIds").toString();
					}
					if (json.has("userImagePath")) {
						userInfo.imagePath = json.get("userImagePath")
								.toString();
					}

					SharedPreferences sp = this
							.getPreferences(Context.MODE_PRIVATE);

					// 存入数据
					Editor editor = sp.edit();
					System.out.println("userInfo.userId="+userInfo.userId);
					editor.putString("userid", userInfo.userId);
					editor.putString("usernikename", userInfo.userName);
					editor.putString("username", userInfo.loginUsername);
					editor.putString("phonenumber", userInfo.phonenumber);
					editor.putString("specialist", userInfo.specialist);
					editor.putString("labels", userInfo.labels);
					editor.putString("labelIds", userInfo.labelIds);
					editor.putString("userImagePath", userInfo.imagePath);
					// 提交修改
					editor.commit();
				}
				// Reports through resultHandler because this method runs on a worker thread and
				// toasts must be shown on the main thread. It is sent once userInfo is set, which
				// the handler reads.
				if (showMessage) {
					resultHandler.sendEmptyMessage(NetCodeHelp
							.getCodeStringId(result));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null means logged out; written by worker threads in saveLoginInfo and read on the main
	 * thread by resultHandler and onCreate.
	 */
	public static UserInfo userInfo;

	private void initUserInfo() {
		SharedPreferences sp = this.getPreferences(Context.MODE_PRIVATE);
		String userId = sp.getString("userid", null);
		if (userId != null && userId.length() > 0) {
			userInfo = new UserInfo();
			userInfo.userId = userId;
			userInfo.userName = sp.getString("usernikename", null);
			userInfo.loginUsername = sp.getString("username", null);
			userInfo.phonenumber = sp.getString("phonenumber", null);
			userInfo.specialist = sp.getString("specialist", null);
			userInfo.labels = sp.getString("labels", null);
			userInfo.labelIds = sp.getString("labelIds", null);
			userInfo.imagePath = sp.getString("userImagePath", null);
			login(userId);
		}
	}

	/**
	 * msg.what is a string resource id from NetCodeHelp; after the toast the login view is hidden
	 * once userInfo exists, and the soft keyboard is closed too.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Toast.makeText(MainActivity.this, msg.what, Toast.LENGTH_SHORT)
					.show();
			loginView.setVisibility(userInfo == null ? View.VISIBLE : View.GONE);
			if (userInfo != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(loginView.getWindowToken(), 0);
			}
		}
	};
	/**
	 * Shows only a toast; showMessage posts here so it can be called from any thread.
	 */
	private Handler netErrorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(MainActivity.this, msg.what, Toast.LENGTH_SHORT)
					.show();
		}
	};

	public void showMessage(int stringId) {
		netErrorHandler.sendEmptyMessage(stringId);
	}
	
	/**
	 * The first back press shows exit_alert and sets this flag; a thread clears it after 2000 ms,
	 * so only a second press within that window finishes the activity.
	 */
	private boolean canFinish = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (canFinish) {
				finish();
			} else {
				Toast.makeText(this, R.string.exit_alert, Toast.LENGTH_SHORT).show();
				canFinish = true;
				new Thread() {
					public void run() {
						try {
							sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						canFinish = false;
					}
				}.start();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
