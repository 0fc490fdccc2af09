/*
 * Adds no behaviour to QuickAlphabeticBar and only passes its constructor arguments through.
 */
package emp.view.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 部门通讯录页面中的字母索引条，与 QuickAlphabeticBar 相同
 */
public class QuickAlphabeticBar2 extends QuickAlphabeticBar {

	public QuickAlphabeticBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
