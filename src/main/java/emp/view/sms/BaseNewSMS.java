/*
 * Base class for SMS editing screens. It starts system pickers and camera apps for attachments
 * under fixed request codes, and it saves a personal signature on the server. setQM1 chains three
 * requests: add the signature, query the signature list, then mark its first entry as the default.
 * The callback's onFinished gets the text only when all three succeed, and onError is called on
 * any reported failure.
 */
package emp.view.sms;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.emp.merge.callback.ResponseCallBack;
import com.emp.merge.utils.MUtil;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.dxqm.entity.DXqmBean;
import com.lansaza.communication.dxqm.model.DescsBean;
import com.lansaza.communication.dxqm.model.FindsetBean;
import com.lansaza.communication.dxqm.model.SetDefaultQmBean;
import com.lansaza.communication.dxqm.model.WriteqmBean;

import java.io.File;
import java.util.List;

/**
 * 短信编辑类界面的基类: 选取/拍摄附件(结果在 onActivityResult 中按请求码处理), 设置个人签名
 */
public class BaseNewSMS extends BaseActivity {
	/**
	 * Separate request codes let onActivityResult tell which picker or camera returned.
	 */
	public static final int REQUEST_PICK_IMAGE = 1001;
	public static final int REQUEST_PICK_AUDIO = 1002;
	public static final int REQUEST_PICK_VIDEO = 1003;
	public static final int REQUEST_PICK_FILE = 1004;
	public static final int REQUEST_TAKE_PHOTO = 1005;
	public static final int REQUEST_MAKE_VIDEO = 1006;

	/** 拍照保存的目录和文件名 (拍照返回无数据时从这里读取) */
	protected String takePhotoSavePath;
	protected String takePhotoSaveName;

	protected void pickupLocalImage() {
		pickup("image/*", REQUEST_PICK_IMAGE);
	}

	protected void pickupLocalAudio() {
		pickup("audio/*", REQUEST_PICK_AUDIO);
	}

	protected void pickupLocalVideo() {
		pickup("video/*", REQUEST_PICK_VIDEO);
	}

	protected void pickupLocalFile() {
		pickup("*/*", REQUEST_PICK_FILE);
	}

	/**
	 * GET_CONTENT with the openable category asks only for items that can be opened as a stream,
	 * and the chooser lets the user pick the app each time.
	 */
	private void pickup(String type, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(type);
		start(Intent.createChooser(intent, "请选择"), requestCode);
	}

	protected void takePhoto() {
		if (!isStorageState()) {
			showShort("请插入SD卡");
			return;
		}
		// Falls back to the external storage root when no cache root is set.
		String root = MUtil.CACHE_ROOT_DIR != null ? MUtil.CACHE_ROOT_DIR
				: Environment.getExternalStorageDirectory().getPath();
		File dir = new File(root, MUtil.CACHE_IAMGE_BIG);
		dir.mkdirs();
		// Path and name are kept in fields so the result handling can find the photo when the
		// camera, given EXTRA_OUTPUT, returns no data. The name is the current time in
		// milliseconds plus .jpg.
		takePhotoSavePath = dir.getPath();
		takePhotoSaveName = System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, takePhotoSaveName)));
		start(intent, REQUEST_TAKE_PHOTO);
	}

	protected void makeVideo() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// Quality 0 asks the camera for low-quality video.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		start(intent, REQUEST_MAKE_VIDEO);
	}

	/**
	 * When no app can handle the intent, the user sees a short message instead of the screen
	 * crashing.
	 */
	private void start(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			showShort("没有可用的程序");
		} catch (Exception e) {
			e.printStackTrace();
			showShort("打开失败");
		}
	}

	/**
	 * 保存签名内容并设为默认签名, 成功后回调签名内容
	 */
	protected void setQM1(final String content, final ResponseCallBack callBack) {
		WriteqmBean writeqmBean = new WriteqmBean();
		writeqmBean.setC_usernum(UserSession.USER_NAME);
		writeqmBean.setC_capt(UserSession.SESSION_ID);
		writeqmBean.setC_title("个人签名");
		writeqmBean.setC_content(content);
		final Activity activity = this;
		// Exceptions thrown while starting the request are only printed, and the callback is not
		// told.
		try {
			ConnectionTool.connRetObj(activity, "service.addQm", "正在处理，请稍等...", writeqmBean, DescsBean.class,
					new ConnCallBack() {
						@Override
						public void success(Object obj) throws Exception {
							DescsBean descsBean = (DescsBean) obj;
							// A desc of 0 means the add succeeded, and only then does the chain go
							// on to set the default; otherwise the server's message is shown.
							if (descsBean.getDesc() == 0) {
								setDefaultQm(content, callBack);
							} else {
								showShort(descsBean.getDescstr());
								callBack.onError();
							}
						}

						@Override
						public void error() {
							showShort("设置失败");
							callBack.onError();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 新写入的签名在列表首位, 把它设为默认签名
	private void setDefaultQm(final String content, final ResponseCallBack callBack) throws Exception {
		FindsetBean findsetBean = new FindsetBean();
		findsetBean.setC_usernum(UserSession.USER_NAME);
		findsetBean.setC_capt(UserSession.SESSION_ID);
		findsetBean.setCurrentPage(0);
		findsetBean.setPageSize(0);
		ConnectionTool.connRetObj(this, "service.queryQm", "正在处理，请稍等...", findsetBean,
				new TypeToken<List<DXqmBean>>() {
				}.getType(), new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						List<DXqmBean> list = (List<DXqmBean>) obj;
						SetDefaultQmBean bean = new SetDefaultQmBean();
						bean.setUserNum(UserSession.USER_NAME);
						// Needs a non-empty reply, since get(0) is read without any check.
						bean.setId(list.get(0).getC_id());
						ConnectionTool.connRetObj(BaseNewSMS.this, "service.setDefaultQmService", "正在处理，请稍等...",
								bean, DescsBean.class, new ConnCallBack() {
									@Override
									public void success(Object obj) throws Exception {
										DescsBean descsBean = (DescsBean) obj;
										if (descsBean.getDesc() == 0) {
											showShort("设置成功");
											// The callback receives the content passed in, not a
											// copy from the server.
											callBack.onFinished(content);
										} else {
											showShort(descsBean.getDescstr());
											callBack.onError();
										}
									}

									@Override
									public void error() {
										showShort("设置失败");
										callBack.onError();
									}
								});
					}

					@Override
					public void error() {
						showShort("设置失败");
						callBack.onError();
					}
				});
	}
}
