/*
 * Shows one customer-space item passed as JSON in the data extra. It is parsed with the shared
 * Gson, and its title, time and content fill three text views.
 */
package com.emp.merge.customerspace;

import android.emp.BaseActivity;
import android.emp.util.SystemTool;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.emp.merge.customerspace.bean.CustomerSpaceBean;

import emp.view.Login.R;

/**
 * 客户空间内容详情
 */
public class CustomerSpaceDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_space_detail);
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String data = getIntent().getStringExtra("data");
		// Without the extra, the text views keep their layout defaults.
		if (data != null) {
			// The extra must be JSON for a CustomerSpaceBean; malformed text makes Gson throw at
			// this point.
			CustomerSpaceBean bean = SystemTool.gson.fromJson(data, CustomerSpaceBean.class);
			((TextView) findViewById(R.id.tv_title)).setText(bean.getC_title());
			((TextView) findViewById(R.id.tv_time)).setText(bean.getC_time());
			((TextView) findViewById(R.id.tv_content)).setText(bean.getC_context());
		}
	}
}
