/*
 * Same screen as AutoAnswerNewHome, with the settings button hidden on this screen.
 */
package emp.view.autoanswer;

import android.view.View;

import com.emp.merge.autoanswer.AutoAnswerNewHome;

import emp.view.Login.R;

/**
 * 设置自动应答：应答开关、应答模式及各类应答入口，与 AutoAnswerNewHome 为同一界面
 */
public class SetAutoAnswer extends AutoAnswerNewHome {

	@Override
	protected void initSetAutoAnswer() {
		// 当前即为设置界面
		getView(R.id.btn_setting).setVisibility(View.GONE);
	}
}
