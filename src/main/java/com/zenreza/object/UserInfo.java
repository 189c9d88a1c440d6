/*
 * Describes a user profile: it loads the Users array from ZakaBenService.getSpecialist, maps each
 * entry to a new UserInfo, and can send an edited profile back. save runs the upload on a new
 * thread and posts the service's reply string to the given Handler as Message.obj, so the reply is
 * handled on that Handler's thread. The upload reads userId, userName, phonenumber and labelIds
 * when the thread runs, so set them before calling save and leave them unchanged until the reply
 * arrives.
 */
package com.zenreza.object;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.zenreza.client.ZakaBenService;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

//用户信息
public class UserInfo implements BaseNetDataObject
{
	public String userId;
	public String loginUsername;//登陆帐号
	public String loginPassword;//登陆密码
	public String userName;//当前账号的名字
	public String specialist;
	public String labels;
	public String labelIds;//个人标签ID
	public String phonenumber;//电话号码
	public String imagePath;
	public String getNetArrayName() 
	{
		return "Users";
	}

	public JSONArray getJSONArray(String[] params) throws JSONException
	{
		String JSONString = ZakaBenService.getSpecialist();
		if(JSONString == null) JSONString = "";
		JSONObject json = new JSONObject(JSONString);
		return json.getJSONArray(this.getNetArrayName());
	}

	/**
	 * Keys are optional; usernikename fills userName and userImagePath fills imagePath, while
	 * phonenumber and the login fields are never read from JSON.
	 */
	public Object JSONObjectToDate(JSONObject jsonObject) throws JSONException
	{
		UserInfo specialistInfo = new UserInfo();
		if(jsonObject.has("userid"))
		{
			specialistInfo.userId = jsonObject.get("userid").toString();
		}
		if(jsonObject.has("usernikename"))
		{
			specialistInfo.userName = jsonObject.get("usernikename").toString();
		}
		if(jsonObject.has("labels"))
		{
			specialistInfo.labels = jsonObject.get("labels").toString();
		}
		if(jsonObject.has("labelIds"))
		{
			specialistInfo.labelIds = jsonObject.get("labelIds").toString();
		}
		if(jsonObject.has("userImagePath"))
		{
			specialistInfo.imagePath = jsonObject.get("userImagePath").toString();
		}
		return specialistInfo;
	}
	
	public void save(final Handler saveHandler,final Bitmap bmp)
	{
		new Thread()
		{
			@Override
			public void run() 
			{
				// With no bitmap the image argument is null; otherwise the bitmap is sent as
				// Base64 text of its PNG encoding.
				String result = ZakaBenService.setSpecialist(userId, userName,phonenumber,labelIds,bmp != null ? bitmapToBase64(bmp) : null);
				Message msg = new Message();
				msg.obj = result;
				saveHandler.sendMessage(msg);
			}
		}.start();
	}
	
	//将图片压缩为PNG并转为Base64字符串
	private String bitmapToBase64(Bitmap bm) 
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 50 is ignored and the image keeps full detail.
		bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
		return Base64.encode(baos.toByteArray());
	}
}
