/*
 * Shows one goods or food item held in the static selectGoodsInfo, which the caller sets before
 * launching this screen. onCreate calls initGoodsInfo, which either posts to initHandler at once
 * or first fetches the full item on a worker thread. initHandler fills the views, builds one radio
 * button per color and starts the image auto-scroll loop. That loop is run by mScrollHandler,
 * which re-posts itself every MyGallery.FLING_TIME until onDestroy. ImageAdapter reports a huge
 * item count and wraps positions so the gallery seems endless. Clicks adjust the quantity and
 * write the chosen count and color back into selectGoodsInfo and into static order lists of other
 * activities.
 */
package com.zenreza.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreza.R;
import com.zenreza.activitys.settings.ShopCarActivity;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.client.ZakaBenService;
import com.zenreza.object.GoodsInfo;
import com.zenreza.views.AddressTextView;
import com.zenreza.views.IndicatorView;
import com.zenreza.views.ListImageView;
import com.zenreza.views.MyGallery;
import com.zenreza.views.PhoneTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewGoodsInfoActivity extends BaseShareFavoriteActivity implements
		MyGallery.FlingView, AdapterView.OnItemSelectedListener, View.OnClickListener {

	// 用于传递
	public static GoodsInfo selectGoodsInfo;

	private MyGallery goodsImageGallery;
	private IndicatorView docksOut;

	private TextView price;
	private TextView brandName;
	private TextView goodsName;
	private TextView recommend;
	private PhoneTextView zakashopPhonenumber;
	private RadioGroup colorsContentRadioGroup;
	private ImageView less;
	private TextView buyCount;
	private ImageView more;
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
	private TextView wechatGifts;
	private TextView addInShopcar;
	private TextView buyNow;
	private LinearLayout colorsContent;
	private LinearLayout transportationExpensesContent;
	private View colorsSplit;
	private LinearLayout brandContent;
	private View brandSplit;
	private View transportationSplit;
	public static boolean isFood = false;

	private BaseAdapter mImageAdapter;

	/**
	 * Runs on the main thread once selectGoodsInfo holds full data, and copies its fields into the
	 * views found in onCreate.
	 */
	private Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			price.setText(getResources().getString(R.string.price_string,
					selectGoodsInfo.price));
			brandName.setText(selectGoodsInfo.brandName);
			goodsName.setText(selectGoodsInfo.goodsName);
			recommend.setText(getResources().getString(R.string.recommend_shop,
					selectGoodsInfo.shopName));
			// The top phone view only gets the number as a tag. The lower one gets it both as text
			// and through setPhoneNumber.
			zakashopPhonenumber.setTag(selectGoodsInfo.shopPhonenumber);

			transportationExpenses.setText(getResources().getString(
					R.string.price_string, selectGoodsInfo.transportationExpenses));
			goodsDescribe.setText(selectGoodsInfo.goodsDescribe);
			brandLogo.setImagePath(selectGoodsInfo.brandLogoPath);
			brandName1.setText(selectGoodsInfo.brandName);
			brandIntroduce.setText(selectGoodsInfo.brandIntroduce);

			zakashopImage.setImagePath(selectGoodsInfo.shopImagePath);

			zakashopName.setText(getResources().getString(
					R.string.recommend_shop, selectGoodsInfo.shopName));

			zakashopPhonenumber1
					.setText(selectGoodsInfo.shopPhonenumber);
			zakashopPhonenumber1
					.setPhoneNumber(selectGoodsInfo.shopPhonenumber);
			shopAddress.setText(selectGoodsInfo.shopAddress);
			shopAddress
					.setLocation(selectGoodsInfo.lonlatDouble);
			// Records whether the stored orderColor matched one of the offered colors, so the
			// first-button fallback below is skipped in that case.
			boolean selectedColor = false;

			// The color section is hidden for foods and for items with a null or empty color
			// array.
			if ((isFood || selectGoodsInfo.colors == null
					|| selectGoodsInfo.colors.length <= 0)) {
				colorsSplit.setVisibility(View.GONE);
				colorsContent.setVisibility(View.GONE);
			} else {
				LayoutInflater lf = LayoutInflater
						.from(ViewGoodsInfoActivity.this);
				for (String color : selectGoodsInfo.colors) {
					// With attachToRoot true, inflate returns the group rather than the new
					// button, so the button is fetched as the group's last child.
					lf.inflate(R.layout.radiobutton, colorsContentRadioGroup,
							true);
					RadioButton radioButton = (RadioButton) colorsContentRadioGroup
							.getChildAt(colorsContentRadioGroup.getChildCount() - 1);
					radioButton.setText(color);
					// Re-checks the color ordered before. For example, orderColor "red" with
					// colors {"blue","red"} checks the second button.
					if (selectGoodsInfo.orderColor != null
							&& selectGoodsInfo.orderColor.length() > 0
							&& color.equals(selectGoodsInfo.orderColor)) {
						radioButton.setChecked(true);
						selectedColor = true;
					}
				}
			}
			// When no stored color matched, the first button is checked. getChildAt returns null
			// when the group has no children, as for foods.
			RadioButton radioButton = (RadioButton) colorsContentRadioGroup
					.getChildAt(0);
			if (radioButton != null && !selectedColor) {
				radioButton.setChecked(true);
			}
			mImageAdapter.notifyDataSetChanged();
			// Starts the auto-scroll loop. Each mScrollHandler run schedules the next tick.
			mScrollHandler.sendEmptyMessageDelayed(0, MyGallery.FLING_TIME);
			// The indicator shows one page per image path, so goodsImagePaths must be non-null by
			// this point.
			docksOut.setPageCount(selectGoodsInfo.goodsImagePaths.length);
			docksOut.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.goods_info);
		// This is called before the views are looked up. That works because initHandler's message
		// is handled on the main thread only after onCreate returns, once every field below is
		// assigned. selectGoodsInfo must already be set by the launching screen.
		initGoodsInfo(selectGoodsInfo.goodsId);

		colorsContentRadioGroup = ((RadioGroup) findViewById(R.id.colors_content_radiogroup));
		goodsImageGallery = (MyGallery) findViewById(R.id.goods_image_gallery);
		docksOut = (IndicatorView) findViewById(R.id.docks_out);

		price = (TextView) findViewById(R.id.price);
		brandName = (TextView) findViewById(R.id.brand_name);
		goodsName = (TextView) findViewById(R.id.goods_name);
		recommend = (TextView) findViewById(R.id.recommend);
		zakashopPhonenumber = (PhoneTextView) findViewById(R.id.zakashop_phonenumber);
		// The top phone view gets a fixed number here, and initHandler later only sets its tag.
		zakashopPhonenumber.setPhoneNumber("075500000000");
		less = (ImageView) findViewById(R.id.less);
		buyCount = (TextView) findViewById(R.id.buy_count);

		// Quantity starts from the item's stored orderCount, so an item reopened from an order
		// list shows its ordered amount.
		buyCount.setText(String.valueOf(selectGoodsInfo.orderCount));

		more = (ImageView) findViewById(R.id.more);
		transportationSplit = findViewById(R.id.transportation_split);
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
		wechatGifts = (TextView) findViewById(R.id.wechat_gifts);
		addInShopcar = (TextView) findViewById(R.id.add_in_shopcar);
		buyNow = (TextView) findViewById(R.id.buy_now);

		less.setOnClickListener(this);
		more.setOnClickListener(this);
		customerServiceInfo.setOnClickListener(this);
		wechatGifts.setOnClickListener(this);
		addInShopcar.setOnClickListener(this);
		buyNow.setOnClickListener(this);

		brandContent = (LinearLayout) findViewById(R.id.brand_content);
		colorsContent = (LinearLayout) findViewById(R.id.colors_content);
		transportationExpensesContent = (LinearLayout) findViewById(R.id.transportation_expenses_content);

		colorsSplit = findViewById(R.id.colors_split);
		brandSplit = findViewById(R.id.brand_split);

		// Foods drop the transport, brand and color sections and the gift and buy-now actions. The
		// add button and the titles switch to food wording.
		if (isFood) {
			transportationSplit.setVisibility(View.GONE);
			brandContent.setVisibility(View.GONE);
			colorsContent.setVisibility(View.GONE);
			transportationExpensesContent.setVisibility(View.GONE);
			colorsSplit.setVisibility(View.GONE);
			brandSplit.setVisibility(View.GONE);
			wechatGifts.setVisibility(View.GONE);
			buyNow.setVisibility(View.GONE);
			addInShopcar.setText(R.string.add_to_food_car);

			((TextView) findViewById(R.id.title))
					.setText(R.string.view_foods_info);
			((TextView) findViewById(R.id.goods_describe_title))
					.setText(R.string.foods_describe);
		}

		mImageAdapter = new ImageAdapter(this);
		goodsImageGallery.setFlingView(this);
		goodsImageGallery.setOnItemSelectedListener(this);
		goodsImageGallery.setAdapter(mImageAdapter);
		getUserFavoriteCount();
	}

	/**
	 * An item with null or empty image paths counts as not fully loaded. A worker thread fetches
	 * it by id and fills the same selectGoodsInfo object from the JSON, then messages initHandler.
	 * A null response or a JSONException sends no message, so the views stay unfilled and no
	 * scroll loop starts. Otherwise the handler is messaged at once.
	 */
	public void initGoodsInfo(final String goodsId) {
		if (selectGoodsInfo.goodsImagePaths == null
				|| selectGoodsInfo.goodsImagePaths.length == 0) {
			new Thread() {
				@Override
				public void run() {
					String jsonString = ZakaBenService
							.getGoodsInfoForOne(goodsId);
					if (jsonString != null) {
						try {
							JSONObject zakaGood = new JSONObject(jsonString);
							selectGoodsInfo.JSONObjectToDate(zakaGood,
									selectGoodsInfo);
							initHandler.sendEmptyMessage(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
			}.start();
		} else {
			initHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Gives an endless-looking gallery. getCount reports 10000 whenever image paths exist, and
	 * getView maps each position onto a real image by modulo. For example, with 3 images position
	 * 7 shows image 1. A new view is built on every call, and convertView is not reused.
	 */
	public class ImageAdapter extends BaseAdapter {
		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return selectGoodsInfo.goodsImagePaths == null ? 0 : 10000;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListImageView mImageView = new ListImageView(mContext);
			try {
				// An empty path array makes the modulo throw. The catch absorbs it, leaving the
				// view without an image.
				position = position
						% selectGoodsInfo.goodsImagePaths.length;
				mImageView.setImagePath(selectGoodsInfo.goodsImagePaths[position]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mImageView.setAdjustViewBounds(true);
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageView
					.setLayoutParams(new Gallery.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							getResources().getDisplayMetrics().widthPixels));
			return mImageView;
		}

		private Context mContext;

	}

	/**
	 * fling gates the auto-scroll. While it is false, mScrollHandler keeps rescheduling itself but
	 * does not move the gallery. setFling is how MyGallery changes it through the FlingView
	 * interface.
	 */
	public boolean isFling() {
		return fling;
	}

	boolean fling = true;

	@Override
	public void setFling(boolean fling) {
		this.fling = fling;
	}

	private Handler mScrollHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dropping any pending tick first keeps at most one tick queued, even if this handler
			// is triggered more than once.
			removeMessages(0);
			if (fling) {
				if (selectGoodsInfo.goodsImagePaths != null
						&& selectGoodsInfo.goodsImagePaths.length > 1) {
					// With two or more images the gallery advances by one item. With one or none
					// it stays pinned at position 0.
					goodsImageGallery.slide(1);
				} else {
					goodsImageGallery.setSelection(0);
				}
			}
			mScrollHandler.sendEmptyMessageDelayed(0, MyGallery.FLING_TIME);
		}
	};

	/** The scroll loop ends with the screen. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loop re-posts itself forever, so pending ticks are removed here to stop it touching
		// the gallery after the screen is gone.
		mScrollHandler.removeMessages(0);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (docksOut != null) {
			try {
				// Maps the wrapped gallery position back to an image index. For example, with 5
				// images position 12 lights indicator 2. Null or empty paths throw, and the catch
				// absorbs that.
				docksOut.updateScrollingIndicatorPosition(position
						% selectGoodsInfo.goodsImagePaths.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.customer_service_info:
			startActivity(new Intent(this, AfterSale.class));
			break;
		case R.id.less:
		case R.id.more:
			// The count is parsed from the displayed text. "less" stops at 0, so 0 is a valid
			// quantity, and "more" has no upper bound.
			int count = Integer.parseInt(buyCount.getText().toString());
			if (id == R.id.less) {
				if (count > 0) {
					count--;
				}
			} else {
				count++;
			}
			buyCount.setText(count + "");
			break;
		case R.id.wechat_gifts:
			// The item goes to the gift screen through its static field, and the count and the
			// checked color go as extras.
			int giftCount = Integer.parseInt(buyCount.getText().toString());
			Intent intent = new Intent(this, ToGiftOrderActivity.class);
			if (selectGoodsInfo != null) {
				ToGiftOrderActivity.selectGoodsInfo = selectGoodsInfo;
				intent.putExtra("gift_count", giftCount);
				RadioButton radioButton = (RadioButton) colorsContentRadioGroup
						.findViewById(colorsContentRadioGroup
								.getCheckedRadioButtonId());
				// No checked button gives id -1, for which findViewById returns null, so an empty
				// string is sent as the color.
				intent.putExtra("gift_color", radioButton != null ? radioButton
						.getText() : "");
				startActivity(intent);
			}
			break;
		case R.id.add_in_shopcar:
			count = Integer.parseInt(buyCount.getText().toString());
			selectGoodsInfo.orderCount = count;

			RadioButton radioButton = (RadioButton) colorsContentRadioGroup
					.findViewById(colorsContentRadioGroup
							.getCheckedRadioButtonId());
			if (radioButton != null) {
				selectGoodsInfo.orderColor = radioButton
						.getText().toString();
			}
			// Removing first keeps a single entry per item when the quantity is changed. A count
			// of 0 leaves the item out of the food or goods order list.
			if (isFood) {
				ViewShopActivity.orderFoods.remove(selectGoodsInfo);
				if (count > 0) {
					ViewShopActivity.orderFoods
							.add(selectGoodsInfo);
				}
				Toast.makeText(this, R.string.predetermine_change_succeed, Toast.LENGTH_SHORT).show();
			} else {
				MainActivity.orderGoods.remove(selectGoodsInfo);
				if (count > 0) {
					MainActivity.orderGoods.add(selectGoodsInfo);
				}
				Toast.makeText(this, R.string.shopcar_change_succeed, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.buy_now:
			count = Integer.parseInt(buyCount.getText().toString());
			selectGoodsInfo.orderCount = count;
			radioButton = (RadioButton) colorsContentRadioGroup
					.findViewById(colorsContentRadioGroup
							.getCheckedRadioButtonId());
			if (radioButton != null) {
				selectGoodsInfo.orderColor = radioButton
						.getText().toString();
			}

			// Buy-now replaces the contents of the fast-order list with just this item and opens
			// the car with the "fast_buy" extra set.
			MainActivity.orderGoodsFast.clear();
			MainActivity.orderGoodsFast.add(selectGoodsInfo);
			ShopCarActivity.isFood = isFood;
			intent = new Intent(this, ShopCarActivity.class);
			intent.putExtra("fast_buy", true);
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public String getTypeId() {
		return selectGoodsInfo.goodsId;
	}

	@Override
	public int getActivityType() {
		return isFood ? 3 : 1;
	}

	@Override
	public String getShareMessage() {
		return selectGoodsInfo.goodsName;
	}

	@Override
	public String getShareUrl() {
		// The share link carries the item's goodsId as a query parameter.
		return "http://203.0.113.10:8080/zaka/viewGoods.action?goodsId="
				+ selectGoodsInfo.goodsId;
	}

	@Override
	public byte[] getShareBitmap() {
		// The share image comes from the shop image path, looked up through GetNetDataHelp, not
		// from the goods images.
		return GetNetDataHelp.getBytesIndatabase(selectGoodsInfo.shopImagePath, this);
	}
}
