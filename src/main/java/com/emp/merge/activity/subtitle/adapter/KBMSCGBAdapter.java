/*
 * Shows a list of ContactGroupBean entries as rows holding the group name and the same work icon,
 * reusing rows through a tagged view holder. The backing list can be read with getCgbList and
 * replaced with setCgbList.
 */
package com.emp.merge.activity.subtitle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaza.communication.txlNew.model.ContactGroupBean;

import emp.view.Login.R;

import java.util.List;

public class KBMSCGBAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private List<ContactGroupBean> cgbList;

    public List<ContactGroupBean> getCgbList() {
		return cgbList;
	}
	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the caller must trigger
	 * the refresh.
	 */
	public void setCgbList(List<ContactGroupBean> cgbList) {
		this.cgbList = cgbList;
	}
	/**
	 * Holds the icon and name views of one row and is stored as that row's tag.
	 */
	private static class ViewHolder {
        ImageView imageView1;
        TextView textView1;
    }
    public KBMSCGBAdapter(Context context, List<ContactGroupBean> list) {
        ctx = context;
        inflater = LayoutInflater.from(context);
        cgbList = list;
    }
    @Override
    public int getCount() {
        return cgbList.size();
    }
    @Override
    public ContactGroupBean getItem(int position) {
        return cgbList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Row ids come from the group's n_id, so they do not change when positions shift.
        return cgbList.get(position).getN_id();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kbms_cgb_adapter, parent, false);
            holder = new ViewHolder();
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactGroupBean cgb = cgbList.get(position);
        // A null entry leaves a recycled row with its previous name.
        if (cgb != null) {
        	holder.textView1.setText(cgb.getC_name());
        	// The icon is set on every bind, including for rows that were recycled.
        	holder.imageView1.setImageResource(R.drawable.cxb_kbms_work);
        }
        return convertView;
    }
}
