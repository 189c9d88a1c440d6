/*
 * Settings menu that opens the user info, letters, likes, order lists, version and about screens,
 * and supplies share content to its base class. onResume checks MainActivity.userInfo each time
 * the screen is shown and closes the screen when there is no user id. onClick passes every tap to
 * the base class first, then starts the screen for the tapped entry.
 */
package com.zenreza.activitys.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreza.R;
import com.zenreza.activitys.BaseShareFavoriteActivity;
import com.zenreza.activitys.MainActivity;

public class SettingsActivity extends BaseShareFavoriteActivity implements View.OnClickListener {

	private TextView userInfo;
	private TextView letters;
	private TextView userLike;
	private TextView goodsOrder;
	private TextView giftOrder;
	private TextView acutionOrder;
	private TextView predetermineOrder;
	private TextView drawbackOrder;
	private TextView shareZaka;
	private TextView newVersion;
	private TextView about;
	private ImageView iconBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.settings_main);
		setTitleHide();
		userInfo = (TextView) findViewById(R.id.user_info);
		letters = (TextView) findViewById(R.id.letters);
		userLike = (TextView) findViewById(R.id.user_like);
		goodsOrder = (TextView) findViewById(R.id.goods_order);
		giftOrder = (TextView) findViewById(R.id.gift_order);
		acutionOrder = (TextView) findViewById(R.id.acution_order);
		predetermineOrder = (TextView) findViewById(R.id.predetermine_order);
		drawbackOrder = (TextView) findViewById(R.id.drawback_order);
		shareZaka = (TextView) findViewById(R.id.share_zaka);
		newVersion = (TextView) findViewById(R.id.new_version);
		about = (TextView) findViewById(R.id.about);
		iconBack = (ImageView) findViewById(R.id.icon_back1);
		
		userInfo.setOnClickListener(this);
		letters.setOnClickListener(this);
		userLike.setOnClickListener(this);
		goodsOrder.setOnClickListener(this);
		giftOrder.setOnClickListener(this);
		acutionOrder.setOnClickListener(this);
		predetermineOrder.setOnClickListener(this);
		drawbackOrder.setOnClickListener(this);
		shareZaka.setOnClickListener(this);
		newVersion.setOnClickListener(this);
		about.setOnClickListener(this);
		iconBack.setOnClickListener(this);
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Checked on every resume, not only on creation, so a logout elsewhere closes this menu
		// when the user comes back to it.
		if(MainActivity.userInfo == null || MainActivity.userInfo.userId == null){
			Toast.makeText(this, R.string.not_login_error, Toast.LENGTH_SHORT).show();
			finish();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Every click reaches the base class before the id switch below, including the clicks
		// handled there.
		super.onClick(v);
		Intent intent = null;
		switch(v.getId()){
			case R.id.icon_back1:
				finish();
				break;
			case R.id.user_info:
				intent = new Intent(this, UserInfoActivity.class);
				break;
			case R.id.letters:
				intent = new Intent(this, LettersActivity.class);
				break;
			case R.id.user_like:
				intent = new Intent(this, UserLikeActivity.class);
				break;
			case R.id.goods_order:
				// The goods, gift and reservation entries open the same GoodsOrderActivity. They
				// differ only in the static orderType written just before: 100, 101 and 103.
				GoodsOrderActivity.orderType = 100;
				intent = new Intent(this, GoodsOrderActivity.class);
				break;
			case R.id.gift_order:
				GoodsOrderActivity.orderType = 101;
				intent = new Intent(this, GoodsOrderActivity.class);
				break;
			case R.id.acution_order:
				intent = new Intent(this, AcutionOrderActivity.class);
				break;
			case R.id.predetermine_order:
				GoodsOrderActivity.orderType = 103;
				intent = new Intent(this, GoodsOrderActivity.class);
				break;
			case R.id.drawback_order:
				intent = new Intent(this, DrawbackOrderActivity.class);
				break;
			case R.id.new_version:	
				intent = new Intent(this, NewVersionActivity.class);
				break;
			case R.id.about:
				intent = new Intent(this,AboutActivity.class);
				break;
		}
		// share_zaka and back have no intent. For those taps, intent stays null and no screen is
		// started; back only finishes.
		if(intent != null){
			startActivity(intent);
		}
	}

	@Override
	public String getTypeId() {
		return null;
	}

	@Override
	public String getShareMessage() {
		return getResources().getString(R.string.app_name);
	}

	@Override
	public byte[] getShareBitmap() {
		return null;
	}

	@Override
	public String getShareUrl() {
		return "www.baidu.com";
	}

	@Override
	public int getActivityType() {
		return 0;
	}
}
