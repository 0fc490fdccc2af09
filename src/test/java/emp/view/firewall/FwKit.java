package emp.view.firewall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.emp.util.UserSession;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.emp.merge.activity.subtitle.SMSSafeguardActivity;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab0Activity;
import com.emp.merge.activity.tab.Tab1Activity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.login.Register;
import com.emp.merge.storage.StorageNewHome;
import com.lansaza.communication.dxbg.model.BGBean;

import emp.view.Login.OpenOperation;
import emp.view.Login.R;
import emp.view.firewall.database.FireWallProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.main.LoginStandIn;

/** Shared steps of the firewall and storage tests: screens started as the app starts them, login, subscribing. */
public final class FwKit {

    private FwKit() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (calls run on background threads and post back). */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Forgets the screens started so far, so that next() sees only what the coming step starts. */
    private static void drain() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen with the intent IntentUtil.intentSysDefault builds (no extras). */
    public static <T extends Activity> T start(Class<T> screen) {
        return start(new Intent(app(), screen));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen that the given one starts next (waiting for it), started in turn. */
    public static <T extends Activity> T next(Activity from) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        drain();
        a.findViewById(id).performClick();
        idle();
    }

    /** The program's start: the launcher (FirstPage), which also sets the firewall's first state. */
    public static void launch() {
        MainActivity.ConValue.mTabClassArray = new Class<?>[] {Tab0Activity.class, Tab1Activity.class, Tab2Activity.class};
        start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** The content of the tab a TabActivity shows (its own tab host, or the layout's), started as the tab host starts it. */
    public static <T extends Activity> T tab(TabActivity main) {
        TabHost host = main.getTabHost();
        if (host.getCurrentTab() < 0) {
            host = (TabHost) main.findViewById(android.R.id.tabhost);
        }
        return start(shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent());
    }

    /** Taps a sub-title of the screen's bar (SubTitleAdapter) and returns the tab-0 screen of the MainActivity it starts. */
    public static <T extends Activity> T subTitle(Activity screen, String name) {
        ViewGroup bar = (ViewGroup) screen.findViewById(R.id.top_sub_title_llayout);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View row = bar.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.sub_title)).getText().toString())) {
                drain();
                row.performClick();
            }
        }
        return tab(next(screen));
    }

    /** A tap on a view (e.g. MySlipSwitch): down and up at its corner. */
    public static void tap(View v) {
        drain();
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** An SMS the firewall held (as CService keeps it in hold_up_sms); returns its row id. */
    public static long held(String from, String content) {
        ContentValues v = new ContentValues();
        v.put("phone_num", from);
        v.put("date", System.currentTimeMillis());
        v.put("content", content);
        return ContentUris.parseId(app().getContentResolver().insert(FireWallProvider.CONTENT_URI1, v));
    }

    /** A column of a hold_up_sms row. */
    public static int heldColumn(long id, String column) {
        try (Cursor c = app().getContentResolver().query(FireWallProvider.CONTENT_URI1, new String[] {column}, "_id = " + id, null, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Clicks a list row as a tap on it does. */
    public static void clickItem(ListView list, int position) {
        drain();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Chooses an item of the dialog shown last (AlertDialog.Builder.setItems). */
    public static void chooseItem(int index) {
        drain();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    /** Presses the positive button of the dialog shown last. */
    public static void confirm() {
        drain();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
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
        return app().getSharedPreferences("firewall", 0);
    }

    /** Registers the phone through Register's SMS-code flow, which then logs it in (UserSession). */
    public static void login(String phone) {
        Register r = start(Register.class);
        type(r, R.id.phonenum, phone);
        click(r, R.id.getyanzheng);
        waitFor(() -> LoginStandIn.codeFor(phone) != null);
        type(r, R.id.password, "pw" + phone);
        type(r, R.id.password2, "pw" + phone);
        type(r, R.id.yanzheng, LoginStandIn.codeFor(phone));
        click(r, R.id.done);
        waitFor(() -> phone.equals(UserSession.USER_NAME) && UserSession.servBeanMaps != null);
    }

    /**
     * A logged-in user of the SMS storage: subscribed where the sub-title "保管" (SMSSafeguardActivity) offers it and the
     * storage switched on in StorageNewHome, so that the server keeps the user's SMS.
     */
    public static void storageUser(String phone) {
        login(phone);
        subscribeVia(start(SMSSafeguardActivity.class));
        StorageNewHome home = start(StorageNewHome.class);
        SharedPreferences state = app().getSharedPreferences("ywstate", 0);
        waitFor(() -> state.getString("DXBG" + phone, null) != null);
        tap(home.findViewById(R.id.smart_intercept_ss));
        waitFor(() -> "0".equals(state.getString("DXBG" + phone, null)));
    }

    /** Waits until a list of kept SMS shows the number of messages (day titles left out). */
    public static void keptRows(ListView list, int expected) {
        waitFor(() -> {
            int n = 0;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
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
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks a date in the DatePickerDialog that a tap on the view opens. */
    public static void pickDate(Activity a, int id, Calendar day) {
        click(a, id);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits until the progress dialog of the last server call is gone. */
    public static void settle() {
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Subscribes what a screen offers: its alert_view gets an SMS code, OpenOperation takes it; returns the screen opened after. */
    public static <T extends Activity> T subscribeVia(Activity screen) {
        String phone = UserSession.USER_NAME;
        String old = LoginStandIn.codeFor(phone);
        click(screen, R.id.alert_view);
        OpenOperation open = next(screen);
        waitFor(() -> LoginStandIn.codeFor(phone) != null && !LoginStandIn.codeFor(phone).equals(old));
        type(open, R.id.phoneNum, LoginStandIn.codeFor(phone));
        click(open, R.id.done);
        return next(open);
    }
}
