/*
 * Shows the privacy policy and user agreement page in a WebView, with its own title and a
 * right-hand button that closes the screen. initView sets up the header, hides the extra function
 * button, then configures and loads the page. None of the base-class network hooks are used, so
 * all of them are empty.
 */
package com.hz.spring.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.core.core.LoadData;

public class SysWebView extends BaseActivity implements View.OnClickListener {
	WebView web;
	/**
	 * This screen sets its own field from the layout in initView, because it never calls
	 * initBaseView.
	 */
	TextView tvRight;
	String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview);
		initView();
	}

	private void initView() {
		TextView ttitle = (TextView) findViewById(R.id.title);
		ttitle.setText("隐私政策与用户协议");


		TextView btn_other = (TextView) findViewById(R.id.btn_other_function);
		btn_other.setVisibility(View.GONE);

		tvRight = (TextView) findViewById(R.id.tvRight);
		web = (WebView) findViewById(R.id.webView);

		loadWeb();

		tvRight.setOnClickListener(this);
	}

	/**
	 * The settings are applied before loadUrl so that they are in force when the first page loads.
	 */
	private void loadWeb() {
		// 滚动条覆盖在内容外侧
		web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// 支持javascript
		WebSettings setts = web.getSettings();
		// JavaScript is on so that scripts in the page run; the later setting lets those scripts
		// open windows without a user gesture.
		setts.setJavaScriptEnabled(true);
		// The page's viewport meta tag is honoured, so a page made for mobile is laid out at
		// device width.
		setts.setUseWideViewPort(true);
		setts.setSupportMultipleWindows(true);
		// 支持自动加载图片
		setts.setLoadsImagesAutomatically(true);
		// 设置访问文件
		setts.setAllowFileAccess(true);
		// 设置缓存
		setts.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 允许JS自动打开新窗口
		setts.setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置字体大小
		setts.setTextSize(WebSettings.TextSize.NORMAL);
		// The address is passed through LoadData.serverUrl rather than loaded exactly as written.
		web.loadUrl(LoadData.serverUrl("http://203.0.113.10/Apk/law.html"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRight:
			finish();
			break;
		}
	}


	@Override
	protected void showIsEmptyError() {

	}

	@Override
	protected void parseNetData(Object detail, int cmd) {

	}

	@Override
	protected void doErrorNet(int cmd) {

	}

	@Override
	protected void doRequestNet(int cmd) {

	}
}
