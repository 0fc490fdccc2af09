/*
 * Drives the scheduling screens end to end under Robolectric. Each test signs a staff member in,
 * opens the today tab, and clicks through to the manage, task, list or picker screens. Steps.start
 * paired with Steps.next turns the intent a screen has just fired into the next running screen.
 * The tests then check the latest toast, the next started intent, the rows of TodayViewData
 * filtered by the signed-in number, and the alarms held by the shadow AlarmManager. The toast,
 * dialog and alarm checks read process-wide "latest" values, so each check has to follow the click
 * that produced it.
 */
package com.emp.merge.todayview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.emp.bean.EnterpriseEmployeBean;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.Contacts.DepartmentTodayViewMainFragmentActivity;
import com.emp.merge.activity.message.TodayViewActivity;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.todayview.bean.TodayViewBean;
import com.emp.merge.todayview.database.TodayViewData;

import emp.view.Contacts.HostContacts;
import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.signature.Steps;
import emp.view.businessContacts.newContacts.EnterpriseContactsHome;
import emp.view.businessContacts.newContacts.department.EnterpriseGroupBean;
import emp.view.businessContacts.newContacts.department.util.DepartmentUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Today view: my schedules with reminders, schedules assigned to colleagues and their replies. */
@RunWith(RobolectricTestRunner.class)
public class TodayViewTest {

    @BeforeClass
    public static void servers() {
        // Runs once before any test in the class; the sign-ins, directory loads and schedule
        // publishing below depend on these servers being up.
        StandIns.start();
    }

    /** The today view as its sub-title opens it: MainActivity's first tab. */
    static TodayViewActivity todayTab() {
        // Opens the tab through its sub-title label and takes the activity from the result's
        // get(). A later call builds a new screen that reads whatever was saved since, which is
        // how the schedule list is checked after a save.
        return Steps.subTitle("日程管理", TodayViewActivity.class).get();
    }

    /** Picks tomorrow and 09:30 in the date and time dialogs; answers "yyyy-MM-dd". */
    static String pickTomorrowAtHalfPastNine(Activity screen) {
        // Tomorrow is taken from the current clock, and add rolls over month and year ends, so 31
        // January becomes 1 February.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // Button01 has to show the date dialog at once, because the dialog is read back as the
        // latest one the shadow recorded.
        screen.findViewById(R.id.Button01).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is already true, so this is only one pass through Steps.until between
        // confirming the date and opening the time dialog.
        Steps.until(() -> true);
        screen.findViewById(R.id.button3).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The same Calendar that set the dialog is formatted here, with the default locale and
        // time zone, so the caller can append " 09:30" and parse it back to the exact trigger
        // time.
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /**
     * A null projection returns every column, and rows are ordered by _id. The caller owns the
     * cursor; the counting checks below read only getCount on it.
     */
    static Cursor mine(Context context, String phone) {
        return TodayViewData.select(context, null, "my_phone = ?", new String[] {phone}, "_id");
    }

    @Test
    public void scheduleWithReminderIsKeptAndItsAlarmOpensTheReminder() throws Exception {
        Staff.signIn("15955500001");
        TodayViewActivity today = todayTab();
        // button1 starts a new schedule, and Steps.next(today) is the intent that click fired.
        today.findViewById(R.id.button1).performClick();
        TodayViewManage manage = Steps.start(TodayViewManage.class, Steps.next(today));
        Steps.type(manage, R.id.editText1, "客户回访");
        Steps.type(manage, R.id.editText2, "回访华信贸易");
        String day = pickTomorrowAtHalfPastNine(manage);
        manage.findViewById(R.id.Button02).performClick();
        // Reminder choice index 3 is the one that stores tv_type 3 and, as checked below, sets an
        // alarm 15 minutes before the start.
        Steps.pick(3);
        manage.findViewById(R.id.button2).performClick();

        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        // After a save the manage screen hands control back to MainActivity and does not stay
        // open.
        assertEquals(MainActivity.class.getName(), Steps.next(manage).getComponent().getClassName());
        try (Cursor c = mine(manage, "15955500001")) {
            // moveToFirst has to run before the column reads; the count check does not need it.
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals("客户回访", c.getString(c.getColumnIndex("tv_title")));
            assertEquals(3, c.getInt(c.getColumnIndex("tv_type")));
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) manage.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Worked example: tomorrow at 09:30 minus 15 × 60 × 1000 = 900000 ms gives the trigger
        // time the alarm must carry.
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day + " 09:30").getTime();
        assertEquals(at - 15 * 60 * 1000, alarm.getTriggerAtMs());

        // Sending the alarm's PendingIntent directly stands for the alarm going off. The reminder
        // it starts is read from the application's shadow, not from the manage screen.
        alarm.operation.send();
        Steps.until(() -> true);
        Intent remind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TodayViewRemind screen = Steps.start(TodayViewRemind.class, remind);
        assertEquals("客户回访", ((TextView) screen.findViewById(R.id.textView3)).getText().toString());
        // The reminder shows the date and time in the same "yyyy-MM-dd HH:mm" form that was used
        // to compute the trigger.
        assertEquals(day + " 09:30", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void assignedScheduleReachesTheColleagueWhoseReplyTheSenderSees() {
        Staff.signIn("15955500001");
        // Opening the enterprise contacts loads the directory. The wait for four employees ensures
        // the picker has the colleague to select.
        Steps.subTitle("企业通讯录", EnterpriseContactsHome.class);
        Steps.until(() -> new DepartmentUtil().queryAllEmploye(RuntimeEnvironment.getApplication()).size() == 4);
        TodayViewActivity today = todayTab();
        today.findViewById(R.id.button2).performClick();
        DepartmentTodayViewMainFragmentActivity picker = Steps.start(DepartmentTodayViewMainFragmentActivity.class, Steps.next(today));
        Steps.until(() -> true);
        ListView people = (ListView) picker.findViewById(android.R.id.list);
        // The rows are scanned for the colleague's mobile number, and only that row is ticked, so
        // the task goes to one recipient.
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            if (((EnterpriseEmployeBean) people.getAdapter().getItem(i)).getC_mobile().equals("15955500002")) {
                Steps.row(people, i);
            }
        }
        // button1 confirms the selection and opens TodayViewTask with the picked people.
        picker.findViewById(R.id.button1).performClick();
        TodayViewTask task = Steps.start(TodayViewTask.class, Steps.next(picker));
        Steps.type(task, R.id.editText1, "季度报表");
        Steps.type(task, R.id.editText2, "周五前交季度报表");
        task.findViewById(R.id.button2).performClick();
        // Publishing finishes asynchronously, so the toast is read only after the task screen has
        // closed.
        Steps.until(task::isFinishing);
        assertEquals("日程发布完毕", ShadowToast.getTextOfLatestToast());

        // The same app is switched to the recipient. Her tab may not hold the assigned schedule
        // yet, so the test polls until one row exists under her number.
        Staff.signIn("15955500002");
        TodayViewActivity hers = todayTab();
        Steps.until(() -> mine(hers, "15955500002").getCount() == 1);
        hers.findViewById(R.id.button3).performClick();
        TodayViewList list = Steps.start(TodayViewList.class, Steps.next(hers));
        ListView items = (ListView) list.findViewById(R.id.listView1);
        Steps.row(items, 0);
        // Menu item 0 is edit, which is refused for a schedule assigned by someone else.
        Steps.pick(0);
        assertEquals("下达行程不能编辑哦！", ShadowToast.getTextOfLatestToast());
        Steps.row(items, 0);
        // Menu item 3 followed by item 1 sends her reply. The reply is confirmed only by its
        // toast, so the test waits for that toast.
        Steps.pick(3);
        Steps.pick(1);
        Steps.until(() -> "回复完毕".equals(ShadowToast.getTextOfLatestToast()));

        Staff.signIn("15955500001");
        // Signed in again as the sender, the test builds the issued list directly rather than
        // through a tab.
        TodayViewReleaseList sent = Robolectric.buildActivity(TodayViewReleaseList.class).setup().get();
        ListView issued = (ListView) sent.findViewById(R.id.listView1);
        Steps.until(() -> issued.getAdapter().getCount() == 1);
        TodayViewBean item = (TodayViewBean) issued.getAdapter().getItem(0);
        assertEquals("季度报表", item.getTv_title());
        // A tv_state of 1 is what the sender's copy carries once the colleague has replied.
        assertEquals(1, item.getTv_state());
        Steps.row(issued, 0);
        // The sender cannot edit an issued schedule either; the same refusal toast appears.
        Steps.pick(0);
        assertEquals("下达行程不能编辑哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneContactsGroupOfThePickerListsThePhonesContacts() {
        // One contact is put in the phone's own address book before the picker opens, so the phone
        // group has exactly one entry.
        HostContacts.install().add("Li Lei", "13911112222");
        Staff.signIn("15955500001");
        TodayViewActivity today = todayTab();
        today.findViewById(R.id.button2).performClick();
        DepartmentTodayViewMainFragmentActivity picker = Steps.start(DepartmentTodayViewMainFragmentActivity.class, Steps.next(today));
        // A group with n_id 1 and father id "0" is the phone-contacts group. Passing it to
        // OnDataChanged switches the list the same way a tap on the menu row would.
        EnterpriseGroupBean phone = new EnterpriseGroupBean();
        phone.setN_id(1);
        phone.setN_fatherid("0");
        picker.OnDataChanged(phone); // as a row of the left menu does
        ListView people = (ListView) picker.findViewById(android.R.id.list);
        // The list fills asynchronously. The test waits for a single entry that is a ContactBean
        // and not an employee bean.
        Steps.until(() -> people.getAdapter().getCount() == 1 && people.getAdapter().getItem(0) instanceof ContactBean);
        Steps.row(people, 0);
        picker.findViewById(R.id.button1).performClick();
        TodayViewTask task = Steps.start(TodayViewTask.class, Steps.next(picker));
        // The picked numbers travel to the task screen as one string in the "list" extra, so a
        // contains check is enough.
        assertTrue(task.getIntent().getStringExtra("list").contains("13911112222"));
    }

    @Test
    public void scheduleNeedsATitleAndOneWithoutReminderSetsNoAlarm() {
        Staff.signIn("15955500003");
        TodayViewActivity today = todayTab();
        today.findViewById(R.id.button1).performClick();
        TodayViewManage manage = Steps.start(TodayViewManage.class, Steps.next(today));
        // Only the content is filled; saving without a title is refused with a toast and writes no
        // row.
        Steps.type(manage, R.id.editText2, "准备材料");
        manage.findViewById(R.id.button2).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertEquals(0, mine(manage, "15955500003").getCount());

        Steps.type(manage, R.id.editText1, "交材料");
        manage.findViewById(R.id.Button02).performClick();
        // Reminder choice 0 saves the schedule without any alarm, which the null check on the next
        // scheduled alarm confirms.
        Steps.pick(0);
        manage.findViewById(R.id.button2).performClick();
        assertEquals(1, mine(manage, "15955500003").getCount());
        assertNull(shadowOf((AlarmManager) manage.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void daysScheduleIsEditedInPlaceAndDeleted() {
        Staff.signIn("15955500004");
        TodayViewActivity today = todayTab();
        today.findViewById(R.id.button1).performClick();
        TodayViewManage manage = Steps.start(TodayViewManage.class, Steps.next(today));
        Steps.type(manage, R.id.editText1, "拜访客户");
        Steps.type(manage, R.id.editText2, "远航物流");
        manage.findViewById(R.id.button2).performClick();

        // A fresh tab lists the day's schedules, so the one just saved gives exactly one row.
        TodayViewActivity day = todayTab();
        ListView schedules = (ListView) day.findViewById(R.id.listView1);
        assertEquals(1, schedules.getAdapter().getCount());
        Steps.row(schedules, 0);
        TodayViewList list = Steps.start(TodayViewList.class, Steps.next(day));
        // The list screen's title is the date text shown on the tab's Button01 followed by a fixed
        // suffix.
        assertEquals(((TextView) day.findViewById(R.id.Button01)).getText() + "日程安排",
                ((TextView) list.findViewById(R.id.topbar_title)).getText().toString());
        Steps.row((ListView) list.findViewById(R.id.listView1), 0);
        // Menu item 0 opens the schedule in TodayViewManage with its stored title already filled
        // in.
        Steps.pick(0);
        TodayViewManage edit = Steps.start(TodayViewManage.class, Steps.next(list));
        assertEquals("拜访客户", ((TextView) edit.findViewById(R.id.editText1)).getText().toString());
        Steps.type(edit, R.id.editText1, "拜访远航物流");
        edit.findViewById(R.id.button2).performClick();
        assertEquals("修改完毕", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), Steps.next(edit).getComponent().getClassName());
        // Still one row, now with the new title: an edit updates the stored schedule and does not
        // add a second one.
        try (Cursor c = mine(edit, "15955500004")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("拜访远航物流", c.getString(c.getColumnIndex("tv_title")));
        }

        // button3 on a fresh tab opens the full list; todayButton returns the tab so Steps.next
        // can read the intent it fired.
        TodayViewList all = Steps.start(TodayViewList.class, Steps.next(todayButton(todayTab(), R.id.button3)));
        Steps.row((ListView) all.findViewById(R.id.listView1), 0);
        // Menu item 1 is delete and asks for confirmation. Deletion completes asynchronously, so
        // the test waits for its toast before counting rows.
        Steps.pick(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.until(() -> "删除完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, mine(all, "15955500004").getCount());
    }

    /**
     * Clicks the given button and returns the same activity, so the click can be written inline
     * inside a Steps.next call.
     */
    private static Activity todayButton(TodayViewActivity today, int button) {
        today.findViewById(button).performClick();
        return today;
    }
}
