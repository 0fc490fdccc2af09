/*
 * Abstract callback with a single hook, execution(), for subclasses to implement.
 */
package emp.view.expression.ui;

/**
 * <p>文件描述：更多按钮点击回调函数<p>
 * <p>内容摘要：更多按钮点击回调函数<p>
 */

public abstract class MoreButtonCallBack {
	public abstract void execution();
}
