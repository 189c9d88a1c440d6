// Stand-in for the Baidu map SDK's MarkerOptions (not available here): an icon whose bottom centre is the point.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	public BitmapDescriptor icon;

	public MarkerOptions position(LatLng p) { position = p; return this; }
	public MarkerOptions icon(BitmapDescriptor i) { icon = i; return this; }

	@Override
	void draw(Canvas canvas, float x, float y) {
		if (icon != null && icon.bitmap != null) {
			canvas.drawBitmap(icon.bitmap, x - icon.bitmap.getWidth() / 2f, y - icon.bitmap.getHeight(), null);
		}
	}
}
