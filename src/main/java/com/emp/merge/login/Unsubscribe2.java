/*
 * Shows the unsubscribe notice for one service and lets the user either back out or go on to the
 * confirmation step. onCreate parses the JSON "data" extra into a ServBean. It wires button1 to
 * close the screen, and button2 to serialize the same bean back into a "data" extra for
 * Unsubscribe3 before closing. It then fills textView1 with a notice chosen by the bean's code.
 */
package com.emp.merge.login;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.login.model.ServBean;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务退定
 * 
 */
public class Unsubscribe2 extends BaseActivity {
	/**
	 * Stays null when the intent has no "data" extra; button2 then forwards the JSON text "null",
	 * and the text view keeps its layout text.
	 */
	private ServBean servBean;
	private Button button1, button2, button3;
	private TextView textView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.unsubscribe2);
		// 获得传过来的值
		if (getIntent().getStringExtra("data") != null) {
			String msg_temp = getIntent().getStringExtra("data");
			Gson gson = new Gson();
			Type listRet = new TypeToken<ServBean>() {
			}.getType();
			servBean = gson.fromJson(msg_temp, listRet);
		}

		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);

		button1.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				Unsubscribe2.this.finish();
			}
		});

		button2.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				Gson gson = new Gson();
				String msg = gson.toJson(servBean);
				Map<String, String> data_map = new HashMap<String, String>();
				data_map.put("data", msg);
				android.emp.util.IntentUtil.intentSysDefault(Unsubscribe2.this,
						Unsubscribe3.class, data_map);
				// Finishing after starting Unsubscribe3 takes this screen off the back stack, so
				// pressing back there does not return here.
				Unsubscribe2.this.finish();
			}
		});

		textView1 = (TextView) findViewById(R.id.textView1);
		// Each code is null-checked before equals, so a missing code cannot throw. A null or
		// unmatched code leaves str empty and clears the text view. For example, code "DXHZ"
		// matches only the fourth branch and selects that notice.
		if (servBean != null) {
			// 判断业务：并根据相应的业务进行拼写相应的业务语句
			String str = "";
			String code = servBean.getC_code();
			if (code != null && code.equals("BQDX")) {
				str = "尊敬的用户您好。您即将关闭超信宝-表情短信的功能使用权，系统会在24小时内为您进行关闭。请您在24小时后编辑短信ZXBQ到106555555进行验证。感谢您对表情短信业务的支持，我们会不断改进，欢迎您再次使用表情短信业务。";
			} else if (code != null && code.equals("DXBG")) {
				str = "尊敬的用户您好。您即将关闭超信宝-短信保管的功能使用权，系统会在24小时内为您进行关闭。请您在24小时后编辑短信ZXBG到106555555进行验证。感谢您对短信保管业务的支持，我们会不断改进，欢迎您再次使用短信保管业务。";
			} else if (code != null && code.equals("DXFHQ")) {
				str = "尊敬的用户您好。您即将关闭超信宝-短信防火墙的功能使用权，系统会在24小时内为您进行关闭。请您在24小时后编辑短信ZXFHQ到106555555进行验证。感谢您对短信防火墙业务的支持，我们会不断改进，欢迎您再次使用短信防火墙业务。";
			} else if (code != null && code.equals("DXHZ")) {
				str = "尊敬的用户您好。您即将关闭超信宝-短信回执的功能使用权，系统会在24小时内为您进行关闭。请您在24小时后编辑短信ZXHZ到106555555进行验证。感谢您对短信回执业务的支持，我们会不断改进，欢迎您再次使用短信回执业务。";
			} else if (code != null && code.equals("DXQM")) {
				str = "尊敬的用户您好。您即将关闭超信宝-短信签名的功能使用权，系统会在24小时内为您进行关闭。请您在24小时后编辑短信ZXQM到106555555进行验证。感谢您对短信签名业务的支持，我们会不断改进，欢迎您再次使用短信签名业务。";
			} else if (code != null && code.equals("DXZDYD")) {
				str = "尊敬的用户您好。您即将关闭超信宝-自动应答的功能使用权，系统会在24小时内为您进行关闭。请您在24小时后编辑短信ZXYD到106555555进行验证。感谢您对自动应答业务的支持，我们会不断改进，欢迎您再次使用自动应答业务。";
			}
			textView1.setText(str);
		}
	}
}
