/*
 * Shows one shop's details, taken from the static selectedShopInfo, which must be set before this
 * activity starts; onCreate reads it to fill the name, rating, address, distance, phone and image
 * views. The class also holds the static orderFoods cart: getPrice totals it, getOrderInfo turns
 * it into JSON, and onDestroy empties it. Clicks open the goods list for this shop, open the
 * predetermine screen, or close the activity. The share and favorite overrides give the base class
 * the shop id, a type code, the shop name, the image bytes and a share link, all read from
 * selectedShopInfo.
 */
package com.zenreza.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.object.GoodsInfo;
import com.zenreza.object.ShopInfo;
import com.zenreza.views.AddressTextView;
import com.zenreza.views.ListImageView;
import com.zenreza.views.LocationTextView;
import com.zenreza.views.PhoneTextView;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewShopActivity extends BaseShareFavoriteActivity implements
        View.OnClickListener {

    /**
     * Assigned by whoever starts this screen; onCreate and every share or favorite method read it
     * without a null check.
     */
    public static ShopInfo selectedShopInfo;
    /**
     * Static, so any screen can add items to it while this activity is alive; onDestroy clears it.
     */
    public static LinkedList<GoodsInfo> orderFoods = new LinkedList<GoodsInfo>();

    private ImageView iconBack;
    private ListImageView imageView;
    private TextView shopName;
    private RatingBar shopStar;
    private AddressTextView shopAddress;
    private LocationTextView distance;
    private PhoneTextView shopPhonenumber;
    private TextView shopFoods;
    private TextView shopGoods;
    private Button fastPredetermine;

    /**
     * Sums orderCount * price over orderFoods; an empty list gives 0, and an item whose price
     * can't be read adds nothing. For example, "12.5" x 2 plus "3" x 1 gives 28.0.
     */
    public static Float getPrice() {
        float priceCount = 0;
        // Declared outside the loop, so the continue after a failed parse is what keeps the
        // previous item's price from being added again.
        float price = 0;
        for (GoodsInfo goodsInfo : orderFoods) {
            try {
                price = Float.parseFloat(goodsInfo.price);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            priceCount += goodsInfo.orderCount * price;
        }
        return priceCount;
    }

    /**
     * Builds {"orderInfos":[{"goodsId":…,"goodsCount":…,"goodsColor":…},…]} with one object per
     * item in orderFoods, and gives {"orderInfos":[]} for an empty cart. If a put inside the loop
     * throws, the final put is skipped and the result is "{}".
     */
    public static String getOrderInfo() {
        JSONObject json = new JSONObject();
        JSONArray jsonZakaOrder = new JSONArray();
        try {
            for (GoodsInfo goodsInfo : orderFoods) {
                JSONObject order = new JSONObject();
                order.put("goodsId", goodsInfo.goodsId);
                order.put("goodsCount", goodsInfo.orderCount);
                order.put("goodsColor", goodsInfo.orderColor);
                jsonZakaOrder.put(order);
            }
            json.put("orderInfos", jsonZakaOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.shop_info);

        iconBack = (ImageView) findViewById(R.id.icon_back);
        imageView = (ListImageView) findViewById(R.id.shop_image);
        shopName = (TextView) findViewById(R.id.shop_name);
        shopStar = (RatingBar) findViewById(R.id.shop_star);
        shopAddress = (AddressTextView) findViewById(R.id.shop_address);
        shopAddress.setLocation(selectedShopInfo.lonlatDouble);
        distance = (LocationTextView) findViewById(R.id.distance);
        shopPhonenumber = (PhoneTextView) findViewById(R.id.shop_phonenumber);
        shopFoods = (TextView) findViewById(R.id.shop_foods);
        shopGoods = (TextView) findViewById(R.id.shop_goods);
        fastPredetermine = (Button) findViewById(R.id.fast_predetermine);
        shopFoods.setOnClickListener(this);
        shopGoods.setOnClickListener(this);
        // The button is enabled only when MainActivity.userInfo is non-null.
        fastPredetermine.setEnabled(MainActivity.userInfo != null);
        fastPredetermine.setOnClickListener(this);
        iconBack.setOnClickListener(this);

        // Only the image view is null-checked; the other views are used as soon as findViewById
        // returns them.
        if (imageView != null) {
            imageView.setImagePath(selectedShopInfo.imagePath);
        }
        shopName.setText(selectedShopInfo.shopName);
        // Stays 0 when shopStar is null or empty or its first character is not a digit. For "4.5",
        // only "4" is parsed, so the bar shows 4.0 and the half is dropped.
        float star = 0.0f;
        try {
            // the rating is the first character of the star text
            star = Float.parseFloat(selectedShopInfo.shopStar.substring(0, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        shopStar.setRating(star);
        shopAddress.setText(selectedShopInfo.shopArea);
        // A static helper, given the shop's coordinates and the target view, fills in the
        // distance.
        LocationTextView.getDistance(selectedShopInfo.lonlatDouble,
                distance);
        shopPhonenumber.setText(selectedShopInfo.shopPhonenumber);
        shopPhonenumber.setPhoneNumber(selectedShopInfo.shopPhonenumber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared cart here means items chosen for this shop don't carry over to the
        // next shop opened.
        orderFoods.clear();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.shop_foods:
        case R.id.shop_goods:
            // Both ids share one branch; the goodsType extra is "shopFoods" or "shopGoods",
            // depending on which view was tapped.
            Intent intent = new Intent(this, ViewGoodsActivity.class);
            intent.putExtra("goodsType", v.getId() == R.id.shop_foods ? "shopFoods"
                    : "shopGoods");
            intent.putExtra("shopId", selectedShopInfo.shopId);
            startActivity(intent);
            break;
        case R.id.fast_predetermine:
            // This reuses the intent variable declared in the case above, since a switch body
            // shares one scope.
            intent = new Intent(this, PredetermineActivity.class);
            startActivity(intent);
            break;
        case R.id.icon_back:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public String getTypeId() {
        return selectedShopInfo.shopId;
    }

    @Override
    public int getActivityType() {
        // The base class reads this type code; ViewSpecialistActivity returns 4, so the two
        // screens give different values.
        return 5;
    }

    @Override
    public String getShareMessage() {
        return selectedShopInfo.shopName;
    }

    @Override
    public byte[] getShareBitmap() {
        // The share image is looked up through GetNetDataHelp, using the shop's image path and
        // this context.
        return GetNetDataHelp.getBytesIndatabase(
                selectedShopInfo.imagePath, this);
    }

    @Override
    public String getShareUrl() {
        // The share link ends with the shop id as its shopId query parameter.
        return "http://203.0.113.10:8080/zaka/viewShop.action?shopId="
                + selectedShopInfo.shopId;
    }
}
