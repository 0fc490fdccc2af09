/*
 * Shared base for the message catalogue pages. It holds the forwarding key and wires the top home
 * button and the bottom tab buttons, and each tab launches its page with the same extras.
 * Subclasses must call the init methods after setContentView, because each one looks up its button
 * by id.
 */
package emp.view.freeExSms;

import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
import android.view.View;

import com.emp.merge.activity.tab.MainActivity;

import emp.view.Login.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 精彩短信各页面的公共部分：顶部返回主页按钮，底部 最新/祝福/流行/对象 切换按钮
 */
public class BaseFreeExActivity extends BaseActivity {

	/** 选中短信后回到哪个写短信界面（key_new_version_create_msg_ui） */
	private String forwordKey = "";

	public String getForwordKey() {
		return forwordKey;
	}

	public void setForwordKey(String forwordKey) {
		this.forwordKey = forwordKey;
	}

	/** 顶部"返回主页"按钮 */
	protected void initTopReturnHome() {
		findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(BaseFreeExActivity.this, MainActivity.class, null);
			}
		});
	}

	/** 底部"最新"，txl="1" 表示从通讯录写短信进入 */
	protected void initBottomNew(String txl) {
		initBottom(R.id.btn_new, FreeEXNewActivity.class, txl);
	}

	protected void initBottomWish(String txl) {
		initBottom(R.id.btn_wish, FreeEXWishActivity.class, txl);
	}

	protected void initBottomFashion(String txl) {
		initBottom(R.id.btn_fashion, FreeEXFashionActivity.class, txl);
	}

	protected void initBottomObject(String txl) {
		initBottom(R.id.btn_object, FreeEXObjectActivity.class, txl);
	}

	private void initBottom(int id, final Class<?> clz, final String txl) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("txl", txl);
				// The extras are read when the button is tapped, not when it is wired. So a key
				// set later with setForwordKey is still forwarded, along with this page's own
				// attachment type extra.
				map.put("key_new_version_create_msg_ui", getForwordKey());
				map.put("extra_attachment_type_icon", getIntent().getStringExtra("extra_attachment_type_icon"));
				IntentUtil.intentSysDefault(BaseFreeExActivity.this, clz, map);
			}
		});
	}

	/** 写短信界面传来的附件类型 */
	public String getIntentAttachmentType() {
		// String concatenation turns a missing extra into the text "null", so this method never
		// returns null.
		return getIntent().getStringExtra("extra_attachment_type_icon") + "";
	}
}
