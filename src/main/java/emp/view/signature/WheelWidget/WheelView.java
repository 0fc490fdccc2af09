/*
 * Draws a vertical picker with up to five rows of adapter text around the current item, which is
 * drawn in black while the other rows are gray. Dragging adds up a pixel offset, and each whole
 * row height of drag moves the current item one step through setCurrentItem, which clamps the
 * index and notifies change listeners. Scroll listeners hear when a touch starts and when it ends,
 * and lifting the finger snaps the offset back to zero.
 */
package emp.view.signature.WheelWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示适配器中的条目，上下拖动改变当前条目
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private float lastY;
	private float offset;
	private boolean scrolling = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// With no items there is nothing to select, so currentItem is left unchanged.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Clamps into range: with 10 items, -3 becomes 0 and 14 becomes 9. Listeners fire only
		// when the clamped value differs from the current item.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		// The height is split into five rows, and max(1, …) keeps the row height nonzero so the
		// division in onTouchEvent is safe before layout. For example, a view 250 px tall has 50
		// px rows.
		return Math.max(1, getHeight() / VISIBLE_ITEMS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		paint.setTextSize(itemHeight * 0.6f);
		paint.setTextAlign(Paint.Align.CENTER);
		int center = getHeight() / 2;
		// i runs from -2 to 2, so up to two rows are drawn above and two below the center; indexes
		// outside the adapter are skipped.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			String text = index >= 0 && index < adapter.getItemsCount() ? adapter.getItem(index) : null;
			if (text != null) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				// Rows shift by the live drag offset, and the extra 0.2 row height lowers the
				// baseline so that text 0.6 rows tall sits near the middle of its row.
				float y = center + i * itemHeight + offset + itemHeight * 0.2f;
				canvas.drawText(text, getWidth() / 2, y, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down (a positive offset) moves to earlier items. Example: with 50 px rows,
			// an offset of 120 gives 2 steps, the offset becomes 20 and the index drops by 2. The
			// int cast truncates toward zero, so -120 gives -2.
			int steps = (int) (offset / getItemHeight());
			if (steps != 0) {
				offset -= steps * getItemHeight();
				setCurrentItem(currentItem - steps);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing discards any partial row of drag, so the wheel always comes to rest on a
			// whole item.
			offset = 0;
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
}
