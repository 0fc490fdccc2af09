package android.emp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cd.qyqm.model.GetIsAdminRequestBean;

import com.dorbebex.mobilebean.NoticeRequestBean;
import com.dorbebex.mobilebean.ParamNoticeBean;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** ConnectionTool against the enterprise server (notices) and QyqmService (the admin check) on this machine. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseServersTest {

    @BeforeClass
    public static void startServers() {
        StandIns.start();
    }

    /** Runs the call and waits for what its callback receives ("error" for error()). */
    private static Object await(Call call) throws Exception {
        // A one-element array lets the callback write the result; null means nothing has arrived
        // yet.
        final Object[] got = new Object[1];
        call.run(Robolectric.buildActivity(Activity.class).setup().get(), new ConnCallBack() {
            @Override public void success(Object obj) { got[0] = obj; }
            @Override public void error() { got[0] = "error"; }
        });
        for (long end = System.currentTimeMillis() + 10000; got[0] == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Robolectric runs tasks queued on the main looper only when it is idled, so callbacks
            // posted there never arrive without this.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }

    private interface Call {
        void run(Activity activity, ConnCallBack callBack) throws Exception;
    }

    @Test
    public void memberGetsTheCompanyNotices() throws Exception {
        final ParamNoticeBean param = new ParamNoticeBean();
        param.setMobile("15955500002");
        List<?> notices = (List<?>) await((activity, cb) -> ConnectionTool.connRetObj2(activity, "service.getNoticeList", param, null, cb));
        assertTrue(notices.size() >= 2);
        NoticeRequestBean first = (NoticeRequestBean) notices.get(0);
        assertEquals(100, first.getC_company_id());
        assertEquals("15955500001", first.getC_mobile());
    }

    @Test
    public void onlyTheCompanyAdminIsSignatureAdmin() throws Exception {
        // The first mobile is the one set on the first notice of the company above; the server
        // answers 0 for it and 1 for the other member.
        assertEquals(0, await(isAdmin("15955500001")));
        assertEquals(1, await(isAdmin("15955500002")));
    }

    private static Call isAdmin(String mobile) {
        final GetIsAdminRequestBean param = new GetIsAdminRequestBean();
        param.setCode("QYQM");
        param.setMobile(mobile);
        // Integer.class is the type the result is read as, which is why await gives back an
        // Integer to compare with 0 or 1.
        return (activity, cb) -> ConnectionTool.connRetObjEnterprise2(activity, "service.getIsAdmin", "", param, Integer.class, false, cb);
    }
}
