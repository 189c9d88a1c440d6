// Stand-in for the Baidu map SDK's SDKInitializer (not available here): keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static Context context;

	public static void initialize(Context appContext) {
		context = appContext;
	}
}
