// Stand-in for the Baidu map SDK's MapView (not available here): a plain View drawing the map's overlays, no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * The location dot is a fixed 8-pixel circle; unlike the Baidu SDK, it does not show the accuracy
 * or direction held in MyLocationData.
 */
public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private boolean paused;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
		invalidate();
	}

	public void onDestroy() {
		map.overlays.clear();
		map.myLocationData = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paused) {
			return;
		}
		MyLocationData d = map.myLocationData;
		if (map.myLocationEnabled && d != null) {
			float[] p = toScreen(new LatLng(d.latitude, d.longitude));
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xFF3385FF);
			canvas.drawCircle(p[0], p[1], 8, paint);
		}
		for (OverlayOptions o : map.overlays) {
			if (o.position != null) {
				float[] p = toScreen(o.position);
				o.draw(canvas, p[0], p[1]);
			}
		}
	}

	// 墨卡托投影：相对地图中心的像素位置
	private float[] toScreen(LatLng ll) {
		double scale = 256 * Math.pow(2, map.zoom);
		return new float[] {
				(float) (getWidth() / 2.0 + (x(ll) - x(map.target)) * scale),
				(float) (getHeight() / 2.0 + (y(ll) - y(map.target)) * scale) };
	}

	private static double x(LatLng ll) {
		return (ll.longitude + 180) / 360;
	}

	private static double y(LatLng ll) {
		double s = Math.sin(Math.toRadians(ll.latitude));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}
}
