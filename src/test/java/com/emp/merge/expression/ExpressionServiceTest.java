package com.emp.merge.expression;

import static emp.view.expression.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.tab.Tab2Activity;

import emp.view.Login.R;

import java.util.concurrent.Callable;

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
		StandIns.start();
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void switchOnAndChooseAFixedExpression() {
		final String phone = "13800080101";
		Tab2Activity more = subscribeBqdx(phone);
		click(more, R.id.rl_bqdx);
		final ExpressionNewHome home = openNext(more, ExpressionNewHome.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(home.getSharedPreferences("ywstate", Context.MODE_PRIVATE).getString("BQDX" + phone, null));
			}
		});
		tap(home.findViewById(R.id.smart_intercept_ss));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "表情短信已开启".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		click(home, R.id.btn_bq_choose);
		ExpressionHomeNew kinds = openNext(home, ExpressionHomeNew.class);
		clickRow((GridView) kinds.findViewById(R.id.gridview), 2);
		ExpressionSMSItemNewActivity items = openNext(kinds, ExpressionSMSItemNewActivity.class);
		assertEquals("想念", ((TextView) items.findViewById(R.id.name)).getText().toString());
		clickRow((ListView) items.findViewById(R.id.list), 0);
		final ExpressionNewHome again = openNext(items, ExpressionNewHome.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "(T_T) 好久不见，有点想你了。".equals(((TextView) again.findViewById(R.id.tv_bqdx_context)).getText().toString())
						&& "0".equals(again.getSharedPreferences("ywstate", Context.MODE_PRIVATE).getString("BQDX" + phone, null));
			}
		});
	}
}
