/*
 * Lets the user pick up to three labels from a list loaded from the server and returns the choice
 * to the caller. GetNetDataHelp.initDates fills userLabels and is given initHandler. That handler
 * copies the labels into userLabelsList, sizes checkedIndexs to match and pre-checks the user's
 * saved label ids. Row clicks toggle entries in checkedIndexs within the limit, and save returns
 * the comma-joined texts and ids as result extras.
 */
package com.zenreza.activitys;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreza.R;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.object.UserLabel;

import java.util.LinkedList;

public class LabelsActivity extends ListActivity implements View.OnClickListener{
	/**
	 * userLabels receives the loaded data, while userLabelsList is the copy the adapter shows, so
	 * the list stays empty until initHandler runs.
	 */
	public LinkedList<UserLabel> userLabels = new  LinkedList<UserLabel>();
	public LinkedList<UserLabel> userLabelsList = new  LinkedList<UserLabel>();
	private UserLabelListAdapter userLabelListAdapter;
	private ListView listView;
	private ImageView iconSave;
	private ImageView iconBack;
	/**
	 * One flag per entry of userLabelsList at the same index; null until initHandler runs.
	 */
	private boolean[] checkedIndexs;
	private static final int MAX_LABELS = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_labels);
		iconBack = (ImageView) findViewById(R.id.icon_back);
		iconSave = (ImageView) findViewById(R.id.icon_save);
        listView = getListView();
        userLabelListAdapter = new UserLabelListAdapter(this);
        listView.setAdapter(userLabelListAdapter);
        listView.setItemsCanFocus(false);
        
        iconBack.setOnClickListener(this);
        iconSave.setOnClickListener(this);
        
        GetNetDataHelp.initDates(userLabels, UserLabel.class, new String[]{},initHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.item_content:
			UserLabelListAdapter.ItemContent content = (UserLabelListAdapter.ItemContent) v.getTag();
			// A new check is refused once three are already checked, but unchecking is always
			// allowed; with 3 checked, tapping an unchecked row only shows the toast.
			if (getCheckCount() >= MAX_LABELS && !checkedIndexs[content.position]) {
				Toast.makeText(LabelsActivity.this, getResources().getString(R.string.label_celect_error,MAX_LABELS), Toast.LENGTH_SHORT).show();
			}else{
				checkedIndexs[content.position] = !checkedIndexs[content.position];
				content.checked_id.setChecked(checkedIndexs[content.position]);
			}
			break;
		case R.id.icon_save:
			onSaveClick();
			break;
		default:
			break;
		}
	}
	
	private Handler initHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The list is cleared before adding so a second load does not duplicate rows, and
			// checkedIndexs is recreated at the same time so its length matches the list.
			userLabelsList.clear();
			checkedIndexs = new boolean[userLabels.size()];
			userLabelsList.addAll(userLabels);
			// Saved ids are comma-separated, so labelIds 2,5 with list ids 1,2,3,5 checks indexes
			// 1 and 3; this expects MainActivity.userInfo to be set.
			String labelIds = MainActivity.userInfo.labelIds;
			if (labelIds != null && labelIds.length() > 0) {
				String[] allLabelIds = labelIds.split(",");
				for (int i = 0; i < userLabelsList.size(); i++) {
					for (int j = 0; j < allLabelIds.length; j++) {
						if (userLabelsList.get(i).userLabelId.equals(allLabelIds[j])) {
							checkedIndexs[i] = true;
						}
					}
				}
			}
			userLabelListAdapter.notifyDataSetChanged();
		};
	};
	
	/**
	 * Returns 0 before the list has loaded, while checkedIndexs is still null.
	 */
	private int getCheckCount() {
		int count = 0;
		if (checkedIndexs != null) {
			for (int i = 0; i < checkedIndexs.length; i++) {
				if (checkedIndexs[i]) {
					count = count+1;
				}
			}
		}
		return count;
	}

	protected void onSaveClick() {
		// Each checked entry adds a leading comma that substring(1) strips, so ids 2 and 5 give
		// ,2,5 and then 2,5; with none checked both extras are empty strings.
		StringBuffer labels = new StringBuffer();
		StringBuffer labelsIds = new StringBuffer();
		if (checkedIndexs != null) {
			for (int i = 0; i < checkedIndexs.length; i++) {
				if (checkedIndexs[i]) {
					labels.append(",").append(userLabelsList.get(i).userLabelText);
					labelsIds.append(",").append(userLabelsList.get(i).userLabelId);
				}
			}
		}
		Intent intent = new Intent();
		intent.putExtra("labels", labels.length() > 0 ? labels.substring(1) : "");
		intent.putExtra("labelIds", labelsIds.length() > 0 ? labelsIds.substring(1) : "");
		// The caller receives RESULT_OK with labels and labelIds extras whose entries are in the
		// same order.
		setResult(RESULT_OK,intent);
		finish();
	}
	
	public class UserLabelListAdapter extends BaseAdapter {
		
		private Context mContext;
		private LayoutInflater layoutInflater;

		public UserLabelListAdapter(Context c) {
			mContext = c;
			layoutInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			return userLabelsList.size();
		}

		/**
		 * Returns the position itself rather than a label; row clicks read the position from the
		 * row's tag instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows keep their ItemContent holder in the tag; position is rewritten on each
		 * bind so a reused row reports its current index to onClick.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.user_labels_item, parent,false);
				ItemContent itemContent = new ItemContent();
				itemContent.label_text = (TextView) convertView.findViewById(R.id.label_text);
				itemContent.checked_id = (CheckBox) convertView.findViewById(R.id.checked_id);
				convertView.setTag(itemContent);
			}
			ItemContent itemContent =(ItemContent) convertView.getTag();
			UserLabel userLabel = userLabelsList.get(position);
			itemContent.label_text.setText(userLabel.userLabelText);
			itemContent.checked_id.setChecked(checkedIndexs[position]);
			itemContent.position = position;
			
			// The activity handles row clicks, and its item_content case reads this holder from
			// the view's tag.
			convertView.setOnClickListener(LabelsActivity.this);
			return convertView;
		}
		
		class ItemContent{
			TextView label_text;
			CheckBox checked_id;
			int position;
		}
	}
}
