/*
 * Uploads a local file to a server over HTTP on a background thread, resuming from a stored byte
 * offset, while a progress dialog on the UI thread shows how far it has got. send compares the
 * file size with a flow limit kept in shared preferences, then either asks the user to confirm or
 * calls executeSend directly. executeSend builds the dialog and its Handler through
 * initProgressBar, then starts a thread that streams the file in 1 KB chunks and posts numbered
 * messages back to that Handler. The worker thread and the dialog share flag, mStrToastMsg and the
 * stream fields: cancelling the dialog clears flag so the loop stops, and a listener receives
 * either the parsed server reply or an error.
 */
package emp.view.sms.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.emp.util.UserSession;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import emp.view.sms.bean.ResponseBean;
import emp.view.sms.bean.UploadBean;
import emp.view.sms.manager.PointerNetworkManager;
import emp.view.util.MSharePrefUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The streams, flag, dialog and handler are fields that each executeSend call replaces, so
 * overlapping uploads on one instance would share them.
 */
public class UpLoadFileHelper {

	private Context context;
	private UpLoadFileListener mListener;
	private long maxLength = 0;
	private String stop = "stop";
	private boolean isLoad;
	private FileInputStream fis = null;
	private OutputStream out = null;
	private RandomAccessFile raf;
	/**
	 * True while the upload may go on; the dialog's cancel and the error path clear it, and the
	 * worker checks it before each chunk and before posting the final toast.
	 */
	private boolean flag = true;
	private String mStrToastMsg = "上传成功";
	private int num;
	public static String STR_VIDEO_DESC = "";
	public ProgressDialog2 progressDialog;
	/**
	 * Created by initProgressBar on the thread that calls executeSend; the worker thread posts all
	 * of its progress and result messages here.
	 */
	public Handler handler;

	public UpLoadFileHelper(Context context) {
		this.context = context;
		String flowAlertLimit = MSharePrefUtil.getStringPrefs(
				"prefs_send_flow_alert", context);
		if (!TextUtils.isEmpty(flowAlertLimit)) {
			// The preference is read as megabytes, so "1.5" gives 1.5 * 1024 * 1024 = 1,572,864
			// bytes.
			maxLength = Math.round(Double.parseDouble(flowAlertLimit) * 1024 * 1024);
		}
	}

	public void setListener(UpLoadFileListener listener) {
		mListener = listener;
	}

	/**
	 * 以当前时间生成名称
	 * */
	public String setName() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		String time = sdf.format(date);
		return time;
	}

	/**
	 * Closes in order input, output (flushed first), then raf; an IOException from an earlier
	 * close skips the ones after it.
	 */
	private void close(InputStream is, OutputStream out, RandomAccessFile raf) {
        try {
            if (is != null) {
                is.close();
            }
            if (out != null) {
                out.flush();
                out.close();
            }
            if (raf != null) {
                raf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("下载文件出问2", "下载文件出问2");
        }

    }

	public void send(final Activity activity, final UploadBean uploadBean,
			final String path) throws IOException {
		File file = new File(path);
		// 流量控制
		String valueString = MSharePrefUtil.getStringPrefs("prefs_send_flow_alert", activity);
		if (TextUtils.isEmpty(valueString)) {
			valueString = "15";
		}
		int value = Integer.parseInt(valueString);
		// With the default "15" the threshold is 15 * 1024 * 1024 = 15,728,640 bytes; a larger
		// file needs the user to confirm before executeSend runs.
		if (file.length() > value * 1024 * 1024) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("已经超过限定流量，是否继续上传");
            builder.setCancelable(false);
            builder.setPositiveButton("继续上传", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Wakes any thread waiting on the stop lock, with isLoad recording the
                            // choice.
                            isLoad = true;
                            synchronized (stop) {
                                stop.notify();
                            }
                            executeSend(activity, uploadBean, path);
                        }
                    });
            builder.setNegativeButton("取消上传", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            isLoad = false;
                            synchronized (stop) {
                                stop.notify();
                            }
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } else {
            executeSend(activity, uploadBean, path);
        }	
	}
	
	public void  executeSend(final Activity activity, final UploadBean uploadBean,
			final String path) {
		
		// Resets the cancel state so that a cancel from an earlier upload does not stop this one.
		flag = true;
		// Must run before the thread starts, because the thread uses the handler and
		// progressDialog that this call creates.
		initProgressBar(activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				// The failure text stays in place unless the server reply is fully read.
				mStrToastMsg = "上传失败";

				String Uploadpath = path;
				// Example: "/sdcard/my clip.mp4" becomes "/sdcard/myclip.mp4", giving displayname
				// "myclip" and ext "mp4"; a name with no dot uses the whole name as its ext.
				Uploadpath = Uploadpath.replace(" ", "");
				// 截取地址 文件名
				String[] array = Uploadpath.split("/");
				String displayname = array[array.length - 1];
				String[] array1 = displayname.split("\\."); // 截取.左边那段
				displayname = array1[0];

				// Codes 11 and 12 put the name into the dialog's message and file-name views.
				Message msg = handler.obtainMessage(11, 1, 1, displayname);
				handler.sendMessage(msg);
				Message msg1 = handler
						.obtainMessage(12, 1, 1, displayname+"");
				handler.sendMessage(msg1);

				// 文件名编码
				String encodedName = displayname;
				try {
					encodedName = URLEncoder.encode(displayname, "gbk");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				String beizhu = uploadBean.getBeizhu();
				try {
					beizhu = URLEncoder.encode(beizhu, "gbk");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				long point = uploadBean.getPointer();
				// The query carries the file metadata and the resume offset; the same offset goes
				// in the RANGE header.
				String http_url = PointerNetworkManager.UPLOAD_URL
						+ "?filename=" + encodedName + "&ext="
						+ array1[array1.length - 1] + "&usernum="
						+ UserSession.USER_NAME + "&filesize="
						+ uploadBean.getFilesize() + "&md5="
						+ uploadBean.getMd5Code() + "&filetype="
						+ uploadBean.getSmstype() + "&point="
						+ uploadBean.getPointer() + "&serv_path="
						+ uploadBean.getServer_fileurl() + "&n_id="
						+ uploadBean.getN_id();

				System.out.println(http_url);
				try {
					URL url = new URL(http_url);
					conn = (HttpURLConnection) url.openConnection();
					conn.setDoOutput(true);// 允许输出
					conn.setDoInput(true);
					conn.setUseCaches(false);// 不允许使用缓存
					// Chunked streaming sends the body as it is written instead of buffering the
					// whole file first.
					conn.setChunkedStreamingMode(1024);// 流模式，一次只发送1kb
					conn.setRequestProperty("Content-Type",
							"application/octet-stream");// 告诉服务器文件类型为流式文件
					conn.setRequestProperty("Charset", "gbk");
					// 告诉服务器续传的起始位置
					conn.setRequestProperty("RANGE", point + "");
					conn.setRequestProperty("Method", "post");
					conn.setConnectTimeout(15000);// 连接超时15秒
					conn.setReadTimeout(15000);// 响应超时15秒

					File resourcesFile = new File(path);
					fis = new FileInputStream(resourcesFile);// 将要上传的文件读取到输入流中
					out = conn.getOutputStream();// 从服务器获得一个输出流(写到服务器)

					// The maximum is in KB, rounded: a 2,560,000-byte file gives 2500.
					progressDialog.setMax((int) Math.round(resourcesFile
							.length() / 1024.0));

					byte[] buffer = new byte[1024];
					int len = 0;
					// Counting starts at the resume offset, so the progress includes bytes sent
					// earlier: with pointer 1,048,576, the first full chunk brings len2 to
					// 1,049,600, shown as 1025 KB.
					long len2 = point;
					long prg = 0;
					// 文件大小的1%，至少为1，用于计算百分比进度
					long secprg = Math.max(1L, resourcesFile.length() / 100);
					// Seeking to the stored pointer skips the bytes the server already holds.
					raf = new RandomAccessFile(resourcesFile, "rw");
					// 从上次中断的位置继续
					raf.seek(uploadBean.getPointer());

					while ((len = raf.read(buffer, 0, buffer.length)) != -1) {
						if (flag) {
							long etprg = 0;
							out.write(buffer, 0, len);// 将缓冲区的数据写到服务器
							len2 += len;
							if (len2 / secprg > prg)
								etprg = (len2 / secprg - prg);
							prg += etprg;

							// 更新进度(KB)
							Message msg2 = handler.obtainMessage(1, 1, 1,
									Math.round(len2 / 1024.0));

							// Code 1 carries the cumulative KB sent, which the handler sets as the
							// dialog progress.
							handler.sendMessage(msg2);

						} else { // 当前用户取消了上传

							Log.e("UpLoadFileHelper", "上传中断...");
							// A cancel releases the streams and the connection and clears the
							// pending attachment path; the finally block closes them again.
							close(fis, out, raf);
							UserSession.ATTACHMENT_PATH = null;
							conn.disconnect();

							break;
						}
					}

					if (flag) { // 没取消上传调用接口
						// Reading the input stream finishes the request and waits for the server's
						// reply body.
						InputStream inputStream = conn.getInputStream();
						ByteArrayOutputStream temp = new ByteArrayOutputStream(); // 读完返回的资料
						for (len = inputStream.read(buffer); len != -1; len = inputStream.read(buffer)) {
							temp.write(buffer, 0, len); // 获得字节流
						}

						String uploadResponseStr = new String(temp.toByteArray()); // 获取返回的资料
						System.out.println("uploadResponseStr "
								+ uploadResponseStr);

						String msg3 = conn.getResponseMessage();
						System.out.println("getResponseMessage = " + msg3);// 获取返回的信息
						// The reply is parsed as JSON into ResponseBean only when a listener is
						// set, and the listener is called on this worker thread, not the UI
						// thread.
						if (mListener != null) {
							ResponseBean responseBean = (new Gson()).fromJson(
									uploadResponseStr, ResponseBean.class);
							mListener.onUpLoadFileResultArrived(responseBean);
						}

						mStrToastMsg = "上传成功";
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						// Clearing flag stops the final toast from being posted; the listener gets
						// "error" and the dialog is dismissed from this thread.
						flag = false;
						if (mListener != null) {
							mListener.onUpLoadError("error");
						}
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				} finally {
					try {
						if (out != null) {
							out.flush();
						}
						if (out != null) {
							out.close();
						}
						if (fis != null) {
							fis.close();
						}
						if (raf != null) {
							raf.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// After a cancel or an error flag is false, so no message is posted here; the
				// cancel listener has already posted its own toast.
				if (flag) {
					msg = handler.obtainMessage(0, 1, 1,
							mStrToastMsg);
					handler.sendMessage(msg);
				}
			}
		}).start();// 开启上传
	}

	/**
	 * 初始化进度条
	 * */
	private void initProgressBar(final Activity activity) {
		// Horizontal style (1); the maximum of 100 is replaced by the file size in KB once the
		// upload opens the file.
		progressDialog = new ProgressDialog2(context);
		progressDialog.setProgressStyle(1); // 水平进度条
		progressDialog.setTitle("正在发送文件...");
		progressDialog.setMessage("请稍后...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		// 点上面遮罩或者返回键消失事件
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						// When getPercent reports at least 1, the cancel is treated as completion;
						// otherwise clearing flag makes the worker break out at its next chunk.
						if (progressDialog.getPercent() >= 1) {
							Message msg2 = handler.obtainMessage(0, 1, 1,
									"上传成功");
							handler.sendMessage(msg2);
						} else {
							// 未完成时取消上传
							flag = false;
							mStrToastMsg = "上传已取消";
							Message msg2 = handler.obtainMessage(0, 1, 1,
									mStrToastMsg);
							handler.sendMessage(msg2);
						}
					}
				});
		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The dialog's own button cancels it, which leads to the same cancel listener as the back
		// key.
		TextView cancelBtn =progressDialog.getBtn();
		if (cancelBtn!=null) {
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					progressDialog.cancel();
				}
			});
		}
		
		// 上传进度处理
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 11) {
					progressDialog.setMessage(msg.obj.toString());
				}
				if (msg.what == 12) {
					progressDialog.setFileName(msg.obj.toString());
				}
				// The value arrives as a Long from Math.round and is parsed back from its text.
				if (msg.what == 1) {
					int num = Integer.parseInt(msg.obj.toString());

					progressDialog.setProgress(num);
				}
				// Code 0 ends the upload in the UI: it dismisses the dialog, shows the result text
				// and clears the attachment path.
				if (msg.what == 0) {
					if (progressDialog != null && progressDialog.isShowing()) {
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					String res = (String) msg.obj;
					Log.e("UpLoadFileHelper", "res " + res);
					Toast.makeText(activity, res, Toast.LENGTH_SHORT).show();
					UserSession.ATTACHMENT_PATH = null;
				}
				// Code 6 asks, with the given name, whether to go past the flow limit, and signals
				// the choice through isLoad and the stop lock.
				if (msg.what == 6) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage(
							msg.obj.toString() + "已经超过限定流量，是否继续上传")
							.setCancelable(false)
							.setPositiveButton("继续上传",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											isLoad = true;
											synchronized (stop) {
												stop.notify();
											}
										}
									})
							.setNegativeButton("取消上传",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											isLoad = false;
											synchronized (stop) {
												stop.notify();
											}
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}

			}
		};
	}

	/**
	 * 回调接口
	 */
	public interface UpLoadFileListener {
		/**
		 * Receives the string "error" when any exception stops the upload.
		 */
		void onUpLoadError(Object obj);

		/**
		 * Called only after the whole file was sent and the reply read, with the reply as Gson
		 * parsed it.
		 */
		void onUpLoadFileResultArrived(ResponseBean responseBean);
	}
	
}
