/*
 * Thread that a dialog button can flag to stop: clicking dismisses the dialog and sets stop;
 * mystart clears it.
 */
package android.emp.util;

import android.content.DialogInterface;

public abstract class MyThread extends Thread implements
		DialogInterface.OnClickListener {
	protected boolean stop;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		stop = true;
	}

	protected void mystart() {
		stop = false;
	}
}
