/*
 * Shows the confirmation step for turning off a service. The service arrives as JSON in the "data"
 * intent extra and is parsed into a ServBean, and its code picks the message that textView1 shows.
 * The confirm button turns the same bean back into JSON and passes it to Unsubscribe2 under the
 * same key before closing; the other button only closes.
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

public class Unsubscribe1 extends BaseActivity {
	private Button button1;
	private Button button2;
	private ServBean servBean;
	private TextView textView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.unsubscribe1);
		// Without the extra the bean stays null, the text view keeps its layout text, and
		// confirming passes Gson's "null" JSON on to Unsubscribe2.
		if (getIntent().getStringExtra("data") != null) {
			String data = getIntent().getStringExtra("data");
			Gson gson = new Gson();
			Type listRet = new TypeToken<ServBean>() {
			}.getType();
			servBean = gson.fromJson(data, listRet);
		}
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Gson gson = new Gson();
				String data = gson.toJson(servBean);
				Map<String, String> map = new HashMap<String, String>();
				map.put("data", data);
				android.emp.util.IntentUtil.intentSysDefault(
						Unsubscribe1.this, Unsubscribe2.class, map);
				finish();
			}
		});
		textView1 = (TextView) findViewById(R.id.textView1);
		if (servBean != null) {
			String str = "";
			String code = servBean.getC_code();
			// Six service codes each have a fixed message; any other code, or a null code, sets
			// the text to an empty string.
			if (code != null && code.equals("BQDX")) {
				str = "感谢您使用表情短信业务！根据您短信内容自动匹配趣味性表情，让您的短信不再只是呆板的文字。您确定要关闭生动多彩的用字符表情阐述短信的问候吗？";
			} else if (code != null && code.equals("DXBG")) {
				str = "感谢您使用短信保管业务！我们忠诚的守护着您重要的短信，365天从不间断，为您打造一个记忆的私人空间！您确定要关闭短信保管吗，信息丢失我就帮不了你啦！";
			} else if (code != null && code.equals("DXFHQ")) {
				str = "感谢您使用短信防火墙业务！我们灵活的为您提供短信拦截服务，短信防火墙，垃圾短信，非诚勿扰！防骗，防骚扰您不需要了吗？";
			} else if (code != null && code.equals("DXHZ")) {
				str = "感谢您使用短信回执业务！我们可以让您及时了解重要短信是否已经送达，使您的信息编辑状态一目了然，避免造成不必要的损失与误会。您确定要关闭短信回执功能，从此发您发的短信不管对方收不收得到吗？";
			} else if (code != null && code.equals("DXQM")) {
				str = "感谢您使用短信签名业务！让您的短信有自己的名字，让您的短信带上祝福，让您的短信带上心情。让每条短信都带上您特有的风格！您要关闭只属于自己的DIY短信吗？这样她就忘记了那个个性的你！";
			} else if (code != null && code.equals("DXZDYD")) {
				str = "感谢您使用短信呼转业务！您可以通过应答内容设置，可以实现对不同联系人、群组、在不同的时间段内，进行不同内容的短信自动回复！您确定要关闭自动应答功能，您将失去自动回复短信应答的好助手。";
			}
			textView1.setText(str);
		}
	}

}
