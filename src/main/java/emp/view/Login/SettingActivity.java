/*
 * Settings screen that, when the preference keyed "1" is tapped, fetches a remote version file
 * into the static AutoUpdate state and offers to download and install a newer package. Work
 * crosses threads through two Handlers built on the UI thread. handler2 receives the end of the
 * version fetch, and handler receives numeric result codes from the ProcessThread download. The
 * path runs upload (confirm dialog), then down (progress dialog and thread start), then
 * ProcessThread.run (writes AutoUpdate.path + fileName), then update, which opens that same file.
 * getHttpContent must fill AutoUpdate.map before releaseVersionInfo reads it.
 */
package emp.view.Login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.bean.AutoUpdate;
import android.emp.util.Dialog;
import android.emp.util.DialogCallBack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Window;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SettingActivity extends PreferenceActivity {
	
	private ProcessThread myThread;
	/**
	 * Advanced by the download thread; every message to handler dismisses it.
	 */
	private ProgressDialog processDialog;
	/**
	 * Receives the download result as a string code: 0, 1, or 100 to 103.
	 */
	private Handler handler;
	/**
	 * Receives "true" once the version file has been parsed.
	 */
	private Handler handler2;
	 
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be requested before addPreferencesFromResource installs the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting_preference);	
	}
	
	
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		
		String key = preference.getKey();
		
		if(key == null){
			super.onPreferenceTreeClick(preferenceScreen, preference);
		}else if( key.equals("1")){
			try {
				
				// The check starts only while the static IS_AUTO_UPDATE flag is set; failures
				// while starting it are only printed.
				if(AutoUpdate.IS_AUTO_UPDATE)
					getHttpContent(AutoUpdate.versionFileUrl);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(key.equals("2")){
			

		}
	
		
		// Returning false leaves the click to the framework's normal handling.
		return false;
	}
	
	
	
	
	
	
	public void getHttpContent(final String url) throws Exception {
		
		// Created on the UI thread, so handleMessage runs there even though the worker below sends
		// the message.
		handler2 = new Handler() {
			public void handleMessage(Message msg) {
				if("true".equals(msg.obj.toString())){
					
					// releaseVersionInfo returns true in every case, so the outcome rests on
					// AutoUpdate.isAutoUpdate; the other branches show the same up-to-date toast.
					if (AutoUpdate.IS_AUTO_UPDATE && releaseVersionInfo()) {

						if (AutoUpdate.isAutoUpdate()) {

							upload();
						} else {

							Toast.makeText(SettingActivity.this,"您目前使用的版本是最新版！", 0).show();
						
						}

					}else{

						Toast.makeText(SettingActivity.this,"您目前使用的版本是最新版！", 0).show();
					}
				}else{
					
					Toast.makeText(SettingActivity.this, "您目前使用的版本是最新版！", 0).show();
				
				}
			    }
		};
		
		// Any exception here, including a line without the separator, is swallowed, so no message
		// is sent and the user sees nothing.
		new Thread() {
			public void run() {
				try {
					HttpClient httpclient = new DefaultHttpClient();

					HttpGet httpget = new HttpGet(url);

					HttpResponse response = httpclient.execute(httpget);

					HttpEntity entityOut = response.getEntity();
										

					if (entityOut != null) {
						// 取出回应字串
						InputStream is = entityOut.getContent();

						InputStreamReader inReader = new InputStreamReader(is);

						BufferedReader buffReader = new BufferedReader(inReader);

						// 取出网页内容
						String data = null;
						AutoUpdate.map = new HashMap<String, String>();
						while (true) {

							// Each non-empty line is split on ":::", e.g. "fileSize:::250000"
							// stores fileSize mapped to 250000; a repeated key overwrites the
							// earlier value and null ends the loop.
							if ((data = buffReader.readLine()) != null
									&& !"".equals(data)) {
								AutoUpdate.map.put(data.split(":::")[0], data
										.split(":::")[1]);
							}
							if (data == null)
								break;
						}
						buffReader.close();

						inReader.close();
						
						is.close();
						
						handler2.sendMessage(handler2.obtainMessage(1, 1, 1,"true"));

						
					}
				} catch (Exception ex) {
					

				}
			}
		}.start();

	}

	
	private void upload() {
		// Only the confirm callback starts the download; an exception while starting it shows the
		// manual download URL.
		Dialog.dialogAutoUpdate(this, "提示信息", "您正在使用的版本 "+ AutoUpdate.nowVersionNumber + " 发现新版本 " + AutoUpdate.newVersionNumber + " ，是否进行更新！",new DialogCallBack() {
					public void execution() {
						try {
							down();
							
							} catch (Exception e) {
							Dialog.dialog(SettingActivity.this, "更新失败！","请手动下载文件进行更新\n"+ AutoUpdate.httpUrl);
						}
					}
				});
	}
	
	
	private boolean releaseVersionInfo(){
		
		// A field is copied only when present and non-empty, so absent keys keep their previous
		// static values; a non-numeric level or fileSize throws NumberFormatException.
		if(filterString(AutoUpdate.map.get("httpUrl"))){

			AutoUpdate.httpUrl = AutoUpdate.map.get("httpUrl");
		}
		if(filterString(AutoUpdate.map.get("fileName"))){

			AutoUpdate.fileName = AutoUpdate.map.get("fileName");
		}
		if(filterString(AutoUpdate.map.get("level"))){

			AutoUpdate.level = Integer.parseInt(AutoUpdate.map.get("level"));
		}
		if(filterString(AutoUpdate.map.get("newVersionNumber"))){

			AutoUpdate.newVersionNumber = AutoUpdate.map.get("newVersionNumber");
		}
		if(filterString(AutoUpdate.map.get("fileSize"))){

			AutoUpdate.fileSize = Integer.parseInt(AutoUpdate.map.get("fileSize"));
		}

			
		return true;
	}
	
	
	private boolean filterString(String str){

		if(str != null && !"".equals(str))
			return true;
		else
			return false;
	}
	
	
	
	/**
	 * 下载线程
	 */
	
	public class ProcessThread extends Thread implements DialogInterface.OnClickListener {
		public String err = "强行停止线程";
		public boolean isStopThread = false;

		/**
		 * Reports to handler 0 on success, 100 for a bad URL, 101 when the file is not found, 102
		 * for other I/O errors and 103 when cancelled; a non-200 response sends nothing.
		 */
		public void run() {
			int everyNum;
			int nowNum;
			try {
				URL url = new URL(AutoUpdate.httpUrl);
			
				HttpURLConnection httpUrl = (HttpURLConnection)url.openConnection();
				
				if (HttpURLConnection.HTTP_OK == httpUrl.getResponseCode()) {
					InputStream is = httpUrl.getInputStream();

					FileOutputStream fos = new FileOutputStream(new File(AutoUpdate.path + AutoUpdate.fileName));
					
					// bytes per percent of progress, at least 1
					int i = Math.max((AutoUpdate.fileSize == 0 ? 1 : AutoUpdate.fileSize) / 100, 1);
					byte[] buf = new byte[1024];
					int count = 0;
					nowNum = 0;
					while (true) {
						int numread = is.read(buf);
						if (numread == -1)
							break;
						// cancelling aborts the download through a NumberFormatException
						if (isStopThread)
							Integer.parseInt(this.err);
						everyNum = 0;
						fos.write(buf, 0, numread);
						count += numread;
						// i is bytes per percent: with fileSize 250000, i is 2500, so after 5120
						// bytes count / i is 2 and the bar moves by 2; with fileSize 0, i is 1.
						if (count / i > nowNum) {
							everyNum = count / i -nowNum;
						}
						
						nowNum += everyNum;
						// Past 100 percent, or when this chunk added no whole percent (everyNum
						// 0), the bar update and the pause are skipped.
						if ((nowNum > 100) || (nowNum - everyNum == nowNum)) {
							continue;
						}
						processDialog.incrementProgressBy(everyNum);

						sleep(100L);
					}
					is.close();
					fos.flush();
					fos.close();
					  handler.sendMessage(handler.obtainMessage(1, 1, 1,"0"));
					
				}
			} catch (MalformedURLException e) {
				handler.sendMessage(handler.obtainMessage(1, 1, 1,"100"));
			
			} catch (FileNotFoundException e) {
				handler.sendMessage(handler.obtainMessage(1, 1, 1,"101"));
			} catch (IOException e) {
				handler.sendMessage(handler.obtainMessage(1, 1, 1, "102"));
				
			}catch (NumberFormatException e) {
				handler.sendMessage(handler.obtainMessage(1, 1, 1, "103"));
				
			}catch (Exception e) {
				
			}
		}

		/**
		 * With setButton and setButton2, the first button is BUTTON_POSITIVE and sends code 1 to
		 * stop the thread; the second only dismisses the dialog while the download continues.
		 */
		public void onClick(DialogInterface dialog, int i) {
			switch (i) {
				case DialogInterface.BUTTON_NEGATIVE:
					if (processDialog != null)
						processDialog.dismiss();
					break;
				case DialogInterface.BUTTON_POSITIVE:
					handler.sendMessage(handler.obtainMessage(1, 1, 1,"1"));
					break;
			}
		}
	}

	private void down() {
		
		// Code 1 only raises the stop flag; the thread then reports 103 at its next read.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (processDialog != null) {
					processDialog.dismiss();
				}
				switch (Integer.parseInt(msg.obj.toString())) {
				case 0:
					update();
					break;
				case 1:
					myThread.isStopThread = true;
					break;
				case 100:
					Toast.makeText(SettingActivity.this,"自动更新地址不正确，\n请稍候重试或手动更新！", 0).show();
					break;
				case 101:
					Toast.makeText(SettingActivity.this, "没有找到最新程序！", 0).show();
					break;
				case 102:
					Toast.makeText(SettingActivity.this, "文件读取失败，请稍后再试！", 0).show();
					break;
				case 103:
					Toast.makeText(SettingActivity.this, "取消更新！", 0).show();
					break;
				}
			}
		};
		myThread = new ProcessThread();
		processDialog = new ProgressDialog(this);
		processDialog.setTitle("正在下载！");
		processDialog.setMessage("正在处理，请稍等...");

		processDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		processDialog.setIndeterminate(false);
		processDialog.setCancelable(true);
		processDialog.setMax(100);
		processDialog.setProgress(0);

		// The thread is also the button listener, so clicks reach the instance whose stop flag run
		// checks.
		processDialog.setButton("取消", this.myThread);
		processDialog.setButton2("后台", this.myThread);

		processDialog.show();
		this.myThread.start();
	}

	private void update() {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Opens the file ProcessThread wrote with the Android package MIME type, so the system
		// installer handles it.
		intent.setDataAndType(Uri.fromFile(new File(new StringBuilder(String.valueOf(AutoUpdate.path)).append(AutoUpdate.fileName).toString())),"application/vnd.android.package-archive");
		startActivity(intent);
		
		
	}
	
}
