/*
 * Builds a drop-down popup holding a ListView whose rows are TextViews showing an optional left
 * icon and a line of text. Icons and labels sit in two parallel lists filled by addItems, which
 * adds a null icon where none is given so both lists keep the same length; the adapter reads both
 * by position. Callers add items, set a click listener on the list, then show the popup below an
 * anchor view and later dismiss it.
 */
package android.emp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏按钮下方弹出的菜单：每项一个图标（可无）和一行文字
 */
public class PopMenu {

	private final Context context;
	/**
	 * Drawable resource ids parallel to items; a null entry means that row has no icon.
	 */
	private final List<Integer> icons = new ArrayList<Integer>();
	private final List<String> items = new ArrayList<String>();
	private final PopupWindow popupWindow;
	private final ListView listView;
	private final BaseAdapter adapter;

	public PopMenu(Context context) {
		this.context = context;
		float density = context.getResources().getDisplayMetrics().density;
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the list offers a TextView, otherwise builds a new
				// one.
				TextView tv = convertView instanceof TextView ? (TextView) convertView
						: createItemView();
				tv.setText(items.get(position));
				Drawable icon = null;
				if (position < icons.size() && icons.get(position) != null) {
					icon = PopMenu.this.context.getResources().getDrawable(icons.get(position));
				}
				// Always set, even to null, so a recycled row does not keep the previous row's
				// icon.
				tv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
				return tv;
			}
		};
		listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setBackgroundColor(Color.rgb(0x3a, 0x3a, 0x3a));
		// Width is fixed at 150 dp, converted to pixels by the screen density; height wraps the
		// rows.
		popupWindow = new PopupWindow(listView, (int) (150 * density),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 有背景时点击窗口外或返回键才会关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private TextView createItemView() {
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(pad, pad, pad, pad);
		tv.setCompoundDrawablePadding(pad);
		return tv;
	}

	/**
	 * 添加菜单项，icons[i] 为 items[i] 的图标
	 */
	public void addItems(Integer[] icons, String[] items) {
		for (int i = 0; i < items.length; i++) {
			this.icons.add(icons != null && i < icons.length ? icons[i] : null);
			this.items.add(items[i]);
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * 在 parent 下方弹出
	 */
	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
