// Stand-in for the Baidu location SDK's LocationClient (not available here): the device's locations from LocationManager.
package com.baidu.location;

import java.util.ArrayList;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Unlike the Baidu SDK, which locates on its own, this stub hands on the phone's last known GPS
 * fix, or else its network fix, after LOCATE_TIME, and after that only live GPS updates.
 */
public class LocationClient {
	private final Context context;
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	// 之后的每个新定位也送给监听者, 像SDK的连续定位
	private final LocationListener updates = new LocationListener() {
		public void onLocationChanged(Location l) {
			deliver(l);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	// 像SDK一样, start()定位之后才回答: 手机已有的定位在LOCATE_TIME毫秒后送出, 那时第一个画面已显示
	private static final long LOCATE_TIME = 1000;

	public void start() {
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		handler.postDelayed(new Runnable() {
			public void run() {
				Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (l == null) {
					l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				if (l != null) {
					deliver(l);
				}
			}
		}, LOCATE_TIME);
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, updates, Looper.getMainLooper());
	}

	private void deliver(Location l) {
		final BDLocation location = new BDLocation(l.getLatitude(), l.getLongitude());
		handler.post(new Runnable() {
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	// 停止后不再送出尚未送达的定位
	public void stop() {
		handler.removeCallbacksAndMessages(null);
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
	}
}
