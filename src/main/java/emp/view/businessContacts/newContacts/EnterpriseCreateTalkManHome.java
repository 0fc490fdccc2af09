/*
 * Activity that only drops the window title bar after the base setup; it sets no content view.
 */
package emp.view.businessContacts.newContacts;

import android.os.Bundle;
import android.view.Window;

public class EnterpriseCreateTalkManHome extends BaseEnterpriseContacts {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
