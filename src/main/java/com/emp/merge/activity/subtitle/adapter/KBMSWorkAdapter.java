/*
 * Supplies ContactGroupBean entries to a spinner and shows each name in the platform's simple
 * spinner layouts. The selected view and the drop-down rows go through one binding method that
 * differs only in the inflated layout.
 */
package com.emp.merge.activity.subtitle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansaza.communication.txlNew.model.ContactGroupBean;

import java.util.List;

/**
 * 知识库复杂搜索：单位选择（Spinner）
 */
public class KBMSWorkAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ContactGroupBean> cgbList;

    public KBMSWorkAdapter(Context context, List<ContactGroupBean> list) {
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
        // Item ids are each group's getN_id value, not the row position.
        return cgbList.get(position).getN_id();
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
        // A recycled view is reused when present; only a null convertView causes the given layout
        // to be inflated.
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
        }
        // A null group in the list shows an empty name rather than throwing.
        ContactGroupBean cgb = cgbList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(cgb == null ? "" : cgb.getC_name());
        return convertView;
    }
}
