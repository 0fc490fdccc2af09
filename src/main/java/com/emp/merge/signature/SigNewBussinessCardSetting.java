package com.emp.merge.signature;

import emp.view.signature.SigBussinessCardSetting;

/**
 * 名片签名设置（新版签名首页进入），与旧版名片设置为同一界面
 */
public class SigNewBussinessCardSetting extends SigBussinessCardSetting {
}
