package com.yq.yqc.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yq.yqc.R;

/**
 * Full-screen popup with a bottom menu to take a photo (btn_take_photo), pick one from the
 * album (btn_pick_photo) or cancel (btn_pick_bottom). Taps on the dimmed area outside the menu
 * come as clicks on the view with id parent. All these clicks go to the caller's listener, which
 * tells them apart by view id and dismisses the popup.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;

		FrameLayout parent = new FrameLayout(context);
		parent.setId(R.id.parent);
		parent.setOnClickListener(itemsOnClick);

		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.parseColor("#f2f2f2"));
		// Clickable, so taps between the buttons are not taken as taps outside the menu.
		menu.setClickable(true);

		menu.addView(makeButton(context, R.id.btn_take_photo, "拍照", itemsOnClick),
				buttonParams(density, 1));
		menu.addView(makeButton(context, R.id.btn_pick_photo, "从相册选择", itemsOnClick),
				buttonParams(density, 8));
		menu.addView(makeButton(context, R.id.btn_pick_bottom, "取消", itemsOnClick),
				buttonParams(density, 0));

		parent.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		this.setContentView(parent);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Half-transparent black behind the menu.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	private static TextView makeButton(Activity context, int id, String text, View.OnClickListener listener) {
		TextView button = new TextView(context);
		button.setId(id);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(Color.parseColor("#333333"));
		button.setBackgroundColor(Color.WHITE);
		button.setOnClickListener(listener);
		return button;
	}

	private static LinearLayout.LayoutParams buttonParams(float density, int gapBelowDp) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (50 * density));
		lp.bottomMargin = (int) (gapBelowDp * density);
		return lp;
	}
}
