/*
 * Lists GetBqInfoBean40 expression texts. Each row shows the content and type name, and a button
 * bar with send, save and fixed actions appears only when isSelected holds true for that position.
 * isSelected is a static map keyed by position; the constructor replaces it and fills false for
 * every index, while assignment and add only insert keys for new positions. Send opens either a
 * new message or the current conversation, depending on UserSession.contactIdFlag. Save and fixed
 * require a session and otherwise show the login dialog; setFixedFace posts the content to the
 * setGdBq service and opens ExpressionFixed on success.
 */
package emp.view.expression.newAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.bqdx.model.GdBqBean;
import com.lansaza.communication.publicService.model.GetBqInfoBean40;

import emp.view.Login.R;
import emp.view.collect.CollectData;
import emp.view.expression.ExpressionFixed;
import emp.view.sms.MessageBoxList;
import emp.view.sms.NewSMSActivity;
import emp.view.ui.LoginDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressionSMSNewItemAdapter extends BaseAdapter {
	
	private Context ctx;
	private LayoutInflater inflater;
	private List<GetBqInfoBean40> list;
	/**
	 * Keys are list positions, not item identities, so a value stays with its index when items
	 * shift.
	 */
	public static  Map<Integer, Boolean> isSelected;
	
	public ExpressionSMSNewItemAdapter(Context ctx,List<GetBqInfoBean40> list){
		this.ctx=ctx;
		inflater=LayoutInflater.from(ctx);
		this.list=list;
		
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}
	
	/**
	 * Existing keys keep their values, so a position that was marked true stays true for whichever
	 * item now sits there.
	 */
	public void assignment(List<GetBqInfoBean40> list){
		this.list=list;
		for (int i = 0; i < list.size(); i++) {
			if (!isSelected.containsKey(i)) {
				isSelected.put(i, false);
			}
		}
	}
	
	public void add(GetBqInfoBean40 bean){
		list.add(bean);
		// Runs after list.add, so getCount()-1 is the new item's index; for example, adding to 5
		// items marks position 5 false.
		isSelected.put(getCount()-1, false);
	}
	
	public void remove(int position){
		list.remove(position);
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
	
	private static class ViewHolder{
		LinearLayout btnll;
		TextView iv_new;
		TextView content;
		TextView send;
		TextView save;
		TextView fixed;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.expression_sms_new_list_item, parent, false);
			holder =new ViewHolder();
			holder.iv_new =(TextView) convertView.findViewById(R.id.iv_new);
			holder.content =(TextView) convertView.findViewById(R.id.content);
			holder.btnll=(LinearLayout) convertView.findViewById(R.id.btnll);
			holder.send =(TextView) convertView.findViewById(R.id.send);
			holder.save=(TextView) convertView.findViewById(R.id.save);
			holder.fixed=(TextView) convertView.findViewById(R.id.fixed);
		}else{
			// The holder is read back from the tag stored at the end of getView on an earlier
			// bind.
			holder=(ViewHolder) convertView.getTag();
		}
		
		final GetBqInfoBean40 cb=list.get(position);
		holder.content.setText(cb.getBqContent());
		holder.iv_new.setText(cb.getTypeName());
		
		// Unboxes the Boolean stored for this position to decide whether the button bar shows.
		if(isSelected.get(position)){
			holder.btnll.setVisibility(View.VISIBLE);
		}else{
			holder.btnll.setVisibility(View.GONE);
		}
		
		//添加点击事件
		addListener(holder.send,holder.save,holder.fixed,cb,position);
		
		// Stores the holder so the recycled branch above can reuse it.
		convertView.setTag(holder);
		return convertView;
	}
	
	
	public void addListener(TextView send,TextView save,TextView fixed,final GetBqInfoBean40 cb,int position){
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When contactIdFlag is -1 the content goes to a new-message screen; otherwise it
				// goes to MessageBoxList with the stored phone number and the flag as thread id.
				if(UserSession.contactIdFlag==-1L){
					//新建短信
					UserSession.CHECK=false;
					Intent intent = new Intent(ctx, NewSMSActivity.class);
					intent.putExtra("content", cb.getBqContent());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ctx.startActivity(intent);
				}else{
					Map<String, String> map = new HashMap<String, String>();
					map.put("phoneNumber",UserSession.contactData);
					map.put("threadId", String.valueOf(UserSession.contactIdFlag));
					map.put("content", cb.getBqContent());
					// ctx must be an Activity here, because it is cast for IntentUtil.
					IntentUtil.intentSysDefault((Activity)ctx, MessageBoxList.class, map);
				}
			}
		});
		
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the session id and the service map must be present; otherwise the login
				// dialog is shown and nothing is saved.
				if(UserSession.SESSION_ID==null || UserSession.servBeanMaps==null){
					LoginDialog.showLoginDialog(ctx);
					return;
				}
				// Hands the type name and the content to CollectData.save.
				CollectData.save(ctx, 1,cb.getTypeName(), cb.getBqContent());
			}
		});
		
		fixed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserSession.SESSION_ID!=null && UserSession.servBeanMaps!=null){
					setFixedFace(cb.getBqContent());
				}else{
					LoginDialog.showLoginDialog(ctx);
				}
			}
		});
	}
	
	/**
	 * Builds a GdBqBean holding the user name, a fixed name and the given content. It then calls
	 * the setGdBq service through ConnectionTool with a progress message, and the callback
	 * receives the result as a DescsBean.
	 */
	public void setFixedFace(String content) {
		try {
			GdBqBean gdBqBean = new GdBqBean();
			gdBqBean.setMobile(UserSession.USER_NAME);
			gdBqBean.setBqname("固定表情");
			gdBqBean.setBqstr(content);
			ConnectionTool.connRetObj((Activity) ctx,
							"service.setGdBq",
							"正在处理，请稍等...", gdBqBean,
							DescsBean.class, new ConnCallBack() {
								public void success(Object obj) throws Exception {
									DescsBean descsBean = (DescsBean) obj;
									// A desc of 0 is treated as success: a toast is shown and
									// ExpressionFixed opens; any other value shows the returned
									// descstr.
									if (descsBean.getDesc() == 0) {
										Toast.makeText(ctx, "设置成功",
												Toast.LENGTH_SHORT).show();
										IntentUtil.intentSysDefault((Activity) ctx,
												ExpressionFixed.class, null);
									} else {
										Toast.makeText(ctx,
												descsBean.getDescstr(),
												Toast.LENGTH_SHORT).show();
									}
								}
								// A failed request reports conn_date_err.
								public void error() {
									Toast.makeText(ctx, R.string.conn_date_err,
											Toast.LENGTH_SHORT).show();
								}
							});
		} catch (Exception e) {
			// Exceptions thrown while building or starting the request, including a
			// ClassCastException when ctx is not an Activity, show conn_sys_err instead.
			Toast.makeText(ctx, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
