/*
 * Shows the outcome of a payment that IWXAPI delivers to this screen, on first launch and again
 * through onNewIntent when the screen is reused. Screens registered through the static
 * finishActivity wait in a shared list until a successful result finishes them.
 */
package com.yq.yqc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yq.yqc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信支付结果: WeChat hands its answer to this screen. Only a paid answer (errCode 0) closes the
 * order screens registered through finishActivity; any other answer leaves them open.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Static, so registrations made from any screen outlive this Activity; entries leave only
	 * through the clear after a success.
	 */
	private static List<Activity> acs = new ArrayList<Activity>();
	private IWXAPI api;
	private TextView result;

	/** 登记支付成功后要关闭的页面 */
	public static void finishActivity(Activity activity) {
		acs.add(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_pay_result_activity);
		result = (TextView) findViewById(R.id.wx_pay_result);
		findViewById(R.id.wx_pay_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		api = WXAPIFactory.createWXAPI(this, null);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see this result, not the one the screen
		// started with.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == 0) {
			result.setText("支付成功");
			for (Activity activity : acs) {
				activity.finish();
			}
			// Emptied so a later success does not finish the same screens again.
			acs.clear();
		} else if (resp.errCode == -2) {
			result.setText("支付已取消");
		} else {
			result.setText("支付失败");
		}
	}
}
