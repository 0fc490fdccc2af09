/*
 * Uploads a list of local files in one multipart POST on a background thread, then publishes a
 * space article that refers to the uploaded file. The method first shows a spinner dialog and
 * creates the handler field, and only then starts the thread, because the thread posts its outcome
 * through that field. A reply of what 1 carries the response text, and what 0 is sent when any
 * step throws. The handler runs on the thread that created it. It parses the JSON reply, builds an
 * ESpaceArticle and sends it through ConnectionTool, and it closes the activity when the server
 * answers 1.
 */
package com.emp.merge.space.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.emp.connection.MobileServiceComm;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.emp.merge.space.SpaceHome;
import com.google.gson.Gson;
import com.dorbebex.jiaodian.upload.ResultBean;
import com.dorbebex.mobilebean.ESpaceArticle;

import emp.view.Login.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class UpLoadUtil {

	/**
	 * The handler reads this field to dismiss the dialog, so both outcomes of the upload close it.
	 */
	public ProgressDialog progressDialog;// 进度条
	/**
	 * 功能：上传文件到服务器，发布空间信息
	 * @param activity
	 * @param fileUrl
	 * @throws Exception
	 */
	public void showFileListSendDialog(final Activity activity, final List<String> fileUrl, final String content, final String flag) throws Exception {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置进度条的样式（可能是不同样式）
		progressDialog.setTitle("正在发送...");
		progressDialog.setMessage("请稍后...");
		// Cancelling only hides the dialog. The upload thread has no cancel check and still
		// reports back.
		progressDialog.setCancelable(true);// 点击回退可取消进度条
		// This replaces the horizontal style set above, so the dialog shows as a spinner.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 系统默认样式
		progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		progressDialog.show();
		// A Handler built with no arguments binds to the calling thread's Looper, so the Toasts
		// and the follow-up request below run on that thread and not on the upload thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {// handler接收到消息后就会执行此方法
				// The upload thread sends what 0 from its catch block, which lands here.
				if (msg.what != 1) {
					progressDialog.dismiss();
					Toast.makeText(activity, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					return;
				}
				if (msg.what == 1) {
					progressDialog.dismiss();
					Gson gson = new Gson();
					// The message object is the StringBuffer built by the thread. Its lines are
					// joined with no separators, because readLine strips line ends.
					ResultBean rb = gson.fromJson(msg.obj.toString().toString(), ResultBean.class);
					HashMap<String, Long> fileMap = rb.getFileUrlMap(); 
					// If the reply maps no files, only a toast is shown and no article is
					// published.
					if(null==fileMap || fileMap.size()==0){
						Toast.makeText(activity, "上传文件格式不正确", Toast.LENGTH_SHORT).show(); 
					}else{
						// The success toast depends on result "1", but publishing below goes ahead
						// whatever the result is.
						if(rb.getResult().equals("1")){
							Toast.makeText(activity, "文件上传成功", Toast.LENGTH_SHORT).show(); 
						}
						Set<String> key = fileMap.keySet();
						ESpaceArticle esa = new ESpaceArticle();
						// Each pass overwrites the same two fields, so the article keeps whichever
						// key the map yields last.
						for (Iterator<String> it = key.iterator(); it.hasNext();) {
							  String s = (String) it.next();
							  System.out.println(s);
							  esa.setA_file(s);
							  // The thumbnail name swaps the last extension for "_min.png", e.g.
							  // "dir/pic.jpg" gives "dir/pic_min.png".
							  String s1 = s.substring(0, s.lastIndexOf("."));
							  esa.setA_file_min(s1 + "_min.png");
						  }
						 esa.setCompany_id(SpaceHome.qiYeId);
						 esa.setMobile(UserSession.USER_NAME);
						 esa.setA_content(content);
							try {
								// The reply is requested as an Integer, which is why success casts
								// the result straight to Integer.
								ConnectionTool.spaceConnRetObj(activity, "service.addSpaceArticle", null, esa,Integer.class, false, new ConnCallBack() {

									@Override
									public void success(Object result) {
										int i = (Integer)result;
										if(i==1){
											Toast.makeText(activity, "发布成功", Toast.LENGTH_SHORT).show();
											activity.finish();
										}else{
											 Toast.makeText(activity, "发布失败", Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void error() {
										Toast.makeText(activity, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
									}
								});
								
							} catch (Exception e) {
								// This only catches failures raised while starting the call. Later
								// network errors arrive through error().
								Toast.makeText(activity, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
							}
					}
					

				} 
			}
		};
		new Thread() {
			@Override
			public void run() {
				try {
					PostMethod filePost = new PostMethod(MobileServiceComm.spaceUploadFile);
					// Slot 0 holds the user-name field and slots 1..n hold the files, so two paths
					// give an array of three parts.
					Part[] parts = new Part[fileUrl.size()+1];
					parts[0] = new StringPart("jdid", UserSession.USER_NAME);
					for(int i =1;i<fileUrl.size()+1;i++){
						File f = new File(fileUrl.get(i-1));
						// Every file is sent under the same part name. A path that does not exist
						// throws here and ends up as what 0.
						parts[i] = new FilePart("filename", f);
					}
					filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
					HttpClient clients = new HttpClient();
					// The status is only printed, so any reply body, whatever its status, is
					// passed on as what 1.
					int status = clients.executeMethod(filePost);
					BufferedReader rd = new BufferedReader(new InputStreamReader(filePost.getResponseBodyAsStream(), "UTF-8"));
					StringBuffer stringBuffer = new StringBuffer();
					String ln;
					while ((ln = rd.readLine()) != null) {
						stringBuffer.append(ln);
					}
					rd.close();
					System.out.println("接受到的流是：" + stringBuffer+"—-"+status);
					// obtainMessage sets what to 1 and obj to the buffer in one step.
					Message msg = handler.obtainMessage(1, stringBuffer);
					handler.sendMessage(msg);
				} catch (Exception e) {// 有可能是文件不存在，网络异常等
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
	/**
	 * The field is reassigned on each call, so a second upload replaces the handler of the first.
	 */
	public Handler handler;
	
}
