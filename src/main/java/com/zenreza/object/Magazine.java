/*
 * Reads the magazine list from ZakaBenService and maps each entry of the magazines array to a new
 * Magazine. getJSONArray logs the raw response and returns null for a null response instead of
 * throwing, so callers must handle a null array. JSONObjectToDate copies a field only when its key
 * is present, and subclasses that inherit it still get plain Magazine objects.
 */
package com.zenreza.object;

import com.zenreza.client.ZakaBenService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//杂志信息
public class Magazine implements BaseNetDataObject
{
	public String magazineId;
	public String mainTitle;
	public String title;
	public String addTime;
	public String magazineUrl;
	public String imagePath;
	
	public String getNetArrayName() 
	{
		return "magazines";
	}

	public JSONArray getJSONArray(String[] params) throws JSONException
	{
		String JSONString = ZakaBenService.getZakaMagazines();
		System.out.println("JSONString="+JSONString);
		if(JSONString == null) return null;
		JSONObject json = new JSONObject(JSONString);
		return json.getJSONArray(this.getNetArrayName());
	}

	public Magazine JSONObjectToDate(JSONObject magazine) throws JSONException
	{
		Magazine magazineObj = new Magazine();
		// Every key is optional: an entry such as {"magazineId":7} yields magazineId "7" with all
		// other fields null.
		if(magazine.has("magazineId"))
		{
			magazineObj.magazineId = magazine.get("magazineId").toString();
		}
		if(magazine.has("mainTitle"))
		{
			magazineObj.mainTitle = magazine.get("mainTitle").toString();
		}
		if(magazine.has("title"))
		{
			magazineObj.title = magazine.get("title").toString();
		}
		if(magazine.has("addTime"))
		{
			magazineObj.addTime = magazine.get("addTime").toString();
		}
		if(magazine.has("imagePath"))
		{
			magazineObj.imagePath = magazine.get("imagePath").toString();
		}
		if(magazine.has("magazineUrl"))
		{
			magazineObj.magazineUrl = magazine.get("magazineUrl").toString();
		}
		return magazineObj;
	}
}
