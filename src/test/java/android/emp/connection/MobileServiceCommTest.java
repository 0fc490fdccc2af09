/*
 * Runs a local HTTP server, points MobileServiceComm.url at it and calls ConnectionTool.connRetObj
 * with a DelqmBean. It then checks that the captured body is a JSON object with id, method and a
 * single params entry tagged with the bean's class name. It also checks that the reply's result,
 * tagged with DescsBean's class name, reaches the success callback as a DescsBean with its fields
 * filled.
 */
package android.emp.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.os.Looper;

import com.lansaza.communication.dxqm.model.DelqmBean;
import com.lansaza.communication.dxqm.model.DescsBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A bean goes out as the JSON-RPC envelope and a result naming a client class comes back as that bean. */
@RunWith(RobolectricTestRunner.class)
public class MobileServiceCommTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String received;
    /**
     * Captured when the test instance is created and restored after each test, so the shared
     * static URL goes back to its earlier value.
     */
    private final String savedUrl = MobileServiceComm.url;

    @After
    public void stop() {
        MobileServiceComm.url = savedUrl;
        if (server != null) server.stop(0);
    }

    private void serve(final String reply) throws Exception {
        // Port 0 lets the system choose a free port, which is read back when building the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Main", (HttpExchange ex) -> {
            received = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        });
        server.start();
        MobileServiceComm.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Main";
    }

    @Test
    public void sendsEnvelopeAndReturnsClientBean() throws Exception {
        serve("{\"result\":{\"javaClass\":\"" + DescsBean.class.getName() + "\",\"desc\":0,\"descstr\":\"ok\"},\"id\":3}");
        DelqmBean bean = new DelqmBean();
        bean.setC_usernum("13800000000");
        bean.setC_capt("13800000000");
        bean.setN_qmid(7);
        final Object[] got = new Object[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectionTool.connRetObj(activity, "service.delQm", "", bean, DescsBean.class, new ConnCallBack() {
            @Override public void success(Object obj) { got[0] = obj; }
            @Override public void error() { got[0] = "error"; }
        });
        // Pumps the main looper every 20 ms for up to 10 seconds, so callbacks posted to the main
        // thread can run. If error() fires instead, got[0] holds a String and the cast to
        // DescsBean at the end fails.
        for (long end = System.currentTimeMillis() + 10000; got[0] == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        JSONObject sent = new JSONObject(received);
        assertEquals(3, sent.getInt("id"));
        assertEquals("service.delQm", sent.getString("method"));
        // The class tag belongs only on each parameter, not on the envelope itself.
        assertFalse(sent.has("javaClass"));
        JSONArray params = sent.getJSONArray("params");
        assertEquals(1, params.length());
        JSONObject p = params.getJSONObject(0);
        assertEquals(DelqmBean.class.getName(), p.getString("javaClass"));
        assertEquals("13800000000", p.getString("c_usernum"));
        assertEquals(7, p.getInt("n_qmid"));

        DescsBean result = (DescsBean) got[0];
        assertEquals(0, result.getDesc());
        assertEquals("ok", result.getDescstr());
    }
}
