/*
 * Loads the signed-in user's profile into an edit form and sends the edited form back. onCreate
 * binds the fields and requests service.getUserInfo for UserSession.USER_NAME; show copies the
 * reply into the widgets, letting a "weiboCode" extra override the weibo field. save builds a
 * fresh UserInfoBean from the widgets plus the loaded photo, posts it with service.setUserInfo,
 * and on success publishes it as MyApplication.USERINFO_BEAN and moves to UserData.
 */
package com.emp.merge.login;

import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.emp.merge.application.MyApplication;
import com.lansaza.communication.login.model.DescsBean;
import com.lansaza.communication.login.model.UserInfoBean;

import emp.view.Login.R;

/**
 * 编辑个人资料（昵称、个性签名、性别、生日、地区、标签、公司、学校、微博、人人网、QQ），
 * service.getUserInfo 读取，service.setUserInfo 保存。参数 weiboCode：刚绑定（或解绑）的微博
 */
public class UserEdit extends BaseActivity {
	private EditText etName, etSign, etBirthday, etAddress, etLabel, etCompany, etSchool, etWeibo, etRenren, etQq;
	private RadioGroup rgSex;
	/**
	 * The profile from the server; null until getUserInfo succeeds, which decides whether save can
	 * carry the photo over.
	 */
	private UserInfoBean info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_edit);
		etName = (EditText) findViewById(R.id.et_name);
		etSign = (EditText) findViewById(R.id.et_sign);
		etBirthday = (EditText) findViewById(R.id.et_birthday);
		etAddress = (EditText) findViewById(R.id.et_address);
		etLabel = (EditText) findViewById(R.id.et_label);
		etCompany = (EditText) findViewById(R.id.et_company);
		etSchool = (EditText) findViewById(R.id.et_school);
		etWeibo = (EditText) findViewById(R.id.et_weibo);
		etRenren = (EditText) findViewById(R.id.et_renren);
		etQq = (EditText) findViewById(R.id.et_qq);
		rgSex = (RadioGroup) findViewById(R.id.rg_sex);
		click(R.id.btn_home, new Click() {
			@Override
			public void click() {
				finish();
			}
		});
		click(R.id.btn_save, new Click() {
			@Override
			public void click() {
				save();
			}
		});
		ConnectionTool.connRetObj(this, "service.getUserInfo", "正在处理，请稍等...", UserSession.USER_NAME,
				String.class, new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						info = (UserInfoBean) obj;
						show(info);
					}

					@Override
					public void error() {
						showShort("获取用户信息失败！，请重试");
					}
				});
	}

	private void show(UserInfoBean ub) {
		etName.setText(text(ub.getName()));
		etSign.setText(text(ub.getPersonalityLabel()));
		// Sex 0 checks male and any other value female; save maps the choice back as female 1,
		// otherwise 0.
		rgSex.check(ub.getSex() == 0 ? R.id.rb_male : R.id.rb_female);
		etBirthday.setText(text(ub.getBirthday()));
		etAddress.setText(text(ub.getAddress()));
		etLabel.setText(text(ub.getLabel()));
		etCompany.setText(text(ub.getCompany()));
		etSchool.setText(text(ub.getSchool()));
		etWeibo.setText(text(ub.getWeiBo()));
		etRenren.setText(text(ub.getRenRen()));
		etQq.setText(text(ub.getQq()));
		String weiboCode = getIntent().getStringExtra("weiboCode");
		// A present extra, even an empty one, replaces the server's weibo value.
		if (weiboCode != null) {
			etWeibo.setText(weiboCode);
		}
	}

	private static String text(String s) {
		// Maps null and the literal text "null" to an empty field.
		return s == null || "null".equals(s) ? "" : s;
	}

	private void save() {
		// Only an empty nickname is refused; one made of spaces passes.
		if (etName.getText().length() == 0) {
			showShort("请输入昵称！");
			return;
		}
		final UserInfoBean ub = new UserInfoBean();
		ub.setUserNum(UserSession.USER_NAME);
		ub.setName(etName.getText().toString());
		ub.setPersonalityLabel(etSign.getText().toString());
		// With no button checked this sends 0.
		ub.setSex(rgSex.getCheckedRadioButtonId() == R.id.rb_female ? 1 : 0);
		ub.setBirthday(etBirthday.getText().toString());
		ub.setAddress(etAddress.getText().toString());
		ub.setLabel(etLabel.getText().toString());
		ub.setCompany(etCompany.getText().toString());
		ub.setSchool(etSchool.getText().toString());
		ub.setWeiBo(etWeibo.getText().toString());
		ub.setRenRen(etRenren.getText().toString());
		ub.setQq(etQq.getText().toString());
		if (info != null) {
			// The form has no photo field, so the photo is copied from the loaded profile; if
			// loading failed the bean is sent without one.
			ub.setPhoto(info.getPhoto());
		}
		ConnectionTool.connRetObj(this, "service.setUserInfo", "正在保存...", ub, UserInfoBean.class,
				new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						// The reply is read as a DescsBean where desc 0 means saved; any other
						// value keeps the user on this screen.
						if (((DescsBean) obj).getDesc() == 0) {
							// The cached profile is replaced only after the server accepts it.
							MyApplication.USERINFO_BEAN = ub;
							showShort("保存成功");
							IntentUtil.intentSysDefault(UserEdit.this, UserData.class, null);
							finish();
						} else {
							showShort("保存用户信息失败！，请重试");
						}
					}

					@Override
					public void error() {
						showShort("保存用户信息失败！，请重试");
					}
				});
	}
}
