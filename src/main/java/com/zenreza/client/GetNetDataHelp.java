/*
 * Fetches images over HTTP, using a ZakaImageProvider table as a byte cache keyed by full URL, and
 * can also read or remove cached entries, rescale bitmaps, and load JSON-backed data lists. Image
 * paths become URLs by dropping their first two characters and prefixing
 * ZakaBenService.WEB_IMAGE_HOME, unless getBytes is told not to shift. initDates loads on a new
 * thread and signals completion with a Handler message, and the caller reads the list when that
 * message arrives.
 */
package com.zenreza.client;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;

import com.zenreza.db.ZakaImageProvider;
import com.zenreza.object.BaseNetDataObject;
import com.zenreza.views.ListImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNetDataHelp {
	/**
	 * Removes the path from ListImageView's in-memory images first, then deletes the matching
	 * cached row. For example, "ab/x.png" becomes WEB_IMAGE_HOME + "/x.png" before the lookup. Any
	 * exception is printed and swallowed.
	 */
	public static void deleteImage(String imagePath,Context context){
		try {
			ListImageView.allImages.remove(imagePath);
			imagePath = ZakaBenService.WEB_IMAGE_HOME +imagePath.substring(2);
			Cursor cursor = context.getContentResolver().query(ZakaImageProvider.ImageTable.CONTENT_URI
					, new String[]{"_id"}
					, "image_path=?"
					, new String[]{imagePath}, null);
			if(cursor!=null && cursor.getCount()>0){
				System.out.println("存在");
				cursor.moveToPosition(0);
				long _id = cursor.getLong(0);
				context.getContentResolver().delete(ZakaImageProvider.ImageTable.CONTENT_URI
						, "_id=?" 
						,new String[]{Long.valueOf(_id).toString()});
			}
			cursor.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the cached bytes when a cached row exists and its length equals the server's
	 * Content-Length. Otherwise it downloads the whole body, stores it, and returns it; it returns
	 * null on I/O failure. The request is made even when a cached copy exists, because only the
	 * server's length decides whether the copy is current. With isNeedShift false, image_path must
	 * already be a full URL.
	 */
	public static byte[] getBytes(String image_path,Context context,boolean isNeedShift)
	{
		byte[] image_data = null;
		try {
		if(isNeedShift)
		{
			image_path = ZakaBenService.WEB_IMAGE_HOME + image_path.substring(2);
		}
		Cursor cursor = context.getContentResolver().query(ZakaImageProvider.ImageTable.CONTENT_URI
				, new String[]{"image_path", "image_data"}
				, "image_path=?"
				, new String[]{image_path}, null);
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToPosition(0);
			image_data = cursor.getBlob(1);
		}
		if(cursor!=null)
			cursor.close();
		HttpURLConnection conn = (HttpURLConnection) new URL(image_path).openConnection();
		conn.connect();
		InputStream in = conn.getInputStream();
		// 缓存的数据长度与服务器一致时直接使用缓存
		if(image_data!=null)
		{
			// getContentLength is -1 when the server sends no length, so in that case a cached
			// copy never matches and the image is downloaded again.
			if(image_data.length== conn.getContentLength())
			{
				in.close();
				return image_data;
			}
		}
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len=0;
			try {
				// Reads in 1 KB chunks until end of stream; the finally block closes the stream
				// even if a read throws.
				while((len=in.read(buf))!=-1){
					bout.write(buf, 0, len);
				}
			} finally {
				in.close();
			}
			image_data = bout.toByteArray();
			bout.close();
			// Each full download inserts a row; the table's unique image_path replaces the older
			// row for that path, so lookups here find the fresh copy.
			ContentValues values = new ContentValues();
			values.put("image_path", image_path);
			values.put("image_data", image_data);
			context.getContentResolver().insert(ZakaImageProvider.ImageTable.CONTENT_URI, values);
			return image_data;
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (MalformedURLException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
			return null;
	}
	/**
	 * Looks up the cache only, with the same path shift as deleteImage, and makes no network
	 * request. Returns null when the row is missing or anything throws.
	 */
	public static byte[] getBytesIndatabase(String image_path,Context context){
		byte[] result = null;
		try {
			image_path = ZakaBenService.WEB_IMAGE_HOME + image_path.substring(2);
			Cursor cursor = context.getContentResolver().query(ZakaImageProvider.ImageTable.CONTENT_URI
					, new String[]{"image_path", "image_data"}
					, "image_path=?"
					, new String[]{image_path}, null);
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToPosition(0);
				result = cursor.getBlob(1);
			}
			if(cursor!=null)
				cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Scales both sides by width divided by the original width, which keeps the aspect ratio: a
	 * 400x300 bitmap with width 200 gives scale 0.5 and a 200x150 result. A scale strictly between
	 * 0.9 and 1.1 returns oldBmp itself. Otherwise oldBmp is recycled, so callers must use only
	 * the returned bitmap.
	 */
	public static Bitmap resizeBitmap(Bitmap oldBmp,int width) 
	{
		int widthOrg = oldBmp.getWidth();  
		int heightOrg = oldBmp.getHeight();  
		// Uses float division, because int 200 divided by int 400 would truncate to 0.
		float newWidth = width;  
		float scale = newWidth / widthOrg;  
		if(scale<1.1f&&scale>0.9f){
			return oldBmp;
		}
		Matrix matrix = new Matrix();  
		matrix.postScale(scale, scale);  
	    Bitmap resizedBitmap = Bitmap.createBitmap(oldBmp, 0, 0,  
	                      widthOrg, heightOrg, matrix, true); 
	    oldBmp.recycle();
	    return resizedBitmap;  
	}
	
	/**
	 * 列表为空时在后台线程中从网络加载数据，加载完成后通知 handler；列表不为空时直接通知
	 * @param theDataList 存放数据的列表
	 * @param baseNetDataObjectClass 用于解析数据的 BaseNetDataObject 子类
	 * @param args 查询参数
	 * @param initHandler 数据加载完成后接收通知的 handler
	 */
	@SuppressWarnings("unchecked")
	public static void initDates(final List theDataList,final Class baseNetDataObjectClass,final String[] args,final Handler initHandler)
	{	
		// A non-empty list counts as already loaded, so callers must clear it to force a reload.
		if(theDataList.size()==0)
		{
			new Thread()
			{
				@Override
				public void run() {
					// Locking on the handler makes loads that share one handler run one at a time,
					// so two threads never fill the same list together.
					synchronized(initHandler)
					{
						try{
							// Needs an accessible no-argument constructor. If reflection fails,
							// the error is printed and no items are added.
							BaseNetDataObject baseNetDataObject = (BaseNetDataObject) baseNetDataObjectClass.newInstance();
							theDataList.clear();
							JSONArray theJSONArray = baseNetDataObject.getJSONArray(args);
							if(theJSONArray!=null)
							{
								for(int i=0;i<theJSONArray.length();i++)
								{
									theDataList.add(baseNetDataObject.JSONObjectToDate((JSONObject) theJSONArray.get(i)));
								}
							}
						}catch(JSONException e)
						{
							e.printStackTrace();
						}catch(InstantiationException e)
						{
							e.printStackTrace();
						}catch(IllegalAccessException e)
						{
							e.printStackTrace();
						}
						// Sent whether or not loading succeeded, so the caller always gets a
						// refresh, possibly of a partial or empty list.
						initHandler.sendEmptyMessage(0);
					}
				}
			}.start();
		}else
		{
			initHandler.sendEmptyMessage(0);
		}
	}
}
