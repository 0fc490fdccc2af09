/*
 * Shows and edits a user's signature settings, kept on a remote service reached through
 * ConnectionTool. The screen is built only when the session's "DXQM" service entry has flag 1.
 * Loading runs as a chain: initSignature, findNowUserSig, findTimeFlag, initSigTypes, then
 * findNowUserType, each started from the previous one's success callback, so a failed step stops
 * the later ones. initSigTypes fills typeList and qmsxhArray, which the type dialog reads. Each
 * user change sends a save request, and the views are updated only when the reply's desc is 0.
 */
package emp.view.signature;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.dxmp.entity.DescsBean;
import com.lansaza.communication.dxmp.entity.FindQmTypeBean;
import com.lansaza.communication.dxmp.entity.SetChangeTypeBean;
import com.lansaza.communication.dxmp.entity.SetQmTimeBean;
import com.lansaza.communication.dxqm.model.BqServSetBean;
import com.lansaza.communication.dxqm.model.DownloadInBean;
import com.lansaza.communication.dxqm.model.FindJcqmTypeRespBean;

import emp.view.Login.Help;
import emp.view.Login.Proposal;
import emp.view.Login.R;
import emp.view.signature.WheelWidget.WheelView;
import emp.view.signature.other.SigIntentUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SigSettingActivity extends Activity {
	private Button qd_btn1;
	private Button qd_btn2;
	@SuppressWarnings("unused")
	private LinearLayout wv1;
	@SuppressWarnings("unused")
	private LinearLayout wv2;
	private CheckBox cb_qianming1;
	private CheckBox cb_jihuo;
	private Button qm_sx_zl;
	private Button qm_sxh;
	private RelativeLayout qmsxh_rl;
	private TextView title;
	private RelativeLayout qmbz;
	private RelativeLayout ywjy;
	private WheelView wheelView;
	@SuppressWarnings("unused")
	private boolean timeChanged = false;
	@SuppressWarnings("unused")
	private boolean timeScrolled = false;

	/**
	 * Labels for the signature kinds. A label's index is the state code sent by saveNowUserSig and
	 * read back by findNowUserSig. For example, picking "名片签名" (index 2) sends state 2.
	 */
	private String qmzl[] = { "文本签名", "微博签名", "名片签名","随心换" };

	/**
	 * Names of the switchable types, kept in the same order as typeList. It stays null until
	 * initSigTypes succeeds, and the qm_sxh click does nothing while it is null.
	 */
	private String qmsxhArray[];

	/**
	 * Type list from the "findJcqmType" reply. typeDialog indexes it by dialog position, and
	 * findNowUserType scans it by id.
	 */
	private List<FindJcqmTypeRespBean> typeList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_sig_setting);

		// The signature service must be in the session map with flag 1. Otherwise the user sees a
		// toast and the caller gets result code -1 without init running.
		if (UserSession.servBeanMaps.get("DXQM") != null && UserSession.servBeanMaps.get("DXQM").getFlag() == 1) {
			init();
		} else {
			Toast.makeText(SigSettingActivity.this, R.string.productError, Toast.LENGTH_SHORT).show();
			this.setResult(-1);
			this.finish();

		}
	}

	private void init() {
		SigIntentUtil.intent(this, R.id.a_sig_home_btn);

		title = (TextView) this.findViewById(R.id.a_sig_title_text);
		title.setText("签名设置");

		wv1 = (LinearLayout) findViewById(R.id.wv1);
		wv2 = (LinearLayout) findViewById(R.id.wv2);
		qd_btn1 = (Button) findViewById(R.id.btn1);
		qd_btn2 = (Button) findViewById(R.id.btn2);
		qm_sxh = (Button) findViewById(R.id.qm_sxh);
		qm_sx_zl = (Button) findViewById(R.id.qm_sx_zl);
		cb_jihuo = (CheckBox) findViewById(R.id.cb_jihuo);
		// Checked sends code 0 and unchecked sends code 1. qmServSet only shows a toast, so the
		// box keeps its new state whatever the reply is.
		cb_jihuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cb_jihuo.isChecked()) {
					editSigState(0);
				} else {
					editSigState(1);
				}
			}
		});
		cb_qianming1 = (CheckBox) findViewById(R.id.cb_qianming1);
		// Checked saves time flag 0 and unchecked saves 1. saveTimeFlag sets the box to match flag
		// only when the server accepts the change.
		cb_qianming1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cb_qianming1.isChecked()) {
					try {
						saveTimeFlag(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						saveTimeFlag(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		qm_sx_zl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shengXiaoDialog(qmzl);
			}
		});
		qm_sxh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog needs the names loaded by initSigTypes. A tap before they arrive is
				// ignored.
				if(qmsxhArray != null){
					typeDialog(qmsxhArray);
				}
			}
		});
		//随心换
		qmsxh_rl = (RelativeLayout) findViewById(R.id.qmsxh);
		qmbz = (RelativeLayout) findViewById(R.id.qmbz);
		ywjy = (RelativeLayout) findViewById(R.id.ywjy);
		// Both the help and proposal screens get "flag" = "3" in their intent extras.
		qmbz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("flag", "3");
				IntentUtil.intentSysDefault(SigSettingActivity.this, Help.class, map);
			}
		});
		ywjy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("flag", "3");
				IntentUtil.intentSysDefault(SigSettingActivity.this, Proposal.class, map);
			}
		});

		// Starts the load chain. The other settings are read only after the activation state has
		// loaded.
		initSignature();
	}

	private void shengXiaoDialog(String[] items) {
		new AlertDialog.Builder(this).setTitle("请选择生效签名种类")// 设置对话框标题
		.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog position equals the state code, so each case passes `which` straight
				// to saveNowUserSig.
				switch (which) {
				case 0:
					try {
						saveNowUserSig(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						saveNowUserSig(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						saveNowUserSig(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					try {
						saveNowUserSig(3);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}).show();
	}
	
	private void findNowUserSig() throws Exception {
		// The reply is parsed as an int. Codes 0 to 3 set the label, and 3 also shows the switch
		// row. Any other number leaves the label unchanged but still goes on to findTimeFlag. A
		// non-numeric reply throws from parseInt before findTimeFlag runs.
		ConnectionTool.connParamStr(this, "findQmType", "信息读取中...", UserSession.USER_NAME, new ConnCallBack() {
			@Override
			public void success(Object obj) throws Exception {
				switch (Integer.parseInt(obj.toString())) {
				case 0:
					qm_sx_zl.setText("文本签名");
					break;
				case 1:
					qm_sx_zl.setText("微博签名");
					break;
				case 2:
					qm_sx_zl.setText("名片签名");
					break;
				case 3:
					qm_sx_zl.setText("随心换");
					qmsxh_rl.setVisibility(View.VISIBLE);
					break;
				}
				findTimeFlag();
			}

			@Override
			public void error() {
				// If the current type can't be read, the rows for that setting are hidden.
				RelativeLayout rl1=(RelativeLayout) findViewById(R.id.brqm);
				RelativeLayout rl2=(RelativeLayout) findViewById(R.id.dqqm);
				rl1.setVisibility(View.GONE);
				rl2.setVisibility(View.GONE);
			}
		});
	}

	private void saveNowUserSig(final int flag) throws Exception {
		FindQmTypeBean fqtb = new FindQmTypeBean();
		fqtb.setMobile(UserSession.USER_NAME);
		fqtb.setState(flag);
		// desc 0 means the change was accepted. The server's descstr is shown as a toast whether
		// or not it was accepted.
		ConnectionTool.connRetObj(this, "setQmType", "信息保存中...", fqtb, DescsBean.class, new ConnCallBack() {

			@Override
			public void success(Object obj) throws Exception {
				DescsBean db = (DescsBean) obj;
				if (db.getDesc() == 0) {
					switch (flag) {
					case 0:
						qm_sx_zl.setText("文本签名");
						qmsxh_rl.setVisibility(View.GONE);
						break;
					case 1:
						qm_sx_zl.setText("微博签名");
						qmsxh_rl.setVisibility(View.GONE);
						break;
					case 2:
						qm_sx_zl.setText("名片签名");
						qmsxh_rl.setVisibility(View.GONE);
						break;
					case 3:
						qm_sx_zl.setText("随心换");
						qmsxh_rl.setVisibility(View.VISIBLE);
						// Switching to type 3 reloads the type list and the current type, because
						// the switch row is now shown.
						initSigTypes();
						break;
					}
				}
				Toast.makeText(SigSettingActivity.this, db.getDescstr(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void error() {
				Toast.makeText(SigSettingActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
			}
		});
	}


	private void initSigTypes() {
		// The anonymous TypeToken subclass keeps the generic type List<FindJcqmTypeRespBean>, so
		// the reply can be parsed into a typed list.
		Type retType = new TypeToken<List<FindJcqmTypeRespBean>>() {
		}.getType();
		try {
			ConnectionTool.connRetObj_2(this, "findJcqmType", "信息读取中...", UserSession.USER_NAME, retType, new ConnCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void success(Object obj) {
					typeList = (List<FindJcqmTypeRespBean>) obj;
					// Copies each name at the same index as its bean, so a dialog position maps
					// back to typeList.get(position).
					qmsxhArray = new String[typeList.size()];
					for (int i = 0; i < typeList.size(); i++) {
						qmsxhArray[i] = typeList.get(i).getName();
					}
					try {
						// Runs only after typeList is set, because findNowUserType loops over it.
						findNowUserType();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void error() {
					Toast.makeText(SigSettingActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Toast.makeText(SigSettingActivity.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}

	private void findNowUserType() throws Exception {
		ConnectionTool.connParamStr(this, "FindChangeType", "信息读取中...", UserSession.USER_NAME, new ConnCallBack() {
			@Override
			public void success(Object obj) throws Exception {
				// Matches the reply, parsed as an int, against each type id. If none match, the
				// button keeps its text. If several match, the last one wins.
				for (FindJcqmTypeRespBean fjtrb : typeList) {
					if (fjtrb.getId() == Integer.parseInt(obj.toString())) {
						qm_sxh.setText(fjtrb.getName());
					}
				}
			}

			@Override
			public void error() {

			}
		});
	}

	private void typeDialog(String[] items) {
		new AlertDialog.Builder(this).setTitle("请选择随心换签名种类").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Safe to index because qmsxhArray and typeList were built together in the same
				// order.
				final FindJcqmTypeRespBean fjtrb = typeList.get(which);
				try {
					saveSXH(fjtrb);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).show();
	}

	private void saveSXH(final FindJcqmTypeRespBean fjtrb) throws Exception {
		SetChangeTypeBean fqtb = new SetChangeTypeBean();
		fqtb.setMobile(UserSession.USER_NAME);
		// The server gets the type's id, not its position in the dialog.
		fqtb.setType(fjtrb.getId());
		ConnectionTool.connRetObj(this, "setChangeType", "信息保存中...", fqtb, DescsBean.class, new ConnCallBack() {

			@Override
			public void success(Object obj) throws Exception {
				DescsBean db = (DescsBean) obj;
				if (db.getDesc() == 0) {
					qm_sxh.setText(fjtrb.getName());
				}
				Toast.makeText(SigSettingActivity.this, db.getDescstr(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void error() {
				Toast.makeText(SigSettingActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 时间标记 **/

	private void findTimeFlag() throws Exception {
		ConnectionTool.connRetStr(this, "findQmTime", "信息读取中...", UserSession.USER_NAME, new ConnCallBack() {
			@Override
			public void success(Object obj) throws Exception {
				// A reply of 0 means the time flag is on, the same code saveTimeFlag sends for a
				// checked box.
				if (Integer.parseInt(obj.toString()) == 0) {
					cb_qianming1.setChecked(true);
				} else {
					cb_qianming1.setChecked(false);
				}
				// Loads the type list even when the current kind is not 3, so the list is ready if
				// the user later chooses 随心换.
				initSigTypes();
			}

			@Override
			public void error() {
				Toast.makeText(SigSettingActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void saveTimeFlag(final int flag) throws Exception {
		SetQmTimeBean fqtb = new SetQmTimeBean();
		fqtb.setMobile(UserSession.USER_NAME);
		fqtb.setState(flag);
		ConnectionTool.connRetObj(this, "setQmTime", "信息保存中...", fqtb, DescsBean.class, new ConnCallBack() {

			@Override
			public void success(Object obj) throws Exception {
				DescsBean db = (DescsBean) obj;
				if (db.getDesc() == 0) {
					// Mirrors the request. Flag 0 shows checked and 1 unchecked, matching the
					// listener that sent it.
					if (flag == 0) {
						cb_qianming1.setChecked(true);
					} else {
						cb_qianming1.setChecked(false);
					}
				}
				Toast.makeText(SigSettingActivity.this, db.getDescstr(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void error() {
				Toast.makeText(SigSettingActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initSignature() {
		// 获取激活状态
		try {
			// The activation query carries the user number plus the session id as its check value.
			DownloadInBean dib = new DownloadInBean();
			dib.setUserNum(UserSession.USER_NAME);
			dib.setYzSign(UserSession.SESSION_ID);

			ConnectionTool.connRetStr(this, "service.findywZtService", "正在处理，请稍等...", dib, new ConnCallBack() {
				@Override
				public void success(Object obj) {
					// Compared as a string, so a non-numeric reply just unchecks the box instead
					// of throwing.
					if ("0".equals(obj.toString())) {
						cb_jihuo.setChecked(true);
					} else {
						cb_jihuo.setChecked(false);
					}
					try {
						// The next link in the load chain runs only after the activation state has
						// arrived.
						findNowUserSig();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void error() {
					Toast.makeText(SigSettingActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});

		} catch (Exception e1) {
			// Reached only if starting the request throws. Reply failures go to error() instead.
			Toast.makeText(SigSettingActivity.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 处理签名激活状态
	 * 
	 * @param code
	 */
	private void editSigState(final int code) {

		try {
			// The bean sends the user number, the session id and the checkbox code. Code 0 is sent
			// when the box is checked, 1 when it is unchecked.
			BqServSetBean bqServSetBean= new BqServSetBean();
			bqServSetBean.setC_usernum(UserSession.USER_NAME);
			bqServSetBean.setC_capt(UserSession.SESSION_ID);
			bqServSetBean.setN_opdesc(code);
			
			qmServSet(bqServSetBean);
			
		} catch (Exception e) {
			Toast.makeText(SigSettingActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 签名设置（激活）
	 * 
	 * @param bqServSetBean
	 * @throws Exception
	 */
	public void qmServSet(BqServSetBean bqServSetBean) throws Exception {
		
		// Uses the DescsBean from the dxqm model package, unlike the other saves. Desc 0 shows a
		// fixed success text, and any other value shows the server's descstr. No view is changed
		// in either case.
		ConnectionTool.connRetObj(this, "service.qmyw", "正在处理，请稍等...",
				bqServSetBean, com.lansaza.communication.dxqm.model.DescsBean.class, new ConnCallBack() {
					@Override
					public void success(Object obj) {
						com.lansaza.communication.dxqm.model.DescsBean descsBean=(com.lansaza.communication.dxqm.model.DescsBean) obj;
						if(descsBean.getDesc()==0) {
							Toast.makeText(SigSettingActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SigSettingActivity.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void error() {
						Toast.makeText(SigSettingActivity.this,R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}

				});
	}

}
