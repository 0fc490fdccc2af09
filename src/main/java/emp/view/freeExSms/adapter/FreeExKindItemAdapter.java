/*
 * Backs a list of message texts in which any row marked in the static isSelected map shows its
 * send and save buttons. The hosting activity flips entries in isSelected and calls
 * notifyDataSetChanged, and getView reads the map on every bind. send hands the chosen text on. A
 * contact id of -1 opens a fresh compose screen; otherwise mForworkKey picks which screen receives
 * the number, the thread id and the text.
 */
package emp.view.freeExSms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emp.merge.activity.message.MessageBoxListActivityNew;
import com.emp.merge.activity.message.MessageCreateActivity;
import com.emp.merge.activity.subtitle.TimingGroupSMSActivity;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab1Activity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.lansaza.communication.publicService.model.GetJcxxInfoOut40;

import emp.view.Login.R;
import emp.view.collect.CollectData;
import emp.view.freeExSms.BaseFreeExActivity;
import emp.view.sms.MessageBoxList;
import emp.view.sms.NewSMSActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精彩短信列表：点中一条后显示"发送"、"收藏"
 */
public class FreeExKindItemAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private List<GetJcxxInfoOut40> list;
	private String mForworkKey;
	/**
	 * The map is static so the activity can read and write it directly. Each constructor call
	 * replaces it, so only the newest adapter's selection is kept. Keys are positions from 0 to
	 * count-1.
	 */
	public static Map<Integer, Boolean> isSelected;

	public FreeExKindItemAdapter(Context ctx, List<GetJcxxInfoOut40> list, String forwordKey) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
		this.list = list;
		this.mForworkKey = forwordKey;
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public void setmForworkKey(String mForworkKey) {
		this.mForworkKey = mForworkKey;
	}

	public void add(GetJcxxInfoOut40 bean) {
		list.add(bean);
		// Keeps isSelected in step with the list: a bean added at index n gets key n set to false,
		// so the 31st bean gets key 30.
		isSelected.put(list.size() - 1, false);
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

	private static class ViewHolder {
		TextView content;
		LinearLayout btnll;
		TextView send;
		TextView save;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.g_free_ex_item_list_item, parent, false);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.btnll = (LinearLayout) convertView.findViewById(R.id.btnll);
			holder.send = (TextView) convertView.findViewById(R.id.send);
			holder.save = (TextView) convertView.findViewById(R.id.save);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GetJcxxInfoOut40 bean = list.get(position);
		holder.content.setText(bean.getInfoContent());
		Boolean selected = isSelected.get(position);
		// A position with no entry in the map is treated as not selected, so its buttons stay
		// hidden.
		holder.btnll.setVisibility(selected != null && selected ? View.VISIBLE : View.GONE);
		// Listeners are set on every bind because recycled views keep their old holder. Each
		// closure captures this position's bean, so a reused row never acts on its previous item.
		holder.send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(bean.getInfoContent());
			}
		});
		holder.save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectData.save(ctx, 1, "精彩短信", bean.getInfoContent());
			}
		});
		return convertView;
	}

	/** 把短信内容带回打开精彩短信的写短信界面 */
	private void send(String content) {
		// A contactIdFlag of -1 sends the text to NewSMSActivity with CLEAR_TOP and sets
		// UserSession.CHECK false, skipping all the key handling below.
		if (UserSession.contactIdFlag == -1) {
			UserSession.CHECK = false;
			Intent ms = new Intent(ctx, NewSMSActivity.class);
			ms.putExtra("content", content);
			ms.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ctx.startActivity(ms);
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", UserSession.contactData);
		map.put("threadId", UserSession.contactIdFlag + "");
		map.put("content", content);
		// ctx must be an Activity, and for the three keys below also a BaseFreeExActivity, or
		// these casts throw ClassCastException.
		Activity act = (Activity) ctx;
		// For these three keys the attachment type comes from the hosting activity's intent, and
		// the shared UserSession value is cleared first.
		if ("new_version_ui".equals(mForworkKey) || "new_create_sms_ui".equals(mForworkKey)
				|| "new_create_timing_gourp_sms_ui".equals(mForworkKey)) {
			UserSession.ATTACHMENT_TYPE_ICON = "";
			map.put("extra_attachment_type_icon", ((BaseFreeExActivity) ctx).getIntentAttachmentType());
		}
		if ("new_version_ui".equals(mForworkKey)) {
			IntentUtil.intentSysDefault(act, MessageBoxListActivityNew.class, map);
		} else if ("new_create_sms_ui".equals(mForworkKey)) {
			IntentUtil.intentSysDefault(act, MessageCreateActivity.class, map);
		} else if ("new_create_timing_gourp_sms_ui".equals(mForworkKey)) {
			// Before the timed group screen opens, the main tab set is replaced so that
			// TimingGroupSMSActivity is the first of its three tabs.
			MainActivity.ConValue.mTabClassArray = new Class[] { TimingGroupSMSActivity.class,
					Tab1Activity.class, Tab2Activity.class };
			IntentUtil.intentSysDefault(act, TimingGroupSMSActivity.class, map);
		} else {
			// Any other key, including null or empty, falls back to MessageBoxList.
			IntentUtil.intentSysDefault(act, MessageBoxList.class, map);
		}
	}
}
