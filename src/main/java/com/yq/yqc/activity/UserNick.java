/*
 * Edits one text value with a 12-character counter: the nickname when type is 1, or the occupation
 * when type is 2. Confirming writes the text into the static UserInfoActivity.userInfo and closes
 * the screen; no result is set on the Intent.
 */
package com.yq.yqc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.yqc.R;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.widget.EditTextWithClear;
import com.yq.yqc.widget.scrollablelayout.libs.EditTextIllegalCharacteWatcher;

public class UserNick extends BaseActivity {

	private EditTextWithClear fill_info_bname_edtTxt;
	private TextView fill_info_bname_maxlen_tv;
	/**
	 * Any other value leaves the title unset, and confirming just closes the screen.
	 */
	private int type;// 1昵称 2职业
	private String userInfo = "";

	private EditTextIllegalCharacteWatcher phoneWatcher;
	private TextView gobackAction;
	private LinearLayout gobackImage;
	private TextView gobackTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_nick);

		// getExtras returns null without extras, and getInt falls back to 0 when "type" is
		// missing.
		type = getIntent().getExtras().getInt("type");
		userInfo = getIntent().getStringExtra("userInfo");
		fill_info_bname_edtTxt = (EditTextWithClear) findViewById(R.id.fill_info_bname_edtTxt);
		fill_info_bname_edtTxt.setText(userInfo);
		fill_info_bname_maxlen_tv = (TextView) findViewById(R.id.fill_info_bname_maxlen_tv);

		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		if (type == 1) {
			gobackTitle.setText("设置昵称");
		}
		if (type == 2) {
			gobackTitle.setText("填写职业");
		}
		// The watcher takes the 12-character limit and the counter view it updates as the text
		// changes.
		phoneWatcher = new EditTextIllegalCharacteWatcher(UserNick.this, 12, fill_info_bname_edtTxt, fill_info_bname_maxlen_tv, null, null, null, null);
		fill_info_bname_edtTxt.addTextChangedListener(phoneWatcher);
		fill_info_bname_edtTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				phoneWatcher.setEditTextDrawable(hasFocus);
			}
		});

		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (type == 1) {
					// Only the nickname must be non-blank after trimming. The saved text itself is
					// untrimmed, and an empty occupation is accepted.
					if (TextUtils.isEmpty(fill_info_bname_edtTxt.getText().toString().trim())) {
						ToastUtils.showToast(UserNick.this, "请填写昵称！");
						return;
					}
					UserInfoActivity.userInfo.setUserNick(fill_info_bname_edtTxt.getText().toString());
				} else if (type == 2) {
					UserInfoActivity.userInfo.setIndustry(fill_info_bname_edtTxt.getText().toString());
				}

				finish();
			}
		});
		// Sets the initial counter and places the cursor at the end; for example, a 3-character
		// userInfo shows "3/12". A null or empty value shows "0/12".
		if (!TextUtils.isEmpty(userInfo)) {
			fill_info_bname_edtTxt.requestFocus();
			fill_info_bname_edtTxt.setSelection(userInfo.length());
			fill_info_bname_maxlen_tv.setText(userInfo.length() + "/12");
		} else {
			fill_info_bname_maxlen_tv.setText("0/12");
		}
		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
	}
}
