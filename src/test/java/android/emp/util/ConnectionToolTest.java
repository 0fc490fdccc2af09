/*
 * Each test points MobileServiceComm.url at a throwaway local HTTP server that answers with a
 * status and body the test chooses, calls MobileServiceComm.Comm, checks the map it returns, and
 * then feeds that map to ConnectionTool.validationData to check the code it gives. Through
 * validationData, a result maps to 0, an error to -1, a non-JSON reply with no active network to
 * -2, an empty list to -3, an HTTP or connection failure to -4, an empty body to -5 and a parse
 * failure to -6. The static url is shared state, so stop() puts it back after each test.
 */
package android.emp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.emp.connection.MobileServiceComm;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * How a server reply becomes result, error or network failure: MobileServiceComm.getResult
 * (through Comm against a local endpoint) and then ConnectionTool.validationData.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionToolTest {

    private HttpServer server;
    private Activity activity;
    /**
     * Read when the instance is built, before call() repoints it; JUnit builds a new instance for
     * each test, so this is the value from before the test.
     */
    private final String savedUrl = MobileServiceComm.url;

    @Before
    public void setUp() {
        // Only created, not set up; it is the Activity given to validationData, and the offline
        // test reads its ConnectivityManager.
        activity = Robolectric.buildActivity(Activity.class).get();
    }

    @After
    public void stop() {
        MobileServiceComm.url = savedUrl;
        // Null when no server was started, or when the unreachable-server test already stopped it
        // and cleared the field.
        if (server != null) server.stop(0);
    }

    /** Comm against an endpoint answering with the given status and body. */
    private Map<String, String> call(final int status, final String body) throws Exception {
        // Port 0 lets the system pick a free port, which the next steps read back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Main", ex -> {
            ex.getRequestBody().readAllBytes();
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // For this server a length of -1 means no body, while 0 would mean a chunked body of
            // unknown length, so an empty reply gets -1.
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        });
        server.start();
        MobileServiceComm.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Main";
        return MobileServiceComm.Comm("service.findywzt", "13800000000");
    }

    private int validate(Map<String, String> map) throws Exception {
        // validationData is not public, hence reflection; it is static, so invoke gets a null
        // receiver and its Integer result is unboxed.
        Method m = ConnectionTool.class.getDeclaredMethod("validationData", Activity.class, Map.class);
        m.setAccessible(true);
        return (Integer) m.invoke(null, activity, map);
    }

    @Test
    public void resultIsSuccess() throws Exception {
        Map<String, String> map = call(200, "{\"result\":\"0\",\"id\":3}");
        assertEquals("0", map.get("result"));
        assertEquals(0, validate(map));
    }

    @Test
    public void errorIsError() throws Exception {
        Map<String, String> map = call(200, "{\"id\":3,\"error\":{\"code\":490,\"msg\":\"boom\"}}");
        assertTrue(map.get("error").contains("boom"));
        assertEquals(-1, validate(map));
    }

    @Test
    public void emptyListIsNull() throws Exception {
        assertEquals(-3, validate(call(200, "{\"result\":{\"javaClass\":\"java.util.ArrayList\",\"list\":[]},\"id\":3}")));
    }

    @Test
    public void emptyBodyIsRequestFailure() throws Exception {
        Map<String, String> map = call(200, "");
        // An empty body with status 200 comes back under the key "null", with the status as its
        // value.
        assertEquals("200", map.get("null"));
        assertEquals(-5, validate(map));
    }

    @Test
    public void httpErrorIsNetworkFailure() throws Exception {
        Map<String, String> map = call(500, "oops");
        // An HTTP 500 comes back under "io err", with the status code as its value.
        assertEquals("500", map.get("io err"));
        assertEquals(-4, validate(map));
    }

    @Test
    public void replyWithoutResultOrErrorIsParseFailure() throws Exception {
        Map<String, String> map = call(200, "{\"id\":3}");
        assertEquals("反序列化数据出现异常", map.get("json err"));
        assertEquals(-6, validate(map));
    }

    @Test
    public void unreachableServerIsNetworkFailure() throws Exception {
        // Starts a server only to obtain a URL; once that server is stopped, Comm connects to a
        // port with nothing listening and reports "IO".
        call(200, "");
        server.stop(0);
        server = null;
        Map<String, String> map = MobileServiceComm.Comm("service.findywzt", "13800000000");
        assertEquals("IO", map.get("io err"));
        assertEquals(-4, validate(map));
    }

    @Test
    public void nonJsonReplyWhileOfflineIsNetworkError() throws Exception {
        Map<String, String> map = call(200, "<html>proxy</html>");
        // A non-JSON body lands under "error", the same key as a server error, but with the active
        // network cleared validationData gives -2 rather than -1.
        assertTrue(map.containsKey("error"));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cleared only after Comm has run, so the request itself still goes through and only
        // validationData sees the phone as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-2, validate(map));
    }

    @Test
    public void unparsableDataIsParseFailure() throws Exception {
        // Built by hand, with no server, to show the "json err" key alone gives -6.
        Map<String, String> map = new HashMap<String, String>();
        map.put("json err", "反序列化数据出现异常");
        assertEquals(-6, validate(map));
    }
}
