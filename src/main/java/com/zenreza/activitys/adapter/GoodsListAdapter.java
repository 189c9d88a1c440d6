/*
 * Adapts a caller-owned LinkedList of GoodsInfo into goods_item rows. It binds the same fields as
 * the adapter inside ViewSpecialistActivity, but takes its list and context from the constructor.
 * Each row is inflated once with a holder in its tag, and every bind rewrites the image, names,
 * price, favorite count and recommending shop.
 */
package com.zenreza.activitys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.object.GoodsInfo;
import com.zenreza.views.ListImageView;

import java.util.LinkedList;

public class GoodsListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;

    /**
     * Kept by reference, so caller changes show up after notifyDataSetChanged; a null list would
     * make getCount throw.
     */
    private LinkedList<GoodsInfo> goodsInfosList = null;

    public GoodsListAdapter(Context c, LinkedList<GoodsInfo> goodsInfosList) {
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
        // Returns the position rather than the GoodsInfo, and getItemId does the same.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and its holder built only when no recycled view is passed in.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.goods_item, parent,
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
            itemContent.favoriteCount = (TextView) convertView
                    .findViewById(R.id.favorite_count);
            itemContent.recommend = (TextView) convertView
                    .findViewById(R.id.recommend);
            convertView.setTag(itemContent);
        }
        // All fields are set again on each call, because a recycled row may still hold another
        // item's values.
        ItemContent itemContent = (ItemContent) convertView.getTag();
        final GoodsInfo goodsInfo = goodsInfosList.get(position);
        itemContent.imageView.setImagePath(goodsInfo.imagePath);
        itemContent.goodsName.setText(goodsInfo.goodsName);
        itemContent.brandName.setText(goodsInfo.brandName);
        // Resources come from the context given to the constructor, which formats the price
        // through price_string.
        itemContent.price.setText(mContext.getResources().getString(
                R.string.price_string, goodsInfo.price));
        itemContent.favoriteCount.setText(goodsInfo.favoriteCount);
        // The recommend_shop string gets the shop name as its format argument.
        itemContent.recommend.setText(mContext.getResources().getString(
                R.string.recommend_shop, goodsInfo.shopName));

        return convertView;
    }

    /**
     * View holder for one goods row, stored in the row's tag.
     */
    class ItemContent {
        ListImageView imageView;
        TextView goodsName;
        TextView brandName;
        TextView price;
        TextView favoriteCount;
        TextView recommend;
    }
}
