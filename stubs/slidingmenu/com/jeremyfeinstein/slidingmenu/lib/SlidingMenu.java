/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry serves.
 * Only the members that the JiaoDian screens call: a menu view lies behind the content, and a drag that
 * starts at the content's left margin (TOUCHMODE_MARGIN) slides the content aside to show it; a tap on the
 * moved content slides it back. TOUCHMODE_NONE turns the drag off. The shadow lies along the content's left edge
 * while the menu shows.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private int shadowWidth;
	private float fadeDegree;
	private float downX = -1;
	private Drawable shadow;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == View.VISIBLE;
	}

	/**
	 * Jumps straight to the end position in this stub; the real library scrolls the content there
	 * in an animation and fades the menu by the fade degree as it moves.
	 */
	void slide(boolean open) {
		behind.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
		behind.setAlpha(open ? 1f : 1f - fadeDegree);
		above.setTranslationX(open ? Math.max(getWidth() - behindOffset, shadowWidth) : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && isMenuShowing()) {
			int edge = (int) above.getTranslationX();
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			boolean atMargin = touchModeAbove == TOUCHMODE_MARGIN && ev.getX() <= Math.max(shadowWidth, getWidth() / 10);
			boolean onMovedContent = isMenuShowing() && ev.getX() >= above.getTranslationX();
			downX = atMargin || onMovedContent ? ev.getX() : -1;
		}
		return downX >= 0 && (isMenuShowing() || ev.getAction() == MotionEvent.ACTION_MOVE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (downX < 0) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			slide(!isMenuShowing() && ev.getX() - downX > getWidth() / 4);
			downX = -1;
		}
		return true;
	}
}
