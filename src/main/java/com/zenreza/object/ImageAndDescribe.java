/*
 * Fetches a magazine's images and captions through ZakaBenService and maps each entry of the
 * magazineImageAndDescribe array to a new ImageAndDescribe.
 */
package com.zenreza.object;

import com.zenreza.client.ZakaBenService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//杂志图片及描述
public class ImageAndDescribe implements BaseNetDataObject
{
	public String describe;
	public String imagePath;
	
	public String getNetArrayName() 
	{
		return "magazineImageAndDescribe";
	}

	public JSONArray getJSONArray(String[] params) throws JSONException
	{
		// params[0] must be present and goes straight to the service; a null response becomes an
		// empty string and so ends in a JSONException.
		String JSONString = ZakaBenService.getImageAndDescribe(params[0]);
		if(JSONString == null) JSONString = "";
		JSONObject json = new JSONObject(JSONString);
		return json.getJSONArray(this.getNetArrayName());
	}

	public Object JSONObjectToDate(JSONObject jsonObject) throws JSONException
	{
		ImageAndDescribe imageAndDescribe = new ImageAndDescribe();
		// Both keys are required; get throws JSONException if either is missing.
		imageAndDescribe.describe = jsonObject.get("describe").toString();
		imageAndDescribe.imagePath = jsonObject.get("imagePath").toString();
		return imageAndDescribe;
	}
}
