/*
 * Lists personal auto-answer settings, drawing each row through the group adapter's
 * AnswerItem.bind with a check flag for that row.
 */
package emp.view.autoanswer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lansaza.communication.zdyd.model.AutoAnswerContactBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义个人应答列表
 */
public class CustomPersonalAnswerAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AutoAnswerContactBean> items;
	/** 每一项的选中状态 */
	public Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public CustomPersonalAnswerAdapter(Context context, List<AutoAnswerContactBean> items) {
		mInflater = LayoutInflater.from(context);
		this.items = items;
		// Seeds one false entry per position; unlike the group adapter this map belongs to the
		// instance, so two personal lists keep separate selections.
		for (int i = 0; i < items.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public AutoAnswerContactBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The map value is unboxed, so the map must hold a key for every position getCount
		// reports.
		return CustomGroupAnswerAdapter.AnswerItem.bind(mInflater, convertView, parent, items.get(position),
				isSelected.get(position));
	}
}
