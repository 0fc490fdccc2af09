/*
 * Subscribes the expression SMS service for a fresh number, opens its home from the more tab and
 * switches it on. It then picks the third expression kind and that kind's first item, and checks
 * that the home shows the chosen text. The test watches the "ywstate" preference keyed "BQDX" plus
 * the phone: it must be "1" before the switch is tapped and "0" after the choice.
 */
package com.emp.merge.expression;

import static emp.view.expression.Steps.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.tab.Tab2Activity;

import emp.view.Login.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Expression SMS from the "more" tab: subscribe, switch the service on, choose a fixed expression. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionServiceTest {

	@BeforeClass
	public static void servers() {
		// Runs once before all tests of the class.
		StandIns.start();
	}

	@Test
	public void switchOnAndChooseAFixedExpression() {
		final String phone = "13800080101";
		Tab2Activity more = subscribeBqdx(phone);
		click(more, R.id.rl_bqdx);
		final ExpressionNewHome home = follow(more, ExpressionNewHome.class);
		// The home learns the service state asynchronously; waiting on the preference keeps the
		// switch from being tapped before that state is known.
		until(() -> "1".equals(home.getSharedPreferences("ywstate", Context.MODE_PRIVATE).getString("BQDX" + phone, null)));
		tap(home.findViewById(R.id.smart_intercept_ss));
		until(() -> "表情短信已开启".equals(ShadowToast.getTextOfLatestToast()));

		click(home, R.id.btn_bq_choose);
		ExpressionHomeNew kinds = follow(home, ExpressionHomeNew.class);
		// Position 2 of the grid is the third kind, and the item screen it opens must carry the
		// expected title.
		row((GridView) kinds.findViewById(R.id.gridview), 2);
		ExpressionSMSItemNewActivity items = follow(kinds, ExpressionSMSItemNewActivity.class);
		assertEquals("想念", ((TextView) items.findViewById(R.id.name)).getText().toString());
		row((ListView) items.findViewById(R.id.list), 0);
		final ExpressionNewHome again = follow(items, ExpressionNewHome.class);
		// Both the shown text and the preference are polled together, because the returned home
		// updates them after it is built.
		until(() -> "(T_T) 好久不见，有点想你了。".equals(((TextView) again.findViewById(R.id.tv_bqdx_context)).getText().toString())
						&& "0".equals(again.getSharedPreferences("ywstate", Context.MODE_PRIVATE).getString("BQDX" + phone, null)));
	}
}
