/*
 * Shows a map centred on the static lonlatDouble point, with latitude at index 0 and longitude at
 * index 1. A location dot, a pin icon and the text label lableName are all drawn at that same
 * point. setView initializes the map SDK before inflating the layout that holds the MapView, then
 * sets the location layer, map type, traffic display and overlays. The activity forwards its
 * pause, resume and destroy events to the MapView. Tapping the back icon finishes the screen.
 */
package com.zenreza.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenreza.R;

public class BaiduMapView extends Activity implements View.OnClickListener {

	//所属的标签名
	private String lableName = "杂咖";
	
	/**
	 * The map view taken from the layout; all lifecycle forwarding and overlays go through it and
	 * its mBaiduMap.
	 */
	MapView mMapView = null;
	public MapView mapView;
	public BaiduMap mBaiduMap = null;
	//定位相关
	public LocationClient locationClient;
	BitmapDescriptor mCurrentMarker = null;
	boolean isFirstLoc = true;

	/**
	 * Static coordinates set by other code before launch. They default to {0, 0}, which places
	 * everything at latitude and longitude zero.
	 */
	public static double[] lonlatDouble = new double[]{0, 0};
	private ImageView iconBack;

	private LinearLayout layoutTop;
	private static final int MSG_TOAST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView();
		setListener();

		iconBack = (ImageView) findViewById(R.id.icon_back);
		iconBack.setOnClickListener(this);
	}
	
	//设置经纬度
	private void initMyLocation() {
		mBaiduMap.setMyLocationEnabled(true);
		// Accuracy and direction are fixed values; only the position comes from lonlatDouble.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(100)
				.direction(90)
				.latitude(lonlatDouble[0])
				.longitude(lonlatDouble[1]).build();
		float f = mBaiduMap.getMaxZoomLevel();
		// 设置定位数据
		mBaiduMap.setMyLocationData(locData);
		// 设置定位图层已经启用
		mBaiduMap.setMyLocationEnabled(true);
		// 设置地图比例尺
		LatLng ll = new LatLng(lonlatDouble[0], lonlatDouble[1]);
		// The map zooms to two levels below the maximum. For example, a maximum of 21 animates to
		// zoom level 19.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, f - 2);
		mBaiduMap.animateMapStatus(u);
	}

	public void setView() {
		// Must run before setContentView, because inflating the layout creates the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.baidu_map_view);//加载布局
		mMapView = (MapView)findViewById(R.id.bmapview);
		// mBaiduMap must be assigned before initMyLocation, which uses it immediately.
		mBaiduMap = mMapView.getMap();
		initMyLocation();
		//设置地图的内容
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); //设置为普通地图
        mBaiduMap.setTrafficEnabled(true);//显示交通状况的
		
		// 定义Maker坐标点
		LatLng point = new LatLng(lonlatDouble[0], lonlatDouble[1]);
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_02);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
		
		//在地图上添加一个指定的文字
		LatLng llText = new LatLng(lonlatDouble[0], lonlatDouble[1]);
		// Colours are ARGB values: the background is partly transparent and the text is opaque.
		OverlayOptions textOption = new TextOptions()
		    .bgColor(0xAAFFFF00)
		    .fontSize(28)
		    .fontColor(0xFFFF00FF)
		    .text(lableName)
		    .rotate(0)
		    .position(llText);
		mBaiduMap.addOverlay(textOption);
		
	}

	public void setListener() {
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		// The MapView is paused before the activity's own onPause.
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity回复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		mMapView.onDestroy();
		// The view is cleared after being destroyed, so no later lifecycle call should reach it.
		mMapView = null;
		super.onDestroy();

	}
	@Override
	public void onClick(View v) {
		// Every click finishes the activity; the back icon is the only view registered with this
		// listener.
		finish();
	}}
