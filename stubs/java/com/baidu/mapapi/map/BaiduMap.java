// Stand-in for the Baidu map SDK's BaiduMap (not available here): keeps what is put on the map for MapView to draw.
package com.baidu.mapapi.map;

import java.util.ArrayList;

import com.baidu.mapapi.model.LatLng;

/**
 * Map type and traffic are only stored and never drawn, and animateMapStatus jumps straight to the
 * new centre and zoom instead of animating as the Baidu SDK does.
 */
public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	private static final float MAX_ZOOM = 21;

	private final MapView view;
	public final ArrayList<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	public MyLocationData myLocationData;
	public boolean myLocationEnabled, trafficEnabled;
	public int mapType = MAP_TYPE_NORMAL;
	public LatLng target = new LatLng(0, 0);
	public float zoom = 12;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate u) {
		target = u.target;
		zoom = Math.min(u.zoom, MAX_ZOOM);
		view.invalidate();
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public void addOverlay(OverlayOptions option) {
		overlays.add(option);
		view.invalidate();
	}
}
