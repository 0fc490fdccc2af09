package emp.view.autoanswer;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Robolectric's TabActivity hands out a bare TabHost of its own; a TabActivity that sets up the TabHost of its layout
 * (Custom_Answer) needs that one, as on a phone.
 */
@Implements(TabActivity.class)
public class ShadowTabActivityContent extends ShadowActivityGroup {

    @RealObject
    private TabActivity real;

    /**
     * The TabHost is looked up on every call, so it is null until a layout with
     * android.R.id.tabhost is set.
     */
    @Implementation
    protected TabHost getTabHost() {
        return real.findViewById(android.R.id.tabhost);
    }
}
