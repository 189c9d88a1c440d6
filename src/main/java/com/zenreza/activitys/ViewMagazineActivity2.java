/*
 * Loads the intent's URL into a WebView with JavaScript enabled and shows the optional title extra
 * in the header. Pressing the back icon finishes the activity.
 */
package com.zenreza.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenreza.R;

/**
 * 在本页打开网页(杂志里的链接, 物流查询), extras: url, title
 */
public class ViewMagazineActivity2 extends Activity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazine_info2);
		findViewById(R.id.icon_back).setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		// Without a title extra, the layout's own title text stays.
		if (title != null) {
			((TextView) findViewById(R.id.title)).setText(title);
		}
		webView = (WebView) findViewById(R.id.magazine_infos);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接留在本页打开
		webView.setWebViewClient(new WebViewClient());
		// The URL is read under the key ViewMagazineActivity1.URL.
		webView.loadUrl(getIntent().getStringExtra(ViewMagazineActivity1.URL));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		}
	}
}
