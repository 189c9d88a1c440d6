/*
 * Shows a fixed web page in a WebView with JavaScript enabled. Each link the page follows opens in
 * ViewMagazineActivity1 as a "url" extra instead of loading in place. On attach it also hands its
 * location label to the application's mLocationResult and wires the settings icon. onClick also
 * handles the location id, but here only the settings icon is given this listener.
 */
package com.zenreza.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreza.R;
import com.zenreza.activitys.LocationActivity;
import com.zenreza.activitys.MainActivity;
import com.zenreza.activitys.ViewMagazineActivity1;
import com.zenreza.activitys.settings.SettingsActivity;
import com.zenreza.client.LocationApplication;

public class MagazineFrame1 extends FrameLayout implements View.OnClickListener {

	private WebView magazineWebView;
	private ImageView iconSettings;
	private TextView icon_location;

	public MagazineFrame1(Context context) {
		this(context, null);
	}

	public MagazineFrame1(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public MagazineFrame1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		iconSettings = (ImageView) findViewById(R.id.icon_settings);
		icon_location = (TextView) findViewById(R.id.icon_location);
		((LocationApplication) MainActivity.getInstance().getApplication()).mLocationResult = icon_location;
		magazineWebView = (WebView) findViewById(R.id.all_magazines);
		magazineWebView.loadUrl("http://koudaitong.com/s/history/za-cup?sf=wx_menu");
		// Without this client the WebView would handle links by its default behaviour instead of
		// routing them to the viewer activity.
		magazineWebView.setWebViewClient(new MyWebViewClient());
		WebSettings ws = magazineWebView.getSettings();
		// Scripts stay off unless this is set, and the loaded page runs with them on.
		ws.setJavaScriptEnabled(true);
		iconSettings.setOnClickListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_settings:
			getContext().startActivity(
					new Intent(getContext(), SettingsActivity.class));
			break;
		case R.id.icon_location:
			getContext().startActivity(
					new Intent(getContext(), LocationActivity.class));
			break;
		}

	}
	
	// 链接在新的Activity中打开
	private class MyWebViewClient extends WebViewClient {
		@Override 
		public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			// Any non-null url is diverted: the viewer activity starts, and returning true stops
			// the WebView loading the url itself. Only a null url falls back to the default
			// handling.
			boolean result = false;
			if (url != null) {
				Intent intent = new Intent(getContext(), ViewMagazineActivity1.class);
				intent.putExtra("url", url);
				getContext().startActivity(intent);
				result = true;
			} else {
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
}
