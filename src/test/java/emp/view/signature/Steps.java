package emp.view.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.emp.merge.activity.message.model.Constant;
import com.emp.merge.activity.subtitle.ChooseSubTitleActivity;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab0Activity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.login.Login;
import com.emp.merge.login.Register;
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

/**
 * The steps every test package uses: waiting for the calls' answers, starting and following screens, typing, clicking,
 * answering dialogs, a real registration and login. Each area's own steps stay beside its tests.
 */
public final class Steps {

    private Steps() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        // This runs only the tasks due now on the main looper; posts that background threads make
        // later need another idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the calls run on background threads and post back). */
    public static void until(BooleanSupplier condition) {
        until("the condition", condition);
    }

    public static void until(String what, BooleanSupplier condition) {
        // The condition is polled for up to 20 seconds, every 20 ms, each time after an idle. A
        // condition that already holds returns after one idle.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait and reports the timeout.
                break;
            }
        }
        // The last toast is added because it often tells what the app answered.
        throw new AssertionError("timed out waiting for " + what + " (last toast: " + toast() + ")");
    }

    /** Waits until the calls started so far (ConnectionTool's threads) are answered and their answers handled. */
    public static void settle() {
        // Each round waits until no MyThread is alive. A chain of calls longer than three rounds
        // is not waited for.
        for (int i = 0; i < 3; i++) { // a handled answer may start the next call
            // Only MyThread threads count; threads started in other ways are not waited for.
            until("the calls", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof MyThread && t.isAlive()));
        }
    }

    public static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text;
    }

    /** Waits for the toast with the text; the toasts shown so far are forgotten. */
    public static void toast(String text) {
        until("toast " + text, () -> ShadowToast.showedToast(text));
        // The reset makes a later wait for the same text need a new toast.
        ShadowToast.reset();
    }

    /** Forgets the screens started so far, so that the next step sees only what it starts. */
    public static void drain() {
        // Each getNextStartedActivity call removes the intent it returns, so the loop empties the
        // queue.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** Starts the screen with the intent IntentUtil.intentSysDefault builds (no extras). */
    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // The intent must name the same class that is built; otherwise the test fails here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The cast is unchecked: if the caller's T differs from the class the intent names,
            // the ClassCastException surfaces at the caller.
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen started (waiting for it). */
    public static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda. Each poll removes one queued start, so
        // the first screen started since the last drain is returned.
        until("a screen after " + from.getClass().getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Checks which screen the activity starts next, without starting it. */
    public static Intent opens(Activity from, Class<?> expected) {
        Intent intent = next(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the activity to start the screen (other screens it starts are passed over); the intent it starts it with. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        until(from.getClass().getSimpleName() + " to start " + screen.getSimpleName(), () -> {
            // Starts of other screens are removed from the queue and lost to later steps.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (screen.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** The screen started, once the calls it makes when it opens are answered. */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        // The screen is built with the exact intent it was started with, so its extras reach it.
        ActivityController<T> opened = Robolectric.buildActivity(screen, started(from, screen)).setup();
        settle();
        return opened;
    }

    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return open(from, screen).get();
    }

    /** The last start of the service asked for since the previous look, or null. */
    public static Intent started(Class<? extends Service> service) {
        Intent found = null;
        // Every queued service start is removed, other services' too; the last matching one is
        // kept.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;) {
            if (service.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    /** Waits for the next start of the service (the application starts its own services too). */
    public static Intent nextService(Class<? extends Service> service) {
        Intent[] found = new Intent[1];
        until(service.getSimpleName() + " started", () -> (found[0] = started(service)) != null);
        return found[0];
    }

    /** Runs the last asked-for start of the service (as the system would) and returns its intent. */
    public static <S extends Service> Intent runService(Class<S> service) {
        Intent found = started(service);
        assertNotNull(service.getSimpleName() + " not started", found);
        // The service is created and then given one start command, with flags 0 and start id 1.
        Robolectric.buildService(service, found).create().startCommand(0, 1);
        return found;
    }

    /** The main screen's "更多" tab (Tab2Activity) once it has read the user's profile and product states. */
    public static Tab2Activity more() {
        // A new MainActivity is built on every call.
        Tab2Activity more = tab(Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost(), 2, Tab2Activity.class);
        // The progress bar going GONE marks the profile as read.
        until("the profile", () -> more.findViewById(R.id.loading_progress_bar).getVisibility() == View.GONE);
        settle();
        return more;
    }

    /** The content of tab "index" (Robolectric's TabHost does not start it), once its first calls are answered. */
    public static <T extends Activity> T tab(TabHost tabs, int index, Class<T> screen) {
        // The tab is selected first, so the spec read next is the chosen tab's.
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
        // The bar is stored before Tab0Activity is built, as a JSON list with "消息" first and the
        // name second.
        MSharePrefsUtils.storePrefs(Constant.PREFS_SUB_TITLE_SELECTED, new Gson().toJson(List.of("消息", name)), app());
        Tab0Activity messages = Robolectric.buildActivity(Tab0Activity.class, new Intent(app(), Tab0Activity.class)).setup().get();
        settle();
        tapSubTitle(messages, name);
        Intent next;
        // Other screens the tap starts are skipped. Running out of starts before the screen or
        // MainActivity appears fails the test.
        do {
            next = shadowOf(messages).getNextStartedActivity();
            assertNotNull(name + " opened nothing", next);
        } while (!List.of(screen.getName(), MainActivity.class.getName()).contains(next.getComponent().getClassName()));
        // When MainActivity comes, the screen is its current tab's content.
        if (next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            TabHost tabs = Robolectric.buildActivity(MainActivity.class, next).setup().get().getTabHost();
            next = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
            assertEquals(screen.getName(), next.getComponent().getClassName());
        }
        ActivityController<T> opened = Robolectric.buildActivity(screen, next).setup();
        settle();
        return opened;
    }

    /** Taps the sub-title of the screen's bar (SubTitleAdapter). */
    public static void tapSubTitle(Activity screen, String name) {
        ViewGroup bar = screen.findViewById(R.id.top_sub_title_llayout);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View row = bar.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.sub_title)).getText().toString())) {
                // The queue is emptied before the click, so the next step sees only what the tap
                // starts.
                drain();
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(name + " is not in the bar");
    }

    /** Adds the sub-title in the chooser: the add button of its row among those not in the bar. */
    public static void addSubTitle(ChooseSubTitleActivity chooser, String name) {
        ListView rows = chooser.findViewById(R.id.list_unselected);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // The row is built by the adapter outside the list, so its click listeners are the
            // ones the adapter sets on it.
            View row = rows.getAdapter().getView(i, null, rows);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                row.findViewById(R.id.cancel_icon).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /** Hands the result the child screen finished with to the screen that started it for a result. */
    public static void result(Activity parent, Activity child) {
        until(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        // Robolectric does not deliver results on finish, so the child's result code and data are
        // passed to the parent here.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** The user comes back to the screen (onPause, onResume). */
    public static void back(Activity screen) {
        new Instrumentation().callActivityOnPause(screen);
        new Instrumentation().callActivityOnResume(screen);
        idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull(view);
        drain();
        view.performClick();
        idle();
    }

    /** A tap (down, up) on a view that reads touches, like the slip switches. */
    public static void tap(View view) {
        drain();
        // Down at 0 ms and up at 10 ms, both at (1, 1) inside the view, reads as a tap to a view
        // that handles touches.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** A click on a view with a press animation (the action runs when the animation ends). */
    public static void press(Activity screen, int id) {
        drain();
        screen.findViewById(id).performClick();
        // Moving the looper clock by one second lets the animation end, which runs the action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Clicks a button (AlertDialog.BUTTON_POSITIVE ...) of the alert dialog shown last. */
    public static void answer(int button) {
        until("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        drain();
        // The queue is emptied first, so next() sees only what the button starts.
        dialog.getButton(button).performClick();
        idle();
    }

    /** Clicks item "index" of the list dialog shown last. */
    public static void pick(int index) {
        until("a list dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        drain();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    /** Sets the time picker shown last and confirms it. */
    public static void time(int hour, int minute) {
        // There is no wait here, so the picker must already be showing when this is called.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits until the list or grid shows that many rows (headers and footers included). */
    public static void rows(AdapterView<?> list, int count) {
        until(count + " rows, not " + list.getCount(), () -> list.getAdapter() != null && list.getCount() == count);
    }

    /** Waits for the list to fill (count rows) and clicks row "position". */
    public static void row(AbsListView list, int count, int position) {
        rows(list, count);
        row(list, position);
    }

    /** Clicks row "position" of a list or grid, laid out as on screen, once it has that row. */
    public static void row(AbsListView list, int position) {
        until("row " + position, () -> list.getAdapter() != null && list.getCount() > position);
        // A list has no size in a test. Laying it out at 480 by 4000 makes the rows children, so
        // for example position 3 with first visible 0 is child 3.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        drain();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        idle();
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
        // Contacts come in name and number pairs; an odd count makes contacts[i + 1] throw.
        for (int i = 0; i < contacts.length; i += 2) {
            M_Person p = new M_Person();
            // The ids are 1, 2, ... per pair and the uuids use i: for account A, the pairs give
            // A-0 and A-2.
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
        // LinkedHashMap keeps the given order, so the members come in the order they were passed.
        g.setkABGroupAllMemberIDsProperty(members.toArray(new String[0]));
        book.setPeople(people);
        book.setGroups(new M_Group[] {g});
        // A failed upload fails the test here.
        assertNotEquals("error", call("service.SyncContacts", book));
    }

    /** A JSON-RPC call to the Main server as the app makes it (ConnectionTool); "error" when it fails. */
    public static Object call(String method, Object param) {
        // A throwaway activity gives ConnectionTool a context.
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
        // Both an answer and "error" are non-null and end the wait; a success with a null object
        // waits until the timeout.
        until(method, () -> got[0] != null);
        return got[0];
    }

    /** Registers the phone through the Register screen's SMS-code flow (password "pw" + phone), which logs it in. */
    public static void register(String phone) {
        Register screen = start(Register.class);
        type(screen, R.id.phonenum, phone);
        click(screen, R.id.getyanzheng);
        until("the SMS code", () -> LoginStandIn.codeFor(phone) != null);
        type(screen, R.id.yanzheng, LoginStandIn.codeFor(phone));
        type(screen, R.id.password, "pw" + phone);
        type(screen, R.id.password2, "pw" + phone);
        click(screen, R.id.done);
        // Both the user name and the product map must be set before the login counts as done.
        until("login " + phone, () -> phone.equals(UserSession.USER_NAME) && UserSession.servBeanMaps != null);
        // Starts are consumed up to MainActivity, which is not built here.
        started(screen, MainActivity.class);
        settle(); // the registration's last calls, before the next screen's
        drain(); // what the registration opened afterwards is not followed here
    }

    /**
     * Registers the phone through the SMS-code calls, subscribes the products (codes) and logs in through the Login
     * screen, as a user does.
     */
    public static void login(String phone, String... codes) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerifyIdentityRequestBean verify = new VerifyIdentityRequestBean();
        verify.setMobile(phone);
        verify.setType("0");
        call(activity, "service.getVerifyIdentity", verify);
        // The code can be read only now, because the call above has already been answered.
        verify.setVerifyIdentity(LoginStandIn.codeFor(phone));
        call(activity, "service.judgeVerifyIdentity", verify);
        RegisterBean register = new RegisterBean();
        register.setMobile(phone);
        register.setPassword("pw" + phone);
        call(activity, "service.register", register);
        // With no codes, ktService is not called.
        if (codes.length > 0) {
            KtServiceRequestBean kt = new KtServiceRequestBean();
            kt.setMobile(phone);
            kt.setCodes(codes);
            call(activity, "service.ktService", kt);
        }
        signIn(phone);
        // A DXQM entry must exist even without codes; settingsNeedTheService relies on it having
        // flag 0.
        assertNotNull(UserSession.servBeanMaps.get("DXQM"));
    }

    /** Logs the registered phone in through the Login screen (password "pw" + phone), which opens MainActivity. */
    public static void signIn(String phone) {
        Login login = start(Login.class);
        type(login, R.id.phonenum, phone);
        type(login, R.id.password, "pw" + phone);
        click(login, R.id.done);
        until("login " + phone, () -> phone.equals(UserSession.USER_NAME) && UserSession.servBeanMaps != null);
        started(login, MainActivity.class);
        settle(); // the login screen's last calls, before the next screen's
        drain();
    }
}
