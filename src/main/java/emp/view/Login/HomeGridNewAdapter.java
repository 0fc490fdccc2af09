/*
 * Supplies the tile views for a home-page grid built from a list of HomeMetroBean items. getView
 * reads each item's id to pick one of three tile layouts, inflates that layout, and gathers its
 * child widgets into a ViewHolder. It then fills the tile's icon and name from the bean and sets
 * its slip switch to off. The list can be swapped or edited through assignment, replace, add and
 * remove, but only replace calls notifyDataSetChanged. Callers of the other three must notify the
 * grid themselves.
 */
package emp.view.Login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import emp.view.ui.MySlipSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeGridNewAdapter extends BaseAdapter {

	/**
	 * Starts empty; after assignment it refers to the caller's own list object, so later add,
	 * remove and replace calls change that same list.
	 */
	private List<HomeMetroBean> list;
	private LayoutInflater mInflater;
	// one holder per item id, for the view last inflated for that item
	private Map<Integer, ViewHolder> holderMap;

	/**
	 * The list starts empty, so getCount returns 0 until items are assigned or added.
	 */
	public HomeGridNewAdapter(Context c) {
		mInflater = LayoutInflater.from(c);
		list = new ArrayList<HomeMetroBean>();
		holderMap = new HashMap<Integer, ViewHolder>();
	}

	/**
	 * Keeps the given reference without notifying the grid; passing null makes the next getCount
	 * or getView throw a NullPointerException.
	 */
	public void assignment(List<HomeMetroBean> list) {
		this.list = list;
	}

	/**
	 * Overwrites one item and redraws; with an ArrayList, a position outside 0 to size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public void replace(int position, HomeMetroBean bean) {
		list.set(position, bean);
		notifyDataSetChanged();
	}

	/**
	 * Appends without notifying, so the grid keeps its old count until notifyDataSetChanged runs.
	 */
	public void add(HomeMetroBean bean) {
		list.add(bean);
	}

	/**
	 * Calls the index overload of List.remove, so later items shift down by one; the grid is not
	 * notified.
	 */
	public void remove(int position) {
		list.remove(position);
	}

	public int getCount() {
		return list.size();
	}

	public HomeMetroBean getItem(int position) {
		return list.get(position);
	}

	/**
	 * Every position reports id 0; the tile's own id comes from the bean's getId instead.
	 */
	public long getItemId(int position) {
		return 0L;
	}

	/**
	 * Each call inflates a new view from the layout chosen by the item's id and binds it. A null
	 * item, or an id not listed in the switch, returns convertView exactly as it was passed in.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeMetroBean hb = list.get(position);
		ViewHolder holder = null;
		if (hb != null) {
			int id = hb.getId();
			// Ids 3, 4, 6, 7, 13, 15, 16 and 17 use login_home_page_new_metro. Id 8 uses
			// login_home_page_new_metro_1, and id 5 uses login_home_page_new_metro_2; for example,
			// an item with id 8 gets the _1 layout and its extra widgets.
			switch (id) {
			case 3:
			case 4:
				convertView = mInflater.inflate(
						R.layout.login_home_page_new_metro, parent, false);
				ViewHolder holderC = null;
				if (holderC == null) {
					holder = new ViewHolder();
					holder.rl_context = (RelativeLayout) convertView
							.findViewById(R.id.rl_context);
					holder.imageView1 = (ImageView) convertView
							.findViewById(R.id.imageView1);
					holder.textView1 = (TextView) convertView
							.findViewById(R.id.textView1);
					holder.mss = (MySlipSwitch) convertView
							.findViewById(R.id.mss);
					// The switch receives its on, off and knob drawables before its state is set.
					holder.mss.setImageResource(R.drawable.sild_bg_on2,
							R.drawable.sild_bg_off2, R.drawable.sild_bg_btn2);
					holder.mss.setSwitchState(false);
					holder.imageView2 = (ImageView) convertView
							.findViewById(R.id.imageView2);
					holderMap.put(id, holder);
				} else
					holder = holderC;

				// Runs after setSwitchState(false) on the same switch, so every bind leaves the
				// switch requested off whatever state the bean might hold.
				holder.mss.updateSwitchState(false);
				// Reads the same bean as hb, so the icon and the name come from one item.
				holder.imageView1.setImageResource(list.get(position)
						.getResId());
				holder.textView1.setText(hb.getName());
				break;

			case 6:
			case 7:
			case 15:
			case 16:
			case 17:
				convertView = mInflater.inflate(
						R.layout.login_home_page_new_metro, parent, false);
				ViewHolder holderY = null;
				if (holderY == null) {
					holder = new ViewHolder();
					holder.rl_context = (RelativeLayout) convertView
							.findViewById(R.id.rl_context);
					holder.imageView1 = (ImageView) convertView
							.findViewById(R.id.imageView1);
					holder.textView1 = (TextView) convertView
							.findViewById(R.id.textView1);
					holder.mss = (MySlipSwitch) convertView
							.findViewById(R.id.mss);
					holder.mss.setImageResource(R.drawable.sild_bg_on2,
							R.drawable.sild_bg_off2, R.drawable.sild_bg_btn2);
					holder.mss.setSwitchState(false);
					holder.imageView2 = (ImageView) convertView
							.findViewById(R.id.imageView2);
					holderMap.put(id, holder);
				} else
					holder = holderY;

				holder.mss.updateSwitchState(false);
				holder.imageView1.setImageResource(list.get(position)
						.getResId());
				holder.textView1.setText(hb.getName());
				break;

			case 8:
				convertView = mInflater.inflate(
						R.layout.login_home_page_new_metro_1, parent, false);
				ViewHolder holderF = null;
				if (holderF == null) {
					holder = new ViewHolder();
					holder.rl_context = (RelativeLayout) convertView
							.findViewById(R.id.rl_context);
					holder.imageView1 = (ImageView) convertView
							.findViewById(R.id.imageView1);
					holder.textView1 = (TextView) convertView
							.findViewById(R.id.textView1);
					holder.mss = (MySlipSwitch) convertView
							.findViewById(R.id.mss);
					holder.mss.setImageResource(R.drawable.sild_bg_on2,
							R.drawable.sild_bg_off2, R.drawable.sild_bg_btn2);
					holder.mss.setSwitchState(false);
					holder.imageView2 = (ImageView) convertView
							.findViewById(R.id.imageView2);
					// Only the id 8 tile fills rl_yc, textView2, checkBox1 and button1; in the
					// holders built for other ids these fields stay null.
					holder.rl_yc = (RelativeLayout) convertView
							.findViewById(R.id.rl_yc);
					holder.textView2 = (TextView) convertView
							.findViewById(R.id.textView2);
					holder.checkBox1 = (CheckBox) convertView
							.findViewById(R.id.checkBox1);
					holder.button1 = (Button) convertView
							.findViewById(R.id.button1);
					holderMap.put(id, holder);
				} else
					holder = holderF;

				holder.mss.updateSwitchState(false);
				holder.imageView1.setImageResource(list.get(position)
						.getResId());
				holder.textView1.setText(hb.getName());
				break;
			case 5:
				convertView = mInflater.inflate(
						R.layout.login_home_page_new_metro_2, parent, false);
				ViewHolder holderB = null;
				if (holderB == null) {
					holder = new ViewHolder();
					holder.rl_context = (RelativeLayout) convertView
							.findViewById(R.id.rl_context);
					holder.imageView1 = (ImageView) convertView
							.findViewById(R.id.imageView1);
					holder.textView1 = (TextView) convertView
							.findViewById(R.id.textView1);
					holder.mss = (MySlipSwitch) convertView
							.findViewById(R.id.mss);
					holder.mss.setImageResource(R.drawable.sild_bg_on2,
							R.drawable.sild_bg_off2, R.drawable.sild_bg_btn2);
					holder.mss.setSwitchState(false);
					// The id 5 layout fills rl_yc, zu4Checked, lins1, lins2 and both time buttons;
					// textView2, checkBox1 and button1 stay null in this holder.
					holder.rl_yc = (RelativeLayout) convertView
							.findViewById(R.id.rl_yc);
					holder.zu4Checked = (CheckBox) convertView
							.findViewById(R.id.zu4Checked);
					holder.lins1 = (Button) convertView
							.findViewById(R.id.lins1);
					holder.lins2 = (Button) convertView
							.findViewById(R.id.lins2);
					holder.timeBeginLins = (Button) convertView
							.findViewById(R.id.timeBeginLins);
					holder.timeEndLins = (Button) convertView
							.findViewById(R.id.timeEndLins);
					holder.imageView2 = (ImageView) convertView
							.findViewById(R.id.imageView2);
					holderMap.put(id, holder);
				} else
					holder = holderB;

				holder.mss.updateSwitchState(false);
				holder.imageView1.setImageResource(list.get(position)
						.getResId());
				holder.textView1.setText(hb.getName());
				break;
			case 13:
				convertView = mInflater.inflate(
						R.layout.login_home_page_new_metro, parent, false);
				ViewHolder holderP = null;
				if (holderP == null) {
					holder = new ViewHolder();
					holder.rl_context = (RelativeLayout) convertView
							.findViewById(R.id.rl_context);
					holder.imageView1 = (ImageView) convertView
							.findViewById(R.id.imageView1);
					holder.textView1 = (TextView) convertView
							.findViewById(R.id.textView1);
					holder.mss = (MySlipSwitch) convertView
							.findViewById(R.id.mss);
					holder.mss.setImageResource(R.drawable.sild_bg_on2,
							R.drawable.sild_bg_off2, R.drawable.sild_bg_btn2);
					holder.mss.setSwitchState(false);
					holder.imageView2 = (ImageView) convertView
							.findViewById(R.id.imageView2);
					holderMap.put(id, holder);
				} else
					holder = holderP;

				holder.mss.updateSwitchState(false);
				holder.imageView1.setImageResource(list.get(position)
						.getResId());
				holder.textView1.setText(hb.getName());
				break;

			}
		}
		// Returned view is the freshly inflated tile for a handled id.
		return convertView;
	}

	/**
	 * Holds the widgets of all three tile layouts; which fields are non-null depends on the id of
	 * the item whose layout filled the holder.
	 */
	public final class ViewHolder {
		public RelativeLayout rl_context;
		public ImageView imageView1;
		public TextView textView1;
		public MySlipSwitch mss;
		public RelativeLayout rl_yc;
		public ImageView imageView2;
		public TextView textView2;
		public CheckBox checkBox1;
		public Button button1;
		public CheckBox zu4Checked;
		public Button lins1;
		public Button lins2;
		public Button timeBeginLins;
		public Button timeEndLins;
	}
}
