package emp.view.firewall;

import static emp.view.signature.Steps.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.emp.util.UserSession;
import android.widget.ListView;
import android.widget.TabHost;

import com.emp.merge.activity.subtitle.SMSSafeguardActivity;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab0Activity;
import com.emp.merge.activity.tab.Tab1Activity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.storage.StorageNewHome;
import com.lansaza.communication.dxbg.model.BGBean;

import emp.view.Login.OpenOperation;
import emp.view.Login.R;
import emp.view.firewall.database.FireWallProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import standin.main.LoginStandIn;

/** The firewall and storage tests' own steps: the launcher, tabs and sub-titles, held SMS and rules, subscribing. */
public final class FwKit {

    private FwKit() {
    }

    /** The program's start: the launcher (FirstPage), which also sets the firewall's first state. */
    public static void launch() {
        // The tab classes go into the static array before the launch, so that everything this
        // launch builds already sees these three.
        MainActivity.ConValue.mTabClassArray = new Class<?>[] {Tab0Activity.class, Tab1Activity.class, Tab2Activity.class};
        // This is the intent the package manager resolves for the app's own package, so the
        // manifest's launcher entry is what starts.
        start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** The content of the tab a TabActivity shows (its own tab host, or the layout's), started as the tab host starts it. */
    public static <T extends Activity> T tab(TabActivity main) {
        TabHost host = main.getTabHost();
        // A negative current tab means the activity's own tab host shows nothing, so the layout's
        // tab host is read instead.
        if (host.getCurrentTab() < 0) {
            host = (TabHost) main.findViewById(android.R.id.tabhost);
        }
        // Robolectric's TabHost does not start its content, so the current spec's intent is
        // started here.
        return start(shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent());
    }

    /** Taps a sub-title of the screen's bar (SubTitleAdapter) and returns the tab-0 screen of the MainActivity it starts. */
    public static <T extends Activity> T subTitle(Activity screen, String name) {
        tapSubTitle(screen, name);
        // The tap starts a TabActivity rather than the screen itself; the screen is that
        // activity's current tab.
        return tab(start(next(screen)));
    }

    /** An SMS the firewall held (as CService keeps it in hold_up_sms); returns its row id. */
    public static long held(String from, String content) {
        ContentValues v = new ContentValues();
        v.put("phone_num", from);
        // The time is in epoch milliseconds, the unit System.currentTimeMillis gives.
        v.put("date", System.currentTimeMillis());
        v.put("content", content);
        // The row id is the last path segment of the URI that the insert returns.
        return ContentUris.parseId(app().getContentResolver().insert(FireWallProvider.CONTENT_URI1, v));
    }

    /** A column of a hold_up_sms row. */
    public static int heldColumn(long id, String column) {
        try (Cursor c = app().getContentResolver().query(FireWallProvider.CONTENT_URI1, new String[] {column}, "_id = " + id, null, null)) {
            // The id selects at most one row, so only the first is read. The column must hold a
            // number, since it is read as an int.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Live (not deleted) hold_up_rules conditions of a rule (1 white, 3 keyword, 4 time, 5 black), local or cloud. */
    public static List<String> rules(int rule, int cloud) {
        List<String> out = new ArrayList<>();
        try (Cursor c = app().getContentResolver().query(FireWallProvider.CONTENT_URI2, new String[] {"judge_condition"},
                "hold_up_rule = " + rule + " and is_cloud = " + cloud + " and is_delete = 0", null, "_id")) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        return out;
    }

    public static SharedPreferences firewall() {
        // Mode 0 is Context.MODE_PRIVATE.
        return app().getSharedPreferences("firewall", 0);
    }

    /**
     * A logged-in user of the SMS storage: subscribed where the sub-title "保管" (SMSSafeguardActivity) offers it and the
     * storage switched on in StorageNewHome, so that the server keeps the user's SMS.
     */
    public static void storageUser(String phone) {
        register(phone);
        subscribeVia(start(SMSSafeguardActivity.class));
        StorageNewHome home = start(StorageNewHome.class);
        SharedPreferences state = app().getSharedPreferences("ywstate", 0);
        // The switch is tapped only once the screen has stored a state for this phone, so the tap
        // changes a known state.
        until(() -> state.getString("DXBG" + phone, null) != null);
        tap(home.findViewById(R.id.smart_intercept_ss));
        // After the tap the state must read "0"; otherwise the wait fails after 20 seconds.
        until(() -> "0".equals(state.getString("DXBG" + phone, null)));
    }

    /** Waits until a list of kept SMS shows the number of messages (day titles left out). */
    public static void keptRows(ListView list, int expected) {
        until(() -> {
            int n = 0;
            // The adapter is checked on every round because the list may receive it only after the
            // first poll.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // Only BGBean rows with a mobile are counted. For example, 2 day titles and 3
                // messages count as 3.
                n += item instanceof BGBean && ((BGBean) item).getMobile() != null ? 1 : 0;
            }
            return n == expected;
        });
    }

    /** Position of the first row of a list of kept SMS with a message of the number. */
    public static int rowOf(ListView list, String mobile) {
        for (int i = 0; ; i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BGBean && mobile.equals(((BGBean) item).getMobile())) {
                return i;
            }
        }
    }

    /** Picks a time in the TimePickerDialog that a tap on the view opens. */
    public static void pickTime(Activity a, int id, int hour, int minute) {
        click(a, id);
        time(hour, minute);
    }

    /** Picks a date in the DatePickerDialog that a tap on the view opens. */
    public static void pickDate(Activity a, int id, Calendar day) {
        click(a, id);
        // The dialog the click opened is the latest one Robolectric recorded.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is 0-based, which is what updateDate takes, so it is passed unchanged.
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Subscribes what a screen offers: its alert_view gets an SMS code, OpenOperation takes it; returns the screen opened after. */
    public static <T extends Activity> T subscribeVia(Activity screen) {
        // The code is requested for the number that is logged in now.
        String phone = UserSession.USER_NAME;
        // The code from before the click is remembered, so the wait below accepts only a newly
        // sent code and not one left from an earlier subscription.
        String old = LoginStandIn.codeFor(phone);
        click(screen, R.id.alert_view);
        OpenOperation open = start(next(screen));
        until(() -> LoginStandIn.codeFor(phone) != null && !LoginStandIn.codeFor(phone).equals(old));
        type(open, R.id.phoneNum, LoginStandIn.codeFor(phone));
        click(open, R.id.done);
        return start(next(open));
    }
}
