/*
 * Passes only the two-argument XML inflation constructor through to emp.view.ui.BaseListView and
 * adds no behaviour.
 */
package emp.view.expression.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 表情短信查询结果的分页列表，与 emp.view.ui.BaseListView 相同
 */
public class BaseListView extends emp.view.ui.BaseListView {

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
