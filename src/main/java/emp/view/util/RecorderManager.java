/*
 * Records microphone audio to an AAC temp file and reports the result. The constructor configures
 * one MediaRecorder. startRecord creates the file in the public Music directory, starts capture
 * and stores the path in UserSession.ATTACHMENT_PATH. stopRecord stops and releases the recorder
 * and hands a MediaRecordFileBean to the listener. Because stopRecord nulls the recorder, each
 * instance serves one recording.
 */
package emp.view.util;

import android.content.Context;
import android.content.IntentFilter;
import android.emp.util.UserSession;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecorderManager {
	public static final String tag = RecorderManager.class.getSimpleName();

	public class MediaRecordFileBean {
		public String mStrName = null;
		public String mStrDate = null;
		public String mStrSize = null;
		public String mStrUrl = null;
		public int mId;
	}

	public static interface RecorderManagerListener {
		public void onRecordResultArrived(MediaRecordFileBean mediaRecordFileBean);
	}

	private MediaRecorder mediaRecorder = null;
	private Context mContext = null;
	private IntentFilter mIntentFilter = null;
	private File mFileRecorded = null;
	private boolean mIsRecording = false;
	private RecorderManagerListener mListener = null;


	public RecorderManager(Context context) {
		mContext = context;
		mIntentFilter = new IntentFilter("android.intent.action.MEDIA_SCANNER_STARTED");
		mIntentFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
		mIntentFilter.addDataScheme("file");

		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
	}

	public void setRecorderManagerListener(RecorderManagerListener listener) {
		mListener = listener;
	}

	public void startRecord() {

		// The flag is set before the try and reset in the catch, so a failed start leaves
		// isRecording() false.
		mIsRecording = true;
		try {
			// 获取文件录音存放路径
			String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
			Log.i(tag, "录制音频  savePath = " + savePath);
			File file = new File(savePath);
			if (file != null) {
				if (!file.exists())
					file.mkdirs();
			}
			// Produces a unique name such as record123456.aac inside the directory, which was
			// created just above if it was missing.
			mFileRecorded = File.createTempFile("record", ".aac", file);
			mediaRecorder.setOutputFile(mFileRecorded.getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();
			UserSession.ATTACHMENT_PATH = mFileRecorded.getAbsolutePath();
		} catch (Exception e) {
			mIsRecording = false;
			e.printStackTrace();
		}
	}

	public void stopRecord() {
		try {
			// stop() throws if recording never started or captured no data; the finally block
			// still releases the recorder.
			mediaRecorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mediaRecorder != null) {
				mediaRecorder.release();
				mediaRecorder = null;
			}
		}

		mIsRecording = false;
		// No file exists when startRecord failed before createTempFile or was never called, so no
		// listener callback happens.
		if (mFileRecorded == null) {
			return;
		}

		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The date comes from the file's last-modified time, not from the moment stop was called.
		d.setTime(mFileRecorded.lastModified());
		String date = sdf.format(d);
		MediaRecordFileBean recordFile = new MediaRecordFileBean();// 创建文件对象
		recordFile.mStrDate = date;
		recordFile.mStrName = mFileRecorded.getName();
		recordFile.mStrUrl = mFileRecorded.getAbsolutePath();
		// The size is the byte length as decimal text, so a 10240-byte file gives "10240".
		recordFile.mStrSize = String.valueOf(mFileRecorded.length());

		if (mListener != null) {
			mListener.onRecordResultArrived(recordFile);
		}
	}

	public boolean isRecording() {
		return mIsRecording;
	}

}
