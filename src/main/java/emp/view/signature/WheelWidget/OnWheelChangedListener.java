/*
 * Callback for a WheelView whose value changed from oldValue to newValue.
 */
package emp.view.signature.WheelWidget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
