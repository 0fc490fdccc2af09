/*
 * Feeds a list view with busy-time reply messages, one text row per AutoAnswerMessage showing only
 * its message text; the list starts empty and assignment replaces it as a whole.
 */
package emp.view.autoanswer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansaza.communication.zdyd.model.AutoAnswerMessage;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用忙时应答语
 */
public class CommonBusyAnswerAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Protected so the deletable subclass can remove entries; assignment may replace it with
	 * whatever list the caller passes.
	 */
	protected List<AutoAnswerMessage> items;

	public CommonBusyAnswerAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		items = new ArrayList<AutoAnswerMessage>();
	}

	/**
	 * Keeps the caller's list itself, not a copy, so removals made through the subclass also
	 * change the caller's list.
	 */
	public void assignment(List<AutoAnswerMessage> beans) {
		items = beans;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public AutoAnswerMessage getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row to reuse; a recycled row just has its text
		// overwritten.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.z_aa_common_busy_answer_item, parent, false);
		}
		TextView content = (TextView) convertView.findViewById(R.id.sig_content);
		content.setText(items.get(position).getMessage());
		return convertView;
	}
}
