/*
 * Sends a text message to one or more numbers through SmsManager, taking the recipients, the body
 * and the private-message flags from each start intent. onStartCommand copies the extras into
 * fields and may rewrite the body, encrypting it or adding a prefix. It then starts a
 * MessageThread, which copies those fields when it is constructed, so a later start command cannot
 * change a send already in progress. For ordinary messages, each recipient gets a row in the
 * system sent box, a "SendSMS" broadcast and a send-count row. Private messages are instead stored
 * through pMsgModel in the private-message tables.
 */
package emp.view.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.emp.merge.application.MyApplication;
import com.emp.merge.model.PrivateMsgModel;
import com.emp.merge.utils.DesUtils;
import com.emp.merge.utils.MSharePrefsUtils;
import com.dorbebex.condense.SmsEncrypt;

import emp.view.bean.MsgSendCountBean;
import emp.view.util.Utils;

import java.util.ArrayList;

public class SendMessageService extends Service{

	public static final String tag=SendMessageService.class.getSimpleName();

	/**
	 * Recipient string, where several numbers are joined by "UUU". Each start command overwrites
	 * it.
	 */
	private String phoneNum;

	private String neirong;

	private MyBinder myBinder=new MyBinder();

	/**
	 * When true, the send is recorded in the private-message tables instead of the sent box and
	 * the send-count table.
	 */
	private boolean isSecretSms=false;

	private boolean isSecretContent=false;

	private boolean isSecretType=false;

	private PrivateMsgModel pMsgModel=null;

	/**
	 * When true, the body is sent with a fixed text prefix and the encryption branch is skipped.
	 */
	private boolean is_send_secret_key=false;

	@Override
	public IBinder onBind(Intent arg0){
		return myBinder;
	}

	@Override
	public void onRebind(Intent intent){
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent){
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate(){
		super.onCreate();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent,int startId){
		super.onStart(intent,startId);
	}

	@Override
	public int onStartCommand(Intent intent,int flags,int startId){
		// Any exception while reading the extras or preparing the body is logged, and then no
		// message thread is started.
		try{
			phoneNum=intent.getStringExtra("phoneNum");
			neirong=intent.getStringExtra("neirong");
			isSecretSms=intent.getBooleanExtra("secret_sms",false);
			pMsgModel=(PrivateMsgModel)intent.getSerializableExtra("secret_model");
			is_send_secret_key=intent.getBooleanExtra("send_secret_key",false);
			isSecretContent=intent.getBooleanExtra("secret_content",false);
			isSecretType=intent.getBooleanExtra("secret_type",false);
			Log.e(tag,"pMsgModel ? "+SystemTool.gson.toJson(pMsgModel));
			if(isSecretSms){
				String secretKey="";
				try{
					secretKey=MSharePrefsUtils.getStringPrefs("privage_msg_secret_key",getApplicationContext());
					try{
						if(!TextUtils.isEmpty(secretKey)){
							// If decryption fails, the stored value is kept as it was read and
							// passed on to SmsEncrypt unchanged.
							secretKey=DesUtils.getInstance().decrypt(secretKey);
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					if(!is_send_secret_key){
						if(isSecretContent){
							// The isSecretType branch passes no key to SmsEncrypt, and the other
							// branch passes the stored key. Each branch appends its own trailing
							// marker character after the ciphertext.
							if(isSecretType){
								neirong=SmsEncrypt.encrypt(neirong,null,null,null)+"\u3027";
							}else{
								neirong=SmsEncrypt.encrypt(neirong,null,null,secretKey)+"\u3026";
							}

							// The UTF-16 big-endian round trip only writes a log line when it
							// preserves the text. The body is sent either way.
							byte bts[]=neirong.getBytes("UnicodeBigUnmarked");
							String str=new String(bts,"UnicodeBigUnmarked");
							if(neirong.equals(str)){
								Log.e(tag,"neirong b? "+neirong+"OKKK");
							}
						}
					}else{
						neirong="解密秘钥："+neirong;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			MessageThread messageThread=new MessageThread();
			messageThread.start();
		}catch(Exception e){
			e.printStackTrace();
		}
		return super.onStartCommand(intent,flags,startId);
	}

	public class MyBinder extends Binder{

		/**
		 * Package-private, so only bound clients in this package can reach the running service
		 * through the binder.
		 */
		SendMessageService getService(){
			return SendMessageService.this;
		}

	}

	/**
	 * Builds a row from USER_NAME, destPhone, the device id twice, the current time and constant
	 * flags. It goes into the same getMsgCountDBService store that DataEngineService reads
	 * unfinished rows from.
	 */
	private void insertSendMessageToDB(String sourcePhone,String destPhone){
		try{
			MsgSendCountBean msgSendCountBeans=new MsgSendCountBean("",UserSession.USER_NAME,destPhone,Utils.getDeviceId(getApplicationContext()),Utils.getDeviceId(getApplicationContext()),1,1,System.currentTimeMillis(),0);
			MyApplication.getInstance().getMsgCountDBService().insertMsgSendCountBean(msgSendCountBeans);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	class MessageThread extends Thread{

		/**
		 * These fields are copied when the thread is constructed, so run() uses the values from
		 * the start command that created it.
		 */
		private final String phoneNum=SendMessageService.this.phoneNum;

		private final String neirong=SendMessageService.this.neirong;

		private final boolean isSecretSms=SendMessageService.this.isSecretSms;

		private final PrivateMsgModel pMsgModel=SendMessageService.this.pMsgModel;

		public void run(){
			try{
				// Gives this worker thread a Looper, which the Toast calls in the failure paths
				// need off the main thread.
				Looper.prepare();
				// several recipients are joined with "UUU"
				if(phoneNum.indexOf("UUU")>0){
					// For example, "111UUU222" gives two numbers. Each number gets its own send,
					// storage and failure toast, so one failure does not stop the rest.
					String[] phones=phoneNum.split("UUU");
					for(String num : phones){
						SmsManager smsMgr=SmsManager.getDefault();
						Intent i=new Intent("cc.androidos.smsdemo.IGNORE_ME");
						// This single broadcast serves as both the sent and the delivery callback
						// for every part.
						PendingIntent dummyEvent=PendingIntent.getBroadcast(SendMessageService.this,0,i,0);
						try{
							// divideMessage splits the body into parts that each fit one SMS. A
							// body split into 3 parts gets 3 entries in each intent list, matching
							// what sendMultipartTextMessage expects.
							ArrayList<String> array=smsMgr.divideMessage(neirong);
							ArrayList<PendingIntent> sentIntents=new ArrayList<PendingIntent>();
							ArrayList<PendingIntent> deliveryIntents=new ArrayList<PendingIntent>();
							for(int j=0;j<array.size();j++){
								sentIntents.add(dummyEvent);
								deliveryIntents.add(dummyEvent);
							}
							smsMgr.sendMultipartTextMessage(num,null,array,sentIntents,deliveryIntents);
							if(!isSecretSms){
								saveMess(num,neirong);
							}

							// Private sends store the body in pMsgModel as it was actually sent,
							// encrypted or prefixed, and update that thread's content status.
							if(isSecretSms){
								pMsgModel.setText(neirong);
								MyApplication.getInstance().getPrivateMsgDBService().insertPrivateMsgThread(pMsgModel);
								MyApplication.getInstance().getPrivateMsgThreadDBService().updateContentStatusByThreadId(pMsgModel);
							}else{
								send();
								insertSendMessageToDB(UserSession.USER_NAME,num);
							}

						}catch(Exception e){
							// The failing number is shown in the toast, and the exception itself
							// is not logged.
							Toast.makeText(SendMessageService.this,"向"+num+"发送失败",Toast.LENGTH_SHORT).show();
						}

					}

				}else{
					SmsManager smsMgr=SmsManager.getDefault();
					Intent i=new Intent("cc.androidos.smsdemo.IGNORE_ME");
					PendingIntent dummyEvent=PendingIntent.getBroadcast(SendMessageService.this,0,i,0);
					try{
						ArrayList<String> array=smsMgr.divideMessage(neirong);
						ArrayList<PendingIntent> sentIntents=new ArrayList<PendingIntent>();
						ArrayList<PendingIntent> deliveryIntents=new ArrayList<PendingIntent>();
						for(int j=0;j<array.size();j++){
							sentIntents.add(dummyEvent);
							deliveryIntents.add(dummyEvent);
						}
						smsMgr.sendMultipartTextMessage(phoneNum,null,array,sentIntents,deliveryIntents);
						if(!isSecretSms){
							saveMess(phoneNum,neirong);
						}

						if(isSecretSms){
							pMsgModel.setText(neirong);
							MyApplication.getInstance().getPrivateMsgDBService().insertPrivateMsgThread(pMsgModel);
							MyApplication.getInstance().getPrivateMsgThreadDBService().updateContentStatusByThreadId(pMsgModel);
						}else{
							send();
							insertSendMessageToDB(UserSession.USER_NAME,phoneNum);
						}
					}catch(Exception e){
						Toast.makeText(SendMessageService.this,"向"+phoneNum+"发送失败",Toast.LENGTH_SHORT).show();
					}
				}
			}catch(Exception e){
				System.out.println("SendMessageService - error");
				e.printStackTrace();
			}
		}
	}

	private void saveMess(String address,String body){
		ContentValues values=new ContentValues();
		values.put("address",address);
		values.put("body",body);
		getContentResolver().insert(Uri.parse("content://sms/sent"),values);
	}

	/**
	 * Broadcasts the bare action "SendSMS" with no extras, once for each ordinary recipient.
	 */
	private void send( ){
		Intent it1=new Intent();
		it1.setAction("SendSMS");
		sendBroadcast(it1);
	}

}
