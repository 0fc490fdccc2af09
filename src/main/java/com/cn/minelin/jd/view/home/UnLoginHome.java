/*
 * Guest home for a school identified by the "schoolid" extra. Side-menu positions 0, 1 and 2 swap
 * the content frame between the numbers page, the school magazine and the recommendations page,
 * and any position above 1 also shows recommendations. Only the magazine page sends a request
 * here: a guest-type preProccess call followed by getSchoolMagazine. The reply broadcast is turned
 * into list rows by InitAdvertorialLoadTask. magazineList is non-null only while the magazine page
 * is showing, and the receiver uses it to decide whether a reply still applies.
 */
package com.cn.minelin.jd.view.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cn.minelin.jd.view.schoolmagazine.InitAdvertorialLoadTask;
import com.cn.minelin.jd.view.schoolmagazine.JDAdvertorialAdapter;
import com.cn.minelin.jd.view.ui.UnLoginBaseActivity;
import com.dorbebex.bean.MagazineSchoolId;
import com.dorbebex.bean.SchoolMagazine;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 游客首页(按IP识别出学校, 未登录): 号码通、本校杂志、精彩推荐; 登录/注册在菜单里
 */
public class UnLoginHome extends UnLoginBaseActivity {

	private FrameLayout content;
	/**
	 * Taken from the "schoolid" extra, and 0 when the extra is absent. It is sent as the school id
	 * in magazine requests.
	 */
	private int schoolId;
	private PullToRefreshListView magazineList;
	private JDAdvertorialAdapter magazineAdapter;

	public UnLoginHome() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jd_home);
		content = (FrameLayout) findViewById(R.id.home_content);
		schoolId = getIntent().getIntExtra("schoolid", 0);
		registerReceiver(receiver, new IntentFilter("com.jd.cxb.GetSchoolMagazine.back.action"));
		// The screen opens on the numbers page, the same as picking menu position 0.
		onArticleSelected(null, null, 0, 0);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onArticleSelected(ListView l, View v, int position, long id) {
		// Cleared before every page switch and set again only for the magazine page. A magazine
		// reply that arrives after the user has moved to another page is then dropped by the
		// receiver.
		magazineList = null;
		if (position == 0) {
			setTitle("号码通");
			Home.showNumbers(this, content, wv, false);
		} else if (position == 1) {
			setTitle("校园杂志");
			content.removeAllViews();
			magazineList = new PullToRefreshListView(this);
			content.addView(magazineList);
			// Each visit to the magazine page starts with a new empty adapter, so earlier results
			// are not kept.
			magazineAdapter = new JDAdvertorialAdapter(this, new ArrayList<SchoolMagazine>());
			magazineList.setAdapter(magazineAdapter);
			magazineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Home.openMagazine(UnLoginHome.this,
							(SchoolMagazine) parent.getItemAtPosition(position), 10);
				}
			});
			PreProccessListener listener = new PreProccessListener() {
				@Override
				public void preProccessDone() {
					MagazineSchoolId msi = new MagazineSchoolId();
					msi.setSchoolId(schoolId);
					NotificationService.getmXMPPManager().getSchoolMagazine(null, msi, TokenUtil.getToken());
				}
			};
			// The request is marked as a guest request because no user is logged in on this
			// screen.
			listener.requestType = PreProccessListener.GUEST_TYPE;
			NotificationService.preProccess(this, listener);
		} else {
			setTitle("精彩推荐");
			Home.showSpecial(this, content);
		}
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			List<SchoolMagazine> list = (List<SchoolMagazine>) intent.getSerializableExtra(Home.MAGAZINE_LIST);
			// The reply is loaded only if the magazine page is still showing and the reply carries
			// a list. The task fills the current adapter and list view.
			if (magazineList != null && list != null) {
				new InitAdvertorialLoadTask(UnLoginHome.this, magazineAdapter, magazineList, true, list).execute();
			}
		}
	};
}
