/*
 * Lists message threads, showing each thread's contact name when one is known, otherwise its
 * number, together with the last text and a formatted date. Names come from the static
 * getContactNameFromPhoneNum. It strips a "+86" prefix and first checks the static
 * cacheNameHashMap. Failing that, it queries the contact database service and uses the model
 * returned directly, caching only non-empty names. Because the cache is static, every adapter
 * instance and caller shares it for the life of the class.
 */
package com.emp.merge.activity.subtitle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emp.merge.activity.message.MsgUtil;
import com.emp.merge.application.MyApplication;
import com.emp.merge.callback.ResponseCallBack;
import com.emp.merge.model.PrivateMsgContactModel;
import com.emp.merge.model.PrivateMsgThreadModel;

import emp.view.Login.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PrivateMsgHomeAdapter extends BaseAdapter {
    /**
     * Insertion-ordered and never pruned here, so it grows by one entry for each distinct number
     * that resolves to a name. Numbers without a name are not stored and are queried again on
     * every bind.
     */
    public static final HashMap<String, String> cacheNameHashMap = new LinkedHashMap<String, String>();

    private Context ctx;
    private LayoutInflater inflater;
    private List<PrivateMsgThreadModel> list;

    private static class ViewHolder {
        RelativeLayout rootView;
        TextView title;
        TextView date;
        TextView content;
    }

    public PrivateMsgHomeAdapter(Context context, List<PrivateMsgThreadModel> list) {
        ctx = context;
        inflater = LayoutInflater.from(context);
        this.list = list;

    }
    
    public void assignment(List<PrivateMsgThreadModel> list){
    	this.list=list;
    }
    public void add(PrivateMsgThreadModel bean){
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

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.private_msg_home_adapter, parent, false);
            holder = new ViewHolder();
            holder.rootView =(RelativeLayout) convertView.findViewById(R.id.root_layout);
            holder.title = (TextView) convertView.findViewById(R.id.n_title);
            holder.date = (TextView) convertView.findViewById(R.id.n_date);
            holder.content = (TextView) convertView.findViewById(R.id.n_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PrivateMsgThreadModel model= list.get(position);
        try {
            String nnnmae = getContactNameFromPhoneNum(model.getNumber());
            // An empty result falls back to the raw number. Any exception is swallowed silently
            // and leaves a recycled row's old title.
            if (TextUtils.isEmpty(nnnmae)) {
            	holder.title.setText(model.getNumber());
            } else {
            	holder.title.setText(nnnmae);
            }
        }catch (Exception e){

        }
        holder.content.setText(model.getText());
        try {
            // The date field is a string of epoch milliseconds. A non-numeric value throws
            // NumberFormatException, which is printed, and the old date stays.
            holder.date.setText(MsgUtil.getInstance().translateTime(Long.parseLong(list.get(position).getDate())));
        }catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }
    
    /**
     * Returns the cached or stored name for a number, the stripped number itself when no name
     * exists, and "" for null.
     */
    public static  String getContactNameFromPhoneNum(String contactNumber){
		String contactNames = "";
		if (contactNumber == null) {
			return contactNames;
		}
        // Stripping first makes "+86123" and "123" share one cache key and one database lookup.
        if(contactNumber.startsWith("+86")){
            contactNumber=contactNumber.substring(3);
        }

        if(cacheNameHashMap.containsKey(contactNumber)){
            contactNames=cacheNameHashMap.get(contactNumber);
        }else {
            // The stripped number is the default result, so the result is empty only for null
            // input or for an input of exactly "+86".
            contactNames=contactNumber;
            try {
                // The returned model is used directly and the callback does nothing. A lookup
                // exception is printed and leaves the number as the result.
                PrivateMsgContactModel model = MyApplication.getInstance().getPrivateMsgContactDBService().queryByNumber(contactNumber, new ResponseCallBack() {
                    @Override
                    public void onFinished(Object object) {

                    }
                });
                if(model != null && !TextUtils.isEmpty(model.getName())){
                    contactNames=model.getName();
                    // Only a non-empty name is cached, so a contact named later is still found on
                    // a future call.
                    cacheNameHashMap.put(contactNumber,contactNames);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
		return contactNames;
	}

}
