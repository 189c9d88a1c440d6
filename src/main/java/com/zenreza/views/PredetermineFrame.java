/*
 * Shows a list of shops that can be filtered by a city picked in a spinner, and opens a shop or
 * the settings screen on tap. When attached, it looks up its child views and binds the list
 * adapter to shopsInfosList. It then starts two GetNetDataHelp.initDates requests, one for shops
 * with city id "0" and one for cities, each paired with a handler. Each handler copies its fetched
 * list into the list the UI reads and refreshes the view. The spinner's listener is installed only
 * inside initCityHandler, so city filtering works only after the city list has been handled.
 */
package com.zenreza.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.activitys.ViewShopActivity;
import com.zenreza.activitys.adapter.CitySpinnerAdapter;
import com.zenreza.activitys.adapter.ShopsListAdapter;
import com.zenreza.activitys.settings.SettingsActivity;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.object.City;
import com.zenreza.object.ShopInfo;

import java.util.LinkedList;

public class PredetermineFrame extends FrameLayout implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView shopsList;
	private ShopsListAdapter shopsListAdapter;
	private ImageView iconSettings;
	private Spinner location_spinner;
	private TextView location;
	private BaseAdapter spinnerAdapter;

	/**
	 * shopsInfos is the list handed to initDates, while shopsInfosList backs the adapter.
	 * initHandler copies the first into the second, so the adapter's data changes only inside the
	 * handler.
	 */
	public LinkedList<ShopInfo> shopsInfos = new LinkedList<ShopInfo>();
	public LinkedList<ShopInfo> shopsInfosList = new LinkedList<ShopInfo>();
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this view, so
	 * handleMessage runs on that thread.
	 */
	private Handler initHandler = new Handler() {
		public void handleMessage(Message msg) {
			shopsInfosList.clear();
			shopsInfosList.addAll(shopsInfos);
			shopsListAdapter.notifyDataSetChanged();
		}
	};

	public LinkedList<City> citys = new LinkedList<City>();
	public LinkedList<City> citysList = new LinkedList<City>();
	private Handler initCityHandler = new Handler() {
		public void handleMessage(Message msg) {
			citysList.clear();
			// Puts a synthetic "all cities" entry with id "0" at position 0. That is the same city
			// id as the initial shop request, so the first spinner item matches the unfiltered
			// list.
			City city = new City();
			city.cityId = "0";
			city.cityName = getResources().getString(R.string.all_citys);
			citysList.add(city);
			citysList.addAll(citys);
			shopsListAdapter.notifyDataSetChanged();

			// A new adapter and listener are created every time this handler runs.
			spinnerAdapter = new CitySpinnerAdapter(getContext(), citysList);
			location_spinner.setAdapter(spinnerAdapter);
			location_spinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							location.setText(citysList.get(position).cityName);
							// Empties both lists and notifies before the new request, so the
							// previous city's shops disappear at once instead of lingering until
							// the reply arrives.
							shopsInfos.clear();
							shopsInfosList.clear();
							shopsListAdapter.notifyDataSetChanged();

							String cityId = citysList.get(position).cityId;
							// The request reuses initHandler, so the reply flows through the same
							// copy-and-notify path as the first load.
							GetNetDataHelp.initDates(shopsInfos,
									ShopInfo.class, new String[] { "", cityId },
									initHandler);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
		};
	};

	public PredetermineFrame(Context context) {
		this(context, null);
	}

	public PredetermineFrame(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public PredetermineFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		// The handlers dereference shopsListAdapter, location_spinner and location. All of them
		// are assigned in this method, and each lookup needs the matching id in this frame's
		// inflated children.
		shopsList = (ListView) findViewById(R.id.shops_list);
		shopsList.setOnItemClickListener(this);
		shopsListAdapter = new ShopsListAdapter(getContext(), shopsInfosList);
		shopsList.setAdapter(shopsListAdapter);
		GetNetDataHelp.initDates(shopsInfos, ShopInfo.class,
				new String[] { "", "0" }, initHandler);

		location_spinner = (Spinner) findViewById(R.id.location_spinner);
		GetNetDataHelp.initDates(citys, City.class, null, initCityHandler);

		iconSettings = (ImageView) findViewById(R.id.icon_settings);
		iconSettings.setOnClickListener(this);

		location = (TextView) findViewById(R.id.location);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Because the lists are emptied here and refilled by the requests in onAttachedToWindow,
		// re-attaching starts from an empty list.
		shopsInfos.clear();
		shopsInfosList.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes shopsInfosList, the list the adapter displays. The chosen shop reaches
		// the activity through a static field, not through the Intent.
		ViewShopActivity.selectedShopInfo = shopsInfosList.get(position);
		getContext().startActivity(
				new Intent(getContext(), ViewShopActivity.class));
	}

	@Override
	public void onClick(View v) {
		// Only the settings icon registers this listener, so other ids fall through to default.
		switch (v.getId()) {
		case R.id.icon_settings:
			getContext().startActivity(
					new Intent(getContext(), SettingsActivity.class));
			break;

		default:
			break;
		}
	}
}
