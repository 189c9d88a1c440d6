/*
 * Lists magazines and opens a tapped one in ViewMagazineActivity1 with its magazineUrl as the
 * "url" extra. On attach it gives its location label to the application's mLocationResult and
 * binds an adapter to magazinesList. It also asks GetNetDataHelp to fill magazines, which
 * initHandler then copies into magazinesList before refreshing. Detaching empties both lists.
 */
package com.zenreza.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.activitys.MainActivity;
import com.zenreza.activitys.ViewMagazineActivity1;
import com.zenreza.activitys.adapter.MagazineImageAdapter;
import com.zenreza.activitys.settings.SettingsActivity;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.client.LocationApplication;
import com.zenreza.object.Magazine;

import java.util.LinkedList;

public class MagazineFrame extends FrameLayout implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * A staging list for the network helper; the adapter reads magazinesList, which only
	 * initHandler and detach change.
	 */
	public LinkedList<Magazine> magazines = new LinkedList<Magazine>();
	public LinkedList<Magazine> magazinesList = new LinkedList<Magazine>();
	private ListView allMagazinesListView;
	private MagazineImageAdapter imageAdapter;
	private ImageView iconSettings;
	private TextView icon_location;

	public MagazineFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MagazineFrame(Context context) {
		this(context, null);
	}

	public MagazineFrame(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	@Override
	protected void onAttachedToWindow() {
		icon_location = (TextView) findViewById(R.id.icon_location);
		((LocationApplication) MainActivity.getInstance().getApplication()).mLocationResult = icon_location;
		iconSettings = (ImageView) findViewById(R.id.icon_settings);
		allMagazinesListView = (ListView) findViewById(R.id.all_magazines);
		imageAdapter = new MagazineImageAdapter(getContext(), magazinesList);
		allMagazinesListView.setAdapter(imageAdapter);
		allMagazinesListView.setOnItemClickListener(this);
		// Only the settings icon gets this listener, which is why onClick starts settings without
		// checking the view id.
		iconSettings.setOnClickListener(this);

		GetNetDataHelp.initDates(magazines, Magazine.class,
				new String[0], initHandler);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Both lists are emptied, so after a re-attach the list shows nothing new until the next
		// request reaches initHandler.
		magazines.clear();
		magazinesList.clear();
	}

	private Handler initHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Clear then addAll replaces the rows, so repeat loads do not duplicate magazines.
			magazinesList.clear();
			magazinesList.addAll(magazines);
			System.out.println("magazinesList.size()=" + magazinesList.size());
			imageAdapter.notifyDataSetChanged();
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes magazinesList, the list the adapter displays.
		String url = magazinesList.get(position).magazineUrl;
		Intent intent = new Intent(getContext(), ViewMagazineActivity1.class);
		intent.putExtra("url", url);
		getContext().startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		getContext().startActivity(
				new Intent(getContext(), SettingsActivity.class));
	}
}
