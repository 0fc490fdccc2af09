/*
 * Shows the cities of one province so the user can pick one and return it to the calling screen.
 * onCreate reads jdid and provinceId from the launching intent, requests the city list through the
 * XMPP manager once NotificationService pre-processing finishes, and shows a wait popup. The
 * GetCityList reply broadcast dismisses the popup and fills the list. It also connects a text
 * filter and the alphabet bar. A tap on a city returns it through setResult.
 */
package com.cn.minelin.jd.view.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.view.home.adapter.JDCityAdapter;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.cn.minelin.jd.view.ui.QuickAlphabeticBar;
import com.dorbebex.bean.City;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.util.List;

public class JDCityActivity extends BaseActivity {

	private String jdid;
	private String token;
	private Intent intent;
	private BaseReceiver receiver;
	private List<City> listCity;
	private QuickAlphabeticBar alpha;
	private EditText search_ed;
	private ListView lv_city;
	private int mProvinceId;
	
	public JDCityActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.lansaza.jiaodian.cxb.R.layout.home_province);
		setTouchModeNone();
		startReceiver();
		intent = getIntent();
		search_ed = (EditText) findViewById(R.id.search_ed);
		lv_city = (ListView) findViewById(R.id.lv_province);
		alpha = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
		jdid = intent.getStringExtra("jdid");
		// Falls back to 0 when the caller passes no province id.
		mProvinceId = intent.getIntExtra("provinceId", 0);
		token = TokenUtil.getToken();
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().getCityList(jdid, mProvinceId, token);
			}
		};
		// Callers that are not logged in pass unLogin, which sets requestType to 2 before the
		// request is made.
		if (intent.getBooleanExtra("unLogin", false)) {
			mPreProccessListener.requestType = 2;
		}
		NotificationService.preProccess(this, mPreProccessListener);
		// The popup stays up until the reply broadcast arrives and onReceive dismisses it.
		this.wv.showWaitPop();
	}
	
	@Override
	protected void onDestroy() {
		stopReceiver();
		super.onDestroy();
	}
	
	private void startReceiver() {
		if (receiver == null) {
			IntentFilter localIntentFilter = new IntentFilter("com.jd.cxb.GetCityList.back.action");
			receiver = new BaseReceiver();
			registerReceiver(receiver, localIntentFilter);
		}
	}
	
	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	/**
	 * 处理ActionBar item点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public class BaseReceiver extends BroadcastReceiver {
		@SuppressWarnings("unchecked")
		public void onReceive(Context paramContext, Intent intent) {
			if (intent.getAction().equals("com.jd.cxb.GetCityList.back.action")) {
				wv.dismiss();
				// A reply without a CityList extra still dismisses the popup but leaves the list
				// empty and the alphabet bar unset.
				if (intent.getSerializableExtra("CityList") != null) {
					listCity = (List<City>) intent.getSerializableExtra("CityList");
					final JDCityAdapter adapter = new JDCityAdapter(JDCityActivity.this, listCity, alpha);
					lv_city.setAdapter(adapter);
					search_ed.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							// Each keystroke refilters the adapter with the full current text of
							// the search box.
							adapter.getFilter().filter(s);
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});
					// The alphabet bar is connected to the list and made visible only after data
					// has arrived.
					alpha.init(JDCityActivity.this);
					alpha.setListView(lv_city);
					alpha.setHight(alpha.getHeight());
					alpha.setVisibility(View.VISIBLE);
					lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
							City mCity = (City) adapter.getItem(position);
							Intent intent = new Intent();
							intent.putExtra("city", mCity);
							// The chosen City goes back under the "city" extra with result code 1,
							// and this screen then closes.
							JDCityActivity.this.setResult(1, intent);
							finish();
						}
					});
				}
			}

		}
	}
}
