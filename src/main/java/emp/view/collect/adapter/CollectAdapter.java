/*
 * Binds a list of CollectBean entries to rows, each with its own icon and a hidden row of three
 * action buttons. The more button forwards the row's content to a message screen, del removes the
 * row from the content provider after confirmation, and sig saves the content as a signature
 * through three chained server calls (addQm, then queryQm, then setDefaultQmService). Each call
 * starts from the previous call's success callback. Which rows show their buttons is held in the
 * static isSelected map, keyed by position. ctx must be an Activity for the server calls, and a
 * CollectHome for the three new-UI forwarding keys.
 */
package emp.view.collect.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.message.MessageBoxListActivityNew;
import com.emp.merge.activity.message.MessageCreateActivity;
import com.emp.merge.activity.subtitle.TimingGroupSMSActivity;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab1Activity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.dxqm.entity.DXqmBean;
import com.lansaza.communication.dxqm.model.DescsBean;
import com.lansaza.communication.dxqm.model.FindsetBean;
import com.lansaza.communication.dxqm.model.SetDefaultQmBean;
import com.lansaza.communication.dxqm.model.WriteqmBean;

import emp.view.Login.R;
import emp.view.collect.CollectHome;
import emp.view.collect.bean.CollectBean;
import emp.view.collect.database.CollectProvider;
import emp.view.sms.MessageBoxList;
import emp.view.sms.NewSMSActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private List<CollectBean> list;
	/**
	 * Shared by every instance; each constructor replaces it with one false entry for each
	 * position from 0 to size-1, getView reads it and the delete handler writes to it.
	 */
	public static Map<Integer, Boolean> isSelected;

	/**
	 * The list is kept by reference, so clear, add and remove below change the caller's list;
	 * forwordKey picks the destination screen in the more handler.
	 */
	public CollectAdapter(Context ctx, List<CollectBean> list,String forwordKey) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
		this.list = list;
		this.forwordKey = forwordKey;
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}
	
	/**
	 * Only swaps the backing list; isSelected is not rebuilt and no refresh is triggered here.
	 */
	public void assignment(List<CollectBean> list) {
		this.list = list;
	}

	public void clear() {
		this.list.clear();
	}

	public void add(CollectBean cb) {
		this.list.add(cb);
	}

	public void remove(int i) {
		this.list.remove(i);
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
		// The row id is just the position, so ids shift when rows are removed.
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;

		// A fresh row is inflated and its holder filled once; a recycled row reuses the holder
		// stored in its tag by the setTag call below.
		if (v == null) {
			v = inflater.inflate(R.layout.c_collect_list_item, parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) v.findViewById(R.id.iv);
			holder.content = (TextView) v.findViewById(R.id.content);
			holder.btnll = (LinearLayout) v.findViewById(R.id.btnll);
			holder.more = (TextView) v.findViewById(R.id.more);
			holder.del = (TextView) v.findViewById(R.id.del);
			holder.sig = (TextView) v.findViewById(R.id.sig);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final CollectBean cb = list.get(position);

		// Kinds 1 to 4 pick the icon, and the sig button shows only for kinds 2 and 3, matching
		// the check in its handler; any other kind leaves the icon and visibility from the view's
		// previous use.
		switch (cb.getKind()) {
		case 1:
			holder.iv.setImageResource(R.drawable.c_collect_jcdx);
			holder.sig.setVisibility(View.GONE);
			break;
		case 2:
			holder.iv.setImageResource(R.drawable.c_collect_bqdx);
			holder.sig.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.iv.setImageResource(R.drawable.c_collect_jcqm);
			holder.sig.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.iv.setImageResource(R.drawable.c_collect_dxbg);
			holder.sig.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		holder.content.setText(cb.getContent());

		if (isSelected.get(position)) {
			holder.btnll.setVisibility(View.VISIBLE);
		} else {
			holder.btnll.setVisibility(View.GONE);
		}

		// Listeners are reattached on every bind so they capture this row's bean and position, not
		// those of a recycled row.
		addListener(holder.more, holder.del, holder.sig, cb, position);

		v.setTag(holder);
		return v;
	}

	public void addListener(TextView more, TextView del, TextView sig, 
			final CollectBean cb, final int position) {

		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With contactIdFlag at -1 the content goes to NewSMSActivity by itself; otherwise
				// the session's contactData and contactIdFlag go along as phoneNumber and threadId
				// to a screen chosen by forwordKey.
				if (UserSession.contactIdFlag == -1) {
					UserSession.CHECK = false;
					Intent ms = new Intent(ctx, NewSMSActivity.class);
					ms.putExtra("content", cb.getContent());
					ms.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ctx.startActivity(ms);
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("phoneNumber", UserSession.contactData);
					map.put("threadId", UserSession.contactIdFlag+"");
					map.put("content", cb.getContent());
					Log.i("CollectAdapter", "forwordKey= "+forwordKey);
					// The three new-UI keys clear ATTACHMENT_TYPE_ICON and pass the attachment
					// type from CollectHome, so ctx must be that activity or the cast throws.
					if ("new_version_ui".equals(forwordKey)) {
						UserSession.ATTACHMENT_TYPE_ICON="";
						map.put("extra_attachment_type_icon", ((CollectHome)ctx).getIntentAttachmentType());
						IntentUtil.intentSysDefault((Activity)ctx, MessageBoxListActivityNew.class, map);
					} else if ("new_create_sms_ui".equals(forwordKey)) {
						UserSession.ATTACHMENT_TYPE_ICON="";
						map.put("extra_attachment_type_icon", ((CollectHome)ctx).getIntentAttachmentType());
						IntentUtil.intentSysDefault((Activity)ctx, MessageCreateActivity.class, map);
					} else if ("new_create_timing_gourp_sms_ui".equals(forwordKey)) {
						UserSession.ATTACHMENT_TYPE_ICON="";
						map.put("extra_attachment_type_icon", ((CollectHome)ctx).getIntentAttachmentType());
						// The tab class array is replaced before launching so its first tab is
						// TimingGroupSMSActivity.
						MainActivity.ConValue.mTabClassArray = new Class[] {
								TimingGroupSMSActivity.class, Tab1Activity.class,
								Tab2Activity.class };
						IntentUtil.intentSysDefault((Activity)ctx, TimingGroupSMSActivity.class, map);
					} else {
						IntentUtil.intentSysDefault((Activity)ctx, MessageBoxList.class, map);
					}
				}
			}
		});

		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDelDialog(cb, position);
			}
		});

		sig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Content of 71 characters shows the length toast and sends nothing; 70 characters
				// or fewer starts the save.
				if (cb.getKind() == 2 || cb.getKind() == 3) {
					if (cb.getContent().length() > 70) {
						Toast.makeText(ctx, "签名内容不能超过70个字符",
								Toast.LENGTH_SHORT).show();
					} else {
						add(cb.getContent());
					}
				}
			}
		});
	}

	/**
	 * Confirming deletes by id from the provider, then from the list, clears the position's flag
	 * and refreshes; cancelling only closes the dialog.
	 */
	private void showDelDialog(final CollectBean cb, final int position) {
		Dialog dialog = new AlertDialog.Builder(ctx)
				.setTitle("是否删除")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// For id 12 this deletes with selection "_id = ?" and the argument
								// "12".
								String[] WhereParams = new String[] { cb
										.getId() + "" };
								ctx.getContentResolver().delete(
										CollectProvider.CONTENT_URI1,
										"_id = ?", WhereParams);
								remove(position);
								isSelected.put(position, false);
								notifyDataSetChanged();
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dialog.show();
	}

	private static class ViewHolder {
		ImageView iv;
		TextView content;
		LinearLayout btnll;
		TextView more;
		TextView del;
		TextView sig;
	}

	/**
	 * The initializer runs before the constructor body, so the constructor's value replaces it; a
	 * null key also falls to the MessageBoxList branch.
	 */
	private String forwordKey = "";

	// Saves the content as a signature, then makes it the default one
	private void add(String sig) {
		// The request carries the session user number and session id; an exception while starting
		// it shows the failure toast.
		try {
			WriteqmBean writeqmBean = new WriteqmBean();
			writeqmBean.setC_usernum(UserSession.USER_NAME);
			writeqmBean.setC_capt(UserSession.SESSION_ID);
			writeqmBean.setC_title("精彩签名");
			writeqmBean.setC_content(sig);
			writeQm(writeqmBean);
		} catch (Exception e) {
			Toast.makeText(this.ctx, "设置失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * First step: only a desc of 0 moves on to the query; any other desc, or an exception from the
	 * query, shows the failure toast, and a connection error shows the connection message.
	 */
	public void writeQm(WriteqmBean bean) throws Exception{
		ConnectionTool.connRetObj((Activity) this.ctx, "service.addQm","正在处理，请稍等...", bean, DescsBean.class, new ConnCallBack() {
			
			@Override
			public void success(Object obj) {
				DescsBean DescaBean = (DescsBean)obj;
				if(DescaBean.getDesc()==0){
					try {
						initData(null);
					} catch (Exception e) {
						Toast.makeText(CollectAdapter.this.ctx, "设置失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(CollectAdapter.this.ctx, "设置失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void error() {
				Toast.makeText(CollectAdapter.this.ctx, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Second step: queries signatures with the given keyword and page 0 of size 0, then hands the
	 * c_id of the first element of the result to setdefaultSig.
	 */
	public void initData(String keyWord) throws Exception{


		FindsetBean findsetBean = new FindsetBean();
		findsetBean.setC_usernum(UserSession.USER_NAME);
		findsetBean.setC_capt(UserSession.SESSION_ID);
		findsetBean.setC_keyword(keyWord);
		findsetBean.setCurrentPage(0);
		findsetBean.setPageSize(0);
		// The TypeToken keeps the generic type so the reply is built as a List of DXqmBean.
		Type retType = new TypeToken<List<DXqmBean>>(){}.getType();
		ConnectionTool.connRetObj((Activity) this.ctx, "service.queryQm","正在处理，请稍等...", findsetBean, retType, new ConnCallBack() {
			
			@Override
			public void success(Object obj) {
				List<DXqmBean> findAll = (List<DXqmBean>)obj;
				setdefaultSig(findAll.get(0).getC_id());
			}

			// A null result is overridden with an empty body, so no message is shown and no
			// default is set.
			@Override
			public void isNull(Context cxt) {
			}
			
			@Override
			public void error() {
				Toast.makeText(CollectAdapter.this.ctx, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Final step: a desc of 0 shows the success toast, otherwise the server's descstr is shown;
	 * exceptions thrown while starting the request are caught here without any message.
	 */
	private void setdefaultSig(int id) {
		SetDefaultQmBean setDefaultQmBean = new SetDefaultQmBean();
		setDefaultQmBean.setUserNum(UserSession.USER_NAME);
		setDefaultQmBean.setId(id);
		try {
			ConnectionTool.connRetObj((Activity) this.ctx, "service.setDefaultQmService","正在处理，请稍等...", setDefaultQmBean, DescsBean.class, new ConnCallBack() {
				
				@Override
				public void success(Object obj) throws Exception {
					DescsBean descsBean = (DescsBean)obj;
					if(descsBean.getDesc()==0){
						Toast.makeText(CollectAdapter.this.ctx, "设置成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(CollectAdapter.this.ctx, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void error() {
					Toast.makeText(CollectAdapter.this.ctx, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
		}
	}
}
