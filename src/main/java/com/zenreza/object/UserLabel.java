/*
 * Loads the list of user labels from ZakaBenService, logs the raw response, and maps each
 * UserLabels entry to a new UserLabel.
 */
package com.zenreza.object;

import com.zenreza.client.ZakaBenService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//用户标签
public class UserLabel implements BaseNetDataObject
{
	public String userLabelId;
	public String userLabelText;
	public String getNetArrayName() 
	{
		return "UserLabels";
	}

	public JSONArray getJSONArray(String[] params) throws JSONException
	{
		String JSONString = ZakaBenService.getUserLabels();
		System.out.println("JSONString="+JSONString);
		if(JSONString == null) JSONString = "";
		JSONObject json = new JSONObject(JSONString);
		return json.getJSONArray(this.getNetArrayName());
	}

	public Object JSONObjectToDate(JSONObject jsonObject) throws JSONException
	{
		UserLabel userLabel = new UserLabel();
		// Both keys are required; get throws JSONException if either is missing, and toString
		// turns a numeric id into text.
		userLabel.userLabelId = jsonObject.get("userLabelId").toString();
		userLabel.userLabelText = jsonObject.get("userLabelText").toString();
		return userLabel;
	}
}
