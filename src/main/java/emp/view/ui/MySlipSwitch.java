/*
 * A switch drawn from three bitmaps: an on background, an off background and a slider. On touch, a
 * press records its start, movement beyond the touch slop turns it into a drag, and release either
 * sets the state by which half the finger is in (drag) or toggles it (tap). The listener is told
 * only when release changes the state, and setSwitchState and updateSwitchState change it
 * silently. Nothing is drawn until setImageResource supplies the bitmaps.
 */
package emp.view.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 滑动开关：点一下切换，或按住滑块拖到另一边；状态改变时通知 OnSwitchListener
 */
public class MySlipSwitch extends View {

	private Bitmap switchOnBkg, switchOffBkg, slipBtn;
	private boolean isSwitchOn = false;
	private boolean isSlipping = false;
	private float downX, currentX;
	private OnSwitchListener onSwitchListener;
	private final Rect dst = new Rect();

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置开、关时的背景图和滑块图
	 */
	public void setImageResource(int switchOnBkg, int switchOffBkg, int slipBtn) {
		this.switchOnBkg = BitmapFactory.decodeResource(getResources(), switchOnBkg);
		this.switchOffBkg = BitmapFactory.decodeResource(getResources(), switchOffBkg);
		this.slipBtn = BitmapFactory.decodeResource(getResources(), slipBtn);
		requestLayout();
		invalidate();
	}

	/** 设置初始状态（不通知监听器） */
	public void setSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		invalidate();
	}

	/** 按外部结果更新状态并重绘（不通知监听器） */
	public void updateSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default is 56 by 28 dp, enlarged to the on-background bitmap's size if that is
		// bigger.
		int w = (int) (56 * density);
		int h = (int) (28 * density);
		if (switchOnBkg != null) {
			w = Math.max(w, switchOnBkg.getWidth());
			h = Math.max(h, switchOnBkg.getHeight());
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		// The slider is as wide as the view is tall, but never wider than half the view. For
		// example, 112 by 56 pixels gives a slider 56 wide.
		int btnW = Math.min(h, w / 2);
		float x;
		if (isSlipping) {
			// While dragging, the slider is centred under the finger and clamped to the track. For
			// example, with w 112, btnW 56 and currentX 100, 72 is clamped to 56.
			x = Math.max(0, Math.min(currentX - btnW / 2f, w - btnW));
		} else {
			x = isSwitchOn ? w - btnW : 0;
		}
		// During a drag the background follows the half the finger is in, before the state is
		// committed on release.
		boolean showOn = isSlipping ? currentX >= w / 2f : isSwitchOn;
		Bitmap bkg = showOn ? switchOnBkg : switchOffBkg;
		if (bkg != null) {
			dst.set(0, 0, w, h);
			canvas.drawBitmap(bkg, null, dst, null);
		}
		if (slipBtn != null) {
			// Reuses the one Rect field, so drawing allocates nothing.
			dst.set((int) x, 0, (int) x + btnW, h);
			canvas.drawBitmap(slipBtn, null, dst, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// When disabled, the touch is not consumed and the state never changes.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = currentX = event.getX();
			isSlipping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			// Moving farther than the system touch slop from the press point marks a drag, which
			// then lasts until release or cancel.
			if (Math.abs(currentX - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				isSlipping = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean previous = isSwitchOn;
			if (isSlipping) {
				// 拖动：停在哪一半就是哪个状态
				isSwitchOn = event.getX() >= getWidth() / 2f;
			} else {
				// 点击：切换
				isSwitchOn = !isSwitchOn;
			}
			isSlipping = false;
			// For example, if the switch is on and a drag ends in the right half, the state stays
			// on and no callback fires.
			if (previous != isSwitchOn && onSwitchListener != null) {
				onSwitchListener.onSwitched(isSwitchOn);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture ends the drag and keeps the previous state.
			isSlipping = false;
			break;
		}
		invalidate();
		// Consuming every event keeps the move and up events coming after the press.
		return true;
	}

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}
}
