/*
 * Shows the service agreement text read line by line from the xieyi.txt asset into a
 * JustifyTextView, with a loading dialog that is hidden, and the text view made visible, five
 * seconds after reading. The back key closes the dialog if it is showing and otherwise finishes
 * the screen.
 */
package com.yq.yqc.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.yqc.R;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.view.JustifyTextView;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ServiceAgreementActivity extends BaseActivity {
	private LinearLayout gobackImage;
	private TextView gobackTitle,gobackAction;
	private JustifyTextView service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_agreement);
		SetWindow.statusBarColor(this,this.getResources().getColor(R.color.transparent2));
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void init() {
		DiversityProgressDialog.showDialogForLoading(this, "正在加载...", false);
		initTopView();
		service = (JustifyTextView) findViewById(R.id.service);
		// Each line gets a newline appended; on an IOException the error is only logged and the
		// delayed hide is never posted, so the dialog stays open.
		InputStream in;
		try {
			in = this.getAssets().open("xieyi.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String line = br.readLine();
			while (null != line) {
				service.append(line + "\n");
				line = br.readLine();
			}
			in.close();
			// The 5-second delay is fixed, not tied to how long reading took.
			service.postDelayed(new Runnable() {
				@Override
				public void run() {
					DiversityProgressDialog.hideDialogForLoading();
					service.setVisibility(View.VISIBLE);
				}
			    }, 5000);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("TAG", e.getMessage());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 重写返回键方法
		// Returns false for every key, including back after it has been handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (DiversityProgressDialog.isShow()) {
				DiversityProgressDialog.hideDialogForLoading();
			} else {
				finish();
			}
		}
		return false;
	}
	
	private void initTopView() {
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("服务协议");
		
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		// The title is fixed text and the right-hand action is hidden on this screen.
		gobackAction.setVisibility(View.GONE);
		
		gobackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
}
