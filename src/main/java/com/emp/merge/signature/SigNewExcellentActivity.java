package com.emp.merge.signature;

import emp.view.signature.SigExcellentActivity;

/**
 * 精彩签名（新版入口），与旧版精彩签名为同一界面
 */
public class SigNewExcellentActivity extends SigExcellentActivity {
}
