/*
 * Lists storage folders as FindBgGroupBean rows with name and count, in two modes set by
 * setSelectedStatus. In normal mode a tap on a row hands StorageViewLook and a map of the folder
 * id and formTag to IntentUtil.intentSysDefault. In edit mode a tap on the row or its checkbox
 * toggles the position's entry in selectedPositionMap and adds or removes the bean in
 * selectedDeleteItems. Both structures are exposed live to callers, and because selection is keyed
 * by row position, the map needs an entry for each shown index.
 */
package emp.view.storage.adapter;

import android.app.Activity;
import android.content.Context;
import android.emp.util.IntentUtil;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaza.communication.dxbg.model.FindBgGroupBean;

import emp.view.Login.R;
import emp.view.storage.StorageViewLook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageHomeAdapter extends BaseAdapter {
	public static final String tag = StorageHomeAdapter.class.getSimpleName();
	
	private final HashMap<Integer, Boolean> selectedPositionMap = new HashMap<Integer, Boolean>();
	
	private final List<FindBgGroupBean> selectedDeleteItems = new ArrayList<FindBgGroupBean>();
	
	public List<FindBgGroupBean> getSelectedDeleteItems() {
		return selectedDeleteItems;
	}

	public Map<Integer, Boolean> getSelectedPositionMap() {
		return selectedPositionMap;
	}

	private LayoutInflater inflater;
	private List<FindBgGroupBean> list;
	/**
	 * 是否处于编辑状态
	 */
	private boolean isSelectedStatus = false;
	/**
	 * 文件夹标识
	 */
	private String formTag = "1";
	private Context ctx;

	/**
	 * The list must be non-null. Every initial position gets a false entry so the unboxing lookups
	 * in getView and bindEditListener find one.
	 */
	public StorageHomeAdapter(Context context, List<FindBgGroupBean> list, String formTag) {
		this.ctx = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.formTag = formTag;
		for(int i = 0; i < list.size(); i++) {
			selectedPositionMap.put(i, false);
		}
	}
	
	public boolean isSelectedStatus() {
		return isSelectedStatus;
	}

	/**
	 * Unlike StoSmsLookListAdapter, this does not call notifyDataSetChanged, so the caller has to
	 * refresh the list for the checkboxes to appear or vanish.
	 */
	public void setSelectedStatus(boolean isSelectedStatus) {
		this.isSelectedStatus = isSelectedStatus;
		
		// 退出编辑状态时，把所有选择状态恢复到非选中状态
		if(!isSelectedStatus) {
			try {
				// Leaving edit mode resets positions 0 to size-1 to false and empties the delete
				// list.
				for(int i = 0; i < list.size(); i++) {
					selectedPositionMap.put(i, false);
				}
				selectedDeleteItems.clear();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void add(FindBgGroupBean fbgb) {
		list.add(fbgb);
		// The new bean's index gets a false entry, so the map keeps a key for every position.
		selectedPositionMap.put(list.size() - 1, false);
	}

	public void remove(int index) {
		// Only the list changes; map entries stay under their old indices.
		list.remove(index);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row has its views looked up once into a holder; a recycled row gets its holder
		// from the tag stored at the end of getView.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.f_storage_home_list_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.checkedImageView = (ImageView) convertView.findViewById(R.id.item_checked);
			holder.itemLayout = (View)convertView.findViewById(R.id.item_layout);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final FindBgGroupBean fbgb = list.get(position);
		holder.name.setText(fbgb.getName());
		holder.count.setText(String.valueOf(fbgb.getCount()));
		
		if(isSelectedStatus) {
			holder.checkedImageView.setVisibility(View.VISIBLE);
			// Unboxing a missing map entry here would throw, so every position needs a key while
			// in edit mode.
			if(selectedPositionMap.get(position)) {
				// 1. 如果当前行对应的删除标记已经被点击
				holder.checkedImageView.setBackgroundResource(R.drawable.checkbox_checked);
			} else {
				// 2. 如果当前行对应的删除标记没有被点击
				holder.checkedImageView.setBackgroundResource(R.drawable.checkbox_unchecked);
			}
			// Listeners are rebound on every call because views are recycled: setOnClickListener
			// replaces whatever listener the row carried in the other mode or for another
			// position.
			bindEditListener(holder.itemLayout, position, fbgb, holder.checkedImageView);
			bindEditListener(holder.checkedImageView, position, fbgb, holder.checkedImageView);
		} else {
			holder.checkedImageView.setVisibility(View.GONE);
			
			// In normal mode only the row layout gets the open listener; the hidden checkbox
			// cannot be tapped.
			bindItemClickListener(holder.itemLayout, fbgb);
		}
		
		convertView.setTag(holder);
		return convertView;
	}

	private void bindItemClickListener(View itemLayout, final FindBgGroupBean fbgb) {
		itemLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id_", String.valueOf(fbgb.getId())); // 所选中的文件夹的ID标识 
				map.put("type_",formTag); // 打开的界面类型

				// ctx must be an Activity, or this cast throws ClassCastException.
				IntentUtil.intentSysDefault((Activity)ctx, StorageViewLook.class, map);
			}
		});
	}
	
	private void bindEditListener(View itemLayout, final int position, final FindBgGroupBean bean, final View checkView) {
		itemLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A missing entry makes this unboxing throw, unlike the Boolean.TRUE.equals check
				// in StoSmsLookListAdapter.
				boolean status = selectedPositionMap.get(position);
				if(status) {
					// 如果当前position已经是选中状态，则把它改为未选中状态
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
				// Logs, at error level, the state before the toggle and the position.
				Log.e(tag, status+"----------"+position);
			}
		});
	}

	private static class ViewHolder {
		TextView name;
		TextView count;
		View itemLayout;
		ImageView checkedImageView;
	}
}
