/*
 * About screen. Tapping the WeChat or QQ row copies the number shown in that row to the clipboard
 * with a toast. The Weibo row opens a URL from string resources in an external viewer, and the
 * other two rows open the guide and service agreement screens. All five rows share one onClick
 * that switches on the view id. copyString and copy do the clipboard work for both the direct taps
 * and copyDialog.
 */
package com.yq.yqc.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yq.yqc.R;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;

public class AboutYQCActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView layout_title_tv;
	private LinearLayout cancel_tv;
	private RelativeLayout weixin_rl;
	private RelativeLayout qq_rl;
	private RelativeLayout weibo_rl;
	private RelativeLayout chanpinjianjie_rl;
	private RelativeLayout fuwuxieyi_rl;

	private String title = "关于我们";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_yqc);
		initView();
		SetWindow.statusBarColor(AboutYQCActivity.this, getResources()
				.getColor(R.color.transparent2));
	}

	private void initView() {
		layout_title_tv = (TextView) findViewById(R.id.gobackTitle);
		layout_title_tv.setText(title);
		findViewById(R.id.gobackAction).setVisibility(View.GONE);
		cancel_tv = (LinearLayout) findViewById(R.id.gobackImage);
		cancel_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		weixin_rl = (RelativeLayout) findViewById(R.id.weixin_rl);
		qq_rl = (RelativeLayout) findViewById(R.id.qq_rl);
		weibo_rl = (RelativeLayout) findViewById(R.id.weibo_rl);
		chanpinjianjie_rl = (RelativeLayout) findViewById(R.id.chanpinjianjie_rl);
		fuwuxieyi_rl = (RelativeLayout) findViewById(R.id.fuwuxieyi_rl);

		weixin_rl.setOnClickListener(this);
		qq_rl.setOnClickListener(this);
		weibo_rl.setOnClickListener(this);
		chanpinjianjie_rl.setOnClickListener(this);
		fuwuxieyi_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixin_rl:
			// The number is read from the row's text view at tap time, so whatever text the layout
			// holds then is what gets copied.
			final TextView weixin = (TextView) findViewById(R.id.weixin_num);
			copyString(weixin);
			break;
		case R.id.qq_rl:
			TextView qq = (TextView) findViewById(R.id.qq_num);
			copyString(qq);
			break;
		case R.id.weibo_rl:
			// An implicit VIEW intent, so any installed app that handles the URL can open it.
			Intent weibo = new Intent();
			weibo.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(getResources().getString(
					R.string.about_yqc_weibo_url));
			weibo.setData(content_url);
			startActivity(weibo);
			break;
		case R.id.chanpinjianjie_rl:
			Intent intent = new Intent(this, GuideViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isYQC", true);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.fuwuxieyi_rl:
			Intent service = new Intent(this, ServiceAgreementActivity.class);
			startActivity(service);
			break;

		default:
			break;
		}
	}

	/*
	 * 弹出对话框
	 */
	public Dialog copyDialog(final TextView view) {
		// Offers a single copy item that copies the view's text. The close button only dismisses
		// the dialog, and taps outside it do not close it.
		Dialog dialog = new AlertDialog.Builder(this)
				.setNegativeButton("关闭", null)
				.setItems(new String[] { "复制" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								copyString(view);
							}
						}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	private void copyString(TextView view) {
		final String string = view.getText().toString();
		copy(string, getBaseContext());
		ToastUtils.showToast(getBaseContext(), "已复制到粘贴板");
	}

	/**
	 * The lint suppression covers the API-level check on the android.content clipboard service.
	 */
	@SuppressLint("NewApi")
	private void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(CLIPBOARD_SERVICE);
		// Leading and trailing whitespace is trimmed before storing, so " 12345 " is copied as
		// "12345".
		cmb.setText(content.trim());
	}

}
