/*
 * Covers each match of a caller-given regular expression with an ImageSpan of the drawable whose
 * resource name is the match in lower case. Matches with no such drawable, or whose bitmap fails
 * to decode, stay as text.
 */
package com.emp.merge.activity.message.expression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import emp.view.Login.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把短信文本中的表情代号(如 f012)显示为表情图片
 */
public class ExpressionUtil {

	public static SpannableString getExpressionString(Context context, String str, String zhengze) {
		SpannableString spannableString = new SpannableString(str == null ? "" : str);
		// Case-insensitive, so "F012" is matched and then looked up as f012.
		Matcher matcher = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE).matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			int resId = 0;
			try {
				// Reads the id from the generated R.drawable class by reflection; an unknown name
				// throws, and resId stays 0.
				Field field = R.drawable.class.getDeclaredField(key.toLowerCase());
				resId = field.getInt(null);
			} catch (Exception e) {
				// 没有对应的表情图片, 保留文字
			}
			if (resId != 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
				if (bitmap != null) {
					// The span covers exactly the matched characters, so the text itself is
					// unchanged.
					spannableString.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannableString;
	}
}
