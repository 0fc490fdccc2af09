/*
 * Keeps process-wide static settings: a contacts-sync prompt flag that userContactsSyncStatsSet
 * moves from 0 to 1, and a symbol list that stays null until initSymbol builds it.
 */
package android.emp.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本次运行中的用户设置
 */
public class UserInfoSets {

	/** 通讯录同步提示状态：0 未同步（未提示），1 已同步（已提示） */
	public static int USER_CONTACTS_SYNC_STATE = 0;

	/** 编辑表情短信时可用的符号 */
	public static List<String> faceSymbolList = null;

	/**
	 * 记下通讯录同步提示已给出
	 */
	public static void userContactsSyncStatsSet() {
		USER_CONTACTS_SYNC_STATE = 1;
	}

	/**
	 * 初始化表情编辑用的符号列表
	 */
	public static void initSymbol() {
		faceSymbolList = new ArrayList<String>(Arrays.asList("★", "☆", "●",
				"○", "◆", "◇", "■", "□", "▲", "△", "♥", "♡", "❀", "✿", "※",
				"◎", "♪", "♫", "☀", "☂", "✚", "✖", "▇", "▂"));
	}
}
