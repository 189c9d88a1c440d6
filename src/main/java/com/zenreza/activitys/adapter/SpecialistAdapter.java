/*
 * Turns a list of UserInfo records into ListView rows that show a picture, a name and a labels
 * line. getView reuses recycled rows through an ItemContent holder stored in the row's tag, so the
 * three child views are looked up only when a row is first inflated. The adapter reads the
 * caller's list directly, so changes to that list appear after notifyDataSetChanged.
 */
package com.zenreza.activitys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.object.UserInfo;
import com.zenreza.views.ListImageView;

import java.util.LinkedList;

public class SpecialistAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Holds the child views of one inflated user_item row so that recycled rows skip findViewById.
	 */
	class ItemContent
	{
		ListImageView imageView;
		TextView userName;
		TextView userLables;
	}
	private LayoutInflater layoutInflater;
	public LinkedList<UserInfo> specialistInfosList;
	public SpecialistAdapter(Context c,LinkedList<UserInfo> specialistInfosList)
	{
		this.specialistInfosList = specialistInfosList;
		mContext = c;
		layoutInflater = LayoutInflater.from(mContext);
		
	}
	@Override
	public int getCount() {
		return specialistInfosList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemContent itemContent;
		if(convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.user_item, parent, false);
			itemContent = new ItemContent();
		
			itemContent.imageView = (ListImageView)convertView.findViewById(R.id.user_image);
			itemContent.userName = (TextView)convertView.findViewById(R.id.user_name);
			itemContent.userLables = (TextView)convertView.findViewById(R.id.user_labels);
			convertView.setTag(itemContent);
		}
		else
		{
			itemContent = (ItemContent)convertView.getTag();
		}
		
		UserInfo specialistInfo = specialistInfosList.get(position);
		// A recycled row still shows its last picture, so a null or empty path must set the
		// placeholder rather than leave the old image.
		if(specialistInfo.imagePath != null&& specialistInfo.imagePath.length()>0)
		{
			itemContent.imageView.setImagePath(specialistInfo.imagePath);
		}
		else{
			itemContent.imageView.setImageResource(R.drawable.user_holo_light);
		}
		
		
		itemContent.userName.setText(specialistInfo.userName);
		// Commas become spaces, so "art,music" shows as "art music"; null labels clear the text
		// instead of keeping a recycled row's value.
		itemContent.userLables.setText( specialistInfo.labels!=null? specialistInfo.labels.replace(",", " "):"");
		return convertView;
	}

}
