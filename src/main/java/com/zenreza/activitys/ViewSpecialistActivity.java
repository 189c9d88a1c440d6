/*
 * Shows the profile of the user stored in the static selectedSpecialistInfo, with a grid of that
 * user's goods below it. onCreate fills the name and label views and asks GetNetDataHelp.initDates
 * to load goods into goodsInfos; initHandler then copies that list into goodsInfosList, which the
 * inner adapter reads, and refreshes the grid. Tapping a grid cell stores that goods item in
 * ViewGoodsInfoActivity's static fields and opens that screen. The share methods all return null,
 * and getActivityType returns 4.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.object.GoodsInfo;
import com.zenreza.object.UserInfo;
import com.zenreza.object.UserLikeGoodsInfo;
import com.zenreza.views.ListImageView;

import java.util.LinkedList;

public class ViewSpecialistActivity extends BaseShareFavoriteActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Must be set before this activity starts, because onCreate, onResume and getTypeId all read
     * it without a null check.
     */
    public static UserInfo selectedSpecialistInfo;

    private ImageView iconBack;
    private ListImageView iconHead;
    private TextView userName;
    private TextView userLabels;
    private TextView letter;
    private GridView goodsList;
    private GoodsListAdapter goodsListAdapter;

    /**
     * goodsInfos is the list handed to the loader, and goodsInfosList is the copy the adapter
     * shows. Only initHandler moves data from the first list to the second.
     */
    public LinkedList<GoodsInfo> goodsInfos = new LinkedList<GoodsInfo>();
    public LinkedList<GoodsInfo> goodsInfosList = new LinkedList<GoodsInfo>();
    /**
     * Created together with the activity, so it uses the main thread's looper, and handleMessage
     * may touch the adapter.
     */
    private Handler initHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clearing before addAll replaces the grid contents rather than appending, and the
            // message itself is ignored.
            goodsInfosList.clear();
            goodsInfosList.addAll(goodsInfos);
            goodsListAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.specialist_main);
        setTitleHide();

        userName = (TextView) findViewById(R.id.user_name);
        userLabels = (TextView) findViewById(R.id.user_labels);
        letter = (TextView) findViewById(R.id.letter);
        letter.setVisibility(View.GONE);
        iconHead = (ListImageView) findViewById(R.id.icon_head);

        goodsList = (GridView) findViewById(R.id.specialist_list);
        goodsListAdapter = new GoodsListAdapter(this);
        goodsList.setAdapter(goodsListAdapter);
        goodsList.setOnItemClickListener(this);

        userName.setText(selectedSpecialistInfo.userName);
        // The labels are comma separated, so "a,b" is shown as "a b". A null or empty value hides
        // the view instead.
        if (selectedSpecialistInfo.labels != null
                && selectedSpecialistInfo.labels.length() > 0) {
            userLabels.setText(selectedSpecialistInfo.labels.replace(",", " "));
        } else {
            userLabels.setVisibility(View.GONE);
        }
        onCreateForSpecialist((TextView) findViewById(R.id.like1),
                (ImageView) findViewById(R.id.icon_back1));
        letter.setOnClickListener(this);

        // The call gets the user id, a fixed pattern string and initHandler. Until the handler
        // runs, the grid stays empty.
        GetNetDataHelp.initDates(goodsInfos, UserLikeGoodsInfo.class,
                new String[]{selectedSpecialistInfo.userId, "#%####"},
                initHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume, so the head image is reloaded every time the screen comes back to the
        // front.
        iconHead.setImagePath(selectedSpecialistInfo.imagePath);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ViewGoodsInfoActivity.isFood = false;
        // The position indexes goodsInfosList, the same list getCount uses, so it matches the
        // tapped cell.
        ViewGoodsInfoActivity.selectGoodsInfo = goodsInfosList
                .get(position);
        Intent intent = new Intent(this, ViewGoodsInfoActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the letter view does nothing beyond super.onClick.
            case R.id.letter:
                break;
            default:
                break;
        }
    }

    /**
     * An inner class, so it reads the outer goodsInfosList and calls the activity's getResources
     * directly instead of taking a list or context of its own.
     */
    public class GoodsListAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater layoutInflater;

        public GoodsListAdapter(Context c) {
            mContext = c;
            this.layoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return goodsInfosList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the goods item; onItemClick reads goodsInfosList
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when there is no recycled view; the holder stored in the tag
            // spares findViewById calls on later binds.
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
            // Every field is set again on each call, because a recycled row may still show another
            // item.
            ItemContent itemContent = (ItemContent) convertView.getTag();
            final GoodsInfo goodsInfo = goodsInfosList.get(position);
            itemContent.imageView.setImagePath(goodsInfo.imagePath);
            itemContent.goodsName.setText(goodsInfo.goodsName);
            itemContent.brandName.setText(goodsInfo.brandName);
            // The price is passed as a format argument to the price_string resource.
            itemContent.price.setText(getResources().getString(
                    R.string.price_string, goodsInfo.price));
            itemContent.favoriteCount.setText(goodsInfo.favoriteCount);
            itemContent.recommend.setText(getResources().getString(
                    R.string.recommend_shop, goodsInfo.shopName));
            return convertView;
        }

    }

    /**
     * View holder that caches a row's child views through setTag.
     */
    class ItemContent {
        ListImageView imageView;
        TextView goodsName;
        TextView brandName;
        TextView price;
        TextView favoriteCount;
        TextView recommend;
    }

    @Override
    public String getTypeId() {
        return selectedSpecialistInfo.userId;
    }

    @Override
    public int getActivityType() {
        return 4;
    }

    @Override
    public String getShareMessage() {
        // All three share methods return null for this screen.
        return null;
    }

    @Override
    public String getShareUrl() {
        return null;
    }

    @Override
    public byte[] getShareBitmap() {
        return null;
    }
}
