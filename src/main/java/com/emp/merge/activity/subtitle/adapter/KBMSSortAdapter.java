/*
 * Supplies KnowledgeBean entries to a spinner and shows each title in the platform's simple
 * spinner layouts. The closed view and the drop-down rows share one binding method and differ only
 * in the layout they inflate.
 */
package com.emp.merge.activity.subtitle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbebex.mobilebean.KnowledgeBean;

import java.util.List;

/**
 * 知识库复杂搜索：分类选择（Spinner）
 */
public class KBMSSortAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<KnowledgeBean> kbList;

    public KBMSSortAdapter(Context context, List<KnowledgeBean> list) {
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
        // Item ids come from each bean's getC_e_id value rather than from the position.
        return kbList.get(position).getC_e_id();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }
    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled view is reused when one is given; the given layout is inflated only when
        // convertView is null.
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
        }
        // A null entry in the list shows an empty title instead of failing.
        KnowledgeBean kb = kbList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(kb == null ? "" : kb.getC_title());
        return convertView;
    }
}
