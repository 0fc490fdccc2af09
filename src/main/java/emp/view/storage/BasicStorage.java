/*
 * Base activity for the storage screens. It wires the shared bottom bar and the home button to
 * activity launches, and it offers a helper that pulls selected positions out of a selection map.
 * Subclasses call returnHome first, because it fills the bottom-bar fields through findBottomView;
 * only after that do they call the bot* methods, which dereference those fields. The settings and
 * message-view buttons open their screens only when UserSession holds both a session id and a
 * service map; otherwise they show the login dialog.
 */
package emp.view.storage;

import android.emp.util.BasicActivity;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.emp.merge.activity.tab.MainActivity;

import emp.view.Login.R;
import emp.view.ui.LoginDialog;

import java.util.Map;

/** @see 基本类 */
public class BasicStorage extends BasicActivity {
	/**
	 * @see 底部菜单栏四个按钮
	 */
	private Button botSmsStorage, botSmsStoFind, messlook, botSetting;

	/** @see 多选删除时取下一条要删的行：选中行中位置最大的一条，并取消其选中；没有选中行时返回 -1 */
	public static int takeLastSelected(Map<Integer, Boolean> selectedPositionMap) {
		// Scans all entries and keeps the selected one with the largest key. Example: {2=true,
		// 5=true, 7=false} yields 5, then 2 on the next call, then -1.
		Map.Entry<Integer, Boolean> last = null;
		for (Map.Entry<Integer, Boolean> entry : selectedPositionMap.entrySet()) {
			if (Boolean.TRUE.equals(entry.getValue()) && (last == null || entry.getKey() > last.getKey())) {
				last = entry;
			}
		}
		if (last == null) {
			return -1;
		}
		// Clearing the flag in the map itself makes repeated calls walk the selection from the
		// highest position down. Removing rows in that order leaves the positions of the rows
		// still selected unchanged.
		last.setValue(false);
		return last.getKey();
	}

	/** @see 返回首页 */
	protected void returnHome() {
		// Looks up the bottom-bar buttons here so that the later bot* calls find their fields
		// non-null.
		findBottomView();
		final Button menuHomeBut_ = (Button) findViewById(R.id.btn_home);
		menuHomeBut_.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentUtil
						.intentSysDefault(BasicStorage.this, MainActivity.class, null);
			}

		});
	}

	/** @see 跳转到设置界面，未登录时弹出登录框 */
	protected void setPage() {
		Button saveSettingsBut = (Button) this.findViewById(R.id.btn_setting);
		saveSettingsBut.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Both the session id and the service map must be set to count as logged in. The
				// same check guards botExcellent and botMesslook.
				if(UserSession.SESSION_ID!= null && UserSession.servBeanMaps!= null){
					IntentUtil.intentSysDefault(BasicStorage.this, StorageSetting.class, null);
					
				}else{
					LoginDialog.showLoginDialog(BasicStorage.this);
				}
			}
		});
	}

	/** @see 跳转到短信报告 */
	protected void botSmsStorage() {
		botSmsStorage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(BasicStorage.this, StorageHome.class,
						null);

			}
		});
	}

	/** @see 保存短信，暂无操作 */
	protected void botSmsSave() {
	}

	/** @see 跳转到搜索短信 */
	protected void botSmsStoFind() {
		botSmsStoFind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(BasicStorage.this,
						StorageSearch.class, null);
			}
		});
	}

	protected void botExcellent() {
		botSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (UserSession.SESSION_ID != null
						&& UserSession.servBeanMaps != null) {
					IntentUtil.intentSysDefault(BasicStorage.this,
							StorageSetting.class, null);
				} else {
					LoginDialog.showLoginDialog(BasicStorage.this);
				}
			}
		});
	}

	/** @see 跳转到查看短信 */
	protected void botMesslook() {
		messlook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserSession.SESSION_ID != null
						&& UserSession.servBeanMaps != null) {
					IntentUtil.intentSysDefault(BasicStorage.this,
							StorageViewLook.class, null);
				} else {
					LoginDialog.showLoginDialog(BasicStorage.this);
				}
			}
		});

	}

	/**
	 * @see 跳转无参
	 * @param c
	 */
	@Override
	protected void intent(Class<?> c) {
		IntentUtil.intentAlphaSacle(this, c, null);
	};

	/**
	 * @see 跳转有参
	 * @param c
	 * @param map
	 */
	@Override
	protected void intent(Class<?> c, Map<String, String> map) {
		IntentUtil.intentAlphaSacle(this, c, map);
	};

	/** @see 找到底部试图 */
	protected void findBottomView() {
		botSmsStorage = (Button) this.findViewById(R.id.botSmsStorage);

		botSmsStoFind = (Button) this.findViewById(R.id.botSmsStoFind);

		botSetting = (Button) this.findViewById(R.id.botsetting);

		messlook = (Button) this.findViewById(R.id.messlook);

	}
}
