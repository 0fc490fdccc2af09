/*
 * A list adapter over FindWbInfoBean entries. Each row shows the short URL, or the long URL when
 * the short one is null. Tapping a row's icon opens the shown text with ACTION_VIEW through the
 * context given to the constructor. SigWeiBoActivityNew fills it through removeAll and add.
 */
package com.emp.merge.signature.sms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansaza.communication.dxmp.entity.FindWbInfoBean;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名微博页面的适配器
 */
public class SigWeiBoAdapterNew extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<FindWbInfoBean> sig_list;
    private Context context;

    public SigWeiBoAdapterNew(Context context){
        this.mInflater = LayoutInflater.from(context);
        this.sig_list = new ArrayList<FindWbInfoBean>();
        this.context = context;

    }
    /**
     * @param data
     */
    public void assignment(List<FindWbInfoBean> data){
        // The old list is cleared only when it differs from data and is not empty. Afterward the
        // adapter holds the caller's list itself, so add and remove change it.
        if(this.sig_list != data && this.sig_list.size()>0){
            sig_list.clear();
        }
        this.sig_list=data;
    }
    /**
     * @param bean
     */
    public void add(FindWbInfoBean bean){
        sig_list.add(bean);
    }
    /**
     * @param idx
     */
    public void remove(int idx){
        // An index outside 0..getCount()-1 throws IndexOutOfBoundsException from the list.
        sig_list.remove(idx);
    }

    /**
     * clear the data
     */
    public void removeAll(){
        if(this.sig_list.size()>0){
            sig_list.clear();
        }
    }
    /**
     * @see BaseAdapter#getCount()
     */
    @Override
    public int getCount() {
        return sig_list.size();
    }

    /**
     * @see BaseAdapter#getItem(int)
     */
    @Override
    public FindWbInfoBean getItem(int position) {
        return sig_list.get(position);
    }

    /**
     * @see BaseAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Every row returns id 0.
        return 0;
    }

    /**
     * @see BaseAdapter#getView(int, android.view.View, ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated with a fresh holder; a recycled row takes its holder back from the
        // tag set below.
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.a_sig_siglist_child,parent,false);
            holder = new ViewHolder();
            holder.gourp = (TextView) convertView.findViewById(R.id.fenlei_btn);
            holder.content = (TextView) convertView.findViewById(R.id.sig_content);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.gourp.setBackgroundResource(R.drawable.a_sig_weibo_image);
        if(sig_list.get(position).getShortUrl()==null){
            holder.content.setText(sig_list.get(position).getLongUrl());
        }else{
            holder.content.setText(sig_list.get(position).getShortUrl());
        }
        // The tag is set on every call; for new rows this is the first time, so later recycling
        // finds the holder.
        convertView.setTag(holder);
        // The icon listener is bound again on every call because a recycled view may now show a
        // different entry; it uses the text just displayed.
        addListener(convertView,holder.gourp,holder.content.getText().toString());
        return convertView;
    }
    /**
     * 点击图标时用浏览器打开微博链接
     */
    public void addListener(View convertView,TextView gourp_btn,final String url){
        gourp_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The displayed text is parsed as-is. If no app can handle it, startActivity
                // throws ActivityNotFoundException.
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        });
    }

    public final class ViewHolder {
        public TextView gourp;
        public TextView content;
    }
}
