package com.yq.yqc.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat text with its emoticons drawn: a code "[ee_N]" for which the app has a drawable ee_N is
 * shown as that picture, any other text stays as it is.
 */
public class SmileUtils {
	private static final Pattern CODE = Pattern.compile("\\[(ee_[0-9]+)\\]");

	public static Spannable getSmiledText(Context context, String text) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		Matcher m = CODE.matcher(spannable);
		while (m.find()) {
			int id = context.getResources().getIdentifier(m.group(1), "drawable", context.getPackageName());
			if (id == 0) {
				continue;
			}
			Drawable d = context.getResources().getDrawable(id);
			int size = (int) (20 * context.getResources().getDisplayMetrics().density);
			d.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
