/*
 * A ListView that asks for the next page when scrolled to the bottom. The caller calls init before
 * a new query, sets a Loader, and calls setPageCount whenever a page arrives. setPageCount also
 * clears the loading flag, so each scroll to the bottom triggers at most one request until that
 * call.
 */
package emp.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 分页列表：滑到底部且还有下一页时，页码加一并调用 Loader 取下一页数据
 */
public class BaseListView extends ListView implements AbsListView.OnScrollListener {

	private static final int PAGE_SIZE = 10;

	private int currentPage = 1;
	private int pageCount = 1;
	/** 已请求下一页、数据尚未返回 */
	private boolean loading = false;
	private Loader loader;

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	/** 回到第一页（重新查询前调用） */
	public void init() {
		currentPage = 1;
		pageCount = 1;
		loading = false;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageSize() {
		return PAGE_SIZE;
	}

	/** 数据返回时设置总页数 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
		loading = false;
	}

	public void setLoader(Loader loader) {
		this.loader = loader;
	}

	/** 同一个页脚只保留一份（重新查询时会再次加入） */
	@Override
	public void addFooterView(View v) {
		// Removing the view first means that adding the same footer again after a new query leaves
		// only one copy.
		removeFooterView(v);
		super.addFooterView(v);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Requests a page only at the bottom and only while pages remain. For example, with 10
		// rows, first visible row 4 and 6 rows visible, 4 + 6 = 10 counts as the bottom; on page 1
		// of 3, page 2 is then requested with size 10.
		if (loader == null || loading || totalItemCount == 0
				|| firstVisibleItem + visibleItemCount < totalItemCount
				|| currentPage >= pageCount) {
			return;
		}
		loading = true;
		currentPage++;
		loader.loader(currentPage, PAGE_SIZE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public interface Loader {
		void loader(int nowPage, int pageSize);
	}
}
