/*
 * Attaches a click handler to a top-bar button in the given activity: the home button closes the
 * activity, the other button opens the given class, and any other id is left without a listener.
 */
package emp.view.util;

import android.app.Activity;
import android.emp.util.IntentUtil;
import android.view.View;
import android.widget.Button;

import emp.view.Login.R;

public class TopBarIntentUtil {
	public static void intent(final Activity ctx,int id,final Class<?> classes){
		Button btn = (Button) ctx.findViewById(id);
       switch (id) {
        case R.id.btn_home:
        	btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closes the current activity instead of starting a new one.
					ctx.finish();
				}
			});
			break;
        case R.id.btn_other:
        	btn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Only this branch uses the classes argument.
					IntentUtil.intentSysDefault(ctx, classes, null);
				}
			});
			break;
		default:
			break;
		}
		
	}
}
