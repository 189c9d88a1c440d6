/*
 * Shows a magazine page in a WebView, loading the URL passed in the "url" extra. Any link the page
 * tries to follow is opened in a new ViewMagazineActivity2 instead of inside this view. The page
 * title reported by the chrome client is kept as the share message, and the share URL is the URL
 * that was loaded.
 */
package com.zenreza.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenreza.R;

public class ViewMagazineActivity1 extends BaseShareFavoriteActivity {

	public static final String URL = "url";
	private String url;
	String title;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same URL key is used when handing links to ViewMagazineActivity2.
		url = getIntent().getStringExtra(URL);

		setChildContentView(R.layout.magazine_info1);
		setShareAndLike(true, false);
		webView = (WebView) findViewById(R.id.magazine_infos);
		webView.setWebViewClient(new MyWebViewClient());

		webView.loadUrl(url);

		// title stays null until the page reports one, so getShareMessage can return null before
		// then.
		WebChromeClient wvcc = new WebChromeClient() {
			// 获得网页的标题
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				ViewMagazineActivity1.this.title = title;
			}
		};
		webView.setWebChromeClient(wvcc);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean rt = true;

			if (null != url) {
				Intent intent = new Intent(ViewMagazineActivity1.this,
						ViewMagazineActivity2.class);
				intent.putExtra(URL, url);
				startActivity(intent);
			} else {
				rt = super.shouldOverrideUrlLoading(view, url);
			}
			return rt;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// JavaScript is turned on only after a page finishes, so the first load runs with the
			// WebView default, which has scripts off.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

	}

	@Override
	public String getTypeId() {
		/* 代表杂志 */
		return "1";
	}

	@Override
	public int getActivityType() {
		return 0;
	}

	@Override
	public String getShareMessage() {
		return title;
	}

	@Override
	public byte[] getShareBitmap() {
		// No share image is given for magazine pages.
		return null;
	}

	@Override
	public String getShareUrl() {
		return url;
	}
}
