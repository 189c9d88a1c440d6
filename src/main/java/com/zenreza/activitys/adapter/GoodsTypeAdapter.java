/*
 * Feeds a list with one fixed header row followed by one row per goods category, and turns taps on
 * those rows into launches of ViewGoodsActivity. The header holds four image-and-label entries,
 * and each label opens the goods screen with one of four fixed type strings. Each category row
 * shows an image and a title. Tapping the title opens or closes a panel that lists the category's
 * small types, and tapping a small type opens the goods screen with that type's id. The adapter is
 * the click listener for every label, so onClick tells the labels apart first by view tag and then
 * by view id.
 */
package com.zenreza.activitys.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.activitys.ViewGoodsActivity;
import com.zenreza.object.GoodsType;
import com.zenreza.object.GoodsTypeSmall;
import com.zenreza.views.ListImageView;

import java.util.LinkedList;

public class GoodsTypeAdapter extends BaseAdapter implements View.OnClickListener{
	
	private Context mContext;
	/**
	 * Categories are read by position minus one, because the header takes adapter position 0.
	 */
	public LinkedList<GoodsType> goodsTypeInfosList;
	
	private int height;
	private Bitmap newGoodsBitmap,hotGoodsBitmap,recommendGoodsBitmap,brandGoodsBitmap;
	private int topImageWidth;
	/**
	 * Built the first time position 0 is requested, then returned for every later header request,
	 * so the header's views, images and listeners are set up only once.
	 */
	private View topConvertView;
	private LayoutInflater layoutInflater;
	
	/**
	 * The header keeps its views in fields instead of a tag holder, because only one header view
	 * ever exists.
	 */
	private ListImageView newGoodsListImageView,hotGoodsListImageView,recommendGoodsListImageView,brandGoodsListImageView;
	private TextView newGoods,hotGoods,recommendGoods,brandGoods;
	
	
	public GoodsTypeAdapter(Context c, LinkedList<GoodsType> goodsTypeInfosList){
		this.goodsTypeInfosList = goodsTypeInfosList;
		mContext = c;
		// The category image height is two thirds of the screen width, so a screen 1080 px wide
		// gives 720.
		height=(int) (mContext.getResources().getDisplayMetrics().widthPixels*2./3.);
		// Decoded once here and reused whenever the header is built.
		newGoodsBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.home_new_goods);
		hotGoodsBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.home_hot_goods);
		recommendGoodsBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.home_recommend_goods);
		brandGoodsBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.home_brand_goods);
		// Each header image is half the screen width, so a screen 1080 px wide gives 540.
		topImageWidth=mContext.getResources().getDisplayMetrics().widthPixels/2;
		layoutInflater=LayoutInflater.from(mContext);
	}
	
	
   @Override
	public int getCount() {
		// One more than the category count, to make room for the header. An empty list still shows
		// the header alone.
		return goodsTypeInfosList.size()+1;
	}

    @Override
	public long getItemId(int position) {
		// Positions serve as ids. getItem below also returns the position, boxed, instead of a
		// data object.
		return position;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup arg2) {
    	
    	if(position==0){
    		// A recycled view without the header's new_goods label is a category row, so it is
    		// dropped. The header is then taken from topConvertView, not from convertView.
    		if(convertView!=null){
    			View resultView=convertView.findViewById(R.id.new_goods);
    			if(resultView==null){
    				convertView=null;
    			}
    		}
    		if(topConvertView==null){
    			convertView=layoutInflater.inflate(R.layout.goods_type_item_top, arg2,false);
    			topConvertView=convertView;
    			newGoodsListImageView=(ListImageView) convertView.findViewById(R.id.goods_image_new_goods);
    			newGoods=(TextView) convertView.findViewById(R.id.new_goods);
    			hotGoodsListImageView=(ListImageView) convertView.findViewById(R.id.goods_image_hot_goods);
    			hotGoods=(TextView) convertView.findViewById(R.id.hot_goods);
    			recommendGoodsListImageView=(ListImageView) convertView.findViewById(R.id.goods_image_recommend_goods);
    			recommendGoods=(TextView) convertView.findViewById(R.id.recommend_goods);
    			brandGoodsListImageView=(ListImageView) convertView.findViewById(R.id.goods_image_brand_goods);
    			brandGoods=(TextView) convertView.findViewById(R.id.brand_goods);
    			newGoods.setOnClickListener(this);
    			hotGoods.setOnClickListener(this);
    			recommendGoods.setOnClickListener(this);
    			brandGoods.setOnClickListener(this);
    			newGoodsListImageView.setImageBitmap(newGoodsBitmap,topImageWidth,false);
    			hotGoodsListImageView.setImageBitmap(hotGoodsBitmap,topImageWidth,false);
    			recommendGoodsListImageView.setImageBitmap(recommendGoodsBitmap,topImageWidth,false);
    			brandGoodsListImageView.setImageBitmap(brandGoodsBitmap,topImageWidth,false);
    		}else{
    			convertView=topConvertView;
    		}
    	}else{
    		// A recycled view without bigtype_image is the header, and it must not be rebound as a
    		// category row.
    		if(convertView!=null){
    			View resultView=convertView.findViewById(R.id.bigtype_image);
    			if(resultView==null){
    				convertView=null;
    			}
    		}
        	if(convertView==null){
        		convertView=layoutInflater.inflate(R.layout.goods_type_item, arg2,false);
        		ItemContent itemContent=new ItemContent();
        		itemContent.imageView=(ListImageView) convertView.findViewById(R.id.bigtype_image);
        		itemContent.goodsTypeTitle=(TextView) convertView.findViewById(R.id.goods_type_title);
        		itemContent.smallContent=(LinearLayout) convertView.findViewById(R.id.goods_type_small_content);
        		
        		convertView.setTag(itemContent);
        	}
        	
        	// Adapter position 1 maps to list index 0.
        	GoodsType info=goodsTypeInfosList.get(position-1);
        	ItemContent itemContent=(ItemContent)convertView.getTag();
        	itemContent.imageView.setImagePath(info.imagePath, height);
        	itemContent.goodsTypeTitle.setText(info.goodsTypeBigName);
        	// The title's tag, set below, carries this category's small-type list into onClick.
        	itemContent.goodsTypeTitle.setOnClickListener(this);
        	// A recycled row that showed another category closes that category's panel.
        	if(itemContent.goodsTypeTitle.getTag()!=info.goodsTypesSmalls){
        		itemContent.smallContent.removeAllViews();
        		itemContent.smallContent.setVisibility(View.GONE);
        	}
        	// The next bind compares this tag by reference, so the same list object keeps an open
        	// panel open and any other object closes it.
        	itemContent.goodsTypeTitle.setTag(info.goodsTypesSmalls);
    	}
    	
		
		return convertView;
	}

    @Override
	public Object getItem(int arg0) {
		return arg0;
	}
    
    class ItemContent{
    	ListImageView imageView;
		TextView goodsTypeTitle;
		LinearLayout smallContent;
    	
    }
    
    /**
     * Holds the panel that the most recent title click toggled.
     */
    private LinearLayout smallContentShow;
    
	@Override
	public void onClick(View v) {
		// Default values: a view with no String tag and no matching id still opens the goods
		// screen with "newGoods" and an empty id.
		String seleceType="newGoods";
		String seleceTypeId="";
		Object object=v.getTag();
		// Within this adapter, String tags are set only on the small-type items built below, and
		// each tag holds that item's id.
		if(object instanceof String){
			seleceType="smallType";
			seleceTypeId=(String)object;
		}else{
			switch (v.getId()) {
			case R.id.new_goods:
				seleceType="newGoods";
				break;
			case R.id.hot_goods:
				seleceType="hotGoods";
				break;
			case R.id.recommend_goods:
				seleceType="recommendGoods";
				break;
			case R.id.brand_goods:
				seleceType="brandGoods";
				break;
			case R.id.goods_type_title:{
				// The row is the title's grandparent, and the panel is looked up inside it.
				smallContentShow=(LinearLayout) ((ViewGroup)v.getParent().getParent()).findViewById(R.id.goods_type_small_content);
				if(smallContentShow!=null){
					if(smallContentShow.getVisibility()==View.VISIBLE){
						smallContentShow.removeAllViews();
						smallContentShow.setVisibility(View.GONE);
					}else{
						LinkedList<GoodsTypeSmall> goodsTypesSmalls=(LinkedList<GoodsTypeSmall>) v.getTag();
						if(goodsTypesSmalls!=null&&goodsTypesSmalls.size()>0){
							for(int i=0;i<goodsTypesSmalls.size();i++){
								// When attach is true, inflate returns the parent, so the new
								// TextView is read back as the panel's last child.
								layoutInflater.inflate(R.layout.goods_type_small_item, smallContentShow,true);
								TextView textView=(TextView) smallContentShow.getChildAt(smallContentShow.getChildCount()-1);
								GoodsTypeSmall smallInfo=goodsTypesSmalls.get(i);
								textView.setText(smallInfo.goodsTypeSmallName);
								textView.setTag(smallInfo.goodsTypeSmallId);
								textView.setOnClickListener(this);
							}
						}
						smallContentShow.setVisibility(View.VISIBLE);
					}
				}
				
				// Opening or closing the panel ends here and does not start an activity.
				return;
			}
			default:
				break;
			}
		}
		
		// The goods screen reads "goodsType" and "smallTypeId"; only small-type clicks give the id
		// a value.
		Intent intent = new Intent(mContext,ViewGoodsActivity.class);
		intent.putExtra("goodsType", seleceType);
		intent.putExtra("smallTypeId", seleceTypeId);
		mContext.startActivity(intent);
		
	}
}
