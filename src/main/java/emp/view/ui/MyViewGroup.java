/*
 * Lays children out left to right and starts a new line when the next child would overflow the
 * width. onMeasure and onLayout walk the visible children with the same wrap rule, one to size the
 * group and the other to place them, and both use a 4 dp gap between children and between lines.
 */
package emp.view.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的容器：子控件从左到右排列，一行放不下时换到下一行（收件人标签 + 输入框）
 */
public class MyViewGroup extends ViewGroup {

	/** 子控件之间的间距 */
	private final int spacing;

	public MyViewGroup(Context context) {
		super(context);
		spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		// With an unspecified width nothing wraps, so all children are measured onto one line.
		boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The first child on a line never wraps, even if it is wider than the line. For
			// example, with maxWidth 100 and children 60 and 50, x is 64 after the first, and 64 +
			// 50 > 100 moves the second child to a new line.
			if (!unbounded && x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			x += w + spacing;
			// Subtracting the spacing leaves out the gap after the last child on the line.
			usedWidth = Math.max(usedWidth, x - spacing);
			lineHeight = Math.max(lineHeight, h);
		}
		setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec),
				resolveSize(y + lineHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Wraps against the final width with the same rule as onMeasure, so the lines match the
		// measured height.
		int maxWidth = r - l;
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
