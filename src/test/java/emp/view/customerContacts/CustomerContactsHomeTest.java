/*
 * Logs a known number in with ContactsLogin, opens CustomerContactsHome, and waits until its list
 * holds exactly two entries with a positive id. The adapter can be null or only partly filled
 * while the screen loads, so the names are gathered again on every poll. Clicking one customer's
 * row records an intent for NewContactsDetailActivity. That activity is then built from the intent
 * and checked for name and phone.
 */
package emp.view.customerContacts;

import static emp.view.signature.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.emp.bean.EnterpriseEmployeBean;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.Contacts.ContactsLogin;

import emp.view.Login.R;
import emp.view.businessContacts.newContacts.NewContactsDetailActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The older customer contacts: a user of the company's customer book gets it downloaded and opens a customer. */
@RunWith(RobolectricTestRunner.class)
public class CustomerContactsHomeTest {

    /**
     * Runs StandIns.start() once, before any test of this class.
     */
    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    @Test
    public void customerBookIsDownloadedAndACustomerOpened() {
        ContactsLogin.login("15955500004");
        // as the timed-mass home starts it (TimingMassHome:71)
        CustomerContactsHome home = Robolectric.buildActivity(CustomerContactsHome.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.elist);
        List<String> names = new ArrayList<>();
        until(() -> {
            // Clearing on each try keeps names from an earlier, partial read from being counted
            // twice.
            names.clear();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                EnterpriseEmployeBean e = (EnterpriseEmployeBean) list.getAdapter().getItem(i);
                // Only items with a positive n_id are counted, so other adapter entries never
                // reach the two-name check.
                if (e.getN_id() > 0) {
                    names.add(e.getC_name());
                }
            }
            return names.size() == 2;
        });
        // A set is compared because the test leaves the order of the two names open.
        assertEquals(Set.of("孙丽", "赵明"), new HashSet<>(names));
        int at = 0;
        // For the same reason the row's position is searched for instead of assumed; the scan
        // walks every adapter item, counted or not.
        while (!"赵明".equals(((EnterpriseEmployeBean) list.getAdapter().getItem(at)).getC_name())) {
            at++;
        }
        list.performItemClick(null, at, 0);
        // Robolectric records the started intent without launching anything, so the intent is
        // replayed into a newly built activity.
        Intent detail = shadowOf(home).getNextStartedActivity();
        NewContactsDetailActivity card = Robolectric.buildActivity(NewContactsDetailActivity.class, detail).setup().get();
        assertEquals("赵明", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("15955500101", ((TextView) card.findViewById(R.id.tv_call_phone)).getText().toString());
    }
}
