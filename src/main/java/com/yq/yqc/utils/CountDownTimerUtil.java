package com.yq.yqc.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Count-down on the "get SMS code" button: while it runs the button cannot be tapped and shows
 * the seconds left; at the end it is tappable again and reads "重新获取".
 */
public class CountDownTimerUtil extends CountDownTimer {
	private final TextView button;

	/**
	 * @param millisInFuture    total time, e.g. 60000
	 * @param countDownInterval step, e.g. 1000
	 */
	public CountDownTimerUtil(TextView button, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setClickable(false);
		button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		button.setClickable(true);
		button.setText("重新获取");
	}
}
