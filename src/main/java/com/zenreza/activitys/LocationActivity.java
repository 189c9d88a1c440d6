/*
 * Starts and stops location updates on the LocationClient that LocationApplication owns; onCreate
 * must come first, and it needs MainActivity's instance, because the client is fetched through
 * that activity's application.
 */
package com.zenreza.activitys;

import com.baidu.location.LocationClient;
import com.zenreza.client.LocationApplication;

/**
 * 定位的开始和停止, 由MainActivity调用; 结果送到LocationApplication的监听
 */
public class LocationActivity {

	private LocationClient mLocationClient;

	public void onCreate() {
		LocationApplication application = (LocationApplication) MainActivity.getInstance()
				.getApplication();
		mLocationClient = application.mLocationClient;
		mLocationClient.start();
	}

	public void onStop() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}
}
