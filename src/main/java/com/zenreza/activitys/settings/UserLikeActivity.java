/*
 * Shows the signed-in user's liked items in one grid, and switches among five categories picked
 * from a radio group. Each category has a source list and a display list. GetNetDataHelp.initDates
 * fills the source list on a background thread, and only the handler copies it into the display
 * list that the bound adapter reads. Choosing a category records selectId and asks initDates to
 * load that category for MainActivity.userInfo.userId; the handler then swaps in the matching
 * adapter. A tap opens a detail activity after putting the chosen item into that activity's static
 * field.
 */
package com.zenreza.activitys.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.zenreza.R;
import com.zenreza.activitys.MainActivity;
import com.zenreza.activitys.ViewAuctionGoodsInfoActivity;
import com.zenreza.activitys.ViewGoodsInfoActivity;
import com.zenreza.activitys.ViewShopActivity;
import com.zenreza.activitys.ViewSpecialistActivity;
import com.zenreza.activitys.adapter.AuctionListAdapter;
import com.zenreza.activitys.adapter.GoodsListAdapter;
import com.zenreza.activitys.adapter.MagazineImageAdapter;
import com.zenreza.activitys.adapter.ShopsListAdapter;
import com.zenreza.activitys.adapter.SpecialistAdapter;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.object.AuctionGoodsInfo;
import com.zenreza.object.GoodsInfo;
import com.zenreza.object.Magazine;
import com.zenreza.object.ShopInfo;
import com.zenreza.object.UserInfo;
import com.zenreza.object.UserLikeAuctionInfo;
import com.zenreza.object.UserLikeGoodsInfo;
import com.zenreza.object.UserLikeShopInfo;
import com.zenreza.object.UserLikeUserInfo;

import java.util.LinkedList;
import java.util.List;

public class UserLikeActivity extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener{

	private ImageView iconBack;
	private MagazineImageAdapter imageAdapter;
	private GoodsListAdapter goodsListAdapter;
	private AuctionListAdapter acutionListAdapter;
	private GoodsListAdapter foodsListAdapter;
	private SpecialistAdapter specialistAdapter;
	private ShopsListAdapter shopsListAdapter;
	/**
	 * Each category has a pair of lists. The plain list is the source that initDates fills off the
	 * main thread. The matching ...List copy backs the adapter and changes only inside
	 * initHandler.
	 */
	public LinkedList<Magazine> magazines = new LinkedList<Magazine>();
	public LinkedList<Magazine> magazinesList = new LinkedList<Magazine>();
	public LinkedList<GoodsInfo> goodsInfos = new LinkedList<GoodsInfo>();
	public LinkedList<GoodsInfo> goodsInfosList = new LinkedList<GoodsInfo>();
	public LinkedList<AuctionGoodsInfo> acutionInfos = new LinkedList<AuctionGoodsInfo>();
	public LinkedList<AuctionGoodsInfo> acutionInfosList = new LinkedList<AuctionGoodsInfo>();
	public LinkedList<GoodsInfo> foodsInfos = new LinkedList<GoodsInfo>();
	public LinkedList<GoodsInfo> foodsInfosList = new LinkedList<GoodsInfo>();
	
	public LinkedList<UserInfo> specialistInfos =  new LinkedList<UserInfo>();
	public LinkedList<UserInfo> specialistInfosList =  new LinkedList<UserInfo>();
	
	public LinkedList<ShopInfo> shopsInfos =  new LinkedList<ShopInfo>();
	public LinkedList<ShopInfo> shopsInfosList =  new LinkedList<ShopInfo>();
	private RadioGroup typeRadioGroup;
	private GridView userLikeGridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_like_main);
		
		iconBack = (ImageView)findViewById(R.id.icon_back);		
		iconBack.setOnClickListener(this);
		typeRadioGroup = (RadioGroup)findViewById(R.id.goods_type);
		typeRadioGroup.setOnCheckedChangeListener(this);
		userLikeGridView = (GridView)findViewById(R.id.goods_list);
		userLikeGridView.setOnItemClickListener(this);
		imageAdapter = new MagazineImageAdapter(this,magazinesList);
		goodsListAdapter = new GoodsListAdapter(UserLikeActivity.this,goodsInfosList);
		acutionListAdapter = new AuctionListAdapter(UserLikeActivity.this,acutionInfosList);
		foodsListAdapter = new GoodsListAdapter(UserLikeActivity.this,foodsInfosList);
		specialistAdapter = new SpecialistAdapter(UserLikeActivity.this,specialistInfosList); 
		shopsListAdapter = new ShopsListAdapter(UserLikeActivity.this,shopsInfosList);
		userLikeGridView.setAdapter(goodsListAdapter);
		// Selects the goods category at start and triggers the first load; the group argument is
		// never read, so passing null works.
		onCheckedChanged(null, R.id.radiobutton2);
	}

	@Override
	protected void onResume() {
		// Emptying the source lists makes the next category selection fetch from the network
		// again, because initDates loads only when the list it gets is empty. The display lists
		// keep their items until the handler copies again.
		goodsInfos.clear();
		acutionInfos.clear();
		foodsInfos.clear();
		specialistInfos.clear();
		shopsInfos.clear();
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.icon_back:
			finish();
			break;
		}
	}
	/**
	 * Created as a field while the activity is built on the main thread, so its messages run
	 * there. It reads selectId when a message is handled, so a message from an earlier category's
	 * load refreshes whichever category is selected now.
	 */
	private Handler initHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(selectId)
			{
			case R.id.radiobutton2:
				userLikeGridView.setAdapter(goodsListAdapter);
				// Copying inside the handler means the adapter's data only ever changes on the
				// main thread.
				goodsInfosList.clear();
				goodsInfosList.addAll(goodsInfos);
				goodsListAdapter.notifyDataSetChanged();
				break;
			case R.id.radiobutton3:
				userLikeGridView.setAdapter(acutionListAdapter);
				acutionInfosList.clear();
				acutionInfosList.addAll(acutionInfos);
				acutionListAdapter.notifyDataSetChanged();
				break;
			case R.id.radiobutton4:
				userLikeGridView.setAdapter(foodsListAdapter);
				foodsInfosList.clear();
				foodsInfosList.addAll(foodsInfos);
				foodsListAdapter.notifyDataSetChanged();
				break;
			case R.id.radiobutton5:
				userLikeGridView.setAdapter(specialistAdapter);
				specialistInfosList.clear();
				specialistInfosList.addAll(specialistInfos);
				specialistAdapter.notifyDataSetChanged();
				break;
			case R.id.radiobutton6:
				userLikeGridView.setAdapter(shopsListAdapter);
				shopsInfosList.clear();
				shopsInfosList.addAll(shopsInfos);
				shopsListAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	private int selectId = R.id.radiobutton2;
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Stored first so that both the handler and onItemClick act on this category.
		selectId = checkedId;
		List list = null;
		Class infoClass = null;
		// Each category sends its own code string, alongside the user id, as the query arguments.
		// The grid uses two columns for every category except shops, which uses one.
		String code = null;
		switch(checkedId)
		{
		case R.id.radiobutton2:
			list = goodsInfos;
			infoClass = UserLikeGoodsInfo.class;
			userLikeGridView.setNumColumns(2);
			code= "#%####";
			break;
		case R.id.radiobutton3:
			list = acutionInfos;
			infoClass = UserLikeAuctionInfo.class;
			userLikeGridView.setNumColumns(2);
			code= "##%###";
			break;
		case R.id.radiobutton4:
			list = foodsInfos;
			infoClass = UserLikeGoodsInfo.class;
			userLikeGridView.setNumColumns(2);
			code= "###%##";
			break;
		case R.id.radiobutton5:
			list = specialistInfos;
			infoClass = UserLikeUserInfo.class;
			userLikeGridView.setNumColumns(2);
			code= "####%#";
			break;
		case R.id.radiobutton6:
			list = shopsInfos;
			infoClass = UserLikeShopInfo.class;
			userLikeGridView.setNumColumns(1);
			code= "#####%";
			break;
		}
		// Shows the source list's current contents at once, which are empty after launch or
		// onResume. initDates then sends another message once data is ready, or immediately if the
		// list already holds items.
		initHandler.sendEmptyMessage(0);
		// Requires MainActivity.userInfo to be set before this screen runs.
		GetNetDataHelp.initDates(list,infoClass,new String[]{MainActivity.userInfo.userId,code},initHandler);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items come from the display lists, so position matches what the adapter shows. Each
		// target activity reads the static field set here before startActivity.
		switch(selectId)
		{
		case R.id.radiobutton2:
			// Goods and food share ViewGoodsInfoActivity, and isFood tells it which category the
			// item came from.
			ViewGoodsInfoActivity.isFood = false;
			ViewGoodsInfoActivity.selectGoodsInfo = goodsInfosList.get(position);
			startActivity(new Intent(UserLikeActivity.this,ViewGoodsInfoActivity.class));
			break;
		case R.id.radiobutton3:
			ViewAuctionGoodsInfoActivity.selectAuctionGoodsInfo = acutionInfosList.get(position);
			startActivity(new Intent(UserLikeActivity.this,ViewAuctionGoodsInfoActivity.class));
			break;
		case R.id.radiobutton4:
			ViewGoodsInfoActivity.isFood = true;
			ViewGoodsInfoActivity.selectGoodsInfo = foodsInfosList.get(position);
			startActivity(new Intent(UserLikeActivity.this,ViewGoodsInfoActivity.class));
			break;
		case R.id.radiobutton5:
			ViewSpecialistActivity.selectedSpecialistInfo = specialistInfosList.get(position);
			startActivity(new Intent(UserLikeActivity.this,ViewSpecialistActivity.class));
			break;
		case R.id.radiobutton6:
			ViewShopActivity.selectedShopInfo = shopsInfosList.get(position);
			startActivity(new Intent(UserLikeActivity.this,ViewShopActivity.class));
			break;
		}
		
	}
}
