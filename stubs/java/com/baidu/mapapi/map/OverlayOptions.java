// Stand-in for the Baidu map SDK's OverlayOptions (not available here): something drawn at a point.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.mapapi.model.LatLng;

public abstract class OverlayOptions {
	public LatLng position;

	abstract void draw(Canvas canvas, float x, float y);
}
