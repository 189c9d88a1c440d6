// Stand-in for the Baidu map SDK's TextOptions (not available here): a text label centred on the point.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the Baidu SDK's TextOptions, there are no align or typeface setters; text always centres
 * horizontally.
 */
public class TextOptions extends OverlayOptions {
	public String text;
	public int bgColor, fontColor = 0xFF000000, fontSize = 12;
	public float rotate;

	public TextOptions bgColor(int c) { bgColor = c; return this; }
	public TextOptions fontSize(int s) { fontSize = s; return this; }
	public TextOptions fontColor(int c) { fontColor = c; return this; }
	public TextOptions text(String t) { text = t; return this; }
	public TextOptions rotate(float r) { rotate = r; return this; }
	public TextOptions position(LatLng p) { position = p; return this; }

	@Override
	void draw(Canvas canvas, float x, float y) {
		if (text == null) {
			return;
		}
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(fontSize);
		float w = p.measureText(text);
		canvas.save();
		canvas.rotate(rotate, x, y);
		p.setColor(bgColor);
		canvas.drawRect(x - w / 2, y - fontSize, x + w / 2, y + fontSize / 3f, p);
		p.setColor(fontColor);
		canvas.drawText(text, x - w / 2, y, p);
		canvas.restore();
	}
}
