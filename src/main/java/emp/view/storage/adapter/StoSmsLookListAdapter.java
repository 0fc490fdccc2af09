/*
 * Backs a list of SMS records in which some rows are time headers, marked by TIME_TITLE as the
 * nick name, and the rest are messages. getView inflates one of two layouts for each row. In
 * selection mode it wires each message row and its checkbox to toggle an entry in
 * selectedPositionMap, which is keyed by row position, and to add or remove the bean in
 * selectedDeleteItems. setSelectedStatus switches the mode, clears both selection structures when
 * it ends, and redraws the rows. The data list is held by reference and edited in place by adds,
 * add, remove and removeAll, none of which refresh the view themselves.
 */
package emp.view.storage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansaza.communication.dxbg.model.BGBean;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 适用于在短信查看界面中，显示列表所采用的适配器
 * 
 */
public class StoSmsLookListAdapter extends BaseAdapter {
	
	/**
	 * 常量，时间标签标识
	 */
	public static final String TIME_TITLE = "timeTitle__";
	
	/**
	 * 常量，偏量标识
	 */
	public static int VIEW_ID_OFFSET = 1000000;
	
	/**
	 * import 资源文件 f_storage_view_look_list_item.xml
	 */
	private int source = R.layout.f_storage_view_look_list_item;
	
	/**
	 * import 资源文件 f_storage_view_look_list_item2.xml
	 */
	private int source2 = R.layout.f_storage_view_look_list_item2;
	
	/**
	 * 本地写出的填充器，LayoutInflater.inflate() 的作用，插入xml由addView进行实现
	 */
	private static LayoutInflater  appInflater;
	
	/**
	 * 上下文对象参数
	 */
	private Context context;
	
	/**
	 * 标识，是否采用选中标记
	 */
	private boolean isSelectedStatus = false;
	
	/**
	 * 用于存放列表中的选中/不选中状态
	 */
	private final Map<Integer, Boolean> selectedPositionMap = new HashMap<Integer, Boolean>();
	
	/**
	 * 选中的待删除的数据集合
	 */
	private final List<BGBean> selectedDeleteItems = new ArrayList<BGBean>();
	
	/**
	 * Returns the live map, not a copy; a missing key counts as unselected both in getView and in
	 * the click toggle.
	 */
	public Map<Integer, Boolean> getSelectedPositionMap() {
		return selectedPositionMap;
	}
	
	/**
	 * Returns the live list of beans ticked in selection mode; setSelectedStatus(false) empties
	 * it.
	 */
	public List<BGBean> getSelectedDeleteItems() {
		return selectedDeleteItems;
	}

	/**
	 * 用于获取是否采用选中标记
	 * 
	 * @return 是否采用选中标记
	 */
	public boolean isSelectedStatus() {
		return isSelectedStatus;
	}


	/**
	 * 用于设置是否采用选中标记
	 * 
	 * @param isSelectedStatus 是否采用选中标记
	 */
	public void setSelectedStatus(boolean isSelectedStatus) {
		// Setting the flag alone changes nothing on screen; notifyDataSetChanged below rebuilds
		// the rows so the checkboxes appear or disappear.
		this.isSelectedStatus = isSelectedStatus;
		try {
			if(!isSelectedStatus) {
				// Leaving selection mode drops every ticked bean and marks positions 0 to size-1
				// false. If datas is null the loop throws, the exception is only printed, and
				// notifyDataSetChanged is not reached.
				selectedDeleteItems.clear();
				// 去除多选框的时候，把所有选择状态恢复到非选中状态
				for(int i = 0; i < datas.size(); i++) {
					selectedPositionMap.put(i, false);
				}
			}
			notifyDataSetChanged();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * datas 数据，为此适配器所要绑定的数据，便于共享
	 */
	private List<BGBean> datas; 
	
	public List<BGBean> getDatas() {
		return datas;
	}

	/**
	 * 构造函数
	 * 
	 * @param context 上下文参数
	 * @param datas 绑定到此适配器的数据集合列表
	 */
	public StoSmsLookListAdapter(Context context, List<BGBean> datas) {
		this.context = context;
		this.datas = datas;
		// The inflater is a static field, so each construction replaces the inflater that every
		// instance of this adapter draws with.
		appInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 实现 getCount 接口，读取当前数据总数
	 */
	@Override
	public int getCount() {
		// A null list is shown as empty, and getItem likewise returns null for it.
		return datas == null ? 0 : datas.size();
	}

	/**
	 * 实现 getItem 接口，读取某条数据
	 */
	@Override
	public Object getItem(int position) {
		return datas == null ? null : (Object)datas.get(position);
	}

	/**
	 * 实现 getItemId 接口，读取某条数据对应的唯一表示ID
	 */
	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}
	
	/**
	 * 添加多条数据
	 * 
	 * @param list 添加的bean集合
	 */
	public void adds(List<BGBean> list) {
		// Appends the beans, then walks every index: an existing true or false entry is kept, and
		// a missing key makes the unboxing in the if throw, which the catch turns into false. For
		// example {0:true, 1:false} plus two beans gives {0:true, 1:false, 2:false, 3:false}.
		datas.addAll(list);
		for(int i = 0; i < datas.size(); i++) {
			try {
				// 如果不存在就初始化为false，否则保持原来的状态
				if(!selectedPositionMap.get(i)) {
					selectedPositionMap.put(i, false);
				} else {
					selectedPositionMap.put(i, true);
				}
				
			} catch(Exception e) {
				selectedPositionMap.put(i, false);
			}
		}
	}
	
	/**
	 * 添加一条数据
	 * 
	 * @param bq 添加的bean
	 */
	public void add(BGBean bq) {
		// Adds no map entry; the new row still reads as unselected because getView and the click
		// toggle both treat a missing key that way.
		datas.add(bq);
	}
	
	/**
	 * 删除一条数据
	 * 
	 * @param position 删除的数据位置
	 */
	public void remove(int position) {
		// Position 0 is ignored and nothing is removed.
		if(position < 1) {
			return;
		}
		// When the row above is a header, the header goes with the message if the message is the
		// last row or the next row is also a header, so no header is left with nothing under it.
		// Removing index position-1 twice takes the header first and then the message that shifts
		// into its place. For example, with [H, A, H, B], remove(1) leaves [H, B] and remove(3)
		// leaves [H, A].
		if(TIME_TITLE.equals(datas.get(position-1).getNickName())) {
			if(position + 1 < datas.size()) { // 注意下标前进1单位后也不能越界为datas.size()的大小
				if(position == 1 && datas.size() == 2 && TIME_TITLE.equals(datas.get(0).getNickName())) { // 当要删除这条（uijui）数据下面是时间标签，上面也是时间标签的时候，则两条都删掉
					//  [timeTitle__, 2013-03-29] [uijui, 5, 2013-03-29 10:51:23]
					removeDatas(position-1);
					removeDatas(position-1);
				} else if(TIME_TITLE.equals(datas.get(position+1).getNickName())) { // 实现删除：要删除这条数据下面是时间标签的时候，则两条都删掉 
					removeDatas(position-1);
					removeDatas(position-1);
				} else {
					// The next row is a message under the same header, so the header stays and
					// only this row goes.
					removeDatas(position);
				}
			} else {
				removeDatas(position-1);
				removeDatas(position-1);
			}
		} else {
			// The row above is a message, so only this row is removed.
			removeDatas(position);
		}
	}
	
	private void removeDatas(int position) {
		datas.remove(position);
	}
	
	/**
	 * 删除所有的数据
	 */
	public void removeAll() {
		datas.clear();
	}

	/**
	 * 改写 getView 接口
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: every call inflates a fresh view from one of two layouts.
		return createViewFromResource(position, convertView, parent);
	}

	/**
	 * Flips the row's map entry and swaps the checkbox drawable directly on the view, with no list
	 * refresh. It also adds the bean to selectedDeleteItems or removes it from there.
	 * Boolean.TRUE.equals makes a missing or null entry count as unselected, so the first tap on a
	 * new row selects it.
	 */
	private void bindItemClickListener(View rootView, final int position, final BGBean bean, final View checkView) {
		rootView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean status = Boolean.TRUE.equals(selectedPositionMap.get(position));
				if(status) {
					// 1. 改变多选框的背景图片状态
					checkView.setBackgroundResource(R.drawable.checkbox_unchecked);
					// 2. 将当前选中的position状态放到 selectedPositionMap 中，以便后面状态刷新的时候可以把未删除的状态设置回来，而非用户操作状态
					selectedPositionMap.put(position, false);
					// 3. 将本条数据从selectedItems中删除
					selectedDeleteItems.remove(bean);
				} else {
					// 本条未被选中，现在设置为选中状态
					checkView.setBackgroundResource(R.drawable.checkbox_checked);
					selectedPositionMap.put(position, true);
					selectedDeleteItems.add(bean);
				}
			}
		});
	}
	
	/**
	 * 实现给指定布局资源按照指定的参数绑定数据
	 * 
	 * @param position 数据位置
	 * @return 绑定数据后的视图
	 * 
	 */
	private View createViewFromResource(int position, View convertView, ViewGroup parent) {
		BGBean bg = datas.get(position);
		View view = null;
		// Header rows use the second layout and show only the content text; the empty listener
		// makes the row take the tap, so tapping a header does nothing.
		if(TIME_TITLE.equals(bg.getNickName())) {
			view = appInflater.inflate(source2, parent, false);
			TextView content = (TextView) view.findViewById(R.id.content);
			content.setText(bg.getContent());
			// 重写点击事件，不做任何处理（时间节点不可点击）
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else {
			view = appInflater.inflate(source, parent, false);
			LinearLayout l2 = (LinearLayout) view.findViewById(R.id.c1);
			// A message flag of 0 picks the incoming background; any other value picks the
			// outgoing one.
			l2.setBackgroundResource(bg.getMessageFlag()==0?R.drawable.sms_safeguard_type_in:R.drawable.sms_safeguard_type_out);
			TextView person = (TextView) view.findViewById(R.id.person);
			TextView nickName = (TextView) view.findViewById(R.id.nickName);
			TextView date = (TextView) view.findViewById(R.id.date);
			TextView content = (TextView) view.findViewById(R.id.content);
			
			final ImageView checkImageView = (ImageView) view.findViewById(R.id.item_checked);
			final View rootView = view.findViewById(R.id.root_layout);
			
			person.setText(bg.getMobile() == null ? "" : bg.getMobile());
			nickName.setText(bg.getNickName() == null ? "" : bg.getNickName());
			String time = "";
			// The time is read as yyyy-MM-dd HH:mm..., so chars 5-9 give MM-dd and chars 11-15
			// give HH:mm, and the label reads MM-dd|HH:mm. A null time or one shorter than 16
			// chars leaves the label empty.
			if(bg.getTime() != null && bg.getTime().length() >= 16) {
				time += bg.getTime().substring(5, 10);			// 月/日  03-29(5-10)
				time += "|";
				time += bg.getTime().substring(11, 16); 		// 时/分  17:19(11-16)
			}
			date.setText(time);
			// The content is indented with two leading tabs.
			content.setText("\t\t"+bg.getContent());
			if(isSelectedStatus) {
				checkImageView.setVisibility(View.VISIBLE);
				// 这个异常处理一下
				try {
					// A position with no map entry makes this unboxing throw, and the catch draws
					// it unchecked.
					if(selectedPositionMap.get(position)) {
						// 1. 如果当前行对应的删除标记已经被点击
						checkImageView.setBackgroundResource(R.drawable.checkbox_checked);
					} else {
						// 2. 如果当前行对应的删除标记没有被点击
						checkImageView.setBackgroundResource(R.drawable.checkbox_unchecked);
					}
				} catch(Exception e) {
					checkImageView.setBackgroundResource(R.drawable.checkbox_unchecked);
				}
				
				// The same toggle is bound to the whole row and to the checkbox, so a tap on
				// either flips the selection.
				bindItemClickListener(rootView, position, bg, checkImageView);
				bindItemClickListener(checkImageView, position, bg, checkImageView);
			} else {
				// Outside selection mode the checkbox is taken out of the layout, and the fresh
				// view gets no click listener.
				checkImageView.setVisibility(View.GONE);
			}
		}
		return view;
	}
}
