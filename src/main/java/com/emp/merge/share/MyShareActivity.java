package com.emp.merge.share;

import com.emp.share.ShareHomeActivity;

/**
 * 我的分享（新版个人中心入口），与 ShareHomeActivity 同一页面
 */
public class MyShareActivity extends ShareHomeActivity {
}
