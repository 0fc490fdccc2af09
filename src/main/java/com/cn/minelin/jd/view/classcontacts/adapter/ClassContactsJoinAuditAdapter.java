package com.cn.minelin.jd.view.classcontacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cn.minelin.jd.application.Global;
import com.dorbebex.bean.UserClass;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 待审核的加入班级申请: 同意(ifCheck "1")或拒绝(ifCheck "2")后从列表移除
 */
public class ClassContactsJoinAuditAdapter extends BaseAdapter {

	private final Context ctx;
	private final LayoutInflater inflater;
	private final List<UserClass> list;

	public ClassContactsJoinAuditAdapter(Context context, List<UserClass> list) {
		this.ctx = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list == null ? new ArrayList<UserClass>() : list;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(
				R.layout.classcontacts_join_audit_item, parent, false);
		final UserClass uc = list.get(position);
		String name = uc.getNickName() != null ? uc.getNickName() : uc.getUserName();
		((TextView) row.findViewById(R.id.name)).setText(name + " 申请加入 "
				+ (uc.getClassName() == null ? "" : uc.getClassName()));
		((Button) row.findViewById(R.id.agree)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				check(uc, "1");
			}
		});
		((Button) row.findViewById(R.id.refuse)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				check(uc, "2");
			}
		});
		return row;
	}

	private void check(final UserClass uc, String ifCheck) {
		uc.setIfCheck(ifCheck);
		NotificationService.preProccess(ctx, new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().check(
						Global.getApplication().getUser(ctx).getJdid(), uc,
						TokenUtil.getToken());
			}
		});
		list.remove(uc);
		notifyDataSetChanged();
	}
}
