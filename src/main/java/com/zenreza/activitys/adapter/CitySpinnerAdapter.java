/*
 * Adapts a LinkedList of City into city_item rows that show each city's name, for a spinner-style
 * list.
 */
package com.zenreza.activitys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.object.City;

import java.util.LinkedList;

public class CitySpinnerAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;

    /**
     * Public and read on every call, so after a caller swaps or edits the list and calls
     * notifyDataSetChanged, the new count and names are used.
     */
    public LinkedList<City> cityList = null;

    public CitySpinnerAdapter(Context c, LinkedList<City> cityList) {
        this.cityList = cityList;
        mContext = c;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the City; callers index cityList themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; the holder avoids another
        // findViewById on reuse.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.city_item, parent, false);
            ItemContent itemContent = new ItemContent();
            itemContent.cityName = (TextView) convertView.findViewById(R.id.city_id);
            convertView.setTag(itemContent);
        }
        ItemContent itemContent = (ItemContent) convertView.getTag();
        final City cityInfo = cityList.get(position);
        itemContent.cityName.setText(cityInfo.cityName);
        return convertView;
    }

    class ItemContent {
        TextView cityName;
    }
}
