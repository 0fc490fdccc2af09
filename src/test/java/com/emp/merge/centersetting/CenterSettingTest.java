/*
 * Robolectric tests of the settings screen reached from the "more" tab, and of the account page.
 * The helper logs a user in and opens the settings screen from the "more" tab. The tests flip the
 * message switches and check the values kept in the "setting" preferences. They also save
 * push-free hours through CenterTime and read them back. Each test uses its own phone number.
 */
package com.emp.merge.centersetting;

import static emp.view.Login.Steps.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import emp.view.Login.About;
import emp.view.Login.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** The settings screen of the "more" tab: the message switches, the push-free hours, About; the account page. */
@RunWith(RobolectricTestRunner.class)
public class CenterSettingTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /**
     * Every test reaches the settings the same way: log in, open the "more" tab, press its right
     * button.
     */
    private static CenterSettingActivity settings(String phone) {
        loggedIn(phone, "pw");
        Activity more = tab("jump");
        click(more, R.id.btn_right);
        return follow(more, CenterSettingActivity.class);
    }

    @Test
    public void switchesAreKeptInTheSettings() {
        CenterSettingActivity settings = settings("13900000601");
        toast("获取免推送时间失败！，请重试"); // none set yet
        // The switches write string values "true" or "false", not booleans, into these
        // preferences.
        SharedPreferences kept = RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
        tap(settings.findViewById(R.id.ss_message));
        toast("消息推送功能关闭");
        assertEquals("false", kept.getString("jieshou", null));
        tap(settings.findViewById(R.id.MySlipSwitch02));
        assertEquals("false", kept.getString("zhendong", null));
        // A second tap on the same switch turns it back on and stores "true" again.
        tap(settings.findViewById(R.id.ss_message));
        assertEquals("true", kept.getString("jieshou", null));
        click(settings, R.id.RelativeLayout04);
        About about = follow(settings, About.class);
        // The About screen's version text starts with the prefix "版本 " followed by the version.
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("版本 "));
    }

    @Test
    public void switchTurnedOffIsShownOffWhenReopened() {
        CenterSettingActivity settings = settings("13900000603");
        tap(settings.findViewById(R.id.MySlipSwitch01));
        toast("消息声音功能关闭");
        Activity more = tab("jump");
        click(more, R.id.btn_right);
        CenterSettingActivity again = follow(more, CenterSettingActivity.class);
        // On the reopened screen the same tap reports the switch turned on. So the screen showed
        // it off, as stored.
        tap(again.findViewById(R.id.MySlipSwitch01));
        toast("消息声音功能开启");
    }

    @Test
    public void pushFreeHoursAreSavedAndShown() {
        CenterSettingActivity settings = settings("13900000602");
        click(settings, R.id.rl_time);
        CenterTime time = follow(settings, CenterTime.class);
        TimePicker from = (TimePicker) time.findViewById(R.id.timePicker1);
        TimePicker to = (TimePicker) time.findViewById(R.id.timePicker2);
        // The range runs past midnight, from 22:30 to 07:05.
        from.setCurrentHour(22);
        from.setCurrentMinute(30);
        to.setCurrentHour(7);
        to.setCurrentMinute(5);
        click(time, R.id.Button01);
        toast("设置成功");
        settings = follow(time, CenterSettingActivity.class);
        TextView shown = (TextView) settings.findViewById(R.id.textView3);
        // The summary is filled asynchronously and shows both ends zero-padded, so 7:05 appears as
        // "07:05".
        until("the hours", () -> "22:30--07:05不推送消息".equals(shown.getText().toString()));
        click(settings, R.id.textView3);
        CenterTime again = follow(settings, CenterTime.class);
        // Reopening the time screen loads the saved start into its label and the saved end into
        // the second picker.
        until("the hours", () -> "22:30".equals(((TextView) again.findViewById(R.id.textView2)).getText().toString()));
        assertEquals(7, (int) ((TimePicker) again.findViewById(R.id.timePicker2)).getCurrentHour());
    }

    @Test
    public void accountPageShowsItsLayout() {
        Activity page = start(EditAccountMessage.class);
        // Only checks that the page inflates a LinearLayout as its root content view.
        assertTrue(((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0) instanceof LinearLayout);
    }
}
