/*
 * Creates the app's single LocationClient in onCreate and registers a listener on it. Each fix is
 * stored in the static locationDouble and written to mLocationResult when that view is set, and
 * then LocationTextView is asked to refresh. LocationActivity starts and stops this client.
 */
package com.zenreza.client;

import android.app.Application;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zenreza.views.LocationTextView;

public class LocationApplication extends Application {

	public LocationClient mLocationClient;

	/** 杂志页上的位置文字, 由MagazineFrame设置 */
	public TextView mLocationResult;

	/** {纬度, 经度}, 还没定位时为null */
	public static double[] locationDouble;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(this.getApplicationContext());
		mLocationClient.registerLocationListener(new MyLocationListener());
	}

	/**
	 * 实现位置回调监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// Each fix gets a new array rather than overwriting the old one in place.
			locationDouble = new double[] { location.getLatitude(), location.getLongitude() };
			if (mLocationResult != null) {
				// Shows four decimals, e.g. 22.54321, 114.05876 displays as "22.5432,114.0588".
				mLocationResult.setText(String.format("%.4f,%.4f", locationDouble[0], locationDouble[1]));
			}
			// 重新计算店铺距离
			LocationTextView.refreshViews();
		}
	}
}
