/*
 * Shows the address book as a list backed by a content-provider cursor, and either opens a tapped
 * entry in NewAddressActivity or hands it back to the caller. onCreate queries the address table
 * with ADDRESS_PROJECTION, registers an observer on the cursor and binds the cursor to an
 * AddressAdapter. The SELECT_ADDRESS boolean extra decides which of the two tap behaviours
 * applies. Row taps read columns by index from the same cursor the adapter uses, and the activity
 * closes that cursor in onDestroy.
 */
package com.zenreza.activitys;

import android.app.ListActivity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.zenreza.R;
import com.zenreza.activitys.adapter.AddressAdapter;
import com.zenreza.db.ZakaImageProvider;

/**
 * 
 * @Description: 地址簿
 */
public class AddressActivity extends ListActivity implements
		View.OnClickListener {

	/**
	 * Passed to setResult in select mode; ApplyAuctionBailActivity also uses it as its request
	 * code when starting this screen.
	 */
	public static final int SELECT_ADDRESS_CODE = 100;
	public static final String SELECT_ADDRESS = "select_address";

	/**
	 * address 在{@link com.zenreza.db.ZakaImageProvider}里面也要改 table
	 */
	public final static String[] ADDRESS_PROJECTION = { "_id",
		"name", "phone_number", "address" };
	/**
	 * Owned by this activity and shared with the adapter; onListItemClick reads columns 0 to 3 in
	 * ADDRESS_PROJECTION order.
	 */
	private Cursor mCursor;
	private SimpleCursorAdapter adapter;
	
	private ListView listView;

	/**
	 * False when the extra is absent, so a tap then opens the editor instead of returning a
	 * result.
	 */
	private boolean selectAddress = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);

		listView = getListView();
		mCursor = getContentResolver().query(
				ZakaImageProvider.AddressTable.CONTENT_URI, ADDRESS_PROJECTION, null, null,
				null);
		AddressObserver observer = new AddressObserver();
		// The observer's Handler is created here on the main thread, so its onChange runs on the
		// UI thread.
		mCursor.registerContentObserver(observer);
		
		adapter = new  AddressAdapter(this, 
				 R.layout.address_info,
				mCursor, new String[] { "name", "phone_number", "address" },
				new int[] { R.id.name, R.id.phone_number,
					R.id.address });
		listView.setAdapter(adapter);

		ImageView backView = (ImageView) findViewById(R.id.icon_back);
		backView.setOnClickListener(this);

		Button addAddressButton = (Button) findViewById(R.id.new_address);
		addAddressButton.setOnClickListener(this);

		// Read once after setup and only consulted when a row is tapped.
		selectAddress = getIntent().getBooleanExtra(SELECT_ADDRESS, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.new_address:
			Intent intent = new Intent(this, NewAddressActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// moveToPosition returns false for a position outside the cursor, and the tap is then
		// ignored.
		if (mCursor.moveToPosition(position)) {
			if (selectAddress) {
				Intent intent = new Intent();
				// Column indexes follow ADDRESS_PROJECTION: 0 is _id, 1 name, 2 phone_number, 3
				// address.
				intent.putExtra("ADDRESS_ID", mCursor.getInt(0));
				intent.putExtra("ADDRESS_NAME", mCursor.getString(1));
				intent.putExtra("ADDRESS_NUMBER", mCursor.getString(2));
				intent.putExtra("ADDRESS_ADDRESS", mCursor.getString(3));
				// The result code is SELECT_ADDRESS_CODE rather than RESULT_OK; the caller shown
				// only checks that the returned intent is non-null.
				setResult(SELECT_ADDRESS_CODE, intent);
				finish();
			} else {
				// Carries the same four extras as the select result, taken from the tapped row.
				Intent intent = new Intent(this, NewAddressActivity.class);
				intent.putExtra("ADDRESS_ID", mCursor.getInt(0));
				intent.putExtra("ADDRESS_NAME", mCursor.getString(1));
				intent.putExtra("ADDRESS_NUMBER", mCursor.getString(2));
				intent.putExtra("ADDRESS_ADDRESS", mCursor.getString(3));
				startActivity(intent);
			}
		}
	}
	
	private class AddressObserver extends ContentObserver {  
        public AddressObserver() {  
            super(new Handler());  
        }  
   
        @Override
        public void onChange(boolean selfChange) {  
        	// Redraws the list rows whenever the provider reports a change to the address data.
        	adapter.notifyDataSetChanged();
        }  
    }
}
