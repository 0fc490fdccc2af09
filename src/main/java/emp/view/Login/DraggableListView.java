/*
 * A long press marks a row as dragged and dims it; the list then takes every touch event until the
 * finger lifts. On release, the horizontal distance from the touch-down point decides between
 * remove and drop, and the matching listener is told the positions; the view changes no data
 * itself.
 */
package emp.view.Login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可拖动排序的列表：长按一项后拖到目标位置松开即移动（DropListener），
 * 向右拖过半个列表宽度松开即移除（RemoveListener）
 */
public class DraggableListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;
	private int dragPos = INVALID_POSITION;
	private View dragView;
	private float downX;

	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragPos = position;
				dragView = view;
				view.setPressed(false);
				view.setAlpha(0.5f);
				return true;
			}
		});
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		removeListener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded on every touch-down, before a long press can start, so the release is
			// compared with where the gesture began.
			downX = ev.getX();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPos == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int from = dragPos;
			dragPos = INVALID_POSITION;
			if (dragView != null) {
				dragView.setAlpha(1f);
				dragView = null;
			}
			if (action == MotionEvent.ACTION_UP) {
				// E.g. width 480, down at x 40, up at x 300: 260 > 240, so the row is removed.
				if (ev.getX() - downX > getWidth() / 2) {
					if (removeListener != null) {
						removeListener.remove(from);
					}
				} else {
					int to = pointToPosition((int) ev.getX(), (int) ev.getY());
					if (to == INVALID_POSITION) {
						// Released outside any row: above the top goes to 0, and anything else,
						// such as empty space below the rows, goes to the last position.
						to = ev.getY() < 0 ? 0 : getCount() - 1;
					}
					if (to != from && dropListener != null) {
						dropListener.drop(from, to);
					}
				}
			}
		}
		return true;
	}
}
