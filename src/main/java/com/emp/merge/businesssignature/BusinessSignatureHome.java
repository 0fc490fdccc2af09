/*
 * Shows the logged-in user's business signatures and lets them set one as active, edit, preview,
 * delete or create signatures. onCreate loads the signature list first; only after that succeeds
 * does getUserRole ask the server for the role, because the choice of page depends on both. Role 0
 * (admin) gets initAdminNomalPage when signatures exist or the guide page initAdminPage when none
 * exist; any other role gets initNomalPage. The lists currentSign, gbList and allList are shared
 * by every page and callback, and each page swaps the content view, so view fields are looked up
 * again after every switch.
 */
package com.emp.merge.businesssignature;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cd.qyqm.model.DeleteQmRequestBean;
import cd.qyqm.model.GetIsAdminRequestBean;
import cd.qyqm.model.GetQmListResponseBean;
import cd.qyqm.model.UniversalReponseBean;

import com.emp.merge.businesssignature.adapter.BusinessSigHomeAdapter;
import com.emp.merge.businesssignature.adapter.BusinessSigHomeNomalAdapter;
import com.google.gson.Gson;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessSignatureHome extends Activity {

	/**
	 * Raw array from the last getQmList response; its items are copied into allList and split
	 * between currentSign and gbList.
	 */
	private GetQmListResponseBean[] gbs;
	/**
	 * The signature whose effective state is 0; stays null if the response has none.
	 */
	private GetQmListResponseBean currentSign;
	/**
	 * Signatures other than currentSign, shown in the list; reflashpage rebuilds it as a copy of
	 * allList.
	 */
	private List<GetQmListResponseBean> gbList;
	/**
	 * Every signature returned by the server, including currentSign.
	 */
	private List<GetQmListResponseBean> allList;

	/**
	 * Order must match showListDialogStr1: index 0 edits, index 1 previews.
	 */
	private String[] str1 = { "编辑", "预览" };
	private String[] str2 = { "编辑" };
	/**
	 * Indices 0, 1 and 2 pick the text, WAP introduction and WAP activity create screens in
	 * showListDialogqunzu.
	 */
	private String[] qunzu = { "文本签名", "公司介绍类WAP签名", "公司活动类WAP签名" };

	// 界面控件
	private RelativeLayout rl_now_context;
	private ImageView iv_sign;
	private TextView tv_context;
	private ListView list;
	private ImageView imageView1;

	/**
	 * Admin list adapter, set only by initAdminNomalPage; sna is its counterpart from
	 * initNomalPage, and reflashpage picks one by role.
	 */
	private BusinessSigHomeAdapter sa;
	private BusinessSigHomeNomalAdapter sna;

	private ProgressBar pbBar;

	public int SYS_SCREEN_NOW_WIDTH;
	public int SYS_SCREEN_NOW_HEIGHT;
	private TextView[] views;

	private ProgressBar pbar;
	// 按钮
	private Button btn_return;
	private Button btn_setting;
	private Button btn_edit;
	private Button btn_del;
	private Button btn_pre;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.businesssig_a_signature_home_init_new);

		gbList = new ArrayList<GetQmListResponseBean>();
		allList = new ArrayList<GetQmListResponseBean>();

		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Role lookup is chained from this call's success, so the page chosen there already sees
		// the loaded lists.
		getSignatureList();
	}

	/**
	 * Stores the server's role value under "QYQM" in UserSession.roleMaps, then builds the page
	 * for that role; the edit and create screens later read that entry as "userrole".
	 */
	public void getUserRole() {

		GetIsAdminRequestBean gr = new GetIsAdminRequestBean();
		gr.setCode("QYQM");
		gr.setMobile(UserSession.USER_NAME);

		try {
			ConnectionTool.connRetObjEnterprise2(
					BusinessSignatureHome.this, "service.getIsAdmin",
					"正在处理，请稍等...", gr, Integer.class, true,
					new ConnCallBack() {
						@Override
						public void success(Object obj) {
							Integer int_state = (Integer) obj;
							// The shared map is created on first use so later puts and gets do not
							// meet a null map.
							if(UserSession.roleMaps == null){
								UserSession.roleMaps = new HashMap<String,Integer>();
							}
							UserSession.roleMaps.put("QYQM", int_state);
							if (int_state == 0) { // 管理员
								// An admin with an empty allList gets the create-first guide;
								// otherwise the admin list page.
								if (allList == null
										|| allList.size() <= 0) {
									initAdminPage();
								} else {
									initAdminNomalPage();
								}
							} else {
								initNomalPage();
							}
						}

						@Override
						public void error() {
							Toast.makeText(
									BusinessSignatureHome.this,
									R.string.conn_date_err,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 管理员有列表的，界面
	 */
	private void initAdminNomalPage() {
		// Replaces the layout set in onCreate, so the return button and every other view must be
		// looked up and wired again.
		setContentView(R.layout.businesssig_a_signature_home_admin_new);

		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_context = (TextView) findViewById(R.id.tv_context);
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		imageView1 = (ImageView) findViewById(R.id.imageView1);

		if (currentSign != null) {

			// The type picks the badge first; the state switch below runs after it, so a forced
			// state overrides it, e.g. type 2 with state 3 ends with the forced-signature image.
			int l_type = currentSign.getType();
			switch (l_type) {

			case 0:
				iv_sign.setVisibility(View.GONE);
				break;
			case 1:
				iv_sign.setVisibility(View.VISIBLE);

				iv_sign.setImageResource(R.drawable.new_signature_activity);
				break;

			case 2:
				iv_sign.setVisibility(View.VISIBLE);

				iv_sign.setImageResource(R.drawable.new_signature_wap);
				break;
			}

			int l_state = currentSign.getState();
			// 签名状态，0和3显示强制生效标记
			switch (l_state) {
			case 0:
				iv_sign.setVisibility(View.VISIBLE);
				iv_sign.setImageResource(R.drawable.new_signature_qz);
				break;
			case 3:
				iv_sign.setVisibility(View.VISIBLE);
				iv_sign.setImageResource(R.drawable.new_signature_qz);
				break;
			default:
				break;
			}
			imageView1.setImageResource(R.drawable.new_signature_current);
			tv_context.setText(currentSign.getContent());
		}

		/* list */
		list = (ListView) findViewById(R.id.list);
		pbar = (ProgressBar) findViewById(R.id.progressBar1);

		sa = new BusinessSigHomeAdapter(BusinessSignatureHome.this);
		sa.assignment(gbList);
		list.setAdapter(sa);
		// Buttons are found inside the tapped row and rebound on every tap, each listener
		// capturing that row's gb; the selection index tells the adapter which row to expand.
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sa.setSelectCount(position);
				sa.notifyDataSetChanged();
				final GetQmListResponseBean gb = sa.getItem(position);
				btn_setting = (Button) view.findViewById(R.id.btn_setting);
				btn_setting.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						settingSignature(gb, 0);
					}
				});
				btn_edit = (Button) view.findViewById(R.id.btn_edit);

				btn_edit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						editSignature(gb);
					}
				});

				btn_del = (Button) view.findViewById(R.id.btn_del);

				btn_del.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						delSignature(gb);
					}
				});

				btn_pre = (Button) view.findViewById(R.id.btn_pre);

				// Preview needs a WAP link, so text signatures (type 0) hide the button.
				if (gb != null && gb.getType() != 0) {// 0是文本签名，不需要预览
					btn_pre.setVisibility(View.VISIBLE);
					btn_pre.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							jump2preview(gb);
						}
					});
				} else {
					btn_pre.setVisibility(View.GONE);
				}
			}
		});
		pbar.setVisibility(View.GONE);

		Button btn_create = (Button) findViewById(R.id.btn_search);
		btn_create.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 添加签名
				showListDialogqunzu(qunzu);

			}
		});

		Button btn_choose = (Button) findViewById(R.id.btn_email);
		btn_choose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jump2choice();
			}
		});

		rl_now_context = (RelativeLayout) findViewById(R.id.rl_now_context);
		rl_now_context.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showListDialogStr1(str1);
			}
		});

		// Tapping the current signature's text offers edit and preview for WAP types, but only
		// edit for text; nothing happens when there is no current signature.
		tv_context.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentSign != null) {
					if (currentSign.getType() != 0) {// 0是文本的所以不预览
						showListDialogStr1(str1);

					} else {
						showListDialogStr2(str2);
					}
				}
			}
		});

	}

	/**
	 * 管理员操作 0代表编辑 1代表预览
	 */

	private void showListDialogStr1(String[] items) {

		// The which index is matched against the str1 order; both actions act on currentSign, not
		// on a list row.
		new AlertDialog.Builder(this).setTitle("操作")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							editSignature(currentSign);
							break;
						case 1:
							jump2preview(currentSign);
							break;
						}
					}
				}).show();

	}

	// 使用列表的一项对话框
	// 管理员操作 0代表编辑
	private void showListDialogStr2(String[] items) {
		new AlertDialog.Builder(this).setTitle("操作")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							editSignature(currentSign);
							break;
						default:
							break;
						}
					}
				}).show();
	}

	/**
	 * Passes the current signature and the non-current list as JSON strings to the choice screen.
	 */
	private void jump2choice() {

		Map<String, String> map = new HashMap<String, String>();

		Gson gson = new Gson();
		String data = gson.toJson(currentSign);
		map.put("currentSign", data);

		String data1 = gson.toJson(gbList);

		map.put("gbList", data1);

		IntentUtil.intentSysDefault(BusinessSignatureHome.this,
				BusinessSignatureChoice.class, map);

	}

	// 设为生效
	private void settingSignature(final GetQmListResponseBean gb,
			final int role) {
		// 当前生效的是强制生效的签名
		if (role == 1) {
			if (currentSign != null
					&& (currentSign.getState() == 0 || currentSign.getState() == 3)) {
				Toast.makeText(BusinessSignatureHome.this,
						"当前签名为管理员设置的强制生效签名，普通员工无法设置其他签名。", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
		String name = UserSession.USER_NAME;

		final DeleteQmRequestBean db = new DeleteQmRequestBean();
		db.setMobile(name);
		// The request bean carries an id array; one signature is set per call, and the same bean
		// type is used for deletes.
		int[] ids = { gb.getId() };

		db.setId(ids);

		try {
			ConnectionTool.connRetObjEnterprise2(
					BusinessSignatureHome.this, "service.setQm",
					"正在处理，请稍等...", db,
					UniversalReponseBean.class, true, new ConnCallBack() {
						@Override
						public void success(Object obj) {
							UniversalReponseBean ur = (UniversalReponseBean) obj;
							if (ur != null) {
								// Result 0 means success; any other result shows the server's
								// message, and a null response shows the generic connection error.
								if (ur.getResult() == 0) {
									Toast.makeText(BusinessSignatureHome.this,
											"设置成功", Toast.LENGTH_SHORT).show();
									reflashpage(gb, role);
								} else {
									Toast.makeText(BusinessSignatureHome.this,
											ur.getResultMessage(),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(BusinessSignatureHome.this,
										R.string.conn_date_err,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(
									BusinessSignatureHome.this,
									R.string.conn_date_err,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Makes gb current and rebuilds the list as allList without gb, so the previously current item
	 * comes back. E.g. allList [A,B,C] with A current and list [B,C]: setting C gives current C
	 * and list [A,B].
	 */
	private void reflashpage(GetQmListResponseBean gb, int role) {
		currentSign = gb;
		gbList = getAllList();
		gbList.remove(gb);
		if (role == 0) {
			// Only the adapter for the page that started the call is updated; -1 is the same
			// selection reset used after a delete.
			sa.setSig_list(gbList);
			sa.setSelectCount(-1);
			if (currentSign != null) {
				tv_context.setText(currentSign.getContent());
			} else {
				tv_context.setText("");
			}
			sa.notifyDataSetChanged();
		} else if (role == 1) {
			sna.setSig_list(gbList);
			sna.setSelectCount(-1);
			if (currentSign != null) {
				tv_context.setText(currentSign.getContent());
			} else {
				tv_context.setText("");
			}
			sna.notifyDataSetChanged();
		}
	}

	/**
	 * Returns a new list so the removal in reflashpage leaves allList intact; an empty or null
	 * allList yields an empty list.
	 */
	private List<GetQmListResponseBean> getAllList() {
		List<GetQmListResponseBean> reList = new ArrayList<GetQmListResponseBean>();
		if (allList == null || allList.size() <= 0)
			return reList;
		for (GetQmListResponseBean gb : allList) {
			reList.add(gb);
		}
		return reList;
	}

	/**
	 * Opens the editor that matches the signature type, passing the bean as JSON under a
	 * type-specific key ("data", "data_wap" or "data_activity") along with the stored role and
	 * "edit" mode; other type values and a null bean do nothing.
	 */
	private void editSignature(GetQmListResponseBean gb) {

		if (gb != null) {
			Gson gson = new Gson();
			Map<String, String> map = new HashMap<String, String>();
			int type = gb.getType();
			switch (type) {
			case 0:
				// The role map is filled before any page exists, so this entry is present once a
				// page has been built.
				map.put("userrole", UserSession.roleMaps.get("QYQM") + "");
				map.put("state", "edit");
				String data = gson.toJson(gb);
				map.put("data", data);
				IntentUtil.intentSysDefault(BusinessSignatureHome.this,
						BusinessSignatureText.class, map);
				break;
			case 1:
				map.put("userrole", UserSession.roleMaps.get("QYQM") + "");
				map.put("state", "edit");
				String data_wap = gson.toJson(gb);
				map.put("data_wap", data_wap);
				IntentUtil.intentSysDefault(BusinessSignatureHome.this,
						BusinessSignatureWAPIntroduce.class, map);
				break;
			case 2:
				map.put("userrole", UserSession.roleMaps.get("QYQM") + "");
				map.put("state", "edit");
				String data_activity = gson.toJson(gb);
				map.put("data_activity", data_activity);
				IntentUtil.intentSysDefault(BusinessSignatureHome.this,
						BusinessSignatureWAPActivotyCreate.class, map);
				break;
			}
		}
	}

	/**
	 * Deletes one signature on the server and, on success, drops it from both local lists so a
	 * later reflashpage copy cannot bring it back.
	 */
	private void delSignature(final GetQmListResponseBean gb) {
		// 删除签名
		String name = UserSession.USER_NAME;

		DeleteQmRequestBean db = new DeleteQmRequestBean();
		db.setMobile(name);
		int[] delids = { gb.getId() };

		db.setId(delids);

		try {
			ConnectionTool.connRetObjEnterprise2(
					BusinessSignatureHome.this, "service.deleteQm",
					"正在处理，请稍等...", db,
					UniversalReponseBean.class, true, new ConnCallBack() {
						@Override
						public void success(Object obj) {
							UniversalReponseBean ub = (UniversalReponseBean) obj;
							if (ub != null) {
								if (ub.getResult() == 0) {
									Toast.makeText(BusinessSignatureHome.this,
											"删除成功", Toast.LENGTH_SHORT).show();
									gbList.remove(gb);
									allList.remove(gb);
									// Uses the admin adapter, as delete is only offered on the
									// admin list page.
									sa.setSelectCount(-1);
									sa.notifyDataSetChanged();
									// Once the last listed signature is gone, the page falls back
									// to the admin guide layout.
									if (gbList == null || gbList.size() == 0) {
										initAdminPage();
									}
								} else {
									Toast.makeText(BusinessSignatureHome.this,
											ub.getResultMessage(),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(BusinessSignatureHome.this,
										R.string.conn_date_err,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(
									BusinessSignatureHome.this,
									R.string.conn_date_err,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// *************管理员结束**********************************************

	/*************************** 员工加载界面 ***********************/
	private void initNomalPage() {
		// Employee page: same current-signature header as the admin page, but rows offer only
		// set-active and preview.
		setContentView(R.layout.businesssig_a_signature_home_new);

		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		tv_context = (TextView) findViewById(R.id.tv_context);

		if (currentSign != null) {
			int l_type = currentSign.getType();
			switch (l_type) {

			case 0:
				iv_sign.setVisibility(View.GONE);
				break;
			case 1:
				iv_sign.setVisibility(View.VISIBLE);

				iv_sign.setImageResource(R.drawable.new_signature_activity);
				break;

			case 2:
				iv_sign.setVisibility(View.VISIBLE);

				iv_sign.setImageResource(R.drawable.new_signature_wap);
				break;
			}

			int l_state = currentSign.getState();
			// 签名状态，0和3显示强制生效标记
			switch (l_state) {
			case 0:
				iv_sign.setVisibility(View.VISIBLE);
				iv_sign.setImageResource(R.drawable.new_signature_qz);
				break;
			case 3:
				iv_sign.setVisibility(View.VISIBLE);
				iv_sign.setImageResource(R.drawable.new_signature_qz);
				break;
			default:
				break;
			}
			tv_context.setText(currentSign.getContent());
		}

		/* list */
		list = (ListView) findViewById(R.id.list);
		// Employee adapter; reflashpage updates this one when role is 1.
		sna = new BusinessSigHomeNomalAdapter(BusinessSignatureHome.this);
		sna.assignment(gbList);
		list.setAdapter(sna);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sna.setSelectCount(position);
				sna.notifyDataSetChanged();
				final GetQmListResponseBean gb = sna.getItem(position);
				btn_setting = (Button) view.findViewById(R.id.btn_setting);
				btn_setting.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						settingSignature(gb, 1);
					}
				});
				// Despite the field name, this looks up the row's preview button.
				btn_edit = (Button) view.findViewById(R.id.btn_pre);

				// As on the admin page, text signatures (type 0) have no preview.
				if (gb != null && gb.getType() != 0) {// 0是文本签名，不预览
					btn_edit.setVisibility(View.VISIBLE);
					btn_edit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							jump2preview(gb);
						}
					});
				} else {
					btn_edit.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * 预览
	 * 
	 * @param gb
	 */
	private void jump2preview(GetQmListResponseBean gb) {
		if (gb == null || gb.getContent().equals(""))
			return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("shorturl", gb.getContent());
		IntentUtil.intentSysDefault(BusinessSignatureHome.this,
				BusinessSignaturePreview.class, map);

	}

	/**
	 * 管理员无列表的界面
	 */
	private void initAdminPage() {
		// Guide layout for admins with no signatures; it offers only create and return.
		setContentView(R.layout.businesssig_signature_guide);
		Button btn_create = (Button) findViewById(R.id.create_new);
		btn_create.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 添加签名
				showListDialogqunzu(qunzu);
			}
		});

		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showListDialogqunzu(String[] items) {
		// Only the text editor receives the stored role; the two WAP create screens are started
		// with a null map.
		new AlertDialog.Builder(this).setTitle("添加")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Map<String, String> map = new HashMap<String, String>();
							map.put("userrole", UserSession.roleMaps.get("QYQM")
									+ "");
							IntentUtil.intentSysDefault(
									BusinessSignatureHome.this,
									BusinessSignatureText.class, map);
							break;
						case 1:
							IntentUtil.intentSysDefault(
									BusinessSignatureHome.this,
									BusinessSignatureWAPIntroduce.class, null);

							break;
						case 2:
							IntentUtil.intentSysDefault(
									BusinessSignatureHome.this,
									BusinessSignatureWAPActivity.class, null);

							break;
						default:
							break;
						}
					}
				}).show();
	}

	/**
	 * Sends the user name itself as the request; on success every item goes to allList and is
	 * split by effective state, and a null array leaves the lists empty but still runs the role
	 * lookup.
	 */
	public void getSignatureList() {
		// 按当前登录用户获取签名列表
		String name = UserSession.USER_NAME;
		try {
			ConnectionTool.connRetObjEnterprise2(
					BusinessSignatureHome.this, "service.getQmList",
					"正在处理，请稍等...", name,
					GetQmListResponseBean[].class, true, new ConnCallBack() {
				@Override
				public void success(Object obj) {
					gbs = (GetQmListResponseBean[]) obj;
					if (gbs != null) {
						for (GetQmListResponseBean gb : gbs) {
							allList.add(gb);
							// If several items have effective state 0, the last one becomes
							// current and the earlier ones appear in neither currentSign nor
							// gbList.
							if (gb.getEffectiveState() == 0) {
								currentSign = gb;
							} else {
								gbList.add(gb);
							}
						}
					}
					getUserRole();
				}

				@Override
				public void error() {
					Toast.makeText(
							BusinessSignatureHome.this,
							R.string.conn_date_err,
							Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 监听物理按键返回键
	@Override
	public void onBackPressed() {
		// Back key closes the screen, the same as the return button on every layout.
		finish();
	}

}
