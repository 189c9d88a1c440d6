/*
 * Binds one row per magazine, showing its image and main title. Each image is scaled to a height
 * of three quarters of the screen width. The row's views are looked up again by id on every bind,
 * and no holder is kept.
 */
package com.zenreza.activitys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.object.Magazine;
import com.zenreza.views.ListImageView;

import java.util.LinkedList;

public class MagazineImageAdapter extends BaseAdapter {
	
	private Context mContext;
	private int height;
	
	private LinkedList<Magazine> magazinesList;
	private LayoutInflater layoutInflater;
	
	public MagazineImageAdapter(Context c, LinkedList<Magazine> magazinesList) {
		mContext = c;
		// A screen 1080 px wide gives an image height of 810.
		height=(int) (mContext.getResources().getDisplayMetrics().widthPixels*3./4.);
		this.magazinesList = magazinesList;
		layoutInflater=LayoutInflater.from(mContext);
	}

    @Override
	public int getCount() {
		// A null list is shown as an empty list and does not throw.
		return magazinesList != null?magazinesList.size():0;
	}

    @Override
	public Object getItem(int arg0) {
		return arg0;
	}

    @Override
	public long getItemId(int position) {
		return position;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.magazine_item, arg2,false);
		}
		// The image and title are set on every bind, so a recycled row never keeps the previous
		// magazine's content.
		Magazine info=magazinesList.get(position);
		ListImageView listImageView=(ListImageView) convertView.findViewById(R.id.magazine_image);
		listImageView.setImagePath(info.imagePath, height);
		TextView textView=(TextView) convertView.findViewById(R.id.magazine_title);
		textView.setText(info.mainTitle);
		return convertView;
	}
}
