/*
 * Uploads a list of local files as one multipart POST on a background thread while a progress
 * dialog is shown. The upload thread hands its result back to the calling thread through a
 * Handler. Message 1 carries the response body, and message 2 signals any failure. On a usable
 * response, each returned file URL and its size becomes a SpaceRes record, and the list is posted
 * through NotificationService's XMPP manager after preProccess reports done. progressDialog and
 * handler are instance fields replaced on each call, so the thread talks to the handler set by the
 * latest call. saveMessageData separately writes one outgoing chat message row to the local
 * message database.
 */
package com.cn.minelin.jd.view.util.upload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.database.MessageDBAdapter;
import com.cn.minelin.jd.view.util.MyDateUtil;
import com.google.gson.Gson;
import com.dorbebex.bean.SpaceRes;
import com.dorbebex.bean.User;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class UpLoadUtil {
	public ProgressDialog progressDialog;
	public Handler handler;

	/**
	 * fileUrl holds local file paths, flag becomes every record's file type, and spaceDirId
	 * becomes every record's directory. The Handler built below binds to the calling thread's
	 * Looper, so this must be called from a thread that has one, such as the UI thread.
	 */
	public void showFileListSendDialog(final Activity activity,
			final List<String> fileUrl,String kejianfanwei, final String flag,final String token,final int spaceDirId)
			throws Exception {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("正在发送...");
		progressDialog.setMessage("请稍后...");
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		
		progressDialog.show();

		// handleMessage runs on the thread that created the handler, which is why it may dismiss
		// the dialog and show Toasts.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					progressDialog.dismiss();
						Gson gson = new Gson();
						com.dorbebex.jiaodian.upload.ResultBean rb=null;
						try {
							// msg.obj is the StringBuffer sent by the upload thread. A parse
							// failure leaves rb null, which falls into the bad-format branch
							// below.
							rb=gson.fromJson(msg.obj.toString().toString(), com.dorbebex.jiaodian.upload.ResultBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						final HashMap<String, Long> fileMap=rb==null?null:rb.getFileUrlMap();
						// A null rb, a null map or an empty map all show the bad-format toast, and
						// nothing is posted.
						if(fileMap==null||fileMap.size()==0){
							Toast.makeText(activity, "上传文件格式不正确", 0)
							.show();
						}else{
							// The success toast depends only on result being "1". Records are
							// still posted for any non-empty map.
							if("1".equals(rb.getResult())){
								Toast.makeText(activity, "文件上传成功", 0)
									.show();
							}
							final Set<String> key = fileMap.keySet();
							for (Iterator<String> it = key.iterator(); it.hasNext();) {
							    String s = (String) it.next();
							    System.out.println(s);
							}
							// The records are built only inside the callback, once preProccess
							// reports done. They capture key, fileMap, flag, spaceDirId and token.
							NotificationService.preProccess(activity, new PreProccessListener() {
								public void preProccessDone() {
									ArrayList<SpaceRes> srList = new ArrayList<SpaceRes>();
									// Each map key is used as both fileUrl and iconUrl, and its
									// Long value is the size. For example, the map {"d/x.jpg":
									// 1024} yields one SpaceRes with both URLs set to "d/x.jpg"
									// and fileSize 1024.
									for (Iterator<String> it = key.iterator(); it.hasNext();) {
										SpaceRes sr=new SpaceRes();
										String url =  it.next();
									    sr.setIfWeb("0");
							    		sr.setJdid(Global.getApplication().getUser(activity).getJdid());
							    		sr.setFileUrl(url);
							    		sr.setSpaceDirId(spaceDirId);
							    		sr.setSpaceId(Global.getApplication().getSpaceId(activity));
							    		sr.setFileType(flag);
							    		// The timestamp is taken per record inside the loop, so
							    		// records in one batch may differ by a second.
							    		sr.setAddTime(MyDateUtil.getYear_Second1());
							    		sr.setIconUrl(url);
							    		sr.setFileSize(fileMap.get(url));
							    		srList.add(sr);
									}
									NotificationService.getmXMPPManager().postSpaceRes(Global.getApplication().getUser(activity).getJdid(), srList,token);
									System.out.println("发布中1--postSpaceRes");
								}
							});
						}
				} else if (msg.what == 2) {
					progressDialog.dismiss();
					Toast.makeText(activity, "文件上传失败", 0)
					.show();
				}

			}
		};
		new Thread() {
			public void run() {
				try {
					PostMethod filePost = new PostMethod(Global.getApplication().getUPLOAD_URL());
					
					// Index 0 holds the jdid string part and indices 1..n hold the files, hence
					// size n+1. For example, two paths give parts [jdid, file0, file1].
					Part[] parts = new Part[fileUrl.size()+1];
					parts[0]=new StringPart("jdid",Global.getApplication().getUser(activity).getJdid());
					for(int i=1;i<fileUrl.size()+1;i++){
						File f=new File(fileUrl.get(i-1));
						// Every file is sent under the same form field name.
						parts[i]=new FilePart("filename", f);//参数1是服务器端接受文件的name
					}
					filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
					HttpClient clients = new HttpClient();
					int status = clients.executeMethod(filePost);
					// Any status outside 200–299 is thrown and caught below, so it becomes message
					// 2 just like network or missing-file errors.
					if (status < HttpStatus.SC_OK || status >= HttpStatus.SC_MULTIPLE_CHOICES) {
						throw new Exception("upload status " + status);
					}
					
					BufferedReader rd = new BufferedReader(
							new InputStreamReader(
									filePost.getResponseBodyAsStream(), "UTF-8"));
					StringBuffer stringBuffer = new StringBuffer();
					String str = "";
					// readLine drops line breaks, so a multi-line body is joined into one string
					// before JSON parsing.
					while ((str = rd.readLine()) != null) {
						stringBuffer.append(str);
					}
					rd.close();

					System.out.println("接受到的流是：" + stringBuffer + "—-" + status);

					Message msg = handler.obtainMessage(1, stringBuffer);
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
	
	/**
	 * Stores a message from the logged-in user to user, stamped with the current time. For
	 * fileKind 4 no file URL or name is stored. Any other kind stores fileUrl and the text after
	 * its last "/" as the name: "a/b/c.png" gives "c.png", and a path with no slash gives
	 * lastIndexOf -1, start 0, so the whole string. For kinds other than 4, fileUrl must be
	 * non-null.
	 */
	public void saveMessageData(Activity activity, User user, String content,
			int fileKind, String fileUrl, int isGroup,String groupId) {
		
		String date = MyDateUtil.getYear_Second1();
		
		MessageDBAdapter mdba=new MessageDBAdapter(activity);
		if(fileKind==4){
			// The adapter is opened just before the insert and closed right after it, in both
			// branches.
			mdba.open();
			mdba.JDinsertMessage(0, Global.getApplication().getUser(activity).getJdid(), user.getJdid(), date, 1, content, fileKind, "", "", "", "", "", Global.getApplication().getUser(activity).getNickName(),user.getNickName(), user.getUserImg(), isGroup, groupId, user.getNickName());
			mdba.close();
		}else{
			mdba.open();
			mdba.JDinsertMessage(0, Global.getApplication().getUser(activity).getJdid(), user.getJdid(), date, 1, content, fileKind, fileUrl, "", "", fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length()), "", Global.getApplication().getUser(activity).getNickName(),user.getNickName(), user.getUserImg(), isGroup, groupId, user.getNickName());
			mdba.close();
		}
		
		
	}
	
}
