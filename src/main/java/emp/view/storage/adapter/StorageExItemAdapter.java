/*
 * Shows a list of MessageBean items, one TextView per row holding the bean's content, and reuses
 * recycled rows through a ViewHolder kept in the view tag. assignment swaps in the caller's list
 * by reference, after which add, remove and removeAll edit that same list. None of these refresh
 * the view, so the caller has to call notifyDataSetChanged to redraw.
 */
package emp.view.storage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansaza.communication.dxbg.model.MessageBean;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展功能页面
 */
public class StorageExItemAdapter extends BaseAdapter {
    private Context context;
    /** 文本内容 */
    private List<MessageBean> sig_list;
    private LayoutInflater mInflater;

    public StorageExItemAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.sig_list = new ArrayList<MessageBean>();
        this.context = context;
    }

    public void assignment(List<MessageBean> list) {
        this.sig_list = list;
    }

    public void add(MessageBean bean) {
        sig_list.add(bean);
    }

    public void remove(int position) {
        sig_list.remove(position);
    }

    public void removeAll() {
        sig_list.clear();
    }

    @Override
    public int getCount() {
        return sig_list.size();
    }

    @Override
    public MessageBean getItem(int position) {
        return sig_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its TextView looked up once. A recycled row gets its holder
        // back from the tag set at the end of an earlier call.
        if (view == null) {
            view = mInflater.inflate(R.layout.g_free_excellent_list_child, parent, false);
            holder = new ViewHolder();
            holder.content = (TextView) view.findViewById(R.id.sig_content);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.content.setText(sig_list.get(position).getContent());
        view.setTag(holder);
        return view;
    }

    public final class ViewHolder {
        public TextView content;
    }
}
