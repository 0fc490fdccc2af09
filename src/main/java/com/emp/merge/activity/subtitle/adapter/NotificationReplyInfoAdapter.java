/*
 * Shows the replies to a notice as rows, each giving the replier's mobile as the title, the reply
 * text and the formatted reply time. Rows are reused through a tagged view holder and have no
 * click handling. assignment, add and remove change the data without refreshing the view, while
 * removeAll clears the list and refreshes in one step.
 */
package com.emp.merge.activity.subtitle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.emp.merge.activity.message.MsgUtil;
import com.dorbebex.mobilebean.ReplyrequestBean;

import emp.view.Login.R;

import java.util.List;

public class NotificationReplyInfoAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater inflater;
    private List<ReplyrequestBean> list;

    private static class ViewHolder {
        TextView title;
        TextView date;
        TextView content;
    }

    public NotificationReplyInfoAdapter(Context context, List<ReplyrequestBean> list) {
        ctx = context;
        inflater = LayoutInflater.from(context);
        this.list = list;

    }
    
    /**
     * Replaces the reference only; the caller must call notifyDataSetChanged afterwards.
     */
    public void assignment(List<ReplyrequestBean> list){
    	this.list=list;
    }
    public void add(ReplyrequestBean bean){
    	list.add(bean);
    }

    public void remove(int position){
        list.remove(position);
    }
    
    /**
     * Clears the held list in place, so a list shared with the caller is emptied too, and then
     * redraws. A null list is left alone and no redraw happens.
     */
    public void removeAll(){
		if(list !=  null) {
			list.clear(); 
			notifyDataSetChanged();
		}
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // Ids equal positions and shift after remove.
        return position;
    }

    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notification_replay_info_adapter, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.n_title);
            holder.date = (TextView) convertView.findViewById(R.id.n_date);
            holder.content = (TextView) convertView.findViewById(R.id.n_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ReplyrequestBean bean= list.get(position);
        // The title line shows the replier's mobile rather than a title field.
        holder.title.setText(bean.getC_mobile());
        holder.content.setText(bean.getC_reply_content());
        try {
            // The reply time string is converted to a long and formatted. If parsing fails, the
            // exception is printed and a recycled row keeps its old date.
            holder.date.setText(MsgUtil.getInstance().translateTime(MsgUtil.getInstance().stringDateToLong(list.get(position).getC_reply_time())));
        }catch (Exception e){
            e.printStackTrace();
        }


        return convertView;
    }

}
