/*
 * Adapter that lists GroupfindBean groups with their name, expression names and a checkbox for the
 * group's state. Tapping the checkbox sends service.SetQzState with the state the user picked. A
 * success reply flips the bean's state and redraws the list, so the row always shows the stored
 * state rather than the raw tap.
 */
package emp.view.expression.adapter;

import android.app.Activity;
import android.content.Context;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.bqdx.model.GroupfindBean;
import com.lansaza.communication.bqdx.model.SetQzBean;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.List;

public class ExpManagerGroupListAdapter extends BaseAdapter {  
	private LayoutInflater mInflater;  
	private List<GroupfindBean> sig_list;  
	private Context context; 
	
	public ExpManagerGroupListAdapter(Context context) {  
			this.mInflater = LayoutInflater.from(context);  
			sig_list = new ArrayList<GroupfindBean>();  
			this.context = context;
	}  
	
	// 修改列表时使用  
	public void assignment(List<GroupfindBean> sig_list) {  
			// Keeps the caller's list by reference; groupSet later writes into this same list.
			this.sig_list = sig_list;  
	}  
	  
	public void add(GroupfindBean info) {  
			sig_list.add(info);  
	}  
	
	public void remove(int index) {  
			sig_list.remove(index);  
	}  
	  
	@Override  
	public int getCount() {  
			return sig_list.size();  
	}  
	
	@Override  
	public GroupfindBean getItem(int position) {  
			return sig_list.get(position);  
	}  
	
	@Override  
	public long getItemId(int position) {  
			return 0;  
	}
	 
	/**
	 * Recycled rows bring their ViewHolder in the tag. State 0 is shown checked with the label
	 * "激活", and any other value unchecked with "暂停".
	 */
	@Override  
	public View getView(final int position, View view, ViewGroup parent) { 
			ViewHolder viewHolder = null;  
			if (view == null) {  
					view = mInflater.inflate(R.layout.expression_ma_group_list_item, parent, false);  
					viewHolder = new ViewHolder();  
					viewHolder.groupname = (TextView) view.findViewById(R.id.groupname);
					viewHolder.exname = (TextView) view.findViewById(R.id.exname);
					viewHolder.check = (CheckBox) view.findViewById(R.id.check);
			} else {  
					viewHolder = (ViewHolder) view.getTag();  
			} 
			
			GroupfindBean gb = sig_list.get(position);
			viewHolder.groupname.setText(gb.getC_groupname());
			viewHolder.exname.setText(gb.getBqName());
			if(gb.getState()==0)
			{
				viewHolder.check.setChecked(true);
				viewHolder.check.setText("激活");
			}
			else
			{
				viewHolder.check.setChecked(false);
				viewHolder.check.setText("暂停");
			}
		    view.setTag(viewHolder);  
		    CheckBox checkBox = viewHolder.check;
		    // The listener is bound again on every call because a recycled row may now show a
		    // different bean and position.
		    this.addListener(view, checkBox, gb,position);  
		    return view;  
	} 
	
	public void addListener(View itemLayout, final CheckBox checkBox,final GroupfindBean bean, final int position) {  
			
		checkBox.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				// By the time onClick runs the checkbox has already toggled, so isChecked is the
				// state the user asked for: checked sends op code 0 and unchecked sends 1.
				if(checkBox.isChecked())
				{
					try {
						groupSet(bean, 0, position);
					} catch (Exception e) {
						Toast.makeText(context, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
				}else
				{
					try {
						groupSet(bean, 1, position);
					} catch (Exception e) {
						Toast.makeText(context, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
				}
			}  
		});  
	}  
	
	private void groupSet(final GroupfindBean gf,final int code,final int position)
	{
		// Sends the group id as a string with the session's user name and sign. context must be an
		// Activity for the cast; any exception thrown here ends in the toast below.
		try {
			SetQzBean setQzBean = new SetQzBean();
			setQzBean.setUserNum(UserSession.USER_NAME);
			setQzBean.setYzSign(UserSession.SESSION_ID);
			setQzBean.setQzCode(gf.getC_groupid()+"");
			setQzBean.setOpSign(code);
			ConnectionTool.connRetObj((Activity)context, "service.SetQzState", "处理中，请稍等...", setQzBean, DescsBean.class, new ConnCallBack() {

				public void success(Object retobj) {
					DescsBean descsBean=(DescsBean)retobj;
					// Only a desc of 0 flips the state between 0 and 1 and redraws. For example, a
					// group at state 0 becomes 1, and its row then shows unchecked with "暂停". Any
					// other reply only shows the returned text.
					if(descsBean.getDesc()==0)
					{
						Toast.makeText(context, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
						if(gf.getState()==0)
						{
							gf.setState(1);
						}else
						{
							gf.setState(0);
						}
						// Writes the same bean back at its position, and notifyDataSetChanged
						// makes getView rebind the row from the new state.
						sig_list.set(position, gf);
						notifyDataSetChanged();
					}else
					{
						Toast.makeText(context, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
					}
					
				}
				
				public void error() {
					Toast.makeText(context, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Toast.makeText(context, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
		}
	}
	
	public final class ViewHolder {  
		public TextView groupname;
		public TextView exname;
		public CheckBox check;
	} 
}
