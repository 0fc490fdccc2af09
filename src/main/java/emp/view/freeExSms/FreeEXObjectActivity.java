/*
 * Reuses the "流行" page unchanged except that getCode returns 3, which switches the data, title and
 * tabs.
 */
package emp.view.freeExSms;

/**
 * 精彩短信"对象"：按发送对象分类的短信（getJcxxType41，code 3），页面同"流行"
 */
public class FreeEXObjectActivity extends FreeEXFashionActivity {

	@Override
	protected int getCode() {
		return 3;
	}
}
