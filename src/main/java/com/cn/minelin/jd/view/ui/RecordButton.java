/*
 * Records voice while the button is held. Pressing starts an AMR file at a fresh timestamped path.
 * Releasing inside the bounds hands that path to the listener, while releasing outside or a
 * cancelled gesture deletes the file. Recordings under one second, or ones whose recorder failed
 * to start, are also deleted, with a toast when the user meant to send.
 */
package com.cn.minelin.jd.view.ui;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * 按住说话: 按下开始录音(存到 /jd/audio), 松开结束并回调录音文件路径, 滑出按钮取消
 */
public class RecordButton extends Button {

	public interface OnFinishedRecordListener {
		public void onFinishedRecord(String audioPath);
	}

	/**
	 * Minimum held time in milliseconds; shorter recordings are discarded.
	 */
	private static final long MIN_INTERVAL = 1000;

	private OnFinishedRecordListener listener;

	private MediaRecorder recorder;

	private String path;

	private long startTime;

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("按住 说话");
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecording();
			break;
		case MotionEvent.ACTION_UP:
			// Event coordinates are relative to the button, so 0 to width and 0 to height counts
			// as inside; sliding out before lifting cancels.
			boolean inside = event.getX() >= 0 && event.getX() <= getWidth()
					&& event.getY() >= 0 && event.getY() <= getHeight();
			finishRecording(inside);
			break;
		case MotionEvent.ACTION_CANCEL:
			finishRecording(false);
			break;
		}
		// Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
		// this button.
		return true;
	}

	private void startRecording() {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/jd/audio");
		dir.mkdirs();
		path = new File(dir, System.currentTimeMillis() + ".amr").getPath();
		startTime = System.currentTimeMillis();
		setText("松开 结束");
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the recorder is released and nulled, which finishRecording later treats
			// as nothing recorded.
			release();
		}
	}

	private void finishRecording(boolean send) {
		setText("按住 说话");
		// Checked before release, since release sets recorder to null.
		boolean recorded = recorder != null;
		release();
		File file = new File(path == null ? "" : path);
		// Example: lifted inside after 600 ms fails the 1000 ms check, so the file is deleted and
		// the too-short toast shows.
		if (!send || !recorded || System.currentTimeMillis() - startTime < MIN_INTERVAL) {
			file.delete();
			if (send) {
				Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (listener != null) {
			listener.onFinishedRecord(path);
		}
	}

	private void release() {
		if (recorder != null) {
			try {
				// MediaRecorder.stop throws when nothing usable was captured; the exception is
				// caught so release still runs.
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
	}
}
