package emp.view.util;

/**
 * 设备号、文件名、日期等工具，沿用 com.emp.merge.Contacts.Utils
 */
public class Utils extends com.emp.merge.Contacts.Utils {
}
