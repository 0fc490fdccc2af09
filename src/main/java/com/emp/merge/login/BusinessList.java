/*
 * Screen that lists the services available to a phone number, lets the user switch some on or pick
 * an all option, then requests a verification code and, on success, sends the choice as JSON to
 * OpenOperationNew. The phone comes from the launching intent. getListProduct runs readParams and
 * then service.getListProduct, fills the adapter with entries whose getIsOnline is 0, and keeps
 * the all option in allsb. On confirm, allflag chooses between the single allsb entry and the
 * entries switched on in the adapter's openMap.
 */
package com.emp.merge.login;

import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.login.model.ListProductBean;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;

import emp.view.Login.R;
import emp.view.ui.MySlipSwitch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessList extends BaseActivity
{
	private ListView listView;
	private BusinessListViewAdapter ba;
	private VerifyIdentityRequestBean verifyRequest;
	private Button btn_OK;
	private ImageView iv_return;
	private TextView tv_all_name;
	private MySlipSwitch ss_all;
	private RelativeLayout rl_business_all;
	private List<ServBean> sbList;
	/**
	 * Set from getAllInfo when the list loads; null before that.
	 */
	private ServBean allsb;
	/**
	 * Follows the global switch. It can only become true when the reply's flag is 0, because only
	 * then is the switch shown.
	 */
	private boolean allflag;
	private String phone;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		this.setContentView(R.layout.business_list);

		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_all_name = (TextView) findViewById(R.id.tv_all_name);
		ss_all = (MySlipSwitch) findViewById(R.id.ss_all);
		ss_all.setImageResource(R.drawable.open, R.drawable.off, R.drawable.choose);
		listView = (ListView) findViewById(R.id.listView);
		btn_OK = (Button) findViewById(R.id.btn_OK);
		rl_business_all = (RelativeLayout) findViewById(R.id.rl_business_all);
		// If the extra is missing, phone stays null and getListProduct does nothing, so the list
		// stays empty.
		if (this.getIntent().getStringExtra("phone") != null) phone = this.getIntent().getStringExtra("phone");
		init();
	}

	/* 页面初始化 */
	private void init()
	{
		/* 返回按钮 */
		iv_return.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		/* 确认按钮 */
		btn_OK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				jump2nextpage();
			}
		});
		getListProduct();
	}

	/* 确认触发方法 */
	private void jump2nextpage()
	{
		// Rebuilt from the current selection on each confirm, replacing the list the adapter was
		// built from. The adapter keeps its own reference, so the rows on screen do not change.
		sbList = new ArrayList<ServBean>();
		if (allflag)
		{
			// With the global switch on, only allsb is sent, even if some single switches are also
			// on.
			sbList.add(allsb);
		}
		else
		{
			// ba is null until the list loads, so confirming early sends an empty list. openMap
			// values come in HashMap order, not list order.
			Collection<ServBean> sbs = ba != null ? ba.openMap.values() : null;
			if (sbs != null && sbs.size() > 0)
			{
				for (ServBean sb : sbs)
				{
					sbList.add(sb);
				}
			}
		}
		/* 获取验证码 */
		ConnectionTool.readParams(this, phone, new ConnCallBack()
		{

			@Override
			public void success(Object obj) throws Exception
			{
				verifyRequest = new VerifyIdentityRequestBean();
				verifyRequest.setMobile(phone);
				verifyRequest.setType("0");

				ConnectionTool.connRetObj(BusinessList.this, "service.getVerifyIdentity",
						"正在处理，请稍等...", verifyRequest, VerifyIdentityRequestBean.class, new ConnCallBack()
						{

							@Override
							public void success(Object obj) throws Exception
							{
								DescsBean db = (DescsBean) obj;
								int code = db.getDesc();
								// Only a desc of 0 moves on. Any other value, or a failed call,
								// shows the same retry toast and stays on this screen.
								if (code == 0)
								{
									// Uses the sbList field as it stands when the reply arrives,
									// which is normally the selection built at the start of this
									// confirm.
									jump2open(sbList, BusinessList.class);
								}
								else
								{
									Toast.makeText(BusinessList.this, "获取验证码失败！，请重试",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void error()
							{
								Toast.makeText(BusinessList.this, "获取验证码失败！，请重试", Toast.LENGTH_SHORT)
										.show();
							}
						});
			}

			@Override
			public void error()
			{
				Toast.makeText(BusinessList.this, "获取验证码失败！，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/* 获得业务列表 */
	private void getListProduct()
	{
		// A null or empty phone skips both network calls, so no list is shown.
		if (phone != null && !phone.equals(""))
		{
			ConnectionTool.readParams(BusinessList.this, phone, new ConnCallBack()
			{

				@Override
				public void success(Object obj) throws Exception
				{
					ConnectionTool.connRetObj(BusinessList.this, "service.getListProduct", "获取业务信息...",
							phone, String.class, new ConnCallBack()
							{

								@Override
								public void success(Object obj) throws Exception
								{
									ListProductBean db = (ListProductBean) obj;
									if (db != null)
									{
										// Flag 0 shows the all-services row with its switch reset
										// to off. Any other flag hides the row, and allflag keeps
										// its previous value.
										if (db.getFlag() == 0)
										{
											rl_business_all.setVisibility(View.VISIBLE);
											ss_all.setSwitchState(false);// 设置全局开关初始状态
											ss_all.setOnSwitchListener(new MySlipSwitch.OnSwitchListener()
											{
												@Override
												public void onSwitched(boolean isSwitchOn)
												{
													allflag = isSwitchOn;
												}
											});
										}
										else
										{
											rl_business_all.setVisibility(View.GONE);
										}
										sbList = new ArrayList<ServBean>();
										ServBean[] sbs = db.getOneInfo();
										if (sbs != null && sbs.length > 0)
										{
											for (ServBean sb : sbs)
											{
												// Only entries whose getIsOnline is 0 are listed.
												// Others are dropped, so they can never be switched
												// on or sent.
												if (sb.getIsOnline() == 0) sbList.add(sb);
											}
										}
										// A new adapter comes with an empty openMap, so any
										// earlier selection is lost whenever the list reloads.
										ba = new BusinessListViewAdapter(BusinessList.this, sbList);
										listView.setAdapter(ba);
										allsb = db.getAllInfo();
									}
									else
									{
										Toast.makeText(BusinessList.this,
												"获取业务列表失败！，请重试", Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void error()
								{
									Toast.makeText(BusinessList.this, "获取业务列表失败！，请重试", Toast.LENGTH_SHORT)
											.show();
								}
							});
				}

				@Override
				public void error()
				{
					Toast.makeText(BusinessList.this, "获取验证码失败！，请重试！", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 跳转工具
	 */
	private void jump2open(List<ServBean> sbList, Class<?> myclasses)
	{
		Gson gson = new Gson();
		// Gson serializes the whole list; an empty selection becomes "[]".
		String data = gson.toJson(sbList);
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		map.put("phone", phone);
		// The caller class travels through the static UserSession.myclasses as shared state, not
		// as an intent extra.
		UserSession.myclasses = myclasses;
		android.emp.util.IntentUtil.intentSysDefault(this, OpenOperationNew.class, map);
	}
}
