/*
 * Shows one auction lot, held in the static selectAuctionGoodsInfo, and lets the user bid on it.
 * onCreate binds the views and calls initGoodsInfo, whose background thread fills that shared
 * object with the goods and, for a logged-in user, the bail state, then signals initHandler to
 * fill the views on the main thread. initBottomView picks which of the bid button, bail panel and
 * record link show from the auction state and bail state, and runs again on resume and after each
 * bid reply. A bid goes from the to_auction dialog through updateAuctionPrice to a thread whose
 * reply resultHandler turns into a toast and a refreshed bottom bar.
 */
package com.zenreza.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreza.R;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.client.UtilHelp;
import com.zenreza.client.ZakaBenService;
import com.zenreza.object.AuctionGoodsInfo;
import com.zenreza.views.AddressTextView;
import com.zenreza.views.IndicatorView;
import com.zenreza.views.ListImageView;
import com.zenreza.views.MyGallery;
import com.zenreza.views.PhoneTextView;
import com.zenreza.views.TimeCountView;
import com.zenreza.views.ToAuctionLinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is passed to the gallery as its FlingView, whose setFling toggles the auto-slide flag, and also
 * serves as the gallery's item-selection listener for the page indicator and as click listener for
 * the text links and the bid button.
 */
public class ViewAuctionGoodsInfoActivity extends BaseShareFavoriteActivity implements MyGallery.FlingView,
		AdapterView.OnItemSelectedListener, android.view.View.OnClickListener {

	private MyGallery goodsImageGallery;

	private TextView brandName;

	private TextView goodsName;

	private TextView recommend;

	private PhoneTextView zakashopPhonenumber;

	private TextView transportationExpenses;

	private TextView goodsDescribe;

	private ListImageView brandLogo;

	private TextView brandName1;

	private TextView brandIntroduce;

	private ListImageView zakashopImage;

	private TextView zakashopName;

	private PhoneTextView zakashopPhonenumber1;

	private AddressTextView shopAddress;

	private TextView customerServiceInfo;

	private TextView auctionBail1;

	private TextView applyAuctionBail;

	private TextView auctionRecord;

	private TextView maxPrice;

	private TextView partakeCount;

	private TextView bailAndStep;

	private TextView startAndEndTime;

	private LinearLayout bailContent;

	private Button toAuction;

	private TimeCountView surplusTime;

	private TextView stateText;

	private IndicatorView docksOut;

	/**
	 * Must be set before the screen starts, since onCreate reads goodsId from it at once. onClick
	 * hands this same object to ApplyAuctionBailActivity and AuctionRecordActivity, so prices and
	 * bail state written here are visible there.
	 */
	public static AuctionGoodsInfo selectAuctionGoodsInfo;
	/**
	 * Runs on the main thread once initGoodsInfo has filled selectAuctionGoodsInfo, copying its
	 * fields into the views. It also queues a scroll message and sizes the indicator by
	 * goodsImagePaths.length, so that array must be non-null by then. updateAuctionPrice can send
	 * here again; the extra scroll message is dropped by the removeMessages call at the start of
	 * the next tick, so only one loop keeps running.
	 */
	private Handler initHandler = new Handler() {
		public void handleMessage(Message msg) {

			brandName.setText(selectAuctionGoodsInfo.brandName);
			goodsName.setText(selectAuctionGoodsInfo.goodsName);
			recommend.setText(getResources().getString(R.string.recommend_shop, selectAuctionGoodsInfo.shopName));
			zakashopPhonenumber.setTag(selectAuctionGoodsInfo.shopPhonenumber);
			zakashopPhonenumber.setPhoneNumber("075500000000");
			transportationExpenses.setText(getResources().getString(R.string.price_string,
					selectAuctionGoodsInfo.transportationExpenses));
			goodsDescribe.setText(selectAuctionGoodsInfo.goodsDescribe);
			brandLogo.setImagePath(selectAuctionGoodsInfo.brandLogoPath);
			brandName1.setText(selectAuctionGoodsInfo.brandName);
			brandIntroduce.setText(selectAuctionGoodsInfo.brandIntroduce);
			zakashopImage.setImagePath(selectAuctionGoodsInfo.shopImagePath);
			zakashopName.setText(getResources().getString(R.string.recommend_shop, selectAuctionGoodsInfo.shopName));
			zakashopPhonenumber1.setText(selectAuctionGoodsInfo.shopPhonenumber);
			zakashopPhonenumber1.setPhoneNumber(selectAuctionGoodsInfo.shopPhonenumber);
			shopAddress.setText(selectAuctionGoodsInfo.shopAddress);
			shopAddress.setLocation(selectAuctionGoodsInfo.lonlatDouble);
			auctionBail1.setText(getResources().getString(R.string.price_string, selectAuctionGoodsInfo.bail));
			// auctionMaxPrice is a double and goes through its Double string form, so 120 is shown
			// as "120.0".
			maxPrice.setText(getResources().getString(R.string.price_string,
					Double.valueOf(selectAuctionGoodsInfo.auctionMaxPrice).toString()));

			partakeCount.setText(getResources().getString(R.string.partake_count, "1", "10"));

			bailAndStep.setText(getResources().getString(R.string.bail_and_step, selectAuctionGoodsInfo.bail,
					selectAuctionGoodsInfo.auctionPriceStep));

			startAndEndTime.setText(getResources().getString(R.string.start_and_end_time,
					UtilHelp.formatDate(selectAuctionGoodsInfo.startTime),
					UtilHelp.formatDate(selectAuctionGoodsInfo.endTime)));

			// goodsImagePaths is now set, so getCount switches from 0 to the large count and the
			// gallery must reload.
			mImageAdapter.notifyDataSetChanged();
			mScrollHandler.sendEmptyMessageDelayed(0, MyGallery.FLING_TIME);
			docksOut.setPageCount(selectAuctionGoodsInfo.goodsImagePaths.length);
			docksOut.setVisibility(View.VISIBLE);

			initBottomView();
		};
	};

	/**
	 * Read by each scroll tick; the gallery changes it through setFling.
	 */
	boolean fling = true;
	// Advances the image gallery periodically while flinging is enabled
	private Handler mScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeMessages(0);

			if (fling) {
				// With two or more images the gallery steps forward one item; with one image, or
				// none, it is held on the first position.
				if (selectAuctionGoodsInfo.goodsImagePaths != null && selectAuctionGoodsInfo.goodsImagePaths.length > 1) {
					goodsImageGallery.slide(1);
				} else {
					goodsImageGallery.setSelection(0);
				}
			}
			// The loop reschedules itself until onDestroy. While fling is false it keeps ticking
			// but does not move the gallery.
			mScrollHandler.sendEmptyMessageDelayed(0, MyGallery.FLING_TIME);
		}
	};
	/**
	 * Price of the bid last sent; resultHandler copies it into both myAuctionPrice and
	 * auctionMaxPrice when the server reports success.
	 */
	private double auctionPrice;

	/**
	 * Receives the raw reply string from the bid thread. Only the success reply updates the stored
	 * prices: after a 150 bid both become 150, so in initBottomView the check 150 < 150 fails and
	 * the button turns into the disabled already-bid state.
	 */
	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;

			int resultStringId = R.string.to_auction_price_suucceed;
			if (result.equals("auctionprice_succeed")) {
				resultStringId = R.string.to_auction_price_suucceed;
				selectAuctionGoodsInfo.auctionMaxPrice = selectAuctionGoodsInfo.myAuctionPrice = auctionPrice;
			} else if (result.equals("auctionprice_faield")) {
				resultStringId = R.string.to_auction_price_faield;
			}

			Toast.makeText(ViewAuctionGoodsInfoActivity.this, resultStringId, Toast.LENGTH_SHORT).show();
			initBottomView();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.auction_goods_info);
		// The request starts before the views are looked up; this is fine because initHandler runs
		// on the main thread, so its message is handled only after onCreate returns.
		initGoodsInfo(selectAuctionGoodsInfo.goodsId);
		goodsImageGallery = (MyGallery) findViewById(R.id.goods_image_gallery);
		docksOut = (IndicatorView) findViewById(R.id.docks_out);
		brandName = (TextView) findViewById(R.id.brand_name);
		goodsName = (TextView) findViewById(R.id.goods_name);
		recommend = (TextView) findViewById(R.id.recommend);
		zakashopPhonenumber = (PhoneTextView) findViewById(R.id.zakashop_phonenumber);
		transportationExpenses = (TextView) findViewById(R.id.transportation_expenses);
		goodsDescribe = (TextView) findViewById(R.id.goods_describe);
		brandLogo = (ListImageView) findViewById(R.id.brand_logo);
		brandName1 = (TextView) findViewById(R.id.brand_name1);
		brandIntroduce = (TextView) findViewById(R.id.brand_introduce);
		zakashopImage = (ListImageView) findViewById(R.id.zakashop_image);
		zakashopName = (TextView) findViewById(R.id.zakashop_name);
		zakashopPhonenumber1 = (PhoneTextView) findViewById(R.id.zakashop_phonenumber1);
		shopAddress = (AddressTextView) findViewById(R.id.shop_address);

		customerServiceInfo = (TextView) findViewById(R.id.customer_service_info);
		auctionBail1 = (TextView) findViewById(R.id.auction_bail1);
		applyAuctionBail = (TextView) findViewById(R.id.apply_auction_bail);
		auctionRecord = (TextView) findViewById(R.id.auction_record);

		customerServiceInfo.setOnClickListener(this);
		applyAuctionBail.setOnClickListener(this);
		auctionRecord.setOnClickListener(this);

		maxPrice = (TextView) findViewById(R.id.max_price);
		partakeCount = (TextView) findViewById(R.id.partake_count);
		bailAndStep = (TextView) findViewById(R.id.bail_and_step);
		startAndEndTime = (TextView) findViewById(R.id.start_and_end_time);

		bailContent = (LinearLayout) findViewById(R.id.bail_content);
		toAuction = (Button) findViewById(R.id.to_auction);
		surplusTime = (TimeCountView) findViewById(R.id.surplus_time);
		stateText = (TextView) findViewById(R.id.state_text);
		surplusTime.initTime(selectAuctionGoodsInfo, stateText);
		toAuction.setOnClickListener(this);
		// Until goodsImagePaths is filled, getCount returns 0 and the gallery shows nothing.
		mImageAdapter = new ImageAdapter(this);
		goodsImageGallery.setFlingView(this);
		goodsImageGallery.setOnItemSelectedListener(this);
		goodsImageGallery.setAdapter(mImageAdapter);
		getUserFavoriteCount();
	}

	public void initGoodsInfo(final String goodsId) {
		// Both requests block, so they run off the main thread. Fields of the shared
		// selectAuctionGoodsInfo are filled here, and the views are touched only from initHandler.
		// If the goods response is null or fails to parse, no message is sent, and the screen
		// keeps its empty views. Without a user or a bail-state reply only the goods are shown.
		new Thread() {
			public void run() {
				String jsonString = ZakaBenService.getGoodsInfoForOne(goodsId);
				// With nobody logged in the bail-state request is skipped and bailState is not
				// written here, so initBottomView leaves the bottom bar as laid out.
				String bailStateJsonString = MainActivity.userInfo == null ? null : ZakaBenService.payAuctionBailStste(MainActivity.userInfo.userId,
						selectAuctionGoodsInfo.auctionId);

				if (jsonString != null) {
					try {
						JSONObject zakaGood = new JSONObject(jsonString);
						// JSONObject.put returns the same object, so the parser gets the response
						// with itself nested under "zakaGoods": the same fields are reachable at
						// top level and under that key.
						selectAuctionGoodsInfo.JSONObjectToDate(zakaGood.put("zakaGoods", zakaGood),
								selectAuctionGoodsInfo);
						if (bailStateJsonString != null) {
							JSONObject zakaBailState = new JSONObject(bailStateJsonString);
							// bail_state and my_auction_price are required: if either is missing
							// the getter throws, the catch below skips initHandler, and the screen
							// stays empty even though the goods were parsed.
							selectAuctionGoodsInfo.bailState = zakaBailState.get("bail_state").toString();
							selectAuctionGoodsInfo.myAuctionPrice = zakaBailState.getDouble("my_auction_price");
							// Optional field; without it the auctionMaxPrice from the goods data
							// stays.
							if (zakaBailState.has("auction_max_price")) {
								selectAuctionGoodsInfo.auctionMaxPrice = zakaBailState.getDouble("auction_max_price");
							}
						}
						initHandler.sendEmptyMessage(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the bottom bar on each return, for instance from ApplyAuctionBailActivity, so a
		// bailState changed on the shared object shows at once.
		initBottomView();

	}

	/** The scroll loop ends with the screen. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mScrollHandler.removeMessages(0);
	}

	/**
	 * Not started: unpaid bail shows the bail panel, paid bail shows a disabled not-started
	 * button. Started: unpaid shows the bail panel; paid shows the record link and a bid button
	 * that is enabled unless the user holds the top bid. Ended: a disabled ended button, with the
	 * record link only for paid bail. While bailState is null, or auctioState matches none of the
	 * three values, no view is changed.
	 */
	private void initBottomView() {
		if (selectAuctionGoodsInfo.bailState != null) {

			if (selectAuctionGoodsInfo.auctioState.equals("auctiostate_not_start")) {
				if (selectAuctionGoodsInfo.bailState.equals("not_paied_bail")) {
					toAuction.setVisibility(View.GONE);
					bailContent.setVisibility(View.VISIBLE);
				} else {
					toAuction.setVisibility(View.VISIBLE);
					bailContent.setVisibility(View.GONE);
					toAuction.setEnabled(false);
					toAuction.setText(R.string.auctiostate_not_start_state);
				}
				auctionRecord.setVisibility(View.GONE);
			} else if (selectAuctionGoodsInfo.auctioState.equals("auctiostate_started")) {
				if (selectAuctionGoodsInfo.bailState.equals("not_paied_bail")) {
					toAuction.setVisibility(View.GONE);
					bailContent.setVisibility(View.VISIBLE);
					auctionRecord.setVisibility(View.GONE);
				} else {
					auctionRecord.setVisibility(View.VISIBLE);
					toAuction.setVisibility(View.VISIBLE);
					bailContent.setVisibility(View.GONE);
					System.out.println(selectAuctionGoodsInfo.myAuctionPrice);
					System.out.println(selectAuctionGoodsInfo.auctionMaxPrice);

					// Bidding is allowed when the user has no bid yet (0 or less) or has been
					// outbid: myAuctionPrice 100 against auctionMaxPrice 120 enables it, 120
					// against 120 disables it.
					if (selectAuctionGoodsInfo.myAuctionPrice <= 0
							|| selectAuctionGoodsInfo.myAuctionPrice < selectAuctionGoodsInfo.auctionMaxPrice) {
						toAuction.setEnabled(true);
						toAuction.setText(R.string.now_to_auction);
					} else {
						toAuction.setEnabled(false);
						toAuction.setText(R.string.has_auction);
					}
				}
			} else if (selectAuctionGoodsInfo.auctioState.equals("auctiostate_end")) {
				System.out.println("selectAuctionGoodsInfo.bailState=" + selectAuctionGoodsInfo.bailState);
				if (selectAuctionGoodsInfo.bailState.equals("not_paied_bail")) {
					auctionRecord.setVisibility(View.GONE);
				} else {
					auctionRecord.setVisibility(View.VISIBLE);
				}
				bailContent.setVisibility(View.GONE);
				toAuction.setVisibility(View.VISIBLE);
				toAuction.setEnabled(false);
				toAuction.setText(R.string.auctiostate_end_state);
			}
		}
	}

	private BaseAdapter mImageAdapter;

	public boolean isFling() {

		return fling;
	}

	@Override
	public void setFling(boolean fling) {

		this.fling = fling;
	}

	/**
	 * Each of the many positions maps back onto the image list by modulo, so the gallery cycles
	 * through the same images in order.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		// A large count lets the gallery appear to scroll endlessly
		public int getCount() {
			return selectAuctionGoodsInfo.goodsImagePaths != null ? 10000 : 0;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A new view is built for every position; convertView is not reused.
			ListImageView mImageView = new ListImageView(mContext);
			try {
				// With 3 images, position 7 shows image 7 % 3 = 1. An empty array makes the modulo
				// throw ArithmeticException, which is caught, and the view is returned without an
				// image.
				int i = position % selectAuctionGoodsInfo.goodsImagePaths.length;
				mImageView.setImagePath(selectAuctionGoodsInfo.goodsImagePaths[i]);

			} catch (Exception e) {
				e.printStackTrace();
			}
			mImageView.setAdjustViewBounds(true);

			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Height equals the display width in pixels, so in a full-width gallery each slot is
			// square.
			mImageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources()
					.getDisplayMetrics().widthPixels));

			return mImageView;
		}
	}

	/**
	 * Uses the same modulo as getView, so with 3 images position 7 marks indicator 1; before the
	 * goods load the null array throws and is caught.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (docksOut != null) {
			try {
				docksOut.updateScrollingIndicatorPosition(position % selectAuctionGoodsInfo.goodsImagePaths.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	};

	public void onClick(View v) {
		// The base class receives every click before this switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.customer_service_info:
			startActivity(new Intent(this, AfterSale.class));
			break;
		case R.id.apply_auction_bail:
			ApplyAuctionBailActivity.selectAuctionGoodsInfo = selectAuctionGoodsInfo;
			startActivity(new Intent(this, ApplyAuctionBailActivity.class));
			break;
		case R.id.to_auction:
			final ToAuctionLinearLayout toAuctionLinearLayout = (ToAuctionLinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.auction_price_select, null);

			// Opening value for the picker: one step above the current top bid, or the lot's
			// starting price when nobody has bid. With a top bid of 120 and a step of 10 the
			// picker starts at 130; with a top bid of 0 it starts at auctionPrice.
			auctionPrice = selectAuctionGoodsInfo.auctionMaxPrice > 0 ? selectAuctionGoodsInfo.auctionMaxPrice
					+ selectAuctionGoodsInfo.auctionPriceStep : selectAuctionGoodsInfo.auctionPrice;
			toAuctionLinearLayout.initNumberPick(auctionPrice, selectAuctionGoodsInfo.auctionPriceStep);
			new AlertDialog.Builder(this).setIconAttribute(android.R.attr.alertDialogIcon).setTitle(R.string.auction)
					.setView(toAuctionLinearLayout)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The chosen price and message go to updateAuctionPrice; cancelling
							// sends nothing.
							updateAuctionPrice(toAuctionLinearLayout.getPrice(), toAuctionLinearLayout.getSay());
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create().show();
			break;
		case R.id.auction_record:
			Intent auctionRecordIntent = new Intent(this, AuctionRecordActivity.class);
			// The shared object is handed over through the target's static field before the screen
			// starts.
			AuctionRecordActivity.selectAuctionGoodsInfo = selectAuctionGoodsInfo;
			startActivity(auctionRecordIntent);
			break;
		case R.id.add_in_shopcar:
			selectAuctionGoodsInfo.orderCount = 1;
			if (selectAuctionGoodsInfo.orderCount > 0) {
				if (!MainActivity.orderGoods.contains(selectAuctionGoodsInfo)) {
					MainActivity.orderGoods.add(selectAuctionGoodsInfo);
				}
			} else {
				MainActivity.orderGoods.remove(selectAuctionGoodsInfo);
			}
			Toast.makeText(ViewAuctionGoodsInfoActivity.this, R.string.shopcar_change_succeed, Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
	}

	/**
	 * A positive price is stored in auctionPrice for resultHandler and sent from a background
	 * thread; a null reply posts nothing, so no toast appears. A zero or negative price sends no
	 * request and only reruns initHandler to redraw from the stored data. MainActivity.userInfo is
	 * read without a check; the bid button only appears once bailState is set, which initGoodsInfo
	 * fetches only for a logged-in user.
	 */
	public void updateAuctionPrice(final double auctionPrice, final String say) {
		if (auctionPrice > 0) {
			this.auctionPrice = auctionPrice;
			new Thread() {
				public void run() {
					String jsonString = ZakaBenService.updateAuctionPrice(MainActivity.userInfo.userId,
							selectAuctionGoodsInfo.auctionId, Double.valueOf(auctionPrice).toString(), say);
					if (jsonString != null) {
						Message msg = new Message();
						msg.obj = jsonString;
						resultHandler.sendMessage(msg);
					}
				};
			}.start();
		} else {
			initHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public String getTypeId() {
		return selectAuctionGoodsInfo.auctionId;
	}

	@Override
	public int getActivityType() {
		return 2;
	}

	@Override
	public String getShareMessage() {
		return selectAuctionGoodsInfo.goodsName;
	}

	@Override
	public String getShareUrl() {
		// The shared link carries the auction id as its only query parameter.
		return "http://203.0.113.10:8080/zaka/viewAuction.action?auctionId="
				+ selectAuctionGoodsInfo.auctionId;
	}

	@Override
	public byte[] getShareBitmap() {
		// The shop image, not a goods image, is shared, fetched by path with this screen as
		// context.
		return GetNetDataHelp.getBytesIndatabase(selectAuctionGoodsInfo.shopImagePath, this);
	}

}
