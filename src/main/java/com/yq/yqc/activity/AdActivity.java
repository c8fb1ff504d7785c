/*
 * Shows a web page in an embedded WebView. The URL and title come in as intent extras, and an
 * optional keyword is turned into a search path on that URL. init wires the back button and loads
 * the page. It also installs two clients: one hands non-HTTP links to other apps, and one drives
 * the progress bar.
 */
package com.yq.yqc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yq.yqc.R;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.StringUtil;

public class AdActivity extends BaseActivity {

	private TextView gobackTitle;
	private LinearLayout gobackImage;
	private TextView gobackAction;
	private Bundle bundler;
	private String url;
	private String title;
	private WebView ad_webview;
	private String keyword;
	private ProgressBar ad_pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		// The launching intent must carry extras, since url, title and keyword are all read from
		// them.
		bundler = AdActivity.this.getIntent().getExtras();
		url = bundler.getString("url");
		title = bundler.getString("title");
		keyword = bundler.getString("keyword");
		if (keyword != null && !"".equals(keyword)) {
			// A url U with keyword "x y" becomes U/baidu?&wd=x%20y, with Uri.encode escaping the
			// space.
			url = url + "/baidu?&wd=" + Uri.encode(keyword);
		}
		init();
		SetWindow.statusBarColor(AdActivity.this, getResources().getColor(
				R.color.transparent2));
	}

	private void init() {
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		gobackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AdActivity.this.finish();
			}
		});
		ad_pb = (ProgressBar) findViewById(R.id.ad_pb);
		// The title is cut with a limit of 10 before it is displayed.
		gobackTitle.setText(StringUtil.getStringWithMaxLen(title, 10));
		ad_webview = (WebView) findViewById(R.id.ad_webview);
		WebSettings sws = ad_webview.getSettings();
		sws.setSupportZoom(true);
		sws.setBuiltInZoomControls(true);
		sws.setJavaScriptEnabled(true);
		sws.setAllowFileAccess(false);

		ad_webview.loadDataWithBaseURL("fake://not/needed", "<p>zzz</p>",
				"text/html", "utf-8", "");
		// The page starts at 25 percent scale, and with a wide viewport it first appears zoomed
		// out.
		ad_webview.setInitialScale(25);
		ad_webview.getSettings().setUseWideViewPort(true);
		ad_webview.loadUrl(url);
		ad_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean opq = false;
				// Only http and https links stay in the WebView, which returns false for them.
				// Other schemes are launched as browsable VIEW intents and return true, and
				// failures such as no app to handle them are silently ignored.
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					opq = true;
					try {
						Intent intent = new Intent("android.intent.action.VIEW",
								Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						// Clearing the component and selector leaves the target to be resolved
						// from the URI and the browsable category alone.
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
					} catch (Exception e) {
					}
				}
				return opq;
			}
		});
		ad_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and reappears for any later page load that reports lower
				// progress.
				if (newProgress == 100) {
					ad_pb.setVisibility(View.GONE);
				} else {
					if (ad_pb.getVisibility() == View.GONE)
						ad_pb.setVisibility(View.VISIBLE);
					ad_pb.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

		});
	}
}
