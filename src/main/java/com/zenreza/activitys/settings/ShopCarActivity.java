/*
 * Shows a shopping cart whose rows come from a static list owned by another activity, chosen in
 * onCreate from isFood and the FAST_BUY extra. The adapter, the quantity and delete handlers and
 * the order code all read and change that same list, so every edit here also shows in the owning
 * activity and in its getPrice and getOrderInfo results. Outside food mode, onResume reloads saved
 * addresses into a spinner, and picking an entry fills name, phone and address through setAddress.
 * Settling registers this activity as WXPayEntryActivity.payObject and starts a payment under a
 * fresh trade number. paySucceed then sends the order on a background thread, and resultHandler
 * reports the result, clearing the cart and closing on success.
 */
package com.zenreza.activitys.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreza.R;
import com.zenreza.activitys.AddressActivity;
import com.zenreza.activitys.MainActivity;
import com.zenreza.activitys.NewAddressActivity;
import com.zenreza.activitys.ViewGoodsInfoActivity;
import com.zenreza.activitys.ViewShopActivity;
import com.zenreza.activitys.adapter.AddressAdapter;
import com.zenreza.client.NetCodeHelp;
import com.zenreza.client.ZakaBenService;
import com.zenreza.db.ZakaImageProvider;
import com.zenreza.object.GoodsInfo;
import com.zenreza.pay.PayActivity;
import com.zenreza.views.ListImageView;
import com.zenreza.wxapi.WXPayEntryActivity;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener, WXPayEntryActivity.PaySucceed, AdapterView.OnItemSelectedListener{
	/**
	 * Intent extra key; when true, the cart uses MainActivity.orderGoodsFast and getPrice(true)
	 * instead of the normal cart.
	 */
	public final static String FAST_BUY = "fast_buy";

	private TextView shopCarPriceCount;
	private ListView goodsList;
	private Button settleAccounts;
	private TextView titleTextView;
	private ImageView iconBack;
    private GoodsListAdapter goodsListAdapter;
	/**
	 * Holds a reference to the shared static list, not a copy, so removals and count changes act
	 * directly on the owner's cart.
	 */
	private LinkedList<GoodsInfo> orderGoods;
	/**
	 * Static, so it must be set before the activity starts for onCreate to pick the food list,
	 * title and hidden settle bar; it is read again on every price refresh and order.
	 */
	public static boolean isFood = false;
	
	/**
	 * Rows read orderGoods live, so notifyDataSetChanged is enough after the list changes.
	 */
	public class GoodsListAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater layoutInflater;

		public GoodsListAdapter(Context c) {
			mContext = c;
			layoutInflater = LayoutInflater.from(mContext);
		}
		
		public int getCount() {
			return orderGoods.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row gets its child views cached in an ItemContent tag and its buttons wired to
			// the activity's onClick once; recycled rows skip this.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.shopcar_goods_item,parent, false);
				ItemContent itemContent = new ItemContent();
				itemContent.imageView = (ListImageView) convertView.findViewById(R.id.goods_image);
				itemContent.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
				itemContent.brandName = (TextView) convertView.findViewById(R.id.brand_name);
				itemContent.price = (TextView) convertView.findViewById(R.id.price);
				itemContent.less = (ImageView) convertView.findViewById(R.id.less);
				itemContent.buyCount = (TextView) convertView.findViewById(R.id.buy_count);
				itemContent.more = (ImageView) convertView.findViewById(R.id.more);
				itemContent.delete = (ImageView) convertView.findViewById(R.id.delete);

				convertView.setTag(itemContent);
				
				itemContent.less.setOnClickListener(ShopCarActivity.this);
				itemContent.more.setOnClickListener(ShopCarActivity.this);
				itemContent.delete.setOnClickListener(ShopCarActivity.this);
			}
			ItemContent itemContent = (ItemContent) convertView.getTag();
			// Re-tagging on every bind is required because a recycled row now shows a different
			// position, and onClick finds the GoodsInfo only through this tag.
			itemContent.position = position;
			itemContent.less.setTag(itemContent);
			itemContent.more.setTag(itemContent);
			itemContent.delete.setTag(itemContent);

			GoodsInfo goodsInfo = orderGoods.get(position);

			itemContent.imageView.setImagePath(goodsInfo.imagePath);
			itemContent.goodsName.setText(goodsInfo.goodsName + " " + goodsInfo.orderColor);
			itemContent.brandName.setText(goodsInfo.brandName);
			itemContent.price.setText(getResources().getString(R.string.price_string, goodsInfo.price));
			itemContent.buyCount.setText(Integer.valueOf(goodsInfo.orderCount).toString());

			return convertView;
		}
    }
	
	class ItemContent {
		ListImageView imageView;
		TextView goodsName;
		TextView brandName;
		TextView price;
		ImageView less;
		TextView buyCount;
		ImageView more;
		ImageView delete;
		int position;
	}
	
	private AddressAdapter adapter;
	private Spinner address_info;
	private TextView add_address;
	
	private View settleAccountsContent;
	
	private String name = null;
	private String phoneNumber = null;
	private String address = null;
	private Cursor addressCursor;
	private boolean fastBuy = false;
	private String outTradNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			fastBuy = getIntent().getBooleanExtra(FAST_BUY, false);
			setContentView(R.layout.shopcar_main);
			add_address = (TextView) findViewById(R.id.add_address);
			add_address.setOnClickListener(this);
			address_info = (Spinner) findViewById(R.id.address_info);
			// Starts with no cursor; onResume supplies one through changeCursor when addresses
			// exist.
			adapter = new AddressAdapter(this,
					R.layout.address_info, 
					null,
					new String[] { "name", "phone_number", "address" },
					new int[] {R.id.name, R.id.phone_number,R.id.address});
			address_info .setAdapter(adapter);
			address_info.setOnItemSelectedListener(this);
			
			iconBack = (ImageView) findViewById(R.id.icon_back);
			iconBack.setOnClickListener(this);
			titleTextView = (TextView) findViewById(R.id.title_text);
			// Food mode takes precedence over fast buy.
			orderGoods =  isFood? ViewShopActivity.orderFoods : (fastBuy ? MainActivity.orderGoodsFast  : MainActivity.orderGoods );
			titleTextView.setText(isFood? R.string.foods_order : R.string.shopcar);
					
			settleAccountsContent = findViewById(R.id.settle_accounts_content);
			settleAccounts = (Button) findViewById(R.id.settle_accounts);
			settleAccountsContent.setVisibility(isFood ? View.GONE : View.VISIBLE);
		
			goodsList = (ListView) findViewById(R.id.goods_list);
			goodsListAdapter = new GoodsListAdapter(this);
            goodsList.setAdapter(goodsListAdapter);
            goodsList.setOnItemClickListener(this);
            settleAccounts.setOnClickListener(this);
			
            shopCarPriceCount = (TextView) findViewById(R.id.shop_car_price_count);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(addressCursor != null && !addressCursor.isClosed())
			addressCursor.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawn on every return to the front, since other screens can change the shared list and
		// its total.
		goodsListAdapter.notifyDataSetChanged();
		shopCarPriceCount.setText(getResources().getString(R.string.price_string, isFood ? ViewShopActivity.getPrice() : MainActivity.getPrice(fastBuy)));
		if(!isFood){
			// Each resume opens a new address cursor, so the previous one is closed first here;
			// onDestroy closes the last one.
			if(addressCursor != null && !addressCursor.isClosed())
				addressCursor.close();
			addressCursor = this.getContentResolver().query(ZakaImageProvider.AddressTable.CONTENT_URI,
					AddressActivity.ADDRESS_PROJECTION, null, null, null);
			
			// With no saved address, the add-address link replaces the spinner, so name stays null
			// and settling is refused.
			if(addressCursor.getCount() == 0){
				add_address.setVisibility(View.VISIBLE);
				address_info.setVisibility(View.GONE);
			}else{
				add_address.setVisibility(View.GONE);
				address_info.setVisibility(View.VISIBLE);
				adapter.changeCursor(addressCursor);
			}		
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The selected item is handed to the detail screen through a static field rather than the
		// intent.
		ViewGoodsInfoActivity.selectGoodsInfo = orderGoods.get(position);
		startActivity(new Intent(this, ViewGoodsInfoActivity.class));
	}
	
	@Override
	public void onClick(View v) {
		// Only row buttons carry an ItemContent tag; for the other views goodsInfo stays null, and
		// only the less, more and delete cases use it.
		ItemContent content = (ItemContent) v.getTag();
		
		GoodsInfo goodsInfo = null;
		if(content != null)
			goodsInfo = orderGoods.get(content.position);
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.select_address: {
				Intent intent = new Intent(this, AddressActivity.class);
				intent.putExtra(AddressActivity.SELECT_ADDRESS, true);
				startActivityForResult(intent, AddressActivity.SELECT_ADDRESS_CODE);
			}
			break;
		case R.id.less:
			// The count stops at zero and the item stays in the list; the total is recomputed
			// either way.
			if(goodsInfo.orderCount > 0){
				goodsInfo.orderCount --;
				content.buyCount.setText(Integer.valueOf(goodsInfo.orderCount).toString());
			}
			shopCarPriceCount.setText(getResources().getString(R.string.price_string, isFood ? ViewShopActivity.getPrice() : MainActivity.getPrice(fastBuy)));
			break;
		case R.id.more:
			goodsInfo.orderCount ++;
			content.buyCount.setText(Integer.valueOf(goodsInfo.orderCount).toString());
			shopCarPriceCount.setText(getResources().getString(R.string.price_string, isFood ? ViewShopActivity.getPrice() : MainActivity.getPrice(fastBuy)));
			break;
		case R.id.delete:
			// The row's position is captured now, so confirming removes the item that was at that
			// index when delete was tapped.
			final ItemContent itemContent = content;
			new AlertDialog.Builder(this)
            .setMessage(R.string.sure_to_delete)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                	// Removes by index from the shared list, then redraws the rows and the total.
                	orderGoods.remove(itemContent.position);
                	goodsListAdapter.notifyDataSetChanged();
                	shopCarPriceCount.setText(getResources().getString(R.string.price_string, isFood ? ViewShopActivity.getPrice() : MainActivity.getPrice(fastBuy)));
                }
            })
            .setNegativeButton(R.string.cancel, null)
            .create()
            .show();
			break;
		case R.id.add_address:
			startActivity(new Intent(this,NewAddressActivity.class));
			break;
		case R.id.settle_accounts:
			// Checks run in order (empty cart, no logged-in user, no address chosen), and the
			// first failure shows a toast and stops.
			if(orderGoods.size() == 0){
				Toast.makeText(this, getResources().getString(R.string.shop_car_is_empty), Toast.LENGTH_SHORT).show();
				break;
			}
			if(MainActivity.userInfo == null){
				Toast.makeText(this, getResources().getString(R.string.please_login), Toast.LENGTH_SHORT).show();
				break;
			}
			if(name == null || name.length() == 0){
				Toast.makeText(this, getResources().getString(R.string.please_select_address), Toast.LENGTH_SHORT).show();
				break;
			}
			// The payment flow calls paySucceed on this object, which then places the order using
			// outTradNo.
			WXPayEntryActivity.payObject = this;
			outTradNo = PayActivity.genOutTradNo();
			// The amount is sent in cents as a string. A total of 12.5 becomes "1250", and any
			// fraction of a cent is rounded to the nearest cent.
			new PayActivity(this, String.valueOf(Math.round(MainActivity.getPrice(fastBuy) * 100)), outTradNo);
			break;
		}
	}
	
    /**
     * Stored details are sent with the order by newGoodsOrder.
     */
    public void setAddress(String name,String phoneNumber,String address){
    	this.name = name;
    	this.phoneNumber = phoneNumber;
    	this.address = address;
    }
	
    /**
     * Created on the main thread, so handleMessage runs on the UI thread; msg.what is a string
     * resource id, shown directly as the toast.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
       	 	Toast.makeText(ShopCarActivity.this, msg.what, Toast.LENGTH_SHORT).show();
       	 	// Only this result empties the shared cart and closes the screen; any other code just
       	 	// shows its message.
       	 	if(msg.what == R.string.order_start_succeed){
       	 		orderGoods.clear();
       	 		finish();
       	 	}
        }
	};
	
	/**
	 * The network call runs off the main thread and reports through resultHandler. A null or
	 * unparseable reply shows order_start_faield, and the cart is kept.
	 */
	public void newGoodsOrder(final String userId, final String orderInfos){
		new Thread(){
			@Override
			public void run() {
				String newOrderResult = ZakaBenService.newOrder(MainActivity.userInfo.userId, name, phoneNumber, address, null, null, null, isFood ? 103 : 100, orderInfos, outTradNo);
				if(newOrderResult != null){
					try {
						JSONObject jsonObject = new JSONObject(newOrderResult);
						// The resultCode field is turned into a message id by
						// NetCodeHelp.getCodeStringId and sent to the handler.
						newOrderResult = jsonObject.get("resultCode").toString();
						resultHandler.sendEmptyMessage(NetCodeHelp.getCodeStringId(newOrderResult));
					}  catch (JSONException e) {
						e.printStackTrace();
						resultHandler.sendEmptyMessage(R.string.order_start_faield);
					}
				}else{
					resultHandler.sendEmptyMessage(R.string.order_start_faield);
				}
			}
		}.start();
    }

	public void paySucceed() {
		// Order details come from the same source as the displayed price: the food list in food
		// mode, otherwise the normal or fast-buy cart.
		newGoodsOrder(MainActivity.userInfo.userId, isFood ? ViewShopActivity.getOrderInfo() :  MainActivity.getOrderInfo(fastBuy));
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The spinner position indexes the same cursor bound to the adapter; columns are looked up
		// by name each time.
		addressCursor.moveToPosition(position);
		String name = addressCursor.getString(addressCursor.getColumnIndex("name"));
		String phoneNumber = addressCursor.getString(addressCursor.getColumnIndex("phone_number"));
		String address = addressCursor.getString(addressCursor.getColumnIndex("address"));
		setAddress(name,phoneNumber,address);
	}

	/**
	 * Nothing is cleared, so the last chosen address stays in effect.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
