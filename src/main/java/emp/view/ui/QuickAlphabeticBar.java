/*
 * A vertical strip of 27 labels, "#" then A to Z, in equal-height cells. A touch maps its y
 * position to a cell; on reaching a new cell it shows that letter in the floating TextView and
 * scrolls the list to the letter's first row from alphaIndexer. The caller must supply init,
 * setListView and setAlphaIndexer, and releasing the touch hides the floating letter and clears
 * the highlight.
 */
package emp.view.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import emp.view.Login.R;

import java.util.HashMap;

/**
 * 通讯录右侧的字母索引条：按住某个字母时，列表跳到以该字母开头的第一项，
 * 并在界面中央（R.id.fast_position）显示这个字母
 */
public class QuickAlphabeticBar extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };

	private TextView mDialogText;
	private ListView mList;
	private float mHight;
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * -1 means no letter is highlighted.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 找到显示当前字母的浮层（没有时只做列表定位）
	 */
	public void init(Activity ctx) {
		View v = ctx.findViewById(R.id.fast_position);
		// If R.id.fast_position is missing or is not a TextView, the bar only scrolls the list.
		mDialogText = v instanceof TextView ? (TextView) v : null;
		if (mDialogText != null) {
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}

	public void setListView(ListView mList) {
		this.mList = mList;
	}

	/** 首字母 -> 该字母第一项在列表中的位置 */
	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	public void setHight(float mHight) {
		this.mHight = mHight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 24 dp wide, with the height taken from the parent's constraint.
		int w = (int) (24 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A height given through setHight is used only for touch mapping, while drawing always
		// uses the real height.
		float height = mHight > 0 ? mHight : getHeight();
		if (height <= 0) {
			return false;
		}
		// For example, with height 540, y 100 gives 100 / 540 * 27 = 5, which is "E". Indices
		// outside 0 to 26 are ignored below.
		int index = (int) (event.getY() / height * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Acting only when the index changes avoids re-scrolling while the finger stays on one
			// letter.
			if (index >= 0 && index < LETTERS.length && index != choose) {
				choose = index;
				select(LETTERS[index]);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (mDialogText != null) {
				mDialogText.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		}
		return true;
	}

	private void select(String letter) {
		if (mDialogText != null) {
			mDialogText.setText(letter);
			mDialogText.setVisibility(View.VISIBLE);
		}
		// A letter with no contacts still appears in the floating view, but the list does not
		// move.
		if (mList == null || alphaIndexer == null || !alphaIndexer.containsKey(letter)) {
			return;
		}
		// Indexer positions count adapter rows only, so header views are added to reach the right
		// list row.
		int pos = alphaIndexer.get(letter) + mList.getHeaderViewsCount();
		mList.setSelectionFromTop(pos, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float singleHeight = (float) getHeight() / LETTERS.length;
		// Text is 80% of the smaller of the cell height and the bar width, so letters fit either
		// way.
		paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
			// Puts each baseline 80% of the way down its cell.
			canvas.drawText(LETTERS[i], width / 2f, singleHeight * (i + 1) - singleHeight * 0.2f, paint);
		}
	}
}
