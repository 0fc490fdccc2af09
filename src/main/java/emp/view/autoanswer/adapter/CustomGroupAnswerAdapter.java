/*
 * Lists group auto-answer settings, each with a check mark. The constructor marks every position
 * unchecked in a selection map keyed by position. getView passes each row's bean and flag to
 * AnswerItem.bind, which the personal adapter also uses.
 */
package emp.view.autoanswer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaza.communication.zdyd.model.AutoAnswerContactBean;

import emp.view.Login.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义群组应答列表
 */
public class CustomGroupAnswerAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AutoAnswerContactBean> items;
	/** 每一项的选中状态 */
	public static Map<Integer, Boolean> isSelected;

	/**
	 * The static map is replaced on each construction, so all instances share the map of the
	 * latest one; positions 0 to size-1 start false, e.g. three items give {0=false, 1=false,
	 * 2=false}.
	 */
	public CustomGroupAnswerAdapter(Context context, List<AutoAnswerContactBean> items) {
		mInflater = LayoutInflater.from(context);
		this.items = items;
		isSelected = new HashMap<Integer, Boolean>();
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
		// isSelected.get(position) is unboxed to boolean, so every shown position needs a key in
		// the map; positions added after construction have none.
		return AnswerItem.bind(mInflater, convertView, parent, items.get(position), isSelected.get(position));
	}

	/**
	 * 群组/个人应答的列表项
	 */
	static class AnswerItem {
		/**
		 * Fills a new or recycled row with the contact name, the message, and the start and end
		 * times joined by a hyphen, then picks the on or off check image as its background.
		 */
		static View bind(LayoutInflater inflater, View convertView, ViewGroup parent, AutoAnswerContactBean bean,
				boolean selected) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.z_aa_custom_answer_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.title)).setText(bean.getContactName());
			((TextView) convertView.findViewById(R.id.sig_content)).setText(bean.getAutoAnswerMessage());
			((TextView) convertView.findViewById(R.id.time)).setText(bean.getAutoAnswerTime() + "-"
					+ bean.getAutoAnswerTimeEnd());
			((ImageView) convertView.findViewById(R.id.check)).setBackgroundResource(selected ? R.drawable.a_sig_check_btn_on
					: R.drawable.a_sig_check_btn_off);
			return convertView;
		}
	}
}
