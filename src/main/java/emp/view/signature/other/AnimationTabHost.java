/*
 * A TabHost that, when animation is turned on, slides the outgoing tab view out and the incoming
 * one in over 300 ms after each tab change; with animation off it behaves like a plain TabHost.
 */
package emp.view.signature.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

/**
 * 切换时带左右滑动动画的TabHost
 */
public class AnimationTabHost extends TabHost {

	private boolean isOpenAnimation = false;

	public AnimationTabHost(Context context) {
		super(context);
	}

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 是否开启切换动画
	 */
	public void setOpenAnimation(boolean isOpenAnimation) {
		this.isOpenAnimation = isOpenAnimation;
	}

	@Override
	public void setCurrentTab(int index) {
		// The old index and view must be read before super switches tabs, because afterwards
		// getCurrentView returns the new page.
		int oldIndex = getCurrentTab();
		View oldView = getCurrentView();
		super.setCurrentTab(index);
		// Nothing animates when no tab was selected before (index below zero) or when the same tab
		// is chosen again.
		if (!isOpenAnimation || oldIndex < 0 || oldIndex == index) {
			return;
		}
		// 新页卡在右边时向左滑，反之向右滑
		float direction = index > oldIndex ? 1f : -1f;
		if (oldView != null) {
			oldView.startAnimation(slide(0f, -direction));
		}
		if (getCurrentView() != null) {
			getCurrentView().startAnimation(slide(direction, 0f));
		}
	}

	/**
	 * Values are fractions of the parent's width: slide(1, 0) enters from one full width to the
	 * right, and slide(0, -1) leaves one width to the left.
	 */
	private Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f);
		animation.setDuration(300);
		return animation;
	}
}
