// Stand-in for the Baidu map SDK's MyLocationData (not available here).
package com.baidu.mapapi.map;

public class MyLocationData {
	public final double latitude, longitude;
	public final float accuracy, direction;

	MyLocationData(Builder b) {
		latitude = b.latitude;
		longitude = b.longitude;
		accuracy = b.accuracy;
		direction = b.direction;
	}

	/**
	 * This Builder lacks the Baidu SDK's speed and satellitesNum setters, so only four values are
	 * kept.
	 */
	public static class Builder {
		double latitude, longitude;
		float accuracy, direction;

		public Builder accuracy(float a) { accuracy = a; return this; }
		public Builder direction(float d) { direction = d; return this; }
		public Builder latitude(double lat) { latitude = lat; return this; }
		public Builder longitude(double lng) { longitude = lng; return this; }
		public MyLocationData build() { return new MyLocationData(this); }
	}
}
