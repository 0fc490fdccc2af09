/*
 * Checks the auto-answer screens reached from AutoAnswerHome. Each test logs a phone in, and most
 * seed an address book first. The tests then walk the screens with the signature Steps helpers,
 * checking toasts, list contents and stored values along the way. home and custom open
 * AutoAnswerHome and its custom-answer screen. choose wraps the round trip to a chooser screen
 * opened for a result. ShadowTabActivityContent is installed for the whole class, so
 * Custom_Answer's tabs come from the TabHost in its own layout.
 */
package emp.view.autoanswer;

import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lansaza.communication.zdyd.model.AutoAnswerContactBean;
import com.lansaza.communication.zdyd.model.AutoAnswerContactsBean;
import com.lansaza.communication.zdyd.model.AutoAnswerMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import emp.view.Login.OpenOperation;
import emp.view.Login.R;
import standin.StandIns;

/** The auto-answers set from AutoAnswerHome (a contact's "自动回复"): custom (default, group, personal), holiday and busy. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTabActivityContent.class)
public class CustomAnswerTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    private static AutoAnswerHome home() {
        AutoAnswerHome home = Robolectric.buildActivity(AutoAnswerHome.class).setup().get();
        // settle runs before the home is handed back, so every caller's first click comes after
        // it.
        settle();
        return home;
    }

    private static Custom_Answer custom() {
        AutoAnswerHome home = home();
        click(home, R.id.custom_answer_btn);
        // follow gives the Custom_Answer the button started, whose TabHost the tests switch with
        // tab.
        return follow(home, Custom_Answer.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks row "row" of "count" on a chooser screen opened for a result by a press on "button", then returns. */
    private static <T extends Activity> void choose(Activity from, int button, Class<T> chooser, int count, int row) {
        press(from, button);
        T screen = follow(from, chooser);
        // The holiday SMS chooser keeps its rows in text_list, while the group and contact
        // choosers use qunzu_list. For example, choose(create, R.id.yonghu, SelectContact.class,
        // 2, 1) picks the second of two contacts.
        row(screen.findViewById(chooser == Wonderful_Holiday_Sms.class ? R.id.text_list : R.id.qunzu_list), count, row);
        // Only choosers other than the holiday SMS list are closed with return_btn before their
        // result is delivered.
        if (chooser != Wonderful_Holiday_Sms.class) {
            click(screen, R.id.return_btn);
        }
        // result hands the chooser's result back to the screen that opened it, which is where the
        // picked name or SMS then appears, e.g. "李四;" in phone.
        result(from, screen);
    }

    /** Group answer: Create_Group_Answer with a group (SelectGroup) and a holiday SMS (Wonderful_Holiday_Sms), all day. */
    @Test
    public void groupAnswer() {
        // "DXZDYD" is passed to login here and in every test that saves an answer. The test that
        // logs in without it is sent to OpenOperation instead.
        login("13970094001", "DXZDYD");
        addressBook("13970094001", "同学", "周杰", "13800000031", "林一", "13800000032");
        Custom_Group_Answer groups = tab(custom().getTabHost(), 1, Custom_Group_Answer.class);
        settle();
        click(groups, R.id.create_group_answer_btn);
        Create_Group_Answer create = follow(groups, Create_Group_Answer.class);
        click(create, R.id.save_btn);
        // Saving before a group and an SMS are chosen is refused with the fill-in-parameters
        // toast.
        toast("请填写正确参数！");
        press(create, R.id.yonghu);
        SelectGroup select = follow(create, SelectGroup.class);
        settle();
        click(select, R.id.return_btn);
        // Returning from SelectGroup before any row is picked is refused with a toast. The row is
        // then picked and return pressed again.
        toast("请选择群组");
        row(select.findViewById(R.id.qunzu_list), 1, 0);
        click(select, R.id.return_btn);
        result(create, select);
        // The chosen group's name comes back with a trailing semicolon.
        assertEquals("同学;", text(create, R.id.phone));
        choose(create, R.id.wonderful_holiday_sms_btn, Wonderful_Holiday_Sms.class, 8, 0);
        String sms = text(create, R.id.wonderful_holiday_sms);
        assertTrue(sms.length() > 0);
        click(create, R.id.tyyy);
        click(create, R.id.save_btn);
        toast("添加成功");

        back(groups);
        ListView list = groups.findViewById(R.id.list);
        // The list is polled with until because the saved answer shows up only after returning to
        // it.
        until(() -> list.getCount() == 1);
        AutoAnswerContactBean answer = (AutoAnswerContactBean) list.getItemAtPosition(0);
        assertEquals("同学", answer.getContactName());
        assertEquals(sms, answer.getAutoAnswerMessage());
        // After tyyy is clicked, the saved answer runs from 00:00 to 23:00, checked by joining its
        // start and end with a hyphen.
        assertEquals("00:00-23:00", answer.getAutoAnswerTime() + "-" + answer.getAutoAnswerTimeEnd());
    }

    /** The default answer (Custom_Default_Answer) and a personal answer for a contact (SelectContact) at set times. */
    @Test
    public void defaultAndPersonalAnswers() {
        login("13970094002", "DXZDYD");
        addressBook("13970094002", "朋友", "张三", "13800000041", "李四", "13800000042");
        Custom_Answer custom = custom();
        Custom_Default_Answer fallback = tab(custom.getTabHost(), 0, Custom_Default_Answer.class);
        settle();
        click(fallback, R.id.confirm);
        toast("请填写默认应答语后再进行提交！");
        type(fallback, R.id.custom_default_answer_et, "稍后回复您");
        click(fallback, R.id.confirm);
        toast("修改成功");

        Custom_Personal_Answer people = tab(custom.getTabHost(), 2, Custom_Personal_Answer.class);
        settle();
        click(people, R.id.create_personal_answer_btn);
        Create_Personal_Answer create = follow(people, Create_Personal_Answer.class);
        choose(create, R.id.yonghu, SelectContact.class, 2, 1);
        assertEquals("李四;", text(create, R.id.phone));
        type(create, R.id.wonderful_holiday_sms, "在忙，晚点回你");
        click(create, R.id.child_layout1);
        // The picker opened from child_layout1 gets 12:00 and the one from child_layout2 gets
        // 14:00, which the saved answer shows below as 12:00-14:00.
        time(12, 0);
        click(create, R.id.child_layout2);
        time(14, 0);
        click(create, R.id.save_btn);
        toast("添加成功");
        back(people);
        ListView list = people.findViewById(R.id.list);
        until(() -> list.getCount() == 1);
        AutoAnswerContactBean answer = (AutoAnswerContactBean) list.getItemAtPosition(0);
        assertEquals("李四 在忙，晚点回你 12:00-14:00",
                answer.getContactName() + " " + answer.getAutoAnswerMessage() + " " + answer.getAutoAnswerTime() + "-" + answer.getAutoAnswerTimeEnd());

        // A fresh Custom_Answer is opened, so the default answer must come back as kept and not
        // merely remain in the earlier screen's field.
        Custom_Default_Answer again = tab(custom().getTabHost(), 0, Custom_Default_Answer.class);
        until(() -> "稍后回复您".equals(text(again, R.id.custom_default_answer_et)));
    }

    /** Holiday answers: the festival reminder switch, and a new holiday answer (Holiday_Answer_Edit) listed on the next visit. */
    @Test
    public void holidayAnswer() {
        login("13970094003", "DXZDYD");
        addressBook("13970094003", "家", "外婆", "13800000051");
        AutoAnswerHome home = home();
        click(home, R.id.holiday_answer_btn);
        Holiday_Answer holiday = follow(home, Holiday_Answer.class);
        settle();
        click(holiday, R.id.holiday_warn_check);
        toast("设置成功");
        ListView list = holiday.findViewById(R.id.text_list);
        // Eight holiday entries are listed before anything is added. After a save, the next visit
        // lists nine, with the new one first and one contact in it.
        assertEquals(8, list.getCount());
        click(holiday, R.id.new_answer_btn);
        Holiday_Answer_Edit edit = follow(holiday, Holiday_Answer_Edit.class);
        choose(edit, R.id.yonghu, SelectContact.class, 1, 0);
        choose(edit, R.id.wonderful_holiday_sms_btn, Wonderful_Holiday_Sms.class, 8, 1);
        click(edit, R.id.tyyy);
        click(edit, R.id.save_btn);
        toast("添加成功");

        click(home, R.id.holiday_answer_btn);
        Holiday_Answer again = follow(home, Holiday_Answer.class);
        settle();
        ListView more = again.findViewById(R.id.text_list);
        assertEquals(9, more.getCount());
        assertEquals(1, ((AutoAnswerContactsBean) more.getItemAtPosition(0)).getContactInfos().length);
        // The reminder switch clicked earlier is still checked when Holiday_Answer is opened
        // again.
        assertTrue(((CheckBox) again.findViewById(R.id.holiday_warn_check)).isChecked());
    }

    /** Without the service, a new holiday answer first goes through the opening flow (OpenOperation). */
    @Test
    public void newHolidayAnswerWithoutTheServiceOpensIt() {
        login("13970094005");
        AutoAnswerHome home = home();
        click(home, R.id.holiday_answer_btn);
        Holiday_Answer holiday = follow(home, Holiday_Answer.class);
        click(holiday, R.id.new_answer_btn);
        follow(holiday, OpenOperation.class);
    }

    /** Busy answers (Busy_Answer): a common one, then one's own; "my busy answers" (Custom_Busy_Answer) lists, deletes and picks them. */
    @Test
    public void busyAnswers() {
        login("13970094004", "DXZDYD");
        AutoAnswerHome home = home();
        click(home, R.id.busy_answer_btn);
        Busy_Answer busy = follow(home, Busy_Answer.class);
        settle();
        click(busy, R.id.confirm);
        toast("请填写忙时应答语后再进行提交！");
        // Picking the first of four common answers is enough for confirm to succeed. One's own
        // typed text is then confirmed the same way.
        row(busy.findViewById(R.id.text_list), 4, 0);
        click(busy, R.id.confirm);
        toast("设置成功");
        type(busy, R.id.busy_answer_et, "开会中");
        click(busy, R.id.confirm);
        toast("设置成功");

        click(busy, R.id.custom_busy_answer_btn);
        Custom_Busy_Answer mine = follow(busy, Custom_Busy_Answer.class);
        ListView list = mine.findViewById(R.id.text_list);
        // Of the two listed entries, the second is picked and the delete entry of the offered
        // choices taken, leaving one.
        row(list, 2, 1);
        pick(1); // 删除
        toast("删除成功");
        assertEquals(1, list.getCount());
        row(list, 1, 0);
        pick(0); // 选择
        Busy_Answer chosen = follow(mine, Busy_Answer.class);
        assertEquals("开会中", text(chosen, R.id.busy_answer_et));
        // call with getAutoAnswerMessageBusy and the phone must give back the chosen text, so the
        // choice is stored as well as shown on the screen.
        assertEquals("开会中", String.valueOf(call("getAutoAnswerMessageBusy", "13970094004")));
        assertEquals("开会中", ((AutoAnswerMessage) list.getItemAtPosition(0)).getMessage());
    }
}
