package com.cn.minelin.jd.view.classcontacts;

import android.os.Bundle;
import android.widget.Toast;

import com.dorbebex.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 给已有的群组(extra groupId, groupName)添加同学
 */
public class AddGroupMember extends ContactMultiSelect {

	public static List<User> selectList = new ArrayList<User>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("添加成员");
	}

	@Override
	protected int fromClass() {
		return 2;
	}

	@Override
	protected List<User> selected() {
		return selectList;
	}

	@Override
	protected void done() {
		joinMembers(getIntent().getStringExtra("groupId"), getIntent().getStringExtra("groupName"));
		Toast.makeText(this, "已邀请" + selectList.size() + "位同学加入", Toast.LENGTH_SHORT).show();
		finish();
	}
}
