/*
 * Runs remote service calls off the UI thread and routes their outcome back to an Activity through
 * a ConnCallBack. Every public method first closes any open progress dialogs. Most of them then
 * build a Handler that only accepts messages tagged with a random index, start a MyThread that
 * calls one MobileServiceComm request method, and may show a ProgressDialog whose cancel button is
 * that same thread. The worker posts the returned Map to the handler; validationData turns it into
 * a status code, and the handler shows a toast or dialog, calls the callback, and dismisses the
 * dialog where one applies. Handlers, dialogs, the serializer and the URL are static, so each new
 * call replaces the shared handler and dialog of its kind.
 */
package android.emp.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.emp.connection.MobileServiceComm;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.metaparadigm.jsonrpc.JSONSerializer;

import emp.view.Login.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ConnectionTool {

	/**
	 * A single serializer is shared by every handler, and fromJSON runs on the UI thread inside
	 * handleMessage. Its default serializers are registered once, in the static block below.
	 */
	private static JSONSerializer ser = new JSONSerializer();
	/**
	 * Only readParams assigns this field, and it holds the last parameter lookup address built
	 * there; concurrent readParams calls would overwrite each other's value.
	 */
	private static URL url = null;

	/** 通用数据处理器 */
	private static Handler dataHandler = null;
	/** 连续获取数据方法使用的处理器 */
	private static Handler continuousHandler = null;
	/** 返回字符串的处理器 */
	private static Handler stringHandler = null;
	/** 不显示 Dialog 的字符串处理器 */
	private static Handler noDialogHandler = null;
	/** 获取参数信息等使用的处理器 */
	private static Handler spareHandler = null;
	/** connRetObj888 使用的处理器 */
	private static Handler handler888 = null;
	/** 无声连接时需要的处理器 */
	private static Handler handlerSilent = null;
	/** 数据加载 Dialog */
	private static ProgressDialog dataDialog = null;
	/** 字符串加载 Dialog */
	private static ProgressDialog stringDialog = null;
	/** 连续获取数据的 Dialog */
	private static ProgressDialog continuousDialog = null;
	/** 获取自定义参数的 Dialog */
	private static ProgressDialog paramsDialog = null;

	static {
		// If registration throws, the stack trace is printed, class loading still completes, and
		// later calls use the serializer as it is.
		try {
			ser.registerDefaultSerializers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 专门连接超信宝空间
	 * 
	 * @param activity
	 *            连接会话所在的 Activity
	 * @param serviceName
	 *            服务名
	 * @param msgs
	 *            等待 Dialog 中提示信息
	 * @param requestParam
	 *            请求参数
	 * @param retClass
	 *            返回值对象类型
	 * @param isShowPorgressDialog
	 *            是否显示等待框
	 * @param callBack
	 *            连接成功的回调函数
	 */
	public synchronized static void spaceConnRetObj(final Activity activity,
			final String serviceName, String msgs, final Object requestParam,
			final Type retClass, boolean isShowPorgressDialog,
			final ConnCallBack callBack) {
		// 关闭所有等待框
		closeAllProcessMedia();
		// This is the tag for this call's messages, in the range 0 to 99999. The worker reads the
		// static dataHandler only at the moment it posts, so a slower thread from an earlier call
		// can deliver to this newer handler. Its old tag (say 4211 against this call's 73005)
		// makes handleMessage ignore the reply. Two calls that draw the same tag cannot be told
		// apart.
		final int index = (int) (Math.random() * 100000);
		// new Handler() binds to the Looper of the calling thread. This method must therefore run
		// on a thread that has one, normally the UI thread, and handleMessage runs there too.
		dataHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						// validationData classifies the map first. This switch has no -3 case, so
						// a result equal to the serializer's empty list only reaches the finally
						// block, and no callback fires.
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							// A bare JSON empty array counts as no data. The activity sends a
							// DATA_IS_NULL broadcast instead of calling success, and receivers
							// registered elsewhere must react to it.
							if ("[]".equals(map.get("result").toString())) {
								Intent it = new Intent();
								it.setAction("DATA_IS_NULL"); // 设置Action
								activity.sendBroadcast(it);
								System.out.println("超信宝空间没有查询到数据！");
							} else {
								callBack.success(ser.fromJSON(map.get("result").toString()));
							}
							break;
						}
					} catch (Exception e) {
						// Any exception from the branches above lands here and is reported through
						// error(). This includes a ClassCastException from the map cast and a
						// parse failure inside fromJSON.
						e.printStackTrace();
						callBack.error();
					} finally {
						// This runs for every message with the right tag, so the dialog closes
						// whatever the outcome. closeProcessMedia accepts null and swallows
						// dismiss failures.
						closeProcessMedia(dataDialog);
					}
				}
			}
		};
		// The same object is both the worker and, below, the dialog's cancel listener. mystart is
		// called before the request, and the reply is posted only if the stop flag is still false
		// after the blocking call returns.
		MyThread connectThread = new MyThread() {
			@Override
			public void run() {
				this.mystart();
				// This blocking network request runs on the worker thread. validationData inspects
				// the keys of the returned map, such as result, error, io err and json err.
				Map<String, String> retMap = MobileServiceComm.spaceComm(
						serviceName, requestParam);
				if (!stop)
					dataHandler.sendMessage(dataHandler.obtainMessage(index,
							retMap));
			}
		};
		// When the flag is false, dataDialog keeps its earlier value, which closeAllProcessMedia
		// has already dismissed. The finally block above then dismisses that old dialog again.
		if (isShowPorgressDialog) {
			dataDialog = new ProgressDialog(activity);
			dataDialog.setMessage(msgs);
			dataDialog.setIndeterminate(true);
			dataDialog.setButton("取消", connectThread);
			try {
				dataDialog.show();
			} catch (Exception exc) {
				Log.e("ConnectionTool", "Error when show processMediaDialog",
						exc);
			}
		}
		// The request starts even if show() failed, because that failure is only logged.
		connectThread.start();
	}
	// 连接超信宝空间，结果由 spareHandler 处理
	public synchronized static void spaceConnRetObjEnterprise2(final Activity activity,
			final String serviceName, String msgs, final Object requestParam,
			final Type retClass, boolean isShowPorgressDialog,
			final ConnCallBack callBack) {
		// 关闭所有等待框
		closeAllProcessMedia();
		final int index = (int) (Math.random() * 100000);
		// This method writes spareHandler, the same field readParams assigns. Whichever of the two
		// starts later replaces the other's handler, and the earlier call's reply is then dropped
		// by the tag check.
		spareHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						// Status handling is the same as in spaceConnRetObj: there is no -3 case,
						// and a bare '[]' triggers the DATA_IS_NULL broadcast rather than success.
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							if ("[]".equals(map.get("result").toString())) {
								Intent it = new Intent();
								it.setAction("DATA_IS_NULL"); // 设置Action
								activity.sendBroadcast(it);
								 System.out.println("超信宝空间没有查询到数据！");
							} else {
								callBack.success(ser.fromJSON(map.get("result").toString()));
							}
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					} finally {
						// The dialog dismissed here is the shared dataDialog, even though the
						// result arrives through spareHandler.
						closeProcessMedia(dataDialog);
					}
				}
			}
		};
		MyThread connectThread = new MyThread() {
			@Override
			public void run() {
				this.mystart();
				// This uses the same request method as spaceConnRetObj; only the handler that
				// receives the reply differs.
				Map<String, String> retMap = MobileServiceComm.spaceComm(serviceName, requestParam);
				if (!stop)
					spareHandler.sendMessage(spareHandler.obtainMessage(index,retMap));
			}
		};
		// When the flag is false, no dialog is created. The finally block above then only
		// re-dismisses whatever dataDialog already referred to.
		if (isShowPorgressDialog) {
			dataDialog = new ProgressDialog(activity);
			dataDialog.setMessage(msgs);
			dataDialog.setIndeterminate(true);
			dataDialog.setButton("取消", connectThread);
			try {
				dataDialog.show();
			} catch (Exception exc) {
				Log.e("ConnectionTool", "Error when show processMediaDialog",
						exc);
			}
		}
		connectThread.start();
	}

	
	
	/**
	 * 向服务器发送请求，获得一个 com.metaparadigm.jsonrpc.JSONSerializer.ObjCls 对象， 同时显示等待
	 * Dialog
	 * 
	 * @param activity
	 *            连接会话所在的 Activity
	 * @param serviceName
	 *            服务名
	 * @param msgs
	 *            等待 Dialog 中提示信息
	 * @param objParam
	 *            请求参数
	 * @param retClass
	 *            返回值对象类型
	 * @param callBack
	 *            连接成功的回调函数
	 */
	public synchronized static void connRetObj(final Activity activity,
			final String serviceName, String msgs, final Object objParam,
			final Type retClass, final ConnCallBack callBack) {
		// 关闭所有等待框
		closeAllProcessMedia();
		// The tag lets handleMessage ignore replies from earlier calls that reach the replaced
		// static dataHandler.
		final int index = (int) (Math.random() * 100000);
		dataHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						// Every code that validationData can return is handled. -3, the
						// serializer's exact empty ArrayList text, goes to isNull. A bare '[]'
						// arrives as 0 and is handled by the broadcast branch below.
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							// Here the empty-array case only broadcasts. It shows no toast and
							// makes no callback.
							if ("[]".equals(map.get("result").toString())) {
								Intent it = new Intent();
								it.setAction("DATA_IS_NULL"); 
								activity.sendBroadcast(it);
							} else {
								callBack.success(ser.fromJSON(map.get("result").toString()));
							}
							break;
						}
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally {
						closeProcessMedia(dataDialog);
					}
					
				}
			}
		};
		final MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();
				// Comm is the general request method, and its map is handed unchanged to the UI
				// thread through the message object.
				Map<String, String> retMap = MobileServiceComm.Comm(serviceName,objParam);	
				if (!stop){
					dataHandler.sendMessage(dataHandler.obtainMessage(index,retMap));
					
				}
			}
		};
		// The dialog is always built and assigned, even when it is not shown below. The finally
		// block therefore always dismisses this call's own dialog.
		dataDialog = new ProgressDialog(activity);
		dataDialog.setMessage(msgs);
		dataDialog.setIndeterminate(true);
	
		dataDialog.setButton("取消", connectThread);
		
			// Only for this one service name does the request run without a visible dialog; every
			// other name shows it.
			if(!"service.setUserShortMessageCount".equals(serviceName)){
				try {
					dataDialog.show();
				} catch (Exception exc) {
					Log.e("ConnectionTool", "Error when show processMediaDialog",exc);
				}		
			}

		connectThread.start();		
	}
	// 连接企业服务器
	public synchronized static void connRetObjEnterprise(final Activity activity,
			final String serviceName, String msgs, final Object objParam,
			final Type retClass, final ConnCallBack callBack) {
		// 关闭所有等待框
		closeAllProcessMedia();
		final int index = (int) (Math.random() * 100000);
		// The handler is static and shared with the other data methods. Starting any of them
		// replaces this one, and a reply that arrives afterward is dropped by the tag check.
		dataHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						// The mapping is the same as in connRetObj, except that a bare '[]' result
						// also shows the conn_ret_null toast next to the broadcast.
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							if ("[]".equals(map.get("result").toString())) {
								Intent it = new Intent();
								it.setAction("DATA_IS_NULL"); 
								activity.sendBroadcast(it);
								Toast.makeText(activity, R.string.conn_ret_null, Toast.LENGTH_LONG).show();
							} else {
								callBack.success(ser.fromJSON(map.get("result").toString()));
							}
							break;
						}
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally {
						closeProcessMedia(dataDialog);
					}
					
				}
			}
		};
		final MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();
				// CommEnterprise is the only step in the request path that differs from
				// connRetObj.
				Map<String, String> retMap = MobileServiceComm.CommEnterprise(serviceName,objParam);	
				if (!stop){
					dataHandler.sendMessage(dataHandler.obtainMessage(index,retMap));
					
				}
			}
		};
		dataDialog = new ProgressDialog(activity);
		dataDialog.setMessage(msgs);
		dataDialog.setIndeterminate(true);
	
		dataDialog.setButton("取消", connectThread);
		
			// The setUserShortMessageCount service is excluded here as well: its dialog is built
			// and later dismissed but never shown.
			if(!"service.setUserShortMessageCount".equals(serviceName)){
				try {
					dataDialog.show();
				} catch (Exception exc) {
					Log.e("ConnectionTool", "Error when show processMediaDialog",exc);
				}		
					 
	
			}

		connectThread.start();		
	}	
	// 连接企业服务器（CommEnterprise2）
	public synchronized static void connRetObjEnterprise2(final Activity activity,
			final String serviceName, String msgs, final Object objParam,
			final Type retClass, final ConnCallBack callBack) {
		// 关闭所有等待框
		closeAllProcessMedia();
		final int index = (int) (Math.random() * 100000);
		// Like the other data methods, this replaces the static dataHandler. Only the most
		// recently started of them has its reply handled.
		dataHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							// A bare '[]' produces both the DATA_IS_NULL broadcast and the
							// conn_ret_null toast. Any other text is parsed with fromJSON before
							// success is called.
							if ("[]".equals(map.get("result").toString())) {
								Intent it = new Intent();
								it.setAction("DATA_IS_NULL"); 
								activity.sendBroadcast(it);
								Toast.makeText(activity, R.string.conn_ret_null, Toast.LENGTH_LONG).show();
							} else {
								callBack.success(ser.fromJSON(map.get("result").toString()));
							}
							break;
						}
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally {
						closeProcessMedia(dataDialog);
					}
					
				}
			}
		};
		final MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();
				// The request goes through CommEnterprise2. The worker posts the map only while
				// the stop flag is false.
				Map<String, String> retMap = MobileServiceComm.CommEnterprise2(serviceName,objParam);	
				if (!stop){
					dataHandler.sendMessage(dataHandler.obtainMessage(index,retMap));
					
				}
			}
		};
		dataDialog = new ProgressDialog(activity);
		dataDialog.setMessage(msgs);
		dataDialog.setIndeterminate(true);
		dataDialog.setButton("取消", connectThread);
 
			// The exception for this service name is the same as in connRetObj, so that one
			// service runs with an unshown dialog.
			if(!"service.setUserShortMessageCount".equals(serviceName)){
				try {
					dataDialog.show();
				} catch (Exception exc) {
					Log.e("ConnectionTool", "Error when show processMediaDialog",exc);
				}		
					 
			}

		connectThread.start();		
	}	

	/**
	 * 企业版的连接方式，同时有是否显示等待框功能
	 * 
	 * @param activity
	 * @param serviceName
	 * @param msgs
	 * @param requestParam
	 * @param retClass
	 * @param isShowPorgressDialog
	 * @param callBack
	 */
	public synchronized static void connRetObjEnterprise2(final Activity activity,
			final String serviceName, String msgs, final Object requestParam,
			final Type retClass, boolean isShowPorgressDialog,
			final ConnCallBack callBack) {
		// 关闭所有等待框
		closeAllProcessMedia();
		// This overload takes a show flag instead of the service-name exception. Its handling and
		// request method match the six-argument version above.
		final int index = (int) (Math.random() * 100000);
		dataHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							if ("[]".equals(map.get("result").toString())) {
								Intent it = new Intent();
								it.setAction("DATA_IS_NULL"); 
								activity.sendBroadcast(it);
								Toast.makeText(activity, R.string.conn_ret_null, Toast.LENGTH_LONG).show();
							} else {
								callBack.success(ser.fromJSON(map.get("result").toString()));
							}
							break;
						}
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally {
						closeProcessMedia(dataDialog);
					}
					
				}
			}
		};
		final MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();
				Map<String, String> retMap = MobileServiceComm.CommEnterprise2(serviceName,requestParam);	
				if (!stop){
					dataHandler.sendMessage(dataHandler.obtainMessage(index,retMap));
					
				}
			}
		};
		// When the flag is false, no dialog appears. The user then only sees toasts or the network
		// error dialog that the handler produces.
		if(isShowPorgressDialog){
			dataDialog = new ProgressDialog(activity);
			dataDialog.setMessage(msgs);
			dataDialog.setIndeterminate(true);
			dataDialog.setButton("取消", connectThread);
			try {
				dataDialog.show();
			} catch (Exception exc) {
				Log.e("ConnectionTool", "Error when show processMediaDialog",exc);
			}		
		}
		connectThread.start();		
	}	
	
	/**
	 * 类似【connRetObj】的方法，通过 CommEnterprise3 发送企业版请求
	 * @param isShowPorgressDialog 是否显示进度条 {@code true-显示}
	 */
	public synchronized static void connRetObjEnterprise3(final Activity activity,
			final String serviceName, String msgs, final Object requestParam,
			final Type retClass, boolean isShowPorgressDialog,
			final ConnCallBack callBack) {
		// 关闭所有等待框
		closeAllProcessMedia();
		final int index = (int) (Math.random() * 100000);
		dataHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						// Status handling is identical to connRetObjEnterprise2.
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							if ("[]".equals(map.get("result").toString())) {
								Intent it = new Intent();
								it.setAction("DATA_IS_NULL"); 
								activity.sendBroadcast(it);
								Toast.makeText(activity, R.string.conn_ret_null, Toast.LENGTH_LONG).show();
							} else {
								callBack.success(ser.fromJSON(map.get("result").toString()));
							}
							break;
						}
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally {
						closeProcessMedia(dataDialog);
					}
					
				}
			}
		};
		final MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();
				// CommEnterprise3 is the only difference from the flagged connRetObjEnterprise2.
				Map<String, String> retMap = MobileServiceComm.CommEnterprise3(serviceName,requestParam);	
				if (!stop){
					dataHandler.sendMessage(dataHandler.obtainMessage(index,retMap));
					
				}
			}
		};
		// A dialog exists only when the flag is true. Otherwise the finally block above dismisses
		// the stale dataDialog reference.
		if(isShowPorgressDialog){
			dataDialog = new ProgressDialog(activity);
			dataDialog.setMessage(msgs);
			dataDialog.setIndeterminate(true);
			dataDialog.setButton("取消", connectThread);
			try {
				dataDialog.show();
			} catch (Exception exc) {
				Log.e("ConnectionTool", "Error when show processMediaDialog",exc);
			}		
		}
		
		connectThread.start();		
	}	
	
	/**
	 * 向服务器发送请求，获得一个 com.metaparadigm.jsonrpc.JSONSerializer.ObjCls 对象，
	 * 可选择是否显示等待 Dialog
	 * @param activity
	 *            连接会话所在的 Activity
	 * @param serviceName
	 *            服务名
	 * @param msgs
	 *            等待 Dialog 中提示信息
	 * @param requestParam
	 *            请求参数
	 * @param retClass
	 *            返回值对象类型
	 * @param isShowPorgressDialog
	 * 			是否显示进度条
	 * @param callBack
	 *            连接成功的回调函数
	 */
	public synchronized static void connRetObj(final Activity activity,
			final String serviceName, String msgs, final Object requestParam,
			final Type retClass, boolean isShowPorgressDialog,
			final ConnCallBack callBack) {
		// 关闭所有等待框
		closeAllProcessMedia();
		final int index = (int) (Math.random() * 100000);
		dataHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						// This differs from the six-argument connRetObj in two ways: a bare '[]'
						// result also shows a toast, and the dialog depends on a flag instead of
						// the service name.
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							if ("[]".equals(map.get("result").toString())) {
								Intent it = new Intent();
								it.setAction("DATA_IS_NULL"); 
								activity.sendBroadcast(it);
								Toast.makeText(activity, R.string.conn_ret_null, Toast.LENGTH_LONG).show();
							} else {
								callBack.success((ser.fromJSON(map.get("result").toString())));
							}
							break;
						}	
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally {
						closeProcessMedia(dataDialog);
					}
					
				}
			}
		};
		final MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();						
				// Comm is used as in the six-argument overload, so both overloads reach the same
				// service with the same parameter.
				Map<String, String> retMap = MobileServiceComm.Comm(serviceName,requestParam);	
				if (!stop){
					dataHandler.sendMessage(dataHandler.obtainMessage(index,retMap));
				}
			}
		};		
		// With the flag set, the dialog's cancel button is wired to the worker thread, so the user
		// can stop the reply from being posted.
		if(isShowPorgressDialog){
		 	dataDialog = new ProgressDialog(activity);
			dataDialog.setMessage(msgs);
			dataDialog.setIndeterminate(true);
			dataDialog.setButton("取消", connectThread);
			try {
				dataDialog.show();
			} catch (Exception exc) {
				Log.e("ConnectionTool", "Error when show processMediaDialog",exc);
			}
		}
		connectThread.start();		
	}
	/**
	 * 规划方法调用方式，不解析数据，直接返回结果字符串
	 * @param activity
	 * @param serviceName
	 * @param msgs
	 * @param requestParam
	 * @param retClass
	 * @param isShowPorgressDialog
	 * @param callBack
	 */
	public synchronized static void connRetObj888(final Activity activity,
			final String serviceName, String msgs, final Object requestParam,
			final Type retClass, boolean isShowPorgressDialog,
			final ConnCallBack callBack) {
		// 关闭所有等待框
		closeAllProcessMedia();
		final int index = (int) (Math.random() * 100000);
		// handler888 is a static field that only this method assigns. conn888 declares a local
		// variable of the same name, which does not touch this field.
		handler888 = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							if ("[]".equals(map.get("result").toString())) {
								Intent it = new Intent();
								it.setAction("DATA_IS_NULL"); 
								activity.sendBroadcast(it);
								Toast.makeText(activity, R.string.conn_ret_null, Toast.LENGTH_LONG).show();
							} else {
								// The result string is passed to success without fromJSON, so the
								// callback receives a String and must parse it itself if it needs
								// objects.
								callBack.success((map.get("result").toString()));
							}
							break;
						}	
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally {
						// This dismisses dataDialog, the field this method fills when the flag is
						// set.
						closeProcessMedia(dataDialog);
					}
					
				}
			}
		};
		final MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();						
				Map<String, String> retMap = MobileServiceComm.Comm(serviceName,requestParam);	
				if (!stop){
					handler888.sendMessage(handler888.obtainMessage(index,retMap));
				}
			}
		};		
		if(isShowPorgressDialog){
		 	dataDialog = new ProgressDialog(activity);
			dataDialog.setMessage(msgs);
			dataDialog.setIndeterminate(true);
			dataDialog.setButton("取消", connectThread);
			try {
				dataDialog.show();
			} catch (Exception exc) {
				Log.e("ConnectionTool", "Error when show processMediaDialog",exc);
			}
		}
		connectThread.start();		
	}		
	
	/**
	 * 使用局部 Handler 发送请求，结果经 JSON 解析后回调
	 * @param activity
	 * @param serviceName 服务名
	 * @param msgs
	 * @param requestParam
	 * @param retClass
	 * @param isShowPorgressDialog boolean 是否显示等待框
	 * @param callBack
	 */
	public synchronized static void conn888(final Activity activity,
			final String serviceName, String msgs, final Object requestParam,
			final Type retClass, boolean isShowPorgressDialog,
			final ConnCallBack callBack) {
		// 关闭所有等待框
		closeAllProcessMedia();
		final int index = (int) (Math.random() * 100000);
		// This local handler is captured by the worker below, so no later call can replace it.
		// Each call's thread posts to its own handler with its own tag, and the tag check always
		// matches, unlike in the methods that use a static handler.
		Handler handler888 = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							if ("[]".equals(map.get("result").toString())) {
								Intent it = new Intent();
								it.setAction("DATA_IS_NULL"); 
								activity.sendBroadcast(it);
								Toast.makeText(activity, R.string.conn_ret_null, Toast.LENGTH_LONG).show();
							} else {
								// The result is parsed with fromJSON before success, unlike in
								// connRetObj888, which passes the raw string.
								callBack.success((ser.fromJSON(map.get("result").toString())));
							}
							break;
						}	
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally {
						// The dismissed dialog is the static dataDialog. By the time this reply
						// arrives, a later call may already have replaced it with its own dialog.
						closeProcessMedia(dataDialog);
					}
					
				}
			}
		};
		final MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();						
				Map<String, String> retMap = MobileServiceComm.Comm(serviceName,requestParam);	
				if (!stop){
					handler888.sendMessage(handler888.obtainMessage(index,retMap));
				}
			}
		};		
		if(isShowPorgressDialog){
		 	dataDialog = new ProgressDialog(activity);
			dataDialog.setMessage(msgs);
			dataDialog.setIndeterminate(true);
			dataDialog.setButton("取消", connectThread);
			try {
				dataDialog.show();
			} catch (Exception exc) {
				Log.e("ConnectionTool", "Error when show processMediaDialog",exc);
			}
		}
		connectThread.start();		
	}	
	
	/**
	 * 连接服务器不显示任何等待框
	 * @param activity
	 * @param serviceName
	 * @param requestParam
	 * @param retClass
	 * @param callBack
	 */
	public synchronized static void connSilent(final Activity activity,
			final String serviceName, final Object requestParam,
			final Type retClass,final ConnCallBack callBack) {
 		// 关闭所有等待框
		closeAllProcessMedia();
		final int index = (int) (Math.random() * 100000);
		// handlerSilent is assigned only here, so silent calls replace only each other's handler.
		handlerSilent = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						// Only -1, -3 and 0 are handled. For -2, -4, -5 and -6 there is no toast,
						// no dialog and no callback, so the caller hears nothing about those
						// failures.
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case 0:
							// A bare '[]' only sends the DATA_IS_NULL broadcast; success is not
							// called.
							if ("[]".equals(map.get("result").toString())) {
								Intent it = new Intent();
								it.setAction("DATA_IS_NULL"); 
								activity.sendBroadcast(it);
								 
							} else {
								callBack.success((ser.fromJSON(map.get("result").toString())));
							}
							break;
						}	
					}catch (Exception e) {
						// There is no finally here. This method shows no dialog of its own, and
						// closeAllProcessMedia already closed the others when the call began.
						e.printStackTrace();
						callBack.error();
					}
					
				}
			}
		};
		// No dialog refers to this thread, so no cancel button is connected to its stop flag here.
		final MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();						
				Map<String, String> retMap = MobileServiceComm.Comm(serviceName,requestParam);	
				if (!stop){
					handlerSilent.sendMessage(handlerSilent.obtainMessage(index,retMap));
				}
			}
		};
		connectThread.start();		
	}
	
	/**
	 * 向服务器发送请求，获得一个 com.metaparadigm.jsonrpc.JSONSerializer.ObjCls 对象，
	 * 同时显示等待 Dialog
	 * @param activity
	 *            连接会话所在的 Activity
	 * @param serviceName
	 *            服务名
	 * @param msgs
	 *            等待 Dialog 中提示信息
	 * @param objParam
	 *            请求参数
	 * @param retClass
	 *            返回值对象类型
	 * @param callBack
	 *            连接成功的回调函数
	 */
	public synchronized static void connRetObj_2(final Activity activity,
			final String serviceName, String msgs, final Object objParam,
			final Type retClass, final ConnCallBack callBack)throws Exception {
		// 关闭所有等待框
		closeAllProcessMedia();
		final int index = (int) (Math.random() * 100000);
		dataHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						// This has no special case for '[]'. Every successful result, empty arrays
						// included, goes through fromJSON to success.
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							callBack.success(ser.fromJSON(map.get("result").toString()));
							break;
						}	
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally {
						closeProcessMedia(dataDialog);
					}
					
				}
			}
		};
		final MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();						
				// Comm2 is the request method for the connRetObj_2 family.
				Map<String, String> retMap = MobileServiceComm.Comm2(serviceName,objParam);	
				if (!stop){
					dataHandler.sendMessage(dataHandler.obtainMessage(index,retMap));
				}
			}
		};		
		 	// The dialog is always created and shown; there is no flag and no service-name
		 	// exception.
		 	dataDialog = new ProgressDialog(activity);
			dataDialog.setMessage(msgs);
			dataDialog.setIndeterminate(true);
			dataDialog.setButton("取消", connectThread);
			try {
				dataDialog.show();
			} catch (Exception exc) {
				Log.e("ConnectionTool", "Error when show processMediaDialog",exc);
			}
		connectThread.start();		
	}
	
	
	/**
	 * 此方法只返回服务器端原始的结果，不对返回值再进行解析
	 * @param activity
	 * @param serviceName
	 * @param msgs
	 * @param objParam
	 * @param retClass
	 * @param callBack
	 * @throws Exception
	 */
	public synchronized static void connRetObj_3(final Activity activity,
			final String serviceName, String msgs, final Object objParam,
			final Type retClass, final ConnCallBack callBack)throws Exception {
		// 关闭所有等待框
		closeAllProcessMedia();
		final int index = (int) (Math.random() * 100000);
		dataHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							// The raw result string is passed on without fromJSON, and nothing is
							// treated as empty apart from code -3.
							callBack.success((map.get("result").toString()));
							break;
						}	
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally {
						closeProcessMedia(dataDialog);
					}
					
				}
			}
		};
		final MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();						
				// This overload uses Comm3, while the five-argument overload below uses Comm2.
				Map<String, String> retMap = MobileServiceComm.Comm3(serviceName,objParam);	
				if (!stop){
					dataHandler.sendMessage(dataHandler.obtainMessage(index,retMap));
				}
			}
		};		
		 	dataDialog = new ProgressDialog(activity);
			dataDialog.setMessage(msgs);
			dataDialog.setIndeterminate(true);
			dataDialog.setButton("取消", connectThread);
			try {
				dataDialog.show();
			} catch (Exception exc) {
				Log.e("ConnectionTool", "Error when show processMediaDialog",exc);
			}
		connectThread.start();		
	}
	/**
	 * 此方法只返回服务器端原始的结果，不对返回值再进行解析，通过 Comm2 发送请求
	 * @param activity
	 * @param serviceName
	 * @param msgs
	 * @param objParam
	 * @param callBack
	 * @throws Exception
	 */
	public synchronized static void connRetObj_3(final Activity activity,
			final String serviceName, String msgs, final Object objParam,
			 final ConnCallBack callBack)throws Exception {
		// 关闭所有等待框
		closeAllProcessMedia();
		// This overload has no retClass. Apart from sending through Comm2, it behaves like the
		// connRetObj_3 above.
		final int index = (int) (Math.random() * 100000);
		dataHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							// As in the other connRetObj_3, success receives the unparsed result
							// string.
							callBack.success((map.get("result").toString()));
							break;
						}	
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally {
						closeProcessMedia(dataDialog);
					}
					
				}
			}
		};
		final MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();						
				// The parameter object is passed to Comm2 as it is.
				Map<String, String> retMap = MobileServiceComm.Comm2(serviceName,objParam);	
				if (!stop){
					dataHandler.sendMessage(dataHandler.obtainMessage(index,retMap));
				}
			}
		};		
		 	dataDialog = new ProgressDialog(activity);
			dataDialog.setMessage(msgs);
			dataDialog.setIndeterminate(true);
			dataDialog.setButton("取消", connectThread);
			try {
				dataDialog.show();
			} catch (Exception exc) {
				Log.e("ConnectionTool", "Error when show processMediaDialog",exc);
			}
		connectThread.start();		
	}
	/**
	 * 通过 Comm2 发送请求，不显示等待框
	 * @param activity
	 * @param serviceName
	 * @param objParam
	 * @param retClass
	 * @param callBack
	 * @throws Exception
	 */
	public synchronized static void connRetObj_2(final Activity activity,
			final String serviceName, final Object objParam,
			final Type retClass, final ConnCallBack callBack)throws Exception {
		// 关闭所有等待框
		closeAllProcessMedia();
		final int index = (int) (Math.random() * 100000);
		// This variant has no dialog, but it still replaces the shared dataHandler. Starting it
		// therefore drops a reply still pending for any other data method.
		dataHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							callBack.success(ser.fromJSON(map.get("result").toString()));
							break;
						}	
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally {
						// No dialog is created here, so this dismisses whatever dataDialog still
						// refers to. The dialog was already closed when the call began.
						closeProcessMedia(dataDialog);
					}
					
				}
			}
		};
		final MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();						
				Map<String, String> retMap = MobileServiceComm.Comm2(serviceName,objParam);	
				if (!stop){
					dataHandler.sendMessage(dataHandler.obtainMessage(index,retMap));
				}
			}
		};		
		// Without a dialog, no cancel button can reach this thread's stop flag.
		connectThread.start();		
	}

	/**
	 * 向服务器发送请求，获得一个 com.metaparadigm.jsonrpc.JSONSerializer.ObjCls 对象，
	 * 不显示 Dialog；提示网络或数据错误后调用 callBack.other()
	 * 
	 * @param activity
	 *            连接会话所在的 Activity
	 * @param serviceName
	 *            服务名
	 * @param objParam
	 *            请求参数
	 * @param retClass
	 *            返回值对象类型
	 * @param callBack
	 *            连接成功的回调函数
	 */
	public synchronized static void connRetObj2(final Activity activity,
			final String serviceName, final Object objParam,
			final Type retClass, final ConnCallBack callBack)throws Exception {
		// 关闭所有等待框
		closeAllProcessMedia();
		final int index = (int) (Math.random() * 100000);
		dataHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						// Unlike the other methods, the -4, -5 and -6 branches also call other()
						// after the toast. Callers are therefore told about these failures, while
						// -2 still only shows the network dialog.
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							callBack.other();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							callBack.other();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							callBack.other();
							break;
						case 0:
							// A successful result is always parsed, with no special case for '[]'.
							callBack.success(ser.fromJSON(map.get("result").toString()));
							break;
						}	
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally {
						closeProcessMedia(dataDialog);
					}
					
				}
			}
		};
		final MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();						
				// The request goes through Comm, as in connRetObj, with the same reply posting
				// under the stop flag.
				Map<String, String> retMap = MobileServiceComm.Comm(serviceName,objParam);	
				if (!stop){
					dataHandler.sendMessage(dataHandler.obtainMessage(index,retMap));
				}
			}
		};		
		connectThread.start();		
	}
	/**
	 * 向服务器发送请求，获得一个 com.metaparadigm.jsonrpc.JSONSerializer.ObjCls 对象，
	 * 同时显示等待 Dialog
	 * 
	 * @param activity
	 *            连接会话所在的 Activity
	 * @param serviceName
	 *            服务名
	 * @param msgs
	 *            等待 Dialog 中提示信息
	 * @param objParam
	 *            请求参数
	 * @param retClass
	 *            返回值对象类型
	 * @param callBack
	 *            连接成功的回调函数
	 */
	public synchronized static void connRetObjContinuous(
			final Activity activity, final String serviceName, String msgs,
			final Object objParam, final Type retClass,
			final ConnCallBack callBack) {
		// 关闭所有等待框
		closeAllProcessMedia();
		final int index = (int) (Math.random() * 100000);
		// continuousHandler and continuousDialog are a separate pair from dataHandler and
		// dataDialog, so these calls do not replace the data methods' handler.
		// closeAllProcessMedia still closes continuousDialog whenever any method starts.
		continuousHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							callBack.success(ser.fromJSON(map.get("result").toString()));
							break;
						}	
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally { 
						// This dismisses this family's own dialog, not dataDialog.
						closeProcessMedia(continuousDialog);
					}
				}
			}
		};
		MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();
				Map<String, String> retMap = MobileServiceComm.Comm(serviceName,objParam);
				if (!stop)
					continuousHandler.sendMessage(continuousHandler.obtainMessage(index,retMap));
			}
		};
		// The dialog is shown unconditionally, and its cancel button is the worker thread.
		continuousDialog = new ProgressDialog(activity);
		continuousDialog.setMessage(msgs);
		continuousDialog.setIndeterminate(true);
		continuousDialog.setButton("取消", connectThread);
		try {
			continuousDialog.show();
		} catch (Exception exc) {
			Log.e("ConnectionTool", "Error when show processMediaDialog", exc);
		}
		connectThread.start();
	}

	/**
	 * 向服务器发送请求，获得一个 com.metaparadigm.jsonrpc.JSONSerializer.ObjCls 对象，
	 * 不显示 Dialog；结果为空数组时直接返回 "[]"
	 * 
	 * @param activity
	 *            连接会话所在的 Activity
	 * @param serviceName
	 *            服务名
	 * @param objParam
	 *            请求参数
	 * @param retClass
	 *            返回值对象类型
	 * @param callBack
	 *            连接成功的回调函数
	 */
	public synchronized static void connRetObjContinuous(
			final Activity activity, final String serviceName,
			final Object objParam, final Type retClass,
			final ConnCallBack callBack) {
		// 关闭所有等待框
		closeAllProcessMedia();
		final int index = (int) (Math.random() * 100000);
		// This overload shares continuousHandler with the dialog version, so starting either one
		// replaces the handler the other's thread will post to.
		continuousHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0: 
							// The raw result is logged at warn level on every successful reply.
							Log.w("", "-----????--------"+map.get("result").toString());
						// A bare '[]' is passed to success as the literal String "[]", not as a
						// parsed value. The callback can receive either a String or a parsed
						// object and must tell them apart.
						if("[]".equals(map.get("result").toString())){
								callBack.success("[]");
							}else{
								callBack.success(ser.fromJSON(map.get("result").toString()));
							}
							break;
						}	
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally { 
						// This overload shows no dialog, so this dismisses a continuousDialog that
						// was already closed when the call began.
						closeProcessMedia(continuousDialog);
					}
				}
			}
		};
		MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();
				Map<String, String> retMap = MobileServiceComm.Comm(serviceName,objParam);
				if (!stop)
					continuousHandler.sendMessage(continuousHandler.obtainMessage(index,retMap));
			}
		};
		connectThread.start();
	}

	/**
	 * 向服务器发送请求，获得一个 com.metaparadigm.jsonrpc.JSONSerializer.ObjCls 对象，
	 * 同时显示等待 Dialog
	 * 
	 * @param activity
	 *            连接会话所在的 Activity
	 * @param serviceName
	 *            服务名
	 * @param msgs
	 *            等待 Dialog 中提示信息
	 * @param objParam
	 *            请求参数
	 * @param retClass
	 *            返回值对象类型
	 * @param callBack
	 *            连接成功的回调函数
	 */
	public synchronized static void connRetObjContinuous2(
			final Activity activity, final String serviceName, String msgs,
			final Object objParam, final Type retClass,
			final ConnCallBack callBack)throws Exception {
		// 关闭所有等待框
		closeAllProcessMedia();
		final int index = (int) (Math.random() * 100000);
		continuousHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							// Every successful result is parsed with fromJSON, including an empty
							// array.
							callBack.success(ser.fromJSON(map.get("result").toString()));
							break;
						}	
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally { 
						closeProcessMedia(continuousDialog);
					}
				}
			}
		};
		MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();
				// Comm2 is used instead of Comm; otherwise this matches the dialog version of
				// connRetObjContinuous.
				Map<String, String> retMap = MobileServiceComm.Comm2(serviceName,objParam);
				if (!stop)
					continuousHandler.sendMessage(continuousHandler.obtainMessage(index,retMap));
			}
		};
		continuousDialog = new ProgressDialog(activity);
		continuousDialog.setMessage(msgs);
		continuousDialog.setIndeterminate(true);
		continuousDialog.setButton("取消", connectThread);
		try {
			continuousDialog.show();
		} catch (Exception exc) {
			Log.e("ConnectionTool", "Error when show processMediaDialog", exc);
		}
		connectThread.start();
	}

	/**
	 * 通过 Comm3 发送请求并显示等待框；
	 * 服务 service.getDownloadUrl 直接返回服务器端的处理结果，其余解析后返回
	 * @param activity
	 * @param serviceName
	 * @param msgs
	 * @param objParam
	 * @param retClass
	 * @param callBack
	 */
	public synchronized static void connRetObjContinuous3(
			final Activity activity, final String serviceName, String msgs,
			final Object objParam, final Type retClass,
			final ConnCallBack callBack)throws Exception {
		// 关闭所有等待框
		closeAllProcessMedia();
		final int index = (int) (Math.random() * 100000);
		continuousHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:   
							// serviceName is the captured parameter, so the branch is fixed per
							// call. For service.getDownloadUrl the raw string is returned, and for
							// every other name the result is parsed.
							if(serviceName.equals("service.getDownloadUrl")){
								callBack.success((map.get("result").toString()));
							}else{
								callBack.success((ser.fromJSON(map.get("result").toString())));
							}
							
							break;
						}	
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally { 
						closeProcessMedia(continuousDialog);
					}
				}
			}
		};
		MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();
				// Comm3 is the request method here, the same one used by the first connRetObj_3.
				Map<String, String> retMap = MobileServiceComm.Comm3(serviceName,objParam);
				if (!stop)
					continuousHandler.sendMessage(continuousHandler.obtainMessage(index,retMap));
			}
		};
		// The dialog is always shown, and its cancel button is the worker thread.
		continuousDialog = new ProgressDialog(activity);
		continuousDialog.setMessage(msgs);
		continuousDialog.setIndeterminate(true);
		continuousDialog.setButton("取消", connectThread);
		try {
			continuousDialog.show();
		} catch (Exception exc) {
			Log.e("ConnectionTool", "Error when show processMediaDialog", exc);
		}
		connectThread.start();
	}
	/**
	 * 向服务器发送请求，获得一个 com.metaparadigm.jsonrpc.JSONSerializer.ObjCls 对象，
	 * 不显示等待框
	 * 
	 * @param activity
	 *            连接会话所在的 Activity
	 * @param serviceName
	 *            服务名
	 * @param objParam
	 *            请求参数
	 * @param retClass
	 *            返回值对象类型
	 * @param callBack
	 *            连接成功的回调函数
	 */
	public synchronized static void connRetObjContinuous2(
			final Activity activity, final String serviceName,
			final Object objParam, final Type retClass,
			final ConnCallBack callBack)throws Exception {
		// 关闭所有等待框
		closeAllProcessMedia();
		final int index = (int) (Math.random() * 100000);
		continuousHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						// Status handling is the same as in the dialog version of
						// connRetObjContinuous2.
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							callBack.success(ser.fromJSON(map.get("result").toString()));
							break;
						}	
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally { 
						closeProcessMedia(continuousDialog);
					}
					
				}
			}
		};
		MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();
				// The request goes through Comm2 with the parameter object as it is.
				Map<String, String> retMap = MobileServiceComm.Comm2(serviceName,objParam);
				if (!stop)
					continuousHandler.sendMessage(continuousHandler.obtainMessage(index,retMap));
			}
		};
		// No dialog is shown, so nothing is connected to this thread's stop flag.
		connectThread.start();
	}
	
	/**
	 * 向服务器发送请求，获得一个 String 对象，同时显示等待 Dialog
	 * 
	 * @param activity
	 *            连接会话所在的 Activity
	 * @param serviceName
	 *            服务名
	 * @param msgs
	 *            等待 Dialog 中提示信息
	 * @param objParam
	 *            请求参数
	 * @param callBack
	 *            连接成功的回调函数
	 */
	public synchronized static void connRetStr(final Activity activity,
			final String serviceName, String msgs, final Object objParam,
			final ConnCallBack callBack) throws Exception {
		// 关闭所有等待框
		closeAllProcessMedia();	
		final int index = (int) (Math.random() * 100000);
		// stringHandler and stringDialog are shared with connParamStr. Starting either one
		// replaces the other's handler, and its pending reply is then dropped by the tag check.
		stringHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						// On success the map value is passed through unchanged, so the callback
						// receives a String.
						case 0:
							callBack.success(map.get("result")); // 成功
							break;
						}	
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally {
						closeProcessMedia(stringDialog);
					}
				}
			}
		};
		
		MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();
				
				// The worker posts through the static stringHandler as it stands when the request
				// returns.
				Map<String, String> retMap = MobileServiceComm.Comm(serviceName,objParam);
				if (!stop)
					stringHandler.sendMessage(stringHandler.obtainMessage(index,retMap));
			}
		};
		
		// The dialog is always shown, and its cancel button is the worker thread.
		stringDialog = new ProgressDialog(activity);
		stringDialog.setMessage(msgs);
		stringDialog.setIndeterminate(true);
		stringDialog.setButton("取消", connectThread);
		try {
			stringDialog.show();
		} catch (Exception exc) {
			Log.e("ConnectionTool", "Error when show processMediaDialog", exc);
		}
		connectThread.start();
	}
	/**
	 * 连接服务器，以字符串参数获取参数等信息，返回字符串结果
	 * @param activity
	 * @param serviceName
	 * @param msg
	 * @param param
	 * @param callBack
	 * @throws Exception
	 */
	public synchronized static void connParamStr(final Activity activity,
			final String serviceName, String msg, String param,
			final ConnCallBack callBack) throws Exception {
		//关闭所有等待框
		closeAllProcessMedia();	 
		// This matches connRetStr, except that the request parameter is a String and the dialog
		// text comes from msg.
		final int index = (int) (Math.random()*100000);
		
		stringHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Inside this method msg is the Message parameter, which hides the String msg of
				// the enclosing method.
				if( msg.what == index){
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) msg.obj;
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							callBack.success(map.get("result")); // 成功
							break;
						}	 
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}finally {
						closeProcessMedia(stringDialog);
					}
				}
			}
		};
		
		MyThread connectThread = new MyThread() {		
			@Override
			public void run() {
				this.mystart();
				
				// The String param is sent through the same Comm method that the other methods use
				// for object parameters.
				Map<String, String> retMap = MobileServiceComm.Comm(serviceName,param);
				if (!stop)
					stringHandler.sendMessage(stringHandler.obtainMessage(index,retMap));
			}
		};
		
		stringDialog = new ProgressDialog(activity);
		stringDialog.setMessage(msg);
		stringDialog.setIndeterminate(true);
		stringDialog.setButton("取消", connectThread);
		try {
			stringDialog.show();
		} catch (Exception exc) {
			Log.e("ConnectionTool", "Error when show processMediaDialog", exc);
		}
		connectThread.start();
	}
	/**
	 * 向服务器发送请求，获得一个 String 对象，不显示 Dialog
	 * 
	 * @param activity
	 *            连接会话所在的 Activity
	 * @param serviceName
	 *            服务名
	 * @param objParam
	 *            请求参数
	 * @param callBack
	 *            连接成功的回调函数
	 */
	public synchronized static void connRetStrNoDialog(
			final Activity activity, final String serviceName,
			final Object objParam, final ConnCallBack callBack) throws Exception {
		// 关闭所有等待框
		closeAllProcessMedia();
		final int index = (int) (Math.random() * 100000);
		// Only this method assigns noDialogHandler, so only overlapping calls of this method can
		// replace it.
		noDialogHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == index) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) message.obj;
						switch (validationData(activity,map)) {
						case -1:
							callBack.error();
							break;
						case -2:
							Dialog.netWorkErrDialog(activity, R.string.netWorkError0);
							break;
						case -3:
							callBack.isNull(activity);
							break;
						case -4:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -5:
							Toast.makeText(activity, "数据请求失败，请稍后再试！", Toast.LENGTH_LONG).show();
							break;
						case -6:
							Toast.makeText(activity, "数据解析失败，请稍候再试！", Toast.LENGTH_LONG).show();
							break;
						case 0:
							callBack.success(map.get("result")); // 成功
							break;
						}	
					}catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					}
				}
			}
		};

		// This is a plain Thread with no stop flag and no dialog, so nothing cancels it and its
		// reply is always posted. If a later call has replaced noDialogHandler in the meantime,
		// the tag check drops the reply.
		new Thread() {
			@Override
			public void run() {
				Map<String, String> retMap = MobileServiceComm.Comm(
						serviceName, objParam);
				noDialogHandler.sendMessage(noDialogHandler.obtainMessage(
						index, retMap));
			}
		}.start();
	}


	/**
	 * This fetches a service address for the given phone number with a plain HTTP request and
	 * stores it in MobileServiceComm.url and url3. Unlike the other entry points it is not
	 * synchronized, although it also writes the static spareHandler, paramsDialog and url.
	 */
	public static void readParams(final Activity activity,
			final String phone, final ConnCallBack callBack) {

		// 关闭所有等待框
		closeAllProcessMedia();	
		final int index = (int) (Math.random()*100000);
		spareHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == index) {
					try {
						// The worker posts a one-digit string. parseInt turns it back into one of
						// four cases: 0 for an empty body, 1 for an address stored, 2 for an
						// exception, 3 for a non-200 status.
						switch (Integer.parseInt(msg.obj.toString())) {
						case 0:
							callBack.isNull(activity);
							break;
						// success receives an empty string, and the fetched address is available
						// only through MobileServiceComm.url.
						case 1:
							callBack.success(""); // 成功
							break;
						case 2:
							callBack.error();
							break;
						case 3:
							Toast.makeText(activity,"您的网络不是很稳定，请稍后再试！",Toast.LENGTH_SHORT).show();
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						callBack.error();
					} finally {
						// This dismisses paramsDialog directly instead of calling
						// closeProcessMedia, with the same null check and swallowed exception.
						try {
							if (paramsDialog != null)
								paramsDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
			}
		};
		// Unlike the other workers, this thread neither calls mystart nor checks stop, so it posts
		// its code even after the cancel button has been pressed.
		MyThread connectThread = new MyThread() {
			@Override
			public void run() {
				// Each path below assigns mgs before the finally block posts it, so one reply is
				// sent per run.
				Message mgs = null;
				StringBuffer strbuffer = new StringBuffer();
				BufferedReader buffin = null;
				try {
					// The address is the centralPlatform prefix, then the phone number, then the
					// prarms suffix, joined as plain strings without encoding the phone number.
					url = new URL(MobileServiceComm.centralPlatform + phone
							+ MobileServiceComm.prarms);
					Log.e("ConnectionTool", "readParams url= " + url);
					HttpURLConnection httpUrl = (HttpURLConnection) url.openConnection();
					// Only status 200 reads the body. Any other status, such as 404 or 500,
					// becomes code 3 and shows the unstable-network toast.
					if (200 == httpUrl.getResponseCode()) { // 200服务器端处理正常，其余均失败
						
						buffin = new BufferedReader(new InputStreamReader(httpUrl.getInputStream(),"utf-8"));
						String str = "";
						// readLine strips line breaks, so a body spread over several lines is
						// joined into one string before it is trimmed and stored.
						while ((str = buffin.readLine()) != null) {
							strbuffer.append(str);
						}
						// The check runs on the untrimmed body. Only an exactly empty body or the
						// literal text null counts as no data.
						if ("".equals(strbuffer.toString())|| "null".equals(strbuffer.toString())) {
							mgs = spareHandler.obtainMessage(index, "0"); // 返回内容为空
						} else {
							mgs = spareHandler.obtainMessage(index, "1"); // 成功
							// Both url and url3 get the same trimmed body, so later requests
							// through either field go to the fetched address.
							MobileServiceComm.url = strbuffer.toString().trim();
							MobileServiceComm.url3 = strbuffer.toString().trim();
						}
					} else {
						mgs = spareHandler.obtainMessage(index, "3"); // 服务连接失败
					}

				} catch (Exception e) {
					e.printStackTrace();
					mgs = spareHandler.obtainMessage(index, "2"); // 发生异常
				} finally {
					if (buffin != null) { // 关闭打开的资源
						try {
							buffin.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The reply is posted through the static spareHandler as it stands now. If
					// spaceConnRetObjEnterprise2 replaced it meanwhile, the tag check ignores this
					// code.
					spareHandler.sendMessage(mgs);
				}
			}
		};

		// The dialog text is fixed here. Its cancel button is the worker, but this worker never
		// reads its stop flag.
		paramsDialog = new ProgressDialog(activity);
		paramsDialog.setMessage("正在获取参数信息...");
		paramsDialog.setIndeterminate(true);
		// 设置取消进度条的监听
		paramsDialog.setButton("取消", connectThread);
		try {
			paramsDialog.show();
		} catch (Exception exc) {
			Log.e("ConnectionTool", "Error when show processMediaDialog", exc);
		}
		connectThread.start();

	}

	/**
	 * -6	数据解析失败
	 * -5	数据请求失败
	 * -4	网络连接失败
	 * -3	结果集为空
	 * -2	服务器链接失败
	 * -1	服务连接失败
	 *  0	链接成功
	 */
	private static int validationData(Activity activity,Map<String, String> map) {
		// The result starts at -4, so a null map is reported as an unstable network. The later
		// checks run only when a map exists.
		int result = -4;		
		if(map != null){

			// The checks run in this order and the first match wins. A map holding both error and
			// json err therefore yields -1, not -6.
			if (map.get("error") != null){ // 服务连接失败
				result = -1;
			}else if(map.get("io err") != null){
				result = -4;
			}else if(map.get("null") != null || map.get("UnsupportedEncoding") != null || map.get("toJSON err") != null){
				result = -5;
			}else if(map.get("json err") != null){
				result = -6;
			}else if(map.get("result") == null && map.get("error") == null && !SystemTool.getNetWorkState(activity)){
				result = -2; 
			}else if(map.get("result").equals("{\"javaClass\":\"java.util.ArrayList\",\"list\":[]}")){
				result = -3;
			}else{
				// Reaching this point means there is a non-empty result that is not the serialized
				// empty list; the callers parse or pass it on.
				result = 0; // 没有发现任何异常
			}
		}
		
		return result;
	}

	// =========================================================
	// 公共成员方法
	// =========================================================

	/**
	 * 关闭等待 Dialog
	 * 
	 * @param processMediaDialog
	 */
	public static void closeProcessMedia(ProgressDialog processMediaDialog) {
		// Any exception from dismiss is swallowed, for example when the dialog's window is already
		// gone, so the finally blocks that call this never throw from it.
		try {
			if (processMediaDialog != null)
				processMediaDialog.dismiss();
		} catch (Exception exc) {
		}
	}

	/**
	 * 关闭所有的进度条
	 */
	public static void closeAllProcessMedia() {
		// A single try covers all four dialogs, so if one dismiss throws, the dialogs after it
		// stay open. Handlers are not reset, so a reply still in flight can reach its handler
		// after this runs.
		try {
			if (dataDialog != null)
				dataDialog.dismiss();
			if (stringDialog != null)
				stringDialog.dismiss();
			if (continuousDialog != null)
				continuousDialog.dismiss();
			if (paramsDialog != null)
				paramsDialog.dismiss();
		} catch (Exception e) {
		}
	}
}
