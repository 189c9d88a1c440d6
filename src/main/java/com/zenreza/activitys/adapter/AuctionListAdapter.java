/*
 * Adapts a caller-owned LinkedList of AuctionGoodsInfo into auction_item rows. The list is kept by
 * reference, so changes the caller makes show up after notifyDataSetChanged. Each row is inflated
 * once, with a holder kept in its tag. Binding fills the image, names, auction price and shop,
 * then passes the item and its state text view to TimeCountView.initTime.
 */
package com.zenreza.activitys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.object.AuctionGoodsInfo;
import com.zenreza.views.ListImageView;
import com.zenreza.views.TimeCountView;

import java.util.LinkedList;

public class AuctionListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;

    /**
     * The caller's list, used as is; getCount and getView read it on every call, so it must not be
     * null.
     */
    private LinkedList<AuctionGoodsInfo> goodsInfosList = null;

    public AuctionListAdapter(Context c, LinkedList<AuctionGoodsInfo> goodsInfosList) {
        mContext = c;
        this.layoutInflater = LayoutInflater.from(mContext);
        this.goodsInfosList = goodsInfosList;
    }

    @Override
    public int getCount() {
        return goodsInfosList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the item, and getItemId does the same.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its holder built only when the list has no view to recycle.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.auction_item, parent,
                    false);
            ItemContent itemContent = new ItemContent();
            itemContent.imageView = (ListImageView) convertView
                    .findViewById(R.id.goods_image);
            itemContent.goodsName = (TextView) convertView
                    .findViewById(R.id.goods_name);
            itemContent.brandName = (TextView) convertView
                    .findViewById(R.id.brand_name);
            itemContent.price = (TextView) convertView
                    .findViewById(R.id.price);
            itemContent.recommend = (TextView) convertView
                    .findViewById(R.id.recommend);
            itemContent.stateText = (TextView) convertView
                    .findViewById(R.id.state_text);
            itemContent.surplusTime = (TimeCountView) convertView
                    .findViewById(R.id.surplus_time);
            convertView.setTag(itemContent);
        }
        // A recycled row keeps its holder, so each field below is overwritten to match the item at
        // this position.
        ItemContent itemContent = (ItemContent) convertView.getTag();
        final AuctionGoodsInfo goodsInfo = goodsInfosList.get(position);
        itemContent.imageView.setImagePath(goodsInfo.imagePath);
        itemContent.goodsName.setText(goodsInfo.goodsName);
        itemContent.brandName.setText(goodsInfo.brandName);
        // The row shows auctionPrice rather than a regular price, formatted through price_string.
        itemContent.price.setText(mContext.getResources().getString(
                R.string.price_string, goodsInfo.auctionPrice));
        itemContent.recommend.setText(mContext.getResources().getString(
                R.string.recommend_shop, goodsInfo.shopName));
        // initTime receives the state text view as well and is called on every bind, so a recycled
        // row's countdown is set up again for its new item.
        itemContent.surplusTime.initTime(goodsInfo, itemContent.stateText);

        return convertView;
    }

    /**
     * View holder for one auction row, stored in the row's tag.
     */
    class ItemContent {
        ListImageView imageView;
        TextView goodsName;
        TextView brandName;
        TextView price;
        TextView recommend;
        TextView stateText;
        TimeCountView surplusTime;
    }
}
