/*
 * Models a city from the getZakaCitys reply: the "zaka_citys" array is fetched, and each element's
 * city_id and city_name are copied as text into a new City.
 */
package com.zenreza.object;

import com.zenreza.client.ZakaBenService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class City implements BaseNetDataObject {
	public String cityId;
	public String cityName;
	
	@Override
	public String getNetArrayName() {
		return "zaka_citys";
	}

	@Override
	public JSONArray getJSONArray(String[] params) throws JSONException {
		String jsonstring = ZakaBenService.getZakaCitys();
		System.out.println("JSONString=" + jsonstring);
		// A null reply becomes "", which makes the JSONObject constructor throw JSONException.
		if(jsonstring == null){
			jsonstring = "";
		}
		JSONObject jsonObject = new JSONObject(jsonstring);
		return jsonObject.getJSONArray(getNetArrayName());
	}
	
	public void JSONObjectToDate(JSONObject obj, City cityInfo) throws JSONException{
		if(obj.has("city_id")){
			// toString keeps a numeric id such as 5 as the string "5".
			cityInfo.cityId = obj.get("city_id").toString();
		}
		if(obj.has("city_name")){
			cityInfo.cityName = obj.get("city_name").toString();
		}
	}
	
	@Override
	public Object JSONObjectToDate(JSONObject obj) throws JSONException {
		City city = new City();
		JSONObjectToDate(obj, city);
		return city;
	}
	
}
