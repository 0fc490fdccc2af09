/*
 * Shows a list of stored report messages as chat-style bubbles and lets the user act on each one.
 * The adapter has two modes, chosen by isSelectedStatus. In normal mode, tapping or long-pressing
 * a bubble opens a menu to forward, collect, copy or delete the message. In selection mode, a
 * checkbox is shown on each row, and taps toggle that row in selectedPositionMap and
 * selectedDeleteItems for the caller to use later. A delete from the menu asks the server to
 * remove the message, and only then drops the row from mbList.
 */
package emp.view.storage.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.Dialog;
import android.emp.util.DialogCallBack;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.dxbg.model.BGBean;
import com.lansaza.communication.dxbg.model.FindBGMessageBean;

import emp.view.Login.R;
import emp.view.collect.CollectData;
import emp.view.sms.NewSMSActivity;
import emp.view.ui.LoginDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageSmsConverseLookAdapter extends BaseAdapter {
	private Context ctx;
	/**
	 * Backing list supplied by the caller, so add, remove and delSms change the caller's list too.
	 */
	private List<BGBean> mbList;

	private LayoutInflater vi;
	private TextView tvText;
	private TextView tvDate;
	private LinearLayout layout_child;
	private RelativeLayout layout_father;

	/** 是否处于选中删除状态。 */
	private boolean isSelectedStatus = false;
	/** 存放列表项的选中状态。 */
	private final Map<Integer, Boolean> selectedPositionMap = new HashMap<Integer, Boolean>();
	/** 存放当前选中的待删除的项。 */
	private final List<BGBean> selectedDeleteItems = new ArrayList<BGBean>();

	/** 获取当前列表中各项的选中状态。 */
	public Map<Integer, Boolean> getSelectedPositionMap() {

		return selectedPositionMap;
	}

	public List<BGBean> getSelectedDeleteItems() {
		return selectedDeleteItems;
	}

	public boolean isSelectedStatus() {
		return isSelectedStatus;
	}

	/**
	 * Leaving selection mode discards every pending selection and marks each current position
	 * unchecked. Entering it keeps the existing state. Either way the list is redrawn so
	 * checkboxes appear or disappear.
	 */
	public void setSelectedStatus(boolean isSelectedStatus) {

		this.isSelectedStatus = isSelectedStatus;
		try {

			// 如果不是选中状态，清空选中项的集合
			if (!isSelectedStatus) {

				selectedDeleteItems.clear();
				for (int i = 0; i < mbList.size(); i++) {

					selectedPositionMap.put(i, false);
				}
			}
			this.notifyDataSetChanged();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Menu labels; their index order must match the cases handled in showListDialog (0 forward, 1
	 * collect, 2 copy, 3 delete).
	 */
	private String[] newtan = { "转发", "收藏", "复制", "删除" };

	public StorageSmsConverseLookAdapter(Context context, List<BGBean> coll) {
		ctx = context;
		vi = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mbList = coll;

		// The map is new and empty here, so each lookup returns null; unboxing that throws, and
		// the catch stores false. The result is that positions 0 to size-1 all start unchecked.
		for (int i = 0; i < mbList.size(); i++) {
			try {
				if (!selectedPositionMap.get(i)) {

					selectedPositionMap.put(i, false);
				} else {

					selectedPositionMap.put(i, true);
				}
			} catch (Exception e) {
				selectedPositionMap.put(i, false);
			}
		}
	}

	public int getCount() {
		return mbList.size();
	}

	public Object getItem(int position) {
		return mbList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void add(BGBean mb) {
		mbList.add(mb);
	}

	public void remove(int position) {
		mbList.remove(position);
	}

	/**
	 * Builds a fresh row on every call: it inflates into a new RelativeLayout, fills in content
	 * and time, and then wires listeners for the current mode.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BGBean mb = mbList.get(position);

		int itemLayout = R.layout.sms_list_say_he_item;
		// A message flag of 1 uses the "me" bubble layout; any other value uses the "he" layout.
		if (mb.getMessageFlag() == 1) {
			itemLayout = R.layout.sms_list_say_me_item;
		}

		layout_father = new RelativeLayout(ctx);

		vi.inflate(itemLayout, layout_father, true);

		// 设置背景色为透明
		layout_father.setBackgroundColor(0x00000000);

		layout_child = (LinearLayout) layout_father
				.findViewById(R.id.layout_bj);

		tvText = (TextView) layout_father
				.findViewById(R.id.messagedetail_row_text);
		tvText.setText(mb.getContent());

		tvDate = (TextView) layout_father
				.findViewById(R.id.messagedetail_row_date);
		tvDate.setText(mb.getTime());

		ImageView checkImageView = (ImageView) layout_father
				.findViewById(R.id.item_checked);
		final View rootView = layout_father.findViewById(R.id.root_layout);

		// 如果是删除模式，显示复选框
		if (isSelectedStatus) {

			// Checkbox image reflects the stored state; a missing map entry falls back to
			// unchecked through the catch.
			checkImageView.setVisibility(View.VISIBLE);
			try {
				if (selectedPositionMap.get(position)) {

					checkImageView
							.setBackgroundResource(R.drawable.checkbox_checked);
				} else {

					checkImageView
							.setBackgroundResource(R.drawable.checkbox_unchecked);
				}
			} catch (Exception e) {
				checkImageView
						.setBackgroundResource(R.drawable.checkbox_unchecked);
			}
			// The same toggle is bound to the whole row and to the checkbox, so tapping either one
			// flips the selection.
			bindItemClickListener(layout_father, position, mb, checkImageView);
			bindItemClickListener(checkImageView, position, mb, checkImageView);
		} else {

			// Outside selection mode, the checkbox is hidden and the bubble opens the action menu
			// instead.
			checkImageView.setVisibility(View.GONE);
			addListener(tvText, tvDate, layout_child, mb, position);
		}

		return layout_father;// 返回相对布局
	}

	private void bindItemClickListener(View rootView, final int position,
			final BGBean bean, final View checkView) {

		rootView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Position and bean stay in step: checking adds the bean to selectedDeleteItems,
				// and unchecking removes it again.
				boolean status = selectedPositionMap.get(position);
				if (status) {

					checkView
							.setBackgroundResource(R.drawable.checkbox_unchecked);
					selectedPositionMap.put(position, false);
					selectedDeleteItems.remove(bean);
				} else {

					checkView
							.setBackgroundResource(R.drawable.checkbox_checked);
					selectedPositionMap.put(position, true);
					selectedDeleteItems.add(bean);
				}
			}
		});
	}

	public void addListener(final TextView tvText, final TextView tvDate,
			LinearLayout layout_bj, final BGBean mb, final int position) {
		layout_bj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvText.setTextColor(Color.WHITE);
				showListDialog(newtan, mb, position);
			}
		});
		layout_bj.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				tvText.setTextColor(Color.WHITE);
				showListDialog(newtan, mb, position);
				return true;
			}
		});
		// The text turns white while pressed or moving and black on any other action. Returning
		// false leaves the event unconsumed, so the click and long-click listeners still fire.
		layout_bj.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:

					tvText.setTextColor(Color.WHITE);
					break;
				default:
					tvText.setTextColor(Color.BLACK);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Both click and long click on a bubble end here; which is the index of the tapped label in
	 * arg.
	 */
	private void showListDialog(String[] arg, final BGBean mb,
			final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("操作选项");
		builder.setItems(arg, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 转发
					Map<String, String> map = new HashMap<String, String>();
					map.put("content", mb.getContent());
					// The flag is cleared before opening the new-SMS screen, where the content is
					// prefilled via the map.
					UserSession.CHECK = false;
					IntentUtil.intentSysDefault(
							(Activity) StorageSmsConverseLookAdapter.this.ctx,
							NewSMSActivity.class, map);

					break;
				case 1:// 收藏
					// Collecting needs a logged-in session. Without a session id or service map,
					// the user gets the login dialog instead of a save.
					if (UserSession.SESSION_ID == null
							|| UserSession.servBeanMaps == null) {
						LoginDialog
								.showLoginDialog(StorageSmsConverseLookAdapter.this.ctx);
					} else {
						CollectData.save(StorageSmsConverseLookAdapter.this.ctx, 4,
								mb.getMobile(), mb.getContent());
					}
					break;
				case 2:// 复制
					ClipboardManager cmb = (ClipboardManager) StorageSmsConverseLookAdapter.this.ctx
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(mb.getContent());
					break;
				case 3:// 删除
					// Deletion runs only after the user confirms. The request carries the user
					// name, the session id as capt, and the message id as code.
					Dialog.dialog(
							StorageSmsConverseLookAdapter.this.ctx,
							new DialogCallBack() {

								@Override
								public void execution() {
									FindBGMessageBean findBGMessageBean = new FindBGMessageBean();
									findBGMessageBean
											.setUserNum(UserSession.USER_NAME);
									findBGMessageBean
											.setCapt(UserSession.SESSION_ID);
									findBGMessageBean.setCode(mb.getId());
									delSms(findBGMessageBean, position);
								}
							});
					break;
				}
			}
		});
		builder.show();
	}

	/**
	 * 删除短信
	 */
	public void delSms(FindBGMessageBean findBGMessageBean, final int position) {
		try {
			// The server reply is parsed as DescsBean. A desc of 0 means success: the row at
			// position is removed and the list refreshed. Any other value shows the server's
			// descstr message. A failed connection shows a data error, and an exception thrown
			// while starting the call shows a system error.
			ConnectionTool.connRetObj(
					(Activity) StorageSmsConverseLookAdapter.this.ctx,
					"service.delBgMessageAction", "正在处理，请稍等...",
					findBGMessageBean, DescsBean.class, new ConnCallBack() {
						public void success(Object obj) {
							DescsBean descsBean = (DescsBean) obj;
							if (descsBean.getDesc() == 0) {
								Toast.makeText(
										StorageSmsConverseLookAdapter.this.ctx,
										"删除成功", Toast.LENGTH_SHORT).show();
								remove(position);
								notifyDataSetChanged();
							} else {
								Toast.makeText(
										StorageSmsConverseLookAdapter.this.ctx,
										descsBean.getDescstr(),
										Toast.LENGTH_SHORT).show();
							}
						}

						public void error() {
							Toast.makeText(
									StorageSmsConverseLookAdapter.this.ctx,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(
					StorageSmsConverseLookAdapter.this.ctx,
					R.string.conn_sys_err,
					Toast.LENGTH_SHORT).show();
		}

	}
}
