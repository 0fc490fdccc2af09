/*
 * Covers the older registration and password screens. codeSentTo starts Register with a number and
 * checks that RegistrationCode confirms where the code went. An 189 number goes to NoCustomMade
 * with six products and on to MainActivity. A 139 number goes to CustomMadeSelected with all six
 * checked; unchecking one leaves five, and unchecking all is refused. A wrong code is refused.
 * FindPassword sends a code, then refuses a wrong code and then a number that isn't registered.
 */
package emp.view.Login;

import static emp.view.Login.Steps.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.emp.merge.activity.tab.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import standin.main.LoginStandIn;

/**
 * The older registration: Register asks for the code, RegistrationCode checks it and subscribes the default
 * products (NoCustomMade) or, where the number segment may choose (13x, 15x), lets the user choose them
 * (CustomMadeSelected). Also the older FindPassword screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /**
     * Returns the code page only after its text names the number the code was sent to.
     */
    private static RegistrationCode codeSentTo(String phone) {
        Register register = start(Register.class);
        type(register, R.id.phoneNum, phone);
        click(register, R.id.done);
        RegistrationCode code = follow(register, RegistrationCode.class);
        assertEquals("注册码已发送至" + phone, ((android.widget.TextView) code.findViewById(R.id.tv_meno)).getText().toString());
        return code;
    }

    /**
     * Counts the rows of the screen's R.id.list, which both product pages use.
     */
    private static int items(android.app.Activity screen) {
        return ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount();
    }

    @Test
    public void aFixedSegmentGetsTheDefaultProducts() {
        RegistrationCode code = codeSentTo("18900000201");
        type(code, R.id.phoneNum, LoginStandIn.codeFor("18900000201"));
        click(code, R.id.done);
        NoCustomMade opened = follow(code, NoCustomMade.class);
        assertEquals(6, items(opened));
        click(opened, R.id.done);
        follow(opened, MainActivity.class);
    }

    @Test
    public void aChoosingSegmentSubscribesWhatIsLeftChecked() {
        RegistrationCode code = codeSentTo("13900000202");
        type(code, R.id.phoneNum, LoginStandIn.codeFor("13900000202"));
        click(code, R.id.done);
        CustomMadeSelected choose = follow(code, CustomMadeSelected.class);
        ListView list = (ListView) choose.findViewById(R.id.list);
        // All six products start checked, and unchecking the first must leave five on the page
        // that follows.
        assertEquals(6, list.getCheckedItemCount());
        list.setItemChecked(0, false);
        click(choose, R.id.done);
        NoCustomMade opened = follow(choose, NoCustomMade.class);
        assertEquals(5, items(opened));
        // The list of the still-open CustomMadeSelected page is reused after NoCustomMade opened,
        // to try submitting with nothing checked.
        for (int i = 0; i < 6; i++) {
            list.setItemChecked(i, false);
        }
        click(choose, R.id.done);
        toast("请至少选择一项业务");
    }

    @Test
    public void aWrongCodeIsRefused() {
        RegistrationCode code = codeSentTo("18900000203");
        // Prefixing "x" makes the entered code differ from the real one for this number.
        type(code, R.id.phoneNum, "x" + LoginStandIn.codeFor("18900000203"));
        click(code, R.id.done);
        toast("验证注册码失败，请重试");
    }

    @Test
    public void findPasswordWantsTheCodeSent() {
        loggedIn("13900000204", "old");
        FindPassword find = start(FindPassword.class);
        type(find, R.id.phonenum, "13900000204");
        click(find, R.id.getyanzheng);
        toast("短信已经下发，请注意查收");
        type(find, R.id.password, "new");
        type(find, R.id.yanzheng, "x" + LoginStandIn.codeFor("13900000204"));
        click(find, R.id.done);
        toast("验证码错误");
        // Changes only the number, to one that was never logged in or registered, so the refusal
        // is about the number.
        type(find, R.id.phonenum, "13900000299");
        click(find, R.id.done);
        toast("该号码尚未注册");
    }
}
