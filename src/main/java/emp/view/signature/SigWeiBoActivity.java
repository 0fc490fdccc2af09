/*
 * Shows whether the user's Weibo account is bound and lets them bind or unbind it. On every
 * resume, it checks the session: without one, only the footer row is shown, and tapping it opens a
 * login dialog. With a session it queries findWbInfo, and the reply sets wbFlag, the footer text
 * and the edit button's visibility, with state 0 meaning bound. Tapping the footer unbinds when
 * wbFlag is true; otherwise it checks service.findQmUserType and either opens BindingWeibo or
 * binds directly. A successful bind or unbind reloads the account info.
 */
package emp.view.signature;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.dxmp.entity.DescsBean;
import com.lansaza.communication.dxmp.entity.FindWbInfoBean;
import com.lansaza.communication.dxmp.entity.QmUserTypeBean;
import com.lansaza.communication.dxmp.entity.SetWbInfoBean;

import emp.view.Login.R;
import emp.view.signature.myAdapter.SigWeiBoAdapter;
import emp.view.ui.LoginDialog;

import java.lang.reflect.Type;

/**
 * 微博账号签名页面
 * 
 */
public class SigWeiBoActivity extends Activity {
	private ListView textList;// 展示行列表
	private SigWeiBoAdapter adapter;// 展示行适配器
	private LayoutInflater inflater;
	/**
	 * The footer view is inflated once and reused across resumes; it is added to the list only
	 * while the list has no footer.
	 */
	private RelativeLayout addSigBtn;// 添加列表显示内容
	/**
	 * Sits inside the footer and is visible only while an account is bound.
	 */
	private RelativeLayout edit_sig_btn;// 是否存在微博账号，控制编辑按钮显示
	private TextView bd_text;// 绑定还是解绑显示内容
	/**
	 * Written by the findWbInfo callback and read when the footer is clicked, so it decides
	 * between unbinding and binding.
	 */
	private boolean wbFlag = false;// 是否存在微博账号，默认不存在
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.a_sig_sigtext);

		this.init();

	}

	/**
	 * 初始化各控件
	 * 
	 */
	private void init() {
		this.textList = (ListView) this.findViewById(R.id.text_list);
		this.adapter = new SigWeiBoAdapter(SigWeiBoActivity.this);
		this.inflater = LayoutInflater.from(this);
		// The footer is inflated without a parent because the ListView attaches it later through
		// addFooterView.
		this.addSigBtn = (RelativeLayout) inflater.inflate(
				R.layout.a_sig_binding_btn, null, false);
		this.bd_text = (TextView) addSigBtn.findViewById(R.id.bd_text);
		this.edit_sig_btn = (RelativeLayout) addSigBtn
				.findViewById(R.id.edit_sig_btn);

		this.edit_sig_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(SigWeiBoActivity.this,
						BindingWeibo.class, null);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 判断是否登录 有登录加载微博账户
		if (UserSession.SESSION_ID == null
				|| UserSession.servBeanMaps == null) {
			// This guard stops repeated resumes from stacking duplicate footers.
			if (textList.getFooterViewsCount() == 0) {
				textList.addFooterView(addSigBtn);
			}
			// The footer is added before setAdapter, which older ListView versions require.
			textList.setAdapter(adapter);
			RelativeLayout rl = (RelativeLayout) addSigBtn
					.findViewById(R.id.add_sig_btn);
			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginDialog.showLoginDialog(SigWeiBoActivity.this);
				}
			});
			// Without a session, the account query is skipped entirely.
			return;
		}

		try {
			this.findWeiBoInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载微博账户信息
	 * 
	 * @throws Exception
	 */
	private void findWeiBoInfo() throws Exception { // findWbInfo

		// The request payload is just the user name string.
		ConnectionTool.connRetObj(SigWeiBoActivity.this, "findWbInfo",
				"信息读取中...", UserSession.USER_NAME, FindWbInfoBean.class,
				new ConnCallBack() {

					@Override
					public void success(Object obj) throws Exception {
						FindWbInfoBean fwbi = (FindWbInfoBean) obj;
						// A state of 0 is treated as bound, and any other value as unbound.
						if (fwbi.getState() == 0) {
							bd_text.setText("解除");
							wbFlag = true;
							edit_sig_btn.setVisibility(View.VISIBLE);
						} else {
							bd_text.setText("绑定");
							wbFlag = false;
							edit_sig_btn.setVisibility(View.GONE);
						}
						setLisView(fwbi);
					}

					@Override
					public void error() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SigWeiBoActivity.this);
						// Any failure of this query is presented as the service being unavailable
						// in the user's region, with a button back to SignatureHome.
						builder.setMessage("本省份暂未开通此业务");
						builder.setPositiveButton("返回",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										IntentUtil.intentSysDefault(
												SigWeiBoActivity.this,
												SignatureHome.class, null);
									}
								});
						builder.show();
					}

					// An empty reply leaves the screen unchanged.
					@Override
					public void isNull(Context context) {

					}
				});
	}

	/**
	 * 查询用户已开通的签名业务，已开通微博签名则跳转绑定页面，否则请求绑定
	 * 
	 * @throws Exception
	 */
	private void queryQmUserType() throws Exception {

		// Uses an array type token so that success() can cast the result to QmUserTypeBean[].
		Type retType = new TypeToken<QmUserTypeBean[]>() {
		}.getType();

		ConnectionTool.connRetObj(SigWeiBoActivity.this,
				"service.findQmUserType", "信息读取中...", UserSession.USER_NAME,
				retType, new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						QmUserTypeBean[] list = (QmUserTypeBean[]) obj;
						boolean b = false;
						// Stops at the first "QMWB" code. An empty array leaves b false, which
						// leads to a direct bind with flag 0.
						for (QmUserTypeBean bean : list) {
							if ("QMWB".equals(bean.getCode())) {
								b = true;
								break;
							}
						}

						if (b) {
							IntentUtil.intentSysDefault(
									SigWeiBoActivity.this,
									BindingWeibo.class, null);
						} else {
							try {
								bindingWeiBoInfo(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void error() {
						Toast.makeText(SigWeiBoActivity.this, "此业务暂时没有开通",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void isNull(Context context) {

					}
				});
		
	}

	/**
	 * 微博账号绑定，flag为0时进行绑定，flag为1时进行解除绑定
	 * 
	 * @param flag
	 * @throws Exception
	 */
	private void bindingWeiBoInfo(int flag) throws Exception {
		SetWbInfoBean swib = new SetWbInfoBean();
		swib.setFlag(flag);
		swib.setMobile(UserSession.USER_NAME);

		ConnectionTool.connRetObj(SigWeiBoActivity.this, "setWbInfo",
				"信息读取中...", swib, DescsBean.class, new ConnCallBack() {

					@Override
					public void success(Object obj) throws Exception {

						DescsBean db = (DescsBean) obj;

						// On desc 0, the account info is reloaded so that wbFlag and the footer
						// text match the new binding.
						if (db.getDesc() == 0) {
							findWeiBoInfo();
							Toast.makeText(SigWeiBoActivity.this,
									db.getDescstr(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SigWeiBoActivity.this,
									db.getDescstr(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void error() {
						Toast.makeText(SigWeiBoActivity.this,
								R.string.conn_date_err, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void isNull(Context context) {

					}
				});
	}

	/**
	 * 微博账号，如果存在 添加到列表展示
	 * 
	 * @param fwbi
	 */
	private void setLisView(FindWbInfoBean fwbi) {
		// Clearing first means the list holds at most one account row.
		adapter.removeAll();
		if (fwbi.getState() == 0) {
			adapter.add(fwbi);
		}

		if (textList.getFooterViewsCount() == 0) {
			textList.addFooterView(addSigBtn);
		}

		RelativeLayout rl = (RelativeLayout) addSigBtn
				.findViewById(R.id.add_sig_btn);
		// The listener is replaced on each load and reads wbFlag at click time, not at
		// registration.
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wbFlag) {
					try {
						bindingWeiBoInfo(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						queryQmUserType();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		textList.setAdapter(adapter);
		// Rows ignore taps; only the footer and the edit button act.
		textList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});
	}
	
}
