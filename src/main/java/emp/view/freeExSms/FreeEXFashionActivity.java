/*
 * Shows a grid of message categories fetched from the service, then opens the chosen category's
 * message list. getCode drives the request code, the title, which bottom tab is highlighted and
 * which is wired, and the code passed on, so a subclass only overrides that one method. onCreate
 * settles the forwarding key, then init wires the buttons and the grid and calls initData. The
 * grid gets its adapter only inside initData's success callback.
 */
package emp.view.freeExSms;

import android.content.Context;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.publicService.model.GetJcxxTypeIn40;
import com.lansaza.communication.publicService.model.GetJcxxTypeOut40;

import emp.view.Login.R;
import emp.view.freeExSms.adapter.FreeExNewKindAdapter2;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 精彩短信"流行"：流行短信的分类（getJcxxType41，code 2），点分类进入该类短信 FreeExItemActivity
 */
public class FreeEXFashionActivity extends BaseFreeExActivity {
	private GridView gridview;
	private FreeExNewKindAdapter2 adapter;
	private String forwordKey = "";

	/** 分类代码：2 流行，3 对象 */
	protected int getCode() {
		return 2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.g_free_ex_wish);
		// On a fresh activity the inherited key is always empty, so the key comes from the intent
		// extra. It is copied to the base class only when non-empty, while this class's own field
		// keeps whatever the extra held, including null.
		if (TextUtils.isEmpty(getForwordKey())) {
			forwordKey = getIntent().getStringExtra("key_new_version_create_msg_ui");
			if (!TextUtils.isEmpty(forwordKey)) {
				setForwordKey(forwordKey);
			}
		}
		init();
	}

	private void init() {
		// Any txl value other than "1", including a missing extra, becomes "0".
		final String txl = "1".equals(getIntent().getStringExtra("txl")) ? "1" : "0";
		// 分类图片缓存在 CACHE_DIR/img/Fashion|Object 下（FreeExItemActivity 从那里读取）
		File cacheDir = getExternalCacheDir();
		if (cacheDir != null) {
			CACHE_DIR = cacheDir.getAbsolutePath();
		}
		initTopReturnHome();
		initBottomNew(txl);
		initBottomWish(txl);
		// Code 2 wires the Object tab and leaves its own Fashion tab without a listener; any other
		// code does the reverse. In both cases the current page's own tab gets no click listener
		// here.
		if (getCode() == 2) {
			initBottomObject(txl);
			((TextView) findViewById(R.id.topbar_title)).setText("流行短信");
			((Button) findViewById(R.id.btn_fashion)).setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.g_free_fashion_on, 0, 0);
		} else {
			initBottomFashion(txl);
			((TextView) findViewById(R.id.topbar_title)).setText("对象短信");
			((Button) findViewById(R.id.btn_object)).setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.g_free_object_on, 0, 0);
		}
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> map = new HashMap<String, String>();
				// The whole category item is serialized to JSON so it can travel in the
				// string-only extras map.
				map.put("GetJcxxTypeOut40", SystemTool.gson.toJson(adapter.getItem(position)));
				map.put("code", String.valueOf(getCode()));
				map.put("txl", txl);
				map.put("key_new_version_create_msg_ui", forwordKey);
				map.put("extra_attachment_type_icon", getIntentAttachmentType());
				IntentUtil.intentSysDefault(FreeEXFashionActivity.this, FreeExItemActivity.class, map);
			}
		});
		initData();
	}

	private void initData() {
		GetJcxxTypeIn40 inbean = new GetJcxxTypeIn40();
		inbean.setMobile(UserSession.USER_NAME);
		inbean.setCode(getCode());
		try {
			// Exceptions thrown while starting the request are caught and shown as the connection
			// error text. Failures reported through the callback go to error or isNull instead.
			ConnectionTool.connRetObj_2(this, "service.getJcxxType41", "信息读取中...", inbean,
					new TypeToken<GetJcxxTypeOut40[]>() {
					}.getType(), new ConnCallBack() {
						@Override
						public void success(Object obj) {
							GetJcxxTypeOut40[] listDate = (GetJcxxTypeOut40[]) obj;
							// A null or empty array gives the same toast as isNull and leaves the
							// grid without an adapter.
							if (listDate != null && listDate.length > 0) {
								adapter = new FreeExNewKindAdapter2(FreeEXFashionActivity.this,
										Arrays.asList(listDate), 0, getCode());
								gridview.setAdapter(adapter);
							} else {
								Toast.makeText(FreeEXFashionActivity.this, "没有相关信息", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(FreeEXFashionActivity.this, "初始化信息列表失败！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void isNull(Context context) {
							Toast.makeText(FreeEXFashionActivity.this, "没有相关信息", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
		}
	}
}
