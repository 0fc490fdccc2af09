package com.emp.merge.autoanswer;

import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.emp.util.UserSession;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.tab.Tab2Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import emp.view.Login.OpenOperation;
import emp.view.Login.R;
import emp.view.autoanswer.AutoAnswerHome;
import emp.view.autoanswer.Custom_Answer;
import emp.view.autoanswer.SetAutoAnswer;
import standin.StandIns;
import standin.main.LoginStandIn;

/** The auto-answer homes: AutoAnswerHomeNew (Tab2), AutoAnswerHome (a contact's "自动回复") and SetAutoAnswer. */
@RunWith(RobolectricTestRunner.class)
public class AutoAnswerHomeTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Tab2 -> AutoAnswerHomeNew: service on, a default answer for 08:30-18:00; the next visit reads them back with the common answers. */
    @Test
    public void defaultAnswerFromTab2() {
        // Logging in with the service code makes the service already opened for this user.
        login("13970093001", "DXZDYD");
        Tab2Activity more = more();
        click(more, R.id.rl_zdyd);
        AutoAnswerHomeNew home = follow(more, AutoAnswerHomeNew.class);
        settle();
        // Tapping the slip switch sends the new state to the server.
        tap(home.findViewById(R.id.MySlipSwitch01));
        toast("设置成功");
        // The switch state is also kept locally under "DXZDYD" followed by the phone number. "0"
        // is stored after this tap.
        assertEquals("0", home.getSharedPreferences("ywstate", Context.MODE_PRIVATE).getString("DXZDYD13970093001", null));
        // Confirming with an empty default answer is refused with a prompt and nothing is saved.
        click(home, R.id.confirm);
        toast("请填写默认应答语后再进行提交！");
        type(home, R.id.custom_default_answer_et, "正在外地出差，回来联系您");
        click(home, R.id.child_layout1);
        // The time dialogs opened by the two rows set the start to 08:30 and the end to 18:00.
        time(8, 30);
        click(home, R.id.child_layout2);
        time(18, 0);
        click(home, R.id.confirm);
        toast("修改成功");

        click(more, R.id.rl_zdyd);
        // A new visit must read the saved answer and times back from the server.
        AutoAnswerHomeNew again = follow(more, AutoAnswerHomeNew.class);
        settle();
        assertEquals("正在外地出差，回来联系您", text(again, R.id.custom_default_answer_et));
        assertEquals("08:30", text(again, R.id.start_time));
        assertEquals("18:00", text(again, R.id.end_time));
        // Choosing a common answer from the text list replaces the default answer field with that
        // answer.
        row(again.findViewById(R.id.text_list), 4, 1);
        assertEquals("我正在开车，不方便接听，稍后联系您。", text(again, R.id.custom_default_answer_et));
        // The server reports scene 3 for this user after the default answer was saved.
        assertEquals("3", String.valueOf(call("getScene", "13970093001")));
    }

    /** Without the service, the custom answers go through the opening flow (OpenOperation) and then open. */
    @Test
    public void customAnswersNeedTheServiceOpened() {
        // Logged in without the service code, so the custom answer button starts the opening flow.
        login("13970093002");
        AutoAnswerHome home = Robolectric.buildActivity(AutoAnswerHome.class).setup().get();
        settle();
        click(home, R.id.custom_answer_btn);
        OpenOperation open = follow(home, OpenOperation.class);
        // A wrong verification code is refused and the user stays on the opening screen.
        type(open, R.id.phoneNum, "000000");
        click(open, R.id.done);
        toast("验证验证码失败！，请重试");
        type(open, R.id.phoneNum, LoginStandIn.codeFor("13970093002"));
        click(open, R.id.done);
        toast("业务开通成功");
        started(open, Custom_Answer.class);
        // Once opened, the session's service entry has flag 1, and Custom_Answer has been started.
        assertEquals(1, UserSession.servBeanMaps.get("DXZDYD").getFlag());
    }

    /** The answer mode and switch set on the home are kept; its settings button opens SetAutoAnswer (no settings button there). */
    @Test
    public void modeAndStateShownInTheSettings() {
        login("13970093003", "DXZDYD");
        AutoAnswerHome home = Robolectric.buildActivity(AutoAnswerHome.class).setup().get();
        settle();
        click(home, R.id.select_aa_mode);
        // The second mode in the picker is the one whose label is asserted next; the server then
        // reports scene 2.
        pick(1);
        toast("设置成功");
        assertEquals("节日应答", text(home, R.id.select_aa_mode));
        tap(home.findViewById(R.id.MySlipSwitch01));
        toast("设置成功");
        click(home, R.id.btn_setting);
        SetAutoAnswer settings = follow(home, SetAutoAnswer.class);
        settle();
        // The settings screen hides its own settings button, so it cannot open itself again.
        assertEquals(View.GONE, settings.findViewById(R.id.btn_setting).getVisibility());
        // The switch tap on the home left the server's auto-answer state at "0".
        assertEquals("0", String.valueOf(call("getAutoAnswerState", "13970093003")));
        assertEquals("2", String.valueOf(call("getScene", "13970093003")));
    }
}
