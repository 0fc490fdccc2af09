/*
 * Lists notices with each row's title, content and formatted notice time. Tapping a row opens
 * NotificationDetailsActivity and passes the whole notice as Gson JSON under the key
 * "intent_data". Rows are reused through a tagged view holder. The list can be replaced with
 * assignment, or changed with add and remove. None of those calls notifies the view, so the caller
 * follows them with notifyDataSetChanged.
 */
package com.emp.merge.activity.subtitle.adapter;

import android.app.Activity;
import android.content.Context;
import android.emp.util.IntentUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emp.merge.activity.message.MsgUtil;
import com.emp.merge.activity.subtitle.NotificationDetailsActivity;
import com.google.gson.Gson;
import com.dorbebex.mobilebean.NoticeRequestBean;

import emp.view.Login.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationHomeAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater inflater;
    private List<NoticeRequestBean> list;
    private SimpleDateFormat formatter ;

    private static class ViewHolder {
        RelativeLayout rootView;
        TextView title;
        TextView date;
        TextView content;
    }

    public NotificationHomeAdapter(Context context, List<NoticeRequestBean> list) {
        ctx = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
    
    /**
     * Swaps the reference, while add and remove change the held list in place, which is the
     * caller's own list unless it has been replaced.
     */
    public void assignment(List<NoticeRequestBean> list){
    	this.list=list;
    }
    public void add(NoticeRequestBean bean){
    	list.add(bean);
    }

    public void remove(int position){
        list.remove(position);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Ids are just positions, so an id refers to a different notice after remove shifts the list.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notification_home_adapter,
					parent, false);
			holder = new NotificationHomeAdapter.ViewHolder();
			holder.rootView =(RelativeLayout) convertView.findViewById(R.id.root_layout);
			holder.title = (TextView) convertView.findViewById(R.id.n_title);
			holder.date = (TextView) convertView.findViewById(R.id.n_date);
			holder.content = (TextView) convertView
					.findViewById(R.id.n_content);

			convertView.setTag(holder);
		} else {
			holder = (NotificationHomeAdapter.ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener built in addListener can capture it.
		final NoticeRequestBean noticeBean= list.get(position);

		holder.title.setText(noticeBean.getC_title());
		holder.content.setText(noticeBean.getC_content());
		try {
			// stringDateToLong turns the notice time string into a long, and translateTime formats
			// it. Any exception is printed and leaves the date view with its previous text, which
			// on a recycled row belongs to another notice.
			holder.date.setText(MsgUtil.getInstance().translateTime(MsgUtil.getInstance().stringDateToLong(list.get(position).getC_notice_time())));
		}catch (Exception e){
			e.printStackTrace();
		}

        // The listener is set again on every bind so that a recycled row opens the notice it shows
        // now, not the one it was created for.
        addListener(holder.rootView,noticeBean);
		return convertView;
    }

    /**
     * The click handler serializes the captured bean with Gson and starts the details screen
     * through IntentUtil. The context must be an Activity, and a failing cast or launch is caught
     * and printed.
     */
    public void addListener(RelativeLayout view,final NoticeRequestBean bean){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("intent_data", new Gson().toJson(bean));
                    IntentUtil.intentSysDefault((Activity) ctx, NotificationDetailsActivity.class, map);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
