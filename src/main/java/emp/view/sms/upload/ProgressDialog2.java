/*
 * A title-less dialog that shows upload progress. The constructor inflates the layout and caches
 * its views, so every setter works straight after construction. setMax and setProgress both
 * refresh the percent text from the bar's current values, and getBtn exposes the cancel view so
 * the caller can attach its own click handler.
 */
package emp.view.sms.upload;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import emp.view.Login.R;

/**
 * 附件上传进度框: 标题、文件名、提示、进度条与百分比、取消按钮
 */
public class ProgressDialog2 extends Dialog {
	private TextView titleView;
	private TextView fileNameView;
	private TextView messageView;
	private TextView percentView;
	private TextView cancelBtn;
	private ProgressBar progressBar;

	public ProgressDialog2(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog2);
		titleView = (TextView) findViewById(R.id.progress_title);
		fileNameView = (TextView) findViewById(R.id.progress_file_name);
		messageView = (TextView) findViewById(R.id.progress_message);
		percentView = (TextView) findViewById(R.id.progress_percent);
		cancelBtn = (TextView) findViewById(R.id.progress_cancel);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

	/** 0 圆形(不定进度), 1 水平进度条 */
	public void setProgressStyle(int style) {
		// Style 0 makes the bar indeterminate and hides the percent text; any other value gives a
		// determinate bar with percent shown.
		progressBar.setIndeterminate(style == 0);
		percentView.setVisibility(style == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setFileName(String fileName) {
		fileNameView.setText(fileName);
	}

	public void setMax(int max) {
		progressBar.setMax(max);
		showPercent();
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		showPercent();
	}

	/** 已完成的比例 (0 ~ 1) */
	public double getPercent() {
		// A maximum of zero or less yields 0 instead of dividing by zero. For example, progress 30
		// of max 120 gives 0.25.
		return progressBar.getMax() <= 0 ? 0 : (double) progressBar.getProgress() / progressBar.getMax();
	}

	public TextView getBtn() {
		return cancelBtn;
	}

	private void showPercent() {
		// Truncates rather than rounds, so 0.257 is shown as "25%".
		percentView.setText((int) (getPercent() * 100) + "%");
	}
}
