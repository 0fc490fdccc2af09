/*
 * Builds plain TextView rows for a list screen: a centred black loading message, and a centred red
 * empty-state message that opens ExpressionHome through IntentUtil when tapped.
 */
package emp.view.expression.ui;

import android.app.Activity;
import android.emp.util.IntentUtil;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import emp.view.expression.ExpressionHome;

/**
 * <p>文件描述：更多按钮<p>
 * <p>内容摘要：更多按钮<p>
 */

public class MoreButton {
	public static TextView getMoreButton(
			final Activity activity, final LinearLayout linearLayout,
			final MoreButtonCallBack moreButtonCallBack) {
		TextView textView = new TextView(activity);
		textView.setText("正在加载，请稍等...");
		// setHeight takes pixels, so these heights do not scale with screen density.
		textView.setHeight(50);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(14);
		return textView;
	}

	public static TextView getNotDataView(final Activity activity) {
		TextView textView = new TextView(activity);
		textView.setText("您还有收藏的短信，\n选择喜欢的表情进行收藏吧");
		textView.setHeight(70);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.RED);
		textView.setTextSize(16);
		// The activity parameter is final so the anonymous listener can capture it and use it as
		// the context for starting the next screen.
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// null is passed as IntentUtil's third argument.
				IntentUtil.intentSacleRotation(activity,
						ExpressionHome.class, null);
			}
		});
		return textView;
	}

}
