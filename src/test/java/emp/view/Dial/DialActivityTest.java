/*
 * Checks the dialler's T9 search over the phone's contacts, which T9Service loads into
 * MyApplication's contact list. The test starts the service and waits for one contact. It then
 * adds a second contact and waits for the list to grow to two, so the service must pick up changes
 * made after it started. On DialActivity, calling with no number gives a toast, and key sequences
 * filter the results by name letters or by digits of the number. A long press on delete clears the
 * input between searches. Picking a result and calling starts an ACTION_CALL intent with that
 * number.
 */
package emp.view.Dial;

import static emp.view.signature.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.application.MyApplication;

import emp.view.Contacts.HostContacts;
import emp.view.Login.R;
import emp.view.service.T9Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The dialler: T9 search over the phone's contacts that T9Service reads, then a call. */
@RunWith(RobolectricTestRunner.class)
public class DialActivityTest {

    @Test
    public void t9KeysFindContactByNameAndNumberThenCall() {
        HostContacts phone = HostContacts.install();
        phone.add("Li Lei", "13911112222");
        Robolectric.buildService(T9Service.class).create().startCommand(0, 1);
        until(() -> MyApplication.getInstance().getContactBeanList() != null
                && MyApplication.getInstance().getContactBeanList().size() == 1);
        phone.add("Wang Fang", "13633334444");
        // The second contact is added after the service has loaded, so reaching two shows the list
        // follows later provider changes.
        until(() -> MyApplication.getInstance().getContactBeanList().size() == 2);

        // as the old home's dial entry starts it (Home:320)
        DialActivity dial = Robolectric.buildActivity(DialActivity.class).setup().get();
        dial.findViewById(R.id.btn_call).performClick();
        assertEquals("请输入号码", ShadowToast.getTextOfLatestToast());
        // On a phone keypad 9, 2, 6, 4 carry W, A, N, G, so "9264" spells "wang" and matches only
        // Wang Fang.
        press(dial, "9264");
        assertEquals(List.of("Wang Fang"), names(dial));
        // Long-pressing delete must clear the typed number, since "54" alone is expected to match
        // only Li Lei.
        dial.findViewById(R.id.btn_delete).performLongClick();
        // 5 and 4 carry L and I, so "54" spells "li".
        press(dial, "54");
        assertEquals(List.of("Li Lei"), names(dial));
        dial.findViewById(R.id.btn_delete).performLongClick();
        // "3333" occurs in 13633334444 but not in 13911112222, so the match here comes from the
        // number.
        press(dial, "3333");
        assertEquals(List.of("Wang Fang"), names(dial));

        ListView list = (ListView) dial.findViewById(R.id.dial_list);
        // Picking the first row fills in Wang Fang's number, which the call intent must carry.
        list.performItemClick(null, 0, 0);
        dial.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(dial).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13633334444", call.getDataString());
    }

    /**
     * Clicks, for each digit in turn, the key whose label equals it, then checks that the number
     * field ends with those digits.
     */
    private static void press(DialActivity dial, String digits) {
        ViewGroup keys = (ViewGroup) dial.findViewById(R.id.dial_keys);
        for (char d : digits.toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                View key = keys.getChildAt(i);
                if (((Button) key).getText().toString().equals(String.valueOf(d))) {
                    key.performClick();
                }
            }
        }
        assertEquals(true, ((TextView) dial.findViewById(R.id.tv_number)).getText().toString().endsWith(digits));
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(DialActivity dial) {
        ListView list = (ListView) dial.findViewById(R.id.dial_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((Map<String, String>) list.getAdapter().getItem(i)).get("name"));
        }
        return out;
    }
}
