/*
 * Fetches a user's liked magazines through ZakaBenService.getUserLike with two required params; a
 * null reply throws rather than returning null, and entries parse as plain Magazine objects.
 */
package com.zenreza.object;

import com.zenreza.client.ZakaBenService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//杂志信息
public class UserLikeMagazineInfo extends Magazine
{
	public JSONArray getJSONArray(String[] params) throws JSONException
	{
		String JSONString = ZakaBenService.getUserLike(params[0],params[1]);
		if(JSONString == null) JSONString = "";
		JSONObject json = new JSONObject(JSONString);
		return json.getJSONArray(this.getNetArrayName());
	}
}
