/*
 * Holds one abstract action, execution, for callers to implement.
 */
package android.emp.util;

/**
 * 确认对话框回调
 */
public abstract class DialogCallBack {
	public abstract void execution();
}
