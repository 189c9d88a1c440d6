/*
 * A SimpleCursorAdapter that adds nothing of its own: it maps the from columns onto the to view
 * ids in the given row layout.
 */
package com.zenreza.activitys.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * 地址簿的列表/下拉项, 行布局 address_info. 地址变化时自动重新查询游标
 */
public class AddressAdapter extends SimpleCursorAdapter {

	@SuppressWarnings("deprecation")
	public AddressAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}
}
