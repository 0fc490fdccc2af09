/*
 * Stacks a menu view under a content view; each toggle either shows the menu and slides the
 * content right by a set fraction of this layout's width, or hides the menu and slides the content
 * back. applyState reapplies visibility and offset after every view change, toggle and measure
 * pass, because the offset depends on the measured width.
 */
package emp.view.businessContacts.newContacts.department.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 左右滑动布局：左侧菜单在下，中间内容在上；showLeftView() 在显示和收起左侧菜单之间切换，
 * 显示时中间内容向右移开菜单的宽度。
 */
public class SlidingMenu extends FrameLayout {

	private View leftView;
	private View centerView;
	/** 左侧菜单占整个宽度的十分之几 */
	private int menuTenths = 8;
	private boolean leftShowing = false;

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLeftView(View view) {
		if (leftView != null) {
			removeView(leftView);
		}
		leftView = view;
		// Index 0 places the menu beneath any content view, so the content covers it when the menu
		// is hidden.
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyState();
	}

	public void setCenterView(View view) {
		if (centerView != null) {
			removeView(centerView);
		}
		centerView = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyState();
	}

	/**
	 * @param menuTenths 左侧菜单所占宽度（十分之几）
	 */
	public void setCenterView(View view, int menuTenths) {
		// Values outside 1..10 are ignored and the previous fraction stays.
		if (menuTenths > 0 && menuTenths <= 10) {
			this.menuTenths = menuTenths;
		}
		setCenterView(view);
	}

	/** 显示左侧菜单；已显示时收起 */
	public void showLeftView() {
		leftShowing = !leftShowing;
		applyState();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (leftView != null) {
			// For a 1000 px width and the default 8 tenths, the menu gets 800 px.
			leftView.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec) * menuTenths / 10;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		applyState();
	}

	private void applyState() {
		if (leftView != null) {
			leftView.setVisibility(leftShowing ? View.VISIBLE : View.INVISIBLE);
		}
		if (centerView != null) {
			// Before the first measure pass the measured width is 0, so the offset stays 0 until
			// onMeasure calls this again.
			int menuWidth = getMeasuredWidth() * menuTenths / 10;
			centerView.setTranslationX(leftShowing ? menuWidth : 0);
		}
	}
}
