/*
 * Provides a base screen that wraps a subclass's layout in a frame with a title bar, a drop-down
 * action menu (share, like, and for some types a cart or order entry) and a share panel that sends
 * a web page to WeChat. Subclasses supply the item id, activity type, share URL and message
 * through the abstract methods. The activity type picks both the share title and whether the cart
 * entry appears. The like count and state are fetched on a worker thread on every resume or like
 * tap, stored in the count and state fields, and applied to the like view by resultHandler on the
 * main thread.
 */
package com.zenreza.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenreza.R;
import com.zenreza.activitys.settings.ShopCarActivity;
import com.zenreza.client.NetCodeHelp;
import com.zenreza.client.ZakaBenService;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseShareFavoriteActivity extends Activity  implements View.OnClickListener {
	
	private IWXAPI wxApi;
	private LinearLayout actionContent;
	private View sharePanel;
	private FrameLayout content;
	private ImageView iconBack;
	private TextView title;
	private TextView share;
	private TextView like;
	private ImageView actionControl;
	private TextView weixin;
	private TextView sina;
	private TextView qq;
	private Button cancelShare;
	/**
	 * Latest like count and state from the server; worker threads write them, then resultHandler
	 * reads them after the message is posted.
	 */
	private String count;
	private String state;
	/**
	 * Message codes for resultHandler: both refresh the like view, but only TO_FAVORITE also shows
	 * a toast.
	 */
	private static final int TO_FAVORITE = 101;
	private static final int GET_COUNT = 100;
	private PopupWindow popup;
	private TextView shopCar;
	private TextView friends;
	private View shop_car_split;
	boolean hasShare =true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_share_favorite_main);
		// The decor view is given as parent only for layout params and the view is not attached,
		// because it becomes the popup's content at the end of onCreate.
		actionContent = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.base_share_favorite_actions,
				(ViewGroup) getWindow().getDecorView(), false);
		content = (FrameLayout) findViewById(R.id.content);
		share = (TextView) actionContent.findViewById(R.id.share);
		like = (TextView) actionContent.findViewById(R.id.like);
		shop_car_split = actionContent.findViewById(R.id.shop_car_split);
		shopCar = (TextView) actionContent.findViewById(R.id.shop_car);
		shopCar.setOnClickListener(this);
		// Only types 1, 3 and 5 show the cart entry: type 1 labels it as a shopping cart and sets
		// ShopCarActivity.isFood to false, while types 3 and 5 label it as a food order and set it
		// to true.
		if (getActivityType() == 3||getActivityType() == 1||getActivityType() == 5) {
			switch (getActivityType()) {
			case 1:
				shopCar.setText(R.string.shopcar);
				ShopCarActivity.isFood=false;
				break;
			case 3:
				shopCar.setText(R.string.foods_order);
				ShopCarActivity.isFood=true;
				break;
			case 5:
				ShopCarActivity.isFood=true;
				shopCar.setText(R.string.foods_order);
				break;
			}
		} else {
			// Every other type hides both the cart entry and its divider.
			shop_car_split.setVisibility(View.GONE);
			shopCar.setVisibility(View.GONE);
		}
		title = (TextView) findViewById(R.id.title);
		title.setText(getTitle());
		iconBack = (ImageView) findViewById(R.id.icon_back);
		actionControl = (ImageView) findViewById(R.id.action_control);
		iconBack.setOnClickListener(this);
		share.setOnClickListener(this);
		like.setOnClickListener(this);
		// Like stays unclickable until resultHandler has a non-empty count and state to show.
		like.setClickable(false);
		actionControl.setOnClickListener(this);
		sharePanel = findViewById(R.id.share_panel);
		weixin = (TextView) findViewById(R.id.weixin);
		sina = (TextView) findViewById(R.id.sina);
		qq = (TextView) findViewById(R.id.qq);
		friends = (TextView) findViewById(R.id.friends);
		cancelShare = (Button) findViewById(R.id.cancel_share);
		weixin.setOnClickListener(this);
		sina.setOnClickListener(this);
		qq.setOnClickListener(this);
		friends.setOnClickListener(this);
		cancelShare.setOnClickListener(this);
		// The WeChat API object is registered once here and reused by wechatShare for each send.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// The popup shows the inflated action list at its natural size; onClick drops it below
		// actionControl.
		popup = new PopupWindow(actionControl);
		popup.setContentView(actionContent);
		popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	/**
	 * Swaps in a subclass's own like and back views and wires them as onCreate does. Call it after
	 * super.onCreate, which would otherwise overwrite these fields, so that resultHandler updates
	 * the new like view.
	 */
	public void onCreateForSpecialist(TextView like,ImageView iconBack) {
		this.like=like;
		this.iconBack=iconBack;
		like.setOnClickListener(this);
		like.setClickable(false);
		iconBack.setOnClickListener(this);	
	}
	/**
	 * Inflates the subclass layout into the content frame and attaches it there, so the title bar
	 * and share panel of the base layout stay in place.
	 */
	public void setChildContentView(int layoutResID) {
		LayoutInflater.from(this).inflate(layoutResID, content, true);
	}
	
	public void setTitleHide() {
		findViewById(R.id.title_content).setVisibility(View.GONE);
	}
	
	/**
	 * Stores hasShare and shows or hides the like entry; with hasLike false it is GONE and takes
	 * no space.
	 */
	public void setShareAndLike(boolean hasShare, boolean hasLike) {
		this.hasShare = hasShare;
		like.setVisibility(hasLike ? View.VISIBLE : View.GONE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume keeps the count current after returning from other screens.
		getUserFavoriteCount();
	}
	public void showSharePanel() {
		sharePanel.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View view) {
		// Share and like return early so the trailing code does not hide the share panel; every
		// other id, including cancel_share, sina and qq which reach only the default case, ends by
		// hiding it.
		switch (view.getId()) {
		case R.id.icon_back:
		// The share_zaka, like1 and icon_back1 ids behave like their plain counterparts, for views
		// such as those passed to onCreateForSpecialist.
		case R.id.icon_back1:
			finish();
			break;
		case R.id.share:
		case R.id.share_zaka:
			if (sharePanel != null) {
				sharePanel.setVisibility(View.VISIBLE);
			}
			if (popup.isShowing()) {
				popup.dismiss();
			}
			return;
		case R.id.like:
		case R.id.like1:
			setUserFavorite();
			if (popup.isShowing()) {
				popup.dismiss();
			}
			return;
		case R.id.shop_car:
			Intent shopIntent = new Intent(this,ShopCarActivity.class);
			startActivity(shopIntent);
			if (popup.isShowing()) {
				popup.dismiss();
			}
			break;
		case R.id.action_control:
			// Toggles the popup: shows it below the button when closed and dismisses it when open.
			if (!popup.isShowing()) {
				popup.showAsDropDown(actionControl);
			}else{
				popup.dismiss();
			}
			break;
		case R.id.weixin:
			System.out.println("微信分享1");
			wechatShare(0);
			break;
		case R.id.friends:
			System.out.println("微信分享2");
			wechatShare(1);
			break;
		default:
			break;
		}
		if (sharePanel != null) {
			sharePanel.setVisibility(View.GONE);
		}
	}
	/**
	 * Maps activity types 0 to 6 onto a section name used as the share title, so type 3 gives the
	 * foods string; any other value keeps the app name.
	 */
	private String getShareTitle() {
		int titleId = R.string.app_name;
		switch (getActivityType()) {
		case 0:
			titleId = R.string.magazine;
			break;
		case 1:
			titleId = R.string.goods;
			break;
		case 2:
			titleId = R.string.auction;
			break;
		case 3:
			titleId = R.string.foods;
			break;
		case 4:
			titleId = R.string.specialist;
			break;
		case 5:
			titleId = R.string.zakashop;
			break;
		case 6:
			titleId = R.string.zaka_gift;
			break;
		default:
			break;
		}
		return getResources().getString(titleId);
	}
	/**
	 * 微信分享
	 * @param flag(0:分享到微信好友，1：分享到微信朋友圈)
	 */
	private void wechatShare(int flag){
		// Without the WeChat app installed only a toast is shown and nothing is sent.
		if(!wxApi.isWXAppInstalled()){
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		}else{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = getShareUrl();
			System.out.println("webpage.webpageUrl="+webpage.webpageUrl);
			WXMediaMessage msg = new WXMediaMessage(webpage);
			// A chat share gets title and description separately, while a timeline share puts both
			// into the title as getShareTitle() + ":" + getShareMessage().
			if(flag==0){
				msg.title = getShareTitle();
				msg.description = getShareMessage();
			}else{
				msg.title =getShareTitle()+":"+getShareMessage();
			}
			// The thumbnail is always the launcher icon encoded as PNG; quality 100 has no effect
			// for PNG, which is lossless.
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
			msg.thumbData = baos.toByteArray();
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the transaction tag of this request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);

		}
	}
	
	/**
	 * Fetches count and state for this item on a new thread and posts GET_COUNT. With no logged-in
	 * user, a null reply or a reply missing a key, nothing is posted and the like view keeps its
	 * old text and clickability.
	 */
	public void getUserFavoriteCount() {
		new Thread() {
			public void run() {
				if (MainActivity.userInfo != null) {
					String jsonString = ZakaBenService.getUserFavoriteCount(MainActivity.userInfo.userId, getTypeId(), getActivityType());
					if (jsonString != null) {
						try {
							JSONObject json = new JSONObject(jsonString);
							
							// get throws JSONException for a missing key, so if only favoriteStart
							// is missing, count is already updated but no message is sent.
							count = json.get("favoriteCount").toString();
							state = json.get("favoriteStart").toString();
							
							resultHandler.sendEmptyMessage(GET_COUNT);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}.start();
	}
	
	/**
	 * Posts TO_FAVORITE, which refreshes the like view and also shows a toast for the returned
	 * state. Without a logged-in user it only asks for the login.
	 */
	public void setUserFavorite() {
		if (MainActivity.userInfo == null) {
			Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread() {
			public void run() {
				// Login was checked on the main thread before the thread started; the reply
				// carries the same two keys as in getUserFavoriteCount.
				String jsonString = ZakaBenService.setUserFavorite(MainActivity.userInfo.userId, getTypeId(), getActivityType());
				if (jsonString != null) {
					try {
						JSONObject json = new JSONObject(jsonString);
						
						count = json.get("favoriteCount").toString();
						state = json.get("favoriteStart").toString();
						
						resultHandler.sendEmptyMessage(TO_FAVORITE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	
	/**
	 * Created on the main thread together with the activity, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The like view changes only when both values are non-empty; the icon is the active
			// one only when state equals favoriteStartFaieldHasFavorite, otherwise it is dim.
			if (count != null && count.length() > 0 && state != null && state.length() > 0) {
				like.setClickable(true);
				like.setText(count);
				Drawable likeIcon = getResources().getDrawable(state.equals("favoriteStartFaieldHasFavorite")?R.drawable.icon_like_01_active:R.drawable.icon_like_01_dim);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// the intrinsic size first, or the icon would not show.
				likeIcon.setBounds(0, 0, likeIcon.getIntrinsicWidth(), likeIcon.getIntrinsicHeight());
				like.setCompoundDrawables(likeIcon, null, null, null);
			}
			
			if (msg.what == TO_FAVORITE) {
				// NetCodeHelp.getCodeStringId turns the state string into a string resource id for
				// the toast.
				Toast.makeText(BaseShareFavoriteActivity.this, NetCodeHelp.getCodeStringId(state), Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	/**
	 * Id of the shown item, sent with the user id in both favorite requests.
	 */
	public abstract String getTypeId();
	
	/**
	 * Section code, 0 to 6 in getShareTitle, that picks the share title and the cart entry and is
	 * sent with the favorite requests.
	 */
	public abstract int getActivityType();
	
	public abstract String getShareUrl();
	public abstract String getShareMessage();
	public abstract byte[] getShareBitmap();
	/**
	 * Back first closes the share panel, then the popup, and only then leaves the activity.
	 */
	public void onBackPressed() {
		if (sharePanel != null && sharePanel.getVisibility() == View.VISIBLE) {
			sharePanel.setVisibility(View.GONE);
		}else {
			if (popup.isShowing()) {
				popup.dismiss();
			}else{
				super.onBackPressed();
			}
		}
	};
}
