/*
 * Shows a grid of specialists loaded from the network and opens a specialist's page or the
 * settings screen on tap. On attach it binds the grid adapter to specialistInfosList and calls
 * GetNetDataHelp.initDates with specialistInfos and initHandler. The handler then copies
 * specialistInfos into the adapter's list on the thread that created the view. Detaching empties
 * both lists, so each attach reloads from scratch.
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
import android.widget.GridView;
import android.widget.ImageView;

import com.zenreza.R;
import com.zenreza.activitys.ViewSpecialistActivity;
import com.zenreza.activitys.adapter.SpecialistAdapter;
import com.zenreza.activitys.settings.SettingsActivity;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.object.UserInfo;

import java.util.LinkedList;

public class SpecialistFrame extends FrameLayout implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private GridView specialistGrid;
	private SpecialistAdapter specialistAdapter;
	private ImageView iconSettings;

	/**
	 * specialistInfos receives the fetched data. specialistInfosList is what the adapter shows,
	 * and it changes only when initHandler copies into it.
	 */
	public LinkedList<UserInfo> specialistInfos = new LinkedList<UserInfo>();
	public LinkedList<UserInfo> specialistInfosList = new LinkedList<UserInfo>();
	private Handler initHandler = new Handler() {
		public void handleMessage(Message msg) {
			specialistInfosList.clear();
			specialistInfosList.addAll(specialistInfos);
			specialistAdapter.notifyDataSetChanged();
		};
	};

	public SpecialistFrame(Context context) {
		this(context, null);
	}

	public SpecialistFrame(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public SpecialistFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		// specialistAdapter must exist before any message reaches initHandler, because the handler
		// notifies it.
		specialistGrid = (GridView) findViewById(R.id.specialist_grid);
		specialistGrid.setOnItemClickListener(this);
		specialistAdapter = new SpecialistAdapter(getContext(),
				specialistInfosList);
		specialistGrid.setAdapter(specialistAdapter);
		// Unlike the shop frame's city-filtered request, this call passes null as its parameter
		// array.
		GetNetDataHelp.initDates(specialistInfos, UserInfo.class, null,
				initHandler);

		iconSettings = (ImageView) findViewById(R.id.icon_settings);
		iconSettings.setOnClickListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		specialistInfos.clear();
		specialistInfosList.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The chosen entry comes from the adapter-backed list and is passed through a static field
		// of the activity rather than through the Intent.
		ViewSpecialistActivity.selectedSpecialistInfo = specialistInfosList
				.get(position);
		getContext().startActivity(
				new Intent(getContext(), ViewSpecialistActivity.class));
	}

	@Override
	public void onClick(View v) {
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
