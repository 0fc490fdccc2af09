/*
 * Binds a list of KnowledgeBean entries to list rows, reusing inflated rows through a view holder
 * stored as the row's tag. How a row looks depends on the entry's publish type string. Type "0"
 * shows a sort icon, the title with its class count, and the last title. Type "1" shows a file
 * icon, the title, shortened content and a publisher-and-time caption. The adapter keeps the
 * caller's list by reference, so getCount, getItem, getItemId and getView all read that same list.
 */
package com.emp.merge.activity.subtitle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbebex.mobilebean.KnowledgeBean;

import emp.view.Login.R;

import java.util.List;

public class KBMSAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private List<KnowledgeBean> kbList;
    /**
     * Caches the four child views of one inflated row so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        ImageView imageView1;
        TextView textView1;
        TextView textView2;
        TextView textView3;
    }
    public KBMSAdapter(Context context, List<KnowledgeBean> list) {
        ctx = context;
        inflater = LayoutInflater.from(context);
        kbList = list;
    }
    @Override
    public int getCount() {
        return kbList.size();
    }
    @Override
    public KnowledgeBean getItem(int position) {
        return kbList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The row id is the bean's c_e_id, not the position, so an id stays with its item if the
        // list is reordered.
        return kbList.get(position).getC_e_id();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing attachToRoot false lets the ListView add the row itself while still applying
            // the parent's layout params.
            convertView = inflater.inflate(R.layout.kbms_adapter, parent, false);
            holder = new ViewHolder();
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
            holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
            holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KnowledgeBean kb = kbList.get(position);
        // A null entry, or a publish type other than "0" or "1", leaves a recycled row showing
        // whatever it last displayed.
        if (kb != null) {
            String str_type = kb.getC_publish_type();
            if (str_type.equals("0")) {
                holder.imageView1.setImageResource(R.drawable.cxb_kbms_sort);
                // A title "Docs" with a class count of 5 gives "Docs(5)".
                String title = kb.getC_title() +"("+kb.getC_class_count()
                        + ")";
                holder.textView1.setText(title);
                holder.textView2.setText(kb.getC_last_title());
                // The third line is blanked because a recycled row may still hold a type "1"
                // caption.
                holder.textView3.setText("");
            } else if (str_type.equals("1")) {
                holder.imageView1.setImageResource(R.drawable.cxb_kbms_file);

                String title = kb.getC_title();
                holder.textView1.setText(title);

                String content = kb.getC_content();
                // Content longer than 22 characters is cut to its first 20 plus "...", so a
                // 30-character text shows as 23 characters, while texts of 21 or 22 characters
                // show whole.
                if (content != null && content.length() > 22) {
                    content = content.substring(0, 20) + "...";
                }
                holder.textView2.setText(content);

                String publishTime = kb.getC_publish_time();
                // Concatenation turns a null mobile or publish time into the text "null" rather
                // than failing.
                String str_time = kb.getC_mobile() + "与" + publishTime + "发布";
                holder.textView3.setText(str_time);
            }
        }
        return convertView;
    }
}
