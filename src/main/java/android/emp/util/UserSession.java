/*
 * Holds the logged-in session and per-screen selection state as public static fields shared across
 * the process. Nothing here persists them, so they last only while the process lives.
 * closeUserInfo clears the credentials, the business maps and the contact selection. It leaves the
 * enterprise flag, auto-login flag, draft message, attachment fields, tab, address-book choice and
 * symbol category as they were.
 */
package android.emp.util;

import java.util.Map;

import com.lansaza.communication.login.model.HelpBean;
import com.lansaza.communication.login.model.ServBean;

/**
 * 当前登录会话（进程内静态保存）
 */
public class UserSession {

	/** 登录的手机号 */
	public static String USER_NAME = null;
	/** 会话标识（登录成功后即为手机号） */
	public static String SESSION_ID = null;
	/**
	 * Cleared by closeUserInfo together with the user name and session id.
	 */
	public static String PASSWORD = null;
	/** 是否企业用户：0 是，-1 未知/已注销 */
	public static int IS_ENTERPRISE_USER = -1;
	/** 启动后首次进入首页时自动登录 */
	public static boolean IS_AUTO_LOGIN = true;

	/** 业务编码 -> 业务信息 */
	public static Map<String, ServBean> servBeanMaps = null;
	/** 业务编码 -> 帮助信息 */
	public static Map<String, HelpBean> helpBeanMaps = null;
	/** 业务编码 -> 用户角色 */
	public static Map<String, Integer> roleMaps = null;

	/** 发送短信时选中的联系人（号码或联系人列表的 JSON） */
	public static String contactData = null;
	/** 选中联系人的会话 id，-1 表示未选 */
	public static long contactIdFlag = -1;
	/** 上次编辑未发出的短信内容 */
	public static String MESSAGE_CONTENT_LAST = "";
	/** 附件类型图标（插入短信内容的标记） */
	public static String ATTACHMENT_TYPE_ICON = "";
	/** 待上传附件的路径 */
	public static String ATTACHMENT_PATH = null;
	public static boolean CHECK = false;
	/** 开通业务后要进入的页面 */
	public static Class<?> myclasses = null;
	public static int CURRENT_SLEECTED_TAB = 0;
	/** true：企业通讯录，false：客户通讯录 */
	public static boolean WHICH_TXL = false;
	/** 当前选中的表情分类 */
	public static String bqId = null;

	/**
	 * 注销：清除登录信息
	 */
	public static void closeUserInfo() {
		USER_NAME = null;
		SESSION_ID = null;
		PASSWORD = null;
		servBeanMaps = null;
		helpBeanMaps = null;
		roleMaps = null;
		contactData = null;
		contactIdFlag = -1;
	}
}
