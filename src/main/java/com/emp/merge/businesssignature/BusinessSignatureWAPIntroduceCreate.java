/*
 * Shows a signature's short URL and lets the user open the help, background, preview and home
 * screens, or send the signature to the server through "service.updateQm". onCreate builds
 * everything from intent extras: "data" is JSON that becomes aq and supplies shorturl. "data_wap"
 * is read only when "state" is also present, and it becomes currentSign, which pre-sets the effect
 * checkbox and the icon. saveSignature and signatureEffect send the same request except for the
 * effective state (1 versus 0), and both go to the home screen when the result is 0.
 */
package com.emp.merge.businesssignature;

import android.app.Activity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cd.qyqm.model.AddIntroductionQmReponseBean;
import cd.qyqm.model.AddTxtQmRequestBean;
import cd.qyqm.model.GetQmListResponseBean;
import cd.qyqm.model.UniversalReponseBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 企业签名-WAP签名制作界面
 * 
 */
public class BusinessSignatureWAPIntroduceCreate extends Activity {


	// 当前签名bean
	private GetQmListResponseBean currentSign;

	// ====控件====
	private TextView tv_context;
	private Button btn_return;
	private Button btn_pre;
	private Button btn_save;
	private Button btn_effect;
	private Button btn_bg;
	private ImageView iv_sign;
	// 生效签名
	private CheckBox cb_effect;
	// 查看他人签名
	private CheckBox cb_all;
	// ====控件====

	private ImageView iv_help;
	// 企业签名学习界面bean
	private AddIntroductionQmReponseBean aq;
	// 企业签名模板id
	private int bg_photo_id;
	/**
	 * Taken from aq's short URL. It is the only content that preview, save and effect use, and it
	 * stays null when no "data" extra was passed.
	 */
	private String shorturl;

	/**
	 * Only whether the "state" extra exists matters here, because it gates the reading of
	 * "data_wap".
	 */
	private String state;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.businesssig_a_signature_wap_introduce_create_new);

		// 文本内容
		tv_context = (TextView) this.findViewById(R.id.tv_context);

		btn_return = (Button) this.findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessSignatureWAPIntroduceCreate.this.finish();

			}
		});

		// A missing "data" extra leaves aq null. save and effect later call aq.getId(), so they
		// need this extra whenever shorturl is non-empty.
		if (getIntent().getStringExtra("data") != null) {
			String data = getIntent().getStringExtra("data");
			Gson gson = new Gson();
			Type listRet = new TypeToken<AddIntroductionQmReponseBean>() {
			}.getType();
			aq = gson.fromJson(data, listRet);
		}

		// 是否置为当前手机签名checkbox
		cb_effect = (CheckBox) this.findViewById(R.id.cb_effect);

		if (aq != null) {
			shorturl = aq.getShortUrl();
			tv_context.setText(shorturl);
		}

		// 背景主题的id
		if (getIntent().getStringExtra("photoid") != null) {
			String data = getIntent().getStringExtra("photoid");
			// Integer.valueOf throws NumberFormatException when "photoid" is not integer text, and
			// that would end onCreate.
			bg_photo_id = Integer.valueOf(data);
		}

		if (getIntent().getStringExtra("state") != null) {
			state = getIntent().getStringExtra("state");
			// currentSign is decoded only when both "state" and "data_wap" are present; otherwise
			// it stays null and the checkbox and icon keep their layout defaults.
			if (getIntent().getStringExtra("data_wap") != null) {
				String data = getIntent().getStringExtra("data_wap");
				Gson gson = new Gson();
				Type listRet = new TypeToken<GetQmListResponseBean>() {
				}.getType();
				currentSign = gson.fromJson(data, listRet);
			}
		}

		// 查看他人签名checkbox
		cb_all = (CheckBox) this.findViewById(R.id.cb_all);
		// Hidden, so the user cannot toggle it here. The state mapping in save and effect still
		// reads its checked value.
		cb_all.setVisibility(View.GONE);

		// 帮助界面button
		iv_help = (ImageView) this.findViewById(R.id.iv_help);
		iv_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jump2help();
			}
		});

		// 背景主题
		btn_bg = (Button) this.findViewById(R.id.btn_bg);
		btn_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jump2themeBackground();
			}
		});

		// 预览
		btn_pre = (Button) this.findViewById(R.id.btn_pre);
		btn_pre.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jump2preview();
			}
		});

		// 保存
		btn_save = (Button) this.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveSignature();
			}
		});

		// 生效签名
		btn_effect = (Button) this.findViewById(R.id.btn_effect);
		btn_effect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				signatureEffect();
			}
		});
		
		iv_sign = (ImageView) this.findViewById(R.id.iv_sign);
		if (currentSign != null) {
			// This local int shadows the String field state inside this block.
			int state=currentSign.getState();
			// Codes 0 and 3 are the two values that save and effect produce when cb_effect is
			// checked, so the box is restored to match.
			if(state==0||state==3){
				cb_effect.setChecked(true);
			}
			
			int l_type=currentSign.getType();
			// Type picks the first icon. Codes outside 0 to 2 leave iv_sign as the layout defined
			// it.
			switch(l_type){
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
			
			int l_state=currentSign.getState();
			// Runs after the type switch, so states 0 and 3 override it. For example, type 0 with
			// state 3 first hides iv_sign and then shows it with the new_signature_qz image.
			switch(l_state){
			case 0:
				iv_sign.setVisibility(View.VISIBLE);
				iv_sign.setImageResource(R.drawable.new_signature_qz);
				break;
			case 3:
				iv_sign.setVisibility(View.VISIBLE);
				iv_sign.setImageResource(R.drawable.new_signature_qz);
				break;
			}
		
		}

	}

	/**
	 * 
	 * 帮助界面
	 */
	private void jump2help() {
		// 进入签名帮助界面
		IntentUtil.intentSysDefault(this, BusinessSignatureHelp.class, null);
	}
	
	/**
	 * 选择背景主题界面
	 */
	private void jump2themeBackground() {
		Map<String, String> map = new HashMap<String, String>();
		Gson gson = new Gson();
		// Passes aq back as JSON under the same "data" key this screen reads. Gson writes the text
		// "null" when aq is null.
		String data = gson.toJson(aq);
		map.put("data", data);
		IntentUtil.intentSysDefault(this, BusinessSignatureGallery.class, map);
	}

	/**
	 * 预览
	 */
	private void jump2preview() {
		// With no URL the button does nothing, and no message is shown.
		if (shorturl != null && !shorturl.equals("")) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("shorturl",shorturl);
			IntentUtil.intentSysDefault(this, BusinessSignaturePreview.class, map);		
		}
	}

	/**
	 * 保存签名
	 */
	private void saveSignature() {
		String context = shorturl;
		// Empty or null content shows the "please enter content" toast instead of sending.
		if (context != null && !context.equals("")) {
			AddTxtQmRequestBean aqb = new AddTxtQmRequestBean();
			aqb.setMobile(UserSession.USER_NAME);
			aqb.setContent(context);
			// The checkboxes map to a state code: both checked gives 3, only cb_effect gives 0,
			// only cb_all gives 1, and neither gives 2. For example, cb_effect checked with cb_all
			// hidden and unchecked sends 0.
			int state = 2;

			if (cb_effect.isChecked() && cb_all.isChecked()) {
				state = 3;
			} else if (cb_effect.isChecked()) {
				state = 0;
			} else if (cb_all.isChecked()) {
				state = 1;
			}
			aqb.setState(state);
			// 1 here against 0 in signatureEffect is the only field that differs between the two
			// requests.
			aqb.setEffectiveState(1);
			aqb.setType(1);
			// The request updates the existing record identified by aq's id, so aq must be
			// non-null at this point.
			aqb.setId(aq.getId());
			
			// The catch covers only exceptions thrown while the request is being started; reply
			// handling happens in the callback below.
			try {
				ConnectionTool.connRetObjEnterprise2(
						BusinessSignatureWAPIntroduceCreate.this,
						"service.updateQm", "正在处理，请稍等...", aqb,
						UniversalReponseBean.class, true, new ConnCallBack() {
							// A result of 0 shows a success toast and opens the home screen. Any
							// other result shows the server's message, and a null reply shows the
							// generic connection error.
							@Override
							public void success(Object obj) {
								UniversalReponseBean ur = (UniversalReponseBean) obj;
								if (ur != null) {
									if (ur.getResult() == 0) {
										Toast.makeText(
												BusinessSignatureWAPIntroduceCreate.this,
												"签名保存成功！", Toast.LENGTH_SHORT)
												.show();
										IntentUtil
												.intentSysDefault(
														BusinessSignatureWAPIntroduceCreate.this,
														BusinessSignatureHome.class,
														null);
									} else {
										Toast.makeText(
												BusinessSignatureWAPIntroduceCreate.this,
												ur.getResultMessage(),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(
											BusinessSignatureWAPIntroduceCreate.this,
											R.string.conn_date_err,
											Toast.LENGTH_SHORT).show();
								}
							}

							// A failed call shows the same generic error as a null reply, and the
							// user stays on this screen.
							@Override
							public void error() {
								Toast.makeText(
										BusinessSignatureWAPIntroduceCreate.this,
										R.string.conn_date_err,
										Toast.LENGTH_SHORT).show();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(
					BusinessSignatureWAPIntroduceCreate.this,
					"请输入签名内容！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 生效签名
	 */
	private void signatureEffect() {
		// Builds the same request as saveSignature, with the same content check, the same state
		// mapping, type 1 and aq's id. Only the effective state is 0, and the success toast
		// differs.
		String context = shorturl;
		if (context != null && !context.equals("")) {
			AddTxtQmRequestBean aqb = new AddTxtQmRequestBean();
			aqb.setMobile(UserSession.USER_NAME);
			aqb.setContent(context);
			int state = 2;
			if (cb_effect.isChecked() && cb_all.isChecked()) {
				state = 3;
			} else if (cb_effect.isChecked()) {
				state = 0;
			} else if (cb_all.isChecked()) {
				state = 1;
			}

			aqb.setState(state);
			// 0 here, where saveSignature sends 1, is what separates this request from a plain
			// save.
			aqb.setEffectiveState(0);
			aqb.setType(1);
			aqb.setId(aq.getId());
			
			try {
				ConnectionTool.connRetObjEnterprise2(
						BusinessSignatureWAPIntroduceCreate.this,
						"service.updateQm", "正在处理，请稍等...", aqb,
						UniversalReponseBean.class, true, new ConnCallBack() {
							@Override
							public void success(Object obj) {
								UniversalReponseBean ur = (UniversalReponseBean) obj;
								if (ur != null) {
									if (ur.getResult() == 0) {
										Toast.makeText(
												BusinessSignatureWAPIntroduceCreate.this,
												"签名已生效！", Toast.LENGTH_SHORT)
												.show();
										IntentUtil
												.intentSysDefault(
														BusinessSignatureWAPIntroduceCreate.this,
														BusinessSignatureHome.class,
														null);
									} else {
										Toast.makeText(
												BusinessSignatureWAPIntroduceCreate.this,
												ur.getResultMessage(),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(
											BusinessSignatureWAPIntroduceCreate.this,
											R.string.conn_date_err,
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void error() {
								Toast.makeText(
										BusinessSignatureWAPIntroduceCreate.this,
										R.string.conn_date_err,
										Toast.LENGTH_SHORT).show();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(
					BusinessSignatureWAPIntroduceCreate.this,
					"请输入签名内容！", Toast.LENGTH_SHORT).show();
		}
	}

}
