/*
 * Shows the department screen for one branch office. It sets up the shared top and bottom bars and
 * labels the search button. When the launching intent carries branchOfficeId, it uses
 * branchOfficeName as the title and passes the parsed id to getDepartmentData.
 */
package com.emp.merge.customerContacts;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import emp.view.Login.R;
import emp.view.businessContacts.adapter.BussinessDepartmentAdapter;

/**
 * 客户部门
 */
public class CustomerDepartment extends
		BaseCustomerContacts {

	private ListView listview;
	private BussinessDepartmentAdapter adapter;

	private Button btn_search;
	private TextView topbar_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.x_bc_department);

		init();
	}

	private void init() {

		initTopReturnHome();
		initBottomSearch();
		initBottomBusinessData();

		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setText("客户搜索");

		listview = (ListView) findViewById(R.id.list);

		topbar_title = (TextView) findViewById(R.id.topbar_title);

		// Without branchOfficeId the title keeps its layout text and nothing loads. The id must be
		// a decimal integer string, since Integer.parseInt throws NumberFormatException otherwise.
		if (this.getIntent().getStringExtra("branchOfficeId") != null) {
			String branchOfficeId = this.getIntent()
					.getStringExtra("branchOfficeId");
			topbar_title.setText(this.getIntent().getStringExtra(
					"branchOfficeName"));
			getDepartmentData(Integer.parseInt(branchOfficeId));
		}

	}

	private void getDepartmentData(int branchOfficeId) {
		
	}

}
