/*
 * String keys shared across the app for a first-run preference, audio playback intent extras and
 * broadcast actions.
 */
package com.emp.merge.model;

public class MConstant {

	// 是否是第一次运行应用程序
	public static final String PREFS_IS_FIRST_USED = "PREFS_IS_FIRST_USED";

	// 根据参数播放音频的INTENT
	public static final String INTENT_KEY_PALY_OPTIONS = "intent_key_paly_options";

	// 音频播放完毕执行下一个播放
	public static final String INTENT_ACTION_PLAY_COMPLETION = "intent_action_play_completion";

	// 列表选择更改
	public static final String INTENT_ACTION_CALL_CHENGED = "intent_action_call_chenged";

	// 音频播放行进位置广播
	public static final String INTENT_KEY_SEEKBAR_POSITION = "intent_key_seekbar_position";
	// 音频播放行进位置广播动作
	public static final String INTENT_ACTION_SEEKBAR_POSITION = "intent_action_seekbar_position";
}
