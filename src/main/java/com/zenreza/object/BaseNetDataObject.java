/*
 * Contract for network models: fetch a named JSON array using params, then convert each element to
 * an object.
 */
package com.zenreza.object;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface BaseNetDataObject {
	String getNetArrayName();
	JSONArray getJSONArray(String[] params) throws JSONException;
	Object JSONObjectToDate(JSONObject obj) throws JSONException;
	
}
