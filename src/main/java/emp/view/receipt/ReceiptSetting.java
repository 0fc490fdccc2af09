package emp.view.receipt;

import com.emp.merge.receipt.ReceiptNewHome;

/**
 * 短信回执设置（回执状态列表进入）：回执开关与回执方式，即回执业务首页的设置
 */
public class ReceiptSetting extends ReceiptNewHome {
}
