/*
 * Edits one delivery address and saves it through the content provider: an ADDRESS_ID extra of 0
 * or more prefills the fields from the other extras and updates that row, otherwise a new row is
 * inserted. Pressing done checks name, phone and address in that order and shows the first empty
 * one in a toast instead of saving.
 */
package com.zenreza.activitys;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreza.R;
import com.zenreza.db.ZakaImageProvider;

public class NewAddressActivity extends Activity implements View.OnClickListener {
	public static final String ADDRESS_ID = "ADDRESS_ID";
	public static final String ADDRESS_NAME = "ADDRESS_NAME";
	public static final String ADDRESS_NUMBER = "ADDRESS_NUMBER";
	public static final String ADDRESS_ADDRESS = "ADDRESS_ADDRESS";
	
	/**
	 * -1 means a new address; set from the ADDRESS_ID extra, defaulting to -1 when absent.
	 */
	private int id = -1;
	
	private EditText name;
	private EditText number;
	private EditText address;
	private TextView titleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_address);
		
		ImageView backView = (ImageView)findViewById(R.id.icon_back);
		backView.setOnClickListener(this);
		ImageView done = (ImageView)findViewById(R.id.icon_done);
		done.setOnClickListener(this);
		name = (EditText)findViewById(R.id.name);
		number = (EditText)findViewById(R.id.phone_number);
		address = (EditText)findViewById(R.id.address);
		titleText = (TextView)findViewById(R.id.new_address_title);
		
		Intent mIntent = getIntent();
		id = mIntent.getIntExtra(ADDRESS_ID, -1);
		if (id >= 0) {
			name.setText(mIntent.getStringExtra(ADDRESS_NAME));
			number.setText(mIntent.getStringExtra(ADDRESS_NUMBER));
			address.setText(mIntent.getStringExtra(ADDRESS_ADDRESS));
			titleText.setText(R.string.edit_address);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.icon_done:
			String nameStr = name.getText().toString();
			String numberStr = number.getText().toString();
			String addressStr = address.getText().toString();
			String errorStr = null;
			if (nameStr.isEmpty()) {
				errorStr = getResources().getString(R.string.get_goods_name);
			} else if (numberStr.isEmpty()) {
				errorStr = getResources().getString(R.string.phone_number);
			} else if (addressStr.isEmpty()) {
				errorStr  = getResources().getString(R.string.address);
			} 
			// input_error is formatted with the label of the first empty field; break keeps the
			// screen open so the user can correct it.
			if (errorStr != null  && errorStr.length() > 0) {
				Toast.makeText(this, getResources().getString(R.string.input_error, 
						errorStr), Toast.LENGTH_SHORT).show();
				break;
			}
			//这里保存地址
			ContentValues values = new ContentValues();
			values.put("name", nameStr);
			values.put("phone_number", numberStr);
			values.put("address", addressStr);
			if (id < 0) {
				getContentResolver().insert(ZakaImageProvider.AddressTable.CONTENT_URI,
						values);
			} else {
				// The row URI is the base string with the id appended, e.g. id 7 gives
				// CONTENT_ID_URI_BASE followed by "7".
				getContentResolver().update(
						Uri.parse(ZakaImageProvider.AddressTable.CONTENT_ID_URI_BASE + id), values, null, null);
			}
			// Closes after either the insert or the update, with no check of the result.
			finish();
			break;
		}
	}
}
