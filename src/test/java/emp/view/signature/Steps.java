package emp.view.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.MyThread;
import android.emp.util.UserSession;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.emp.merge.activity.message.model.Constant;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab0Activity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.login.Login;
import com.emp.merge.utils.MSharePrefsUtils;
import com.google.gson.Gson;
import com.lansaza.communication.login.model.KtServiceRequestBean;
import com.lansaza.communication.login.model.RegisterBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;

import com.lansaza.uni_contact.model.mobile.M_Contacts;
import com.lansaza.uni_contact.model.mobile.M_Group;
import com.lansaza.uni_contact.model.mobile.M_Person;
import com.lansaza.uni_contact.model.mobile.MultiValueProperties;
import com.lansaza.uni_contact.model.mobile.PersonalProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import emp.view.Login.R;
import standin.main.LoginStandIn;

/** Steps shared by the signature, receipt and auto-answer tests: a real login, waiting, following screens. */
public final class Steps {

    private Steps() {
    }

    /** Runs the main looper until the condition holds (the calls run on background threads); false after 10 s. */
    public static boolean until(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Waits until the calls started so far (ConnectionTool's threads) are answered and their answers handled. */
    public static void settle() {
        for (int i = 0; i < 3; i++) { // a handled answer may start the next call
            assertTrue("calls still running", until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof MyThread && t.isAlive())));
        }
    }

    public static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text;
    }

    /** Waits for the toast with the text. */
    public static void toast(String text) {
        assertTrue("toast " + text + ", last: " + toast(), until(() -> text.equals(toast())));
        ShadowToast.reset();
    }

    /** Waits for the activity to start the screen (other screens it starts are passed over); the intent it starts it with. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        assertTrue(from.getClass().getSimpleName() + " did not start " + screen.getSimpleName() + "; " + toast(), until(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (screen.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        }));
        return next[0];
    }

    /** The screen started, once the calls it makes when it opens are answered. */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        ActivityController<T> opened = Robolectric.buildActivity(screen, started(from, screen)).setup();
        settle();
        return opened;
    }

    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return open(from, screen).get();
    }

    /** The main screen's "更多" tab (Tab2Activity) once it has read the user's profile and product states. */
    public static Tab2Activity more() {
        Tab2Activity more = tab(Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost(), 2, Tab2Activity.class);
        assertTrue(until(() -> more.findViewById(R.id.loading_progress_bar).getVisibility() == View.GONE));
        settle();
        return more;
    }

    /** The content of tab "index" (Robolectric's TabHost does not start it), once its first calls are answered. */
    public static <T extends Activity> T tab(TabHost tabs, int index, Class<T> screen) {
        tabs.setCurrentTab(index);
        Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T content = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return content;
    }

    /**
     * The screen of a sub-title: put in the bar (as ChooseSubTitleActivity keeps it) and tapped on the messages tab; a
     * screen with the bar comes as MainActivity's first tab, once its first calls are answered.
     */
    public static <T extends Activity> ActivityController<T> subTitle(String name, Class<T> screen) {
        MSharePrefsUtils.storePrefs(Constant.PREFS_SUB_TITLE_SELECTED, new Gson().toJson(List.of("消息", name)), RuntimeEnvironment.getApplication());
        Tab0Activity messages = Robolectric.buildActivity(Tab0Activity.class, new Intent(RuntimeEnvironment.getApplication(), Tab0Activity.class)).setup().get();
        settle();
        ViewGroup bar = messages.findViewById(R.id.top_sub_title_llayout);
        bar.getChildAt(1).performClick();
        Intent next;
        do {
            next = shadowOf(messages).getNextStartedActivity();
            assertNotNull(name + " opened nothing", next);
        } while (!List.of(screen.getName(), MainActivity.class.getName()).contains(next.getComponent().getClassName()));
        if (next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            TabHost tabs = Robolectric.buildActivity(MainActivity.class, next).setup().get().getTabHost();
            next = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
            assertEquals(screen.getName(), next.getComponent().getClassName());
        }
        ActivityController<T> opened = Robolectric.buildActivity(screen, next).setup();
        settle();
        return opened;
    }

    /** Hands the result the child screen finished with to the screen that started it for a result. */
    public static void result(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user comes back to the screen (onPause, onResume). */
    public static void back(Activity screen) {
        new Instrumentation().callActivityOnPause(screen);
        new Instrumentation().callActivityOnResume(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap (down, up) on a view that reads touches, like the slip switches. */
    public static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button (AlertDialog.BUTTON_POSITIVE ...) of the alert dialog shown last. */
    public static void answer(int button) {
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click on a view with a press animation (the action runs when the animation ends). */
    public static void press(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Sets the time picker shown last and confirms it. */
    public static void time(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks item "index" of the list dialog shown last. */
    public static void pick(int index) {
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the list to fill (count rows, headers and footers included) and clicks row "position". */
    public static void row(ListView list, int count, int position) {
        assertTrue("rows: " + list.getCount(), until(() -> list.getAdapter() != null && list.getCount() == count));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The account's network address book as the phone's backup uploads it (service.SyncContacts): one group holding
     * the contacts, given as name, number, name, number...
     */
    public static void addressBook(String account, String group, String... contacts) {
        M_Contacts book = new M_Contacts();
        book.setAccount(account);
        book.setSyncMode(12);
        Map<String, M_Person> people = new LinkedHashMap<>();
        for (int i = 0; i < contacts.length; i += 2) {
            M_Person p = new M_Person();
            p.setId(String.valueOf(i / 2 + 1));
            p.setUuid(account + "-" + i);
            PersonalProperties name = new PersonalProperties();
            name.setkABPersonFirstNameProperty(contacts[i]);
            p.setSingleProperty(name);
            MultiValueProperties phone = new MultiValueProperties();
            Map<String, String> numbers = new LinkedHashMap<>();
            numbers.put("mobile", contacts[i + 1]);
            phone.setkABPersonPhoneProperty(numbers);
            p.setMultiProperty(phone);
            people.put(p.getId(), p);
        }
        M_Group g = new M_Group();
        g.setUuid(account + "-g");
        g.setkABGroupNameProperty(group);
        List<String> members = new ArrayList<>();
        for (M_Person p : people.values()) {
            members.add(p.getUuid());
        }
        g.setkABGroupAllMemberIDsProperty(members.toArray(new String[0]));
        book.setPeople(people);
        book.setGroups(new M_Group[] {g});
        assertTrue(!"error".equals(call("service.SyncContacts", book)));
    }

    /** A JSON-RPC call to the Main server as the app makes it (ConnectionTool); "error" when it fails. */
    public static Object call(String method, Object param) {
        return call(Robolectric.buildActivity(Activity.class).setup().get(), method, param);
    }

    private static Object call(Activity activity, String method, Object param) {
        Object[] got = new Object[1];
        ConnectionTool.connRetObj(activity, method, "", param, null, new ConnCallBack() {
            @Override
            public void success(Object obj) {
                got[0] = obj;
            }

            @Override
            public void error() {
                got[0] = "error";
            }
        });
        assertTrue(method, until(() -> got[0] != null));
        return got[0];
    }

    /**
     * Registers the phone through the SMS-code flow, subscribes the products (codes) and logs in through the Login
     * screen, as a user does.
     */
    public static void login(String phone, String... codes) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerifyIdentityRequestBean verify = new VerifyIdentityRequestBean();
        verify.setMobile(phone);
        verify.setType("0");
        call(activity, "service.getVerifyIdentity", verify);
        verify.setVerifyIdentity(LoginStandIn.codeFor(phone));
        call(activity, "service.judgeVerifyIdentity", verify);
        RegisterBean register = new RegisterBean();
        register.setMobile(phone);
        register.setPassword("pw-" + phone);
        call(activity, "service.register", register);
        if (codes.length > 0) {
            KtServiceRequestBean kt = new KtServiceRequestBean();
            kt.setMobile(phone);
            kt.setCodes(codes);
            call(activity, "service.ktService", kt);
        }
        Login login = Robolectric.buildActivity(Login.class, new Intent(RuntimeEnvironment.getApplication(), Login.class)).setup().get();
        type(login, R.id.phonenum, phone);
        type(login, R.id.password, "pw-" + phone);
        click(login, R.id.done);
        assertTrue("login " + phone + ": " + toast(), until(() -> phone.equals(UserSession.USER_NAME) && UserSession.servBeanMaps != null));
        assertNotNull(UserSession.servBeanMaps.get("DXQM"));
        settle(); // the login screen's last calls, before the next screen's
    }
}
