/*
 * Fetches a user's liked users through ZakaBenService.getUserLike with two required params and
 * reuses UserInfo's parsing, so each entry comes back as a plain UserInfo.
 */
package com.zenreza.object;

import com.zenreza.client.ZakaBenService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//用户信息
public class UserLikeUserInfo extends UserInfo
{
	public JSONArray getJSONArray(String[] params) throws JSONException
	{
		String JSONString = ZakaBenService.getUserLike(params[0],params[1]);
		if(JSONString == null) JSONString = "";
		JSONObject json = new JSONObject(JSONString);
		return json.getJSONArray(this.getNetArrayName());
	}
}
