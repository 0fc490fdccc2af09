/*
 * Stand-ins for the app's back-end servers, which can't be had (see README, "stubs/"). One call starts them all
 * on 127.0.0.1 on the ports that the app's addresses name:
 *   8434 central platform (/MobileUrl/index.jsp), 8080 "Main" JSON-RPC (/Main, the project's own MainImpl),
 *   8181 enterprise JSON-RPC (/Main) and its upload (/services/Enterprise/UploadFile), 8888 its files (/enterprise/),
 *   8081 QyqmService (/QyqmService), 80 MediaSign (/MediaSign/) and the auto-update file (/WebRoot/), 5222 XMPP,
 *   9090 the JiaoDian file server (upload /jiaodian/upload, files /jiaodian/).
 * Each part is looked up by its class name, so that the parts stand on their own.
 */
package standin;

import android.emp.connection.ServerHost;

import com.lansaza.communication.service.MainImpl;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.osoa.sca.annotations.Reference;

public final class StandIns {

    public static final String HOST = "127.0.0.1";

    private static final Map<Integer, HttpServer> servers = new HashMap<>();
    private static boolean started;

    private StandIns() {
    }

    /** Starts every stand-in once per JVM; a port that is taken already (an earlier start) is left as it is. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        serve(8434, "/MobileUrl/index.jsp", new CentralPlatform());
        serve(8080, "/Main", new JsonRpcEndpoint(services(mainImpl(), "standin.main.MainExtras")));
        serve(8181, "/Main", new JsonRpcEndpoint(services("standin.enterprise.EnterpriseStandIn")));
        serve(8181, "/services/Enterprise/UploadFile", (HttpHandler) part("standin.enterprise.UploadFile"));
        serve(8888, "/enterprise/", new FileHandler("/enterprise/"));
        serve(8081, "/QyqmService", new JsonRpcEndpoint(services("standin.qyqm.QyqmStandIn")));
        serve(80, "/MediaSign/", (HttpHandler) part("standin.media.MediaSign"));
        serve(80, "/WebRoot/", (HttpHandler) part("standin.media.AutoUpdateFile"));
        serve(9090, "/jiaodian/upload", (HttpHandler) part("standin.xmpp.JiaoDianUpload"));
        serve(9090, "/jiaodian/", new FileHandler("/jiaodian/"));
        Object xmpp = part("standin.xmpp.XmppServer");
        if (xmpp instanceof Runnable) {
            ((Runnable) xmpp).run();
        }
    }

    /** The project's MainImpl, each of its @Reference services set to the stand-in named after its type. */
    static MainImpl mainImpl() {
        MainImpl impl = new MainImpl();
        for (Field field : MainImpl.class.getFields()) {
            if (field.isAnnotationPresent(Reference.class)) {
                Object service = part("standin.main." + field.getType().getSimpleName() + "StandIn");
                try {
                    field.set(impl, service);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return impl;
    }

    private static Object[] services(Object first, String... names) {
        List<Object> list = new ArrayList<>();
        list.add(first);
        for (String name : names) {
            Object part = part(name);
            if (part != null) {
                list.add(part);
            }
        }
        return list.toArray();
    }

    private static Object[] services(String name) {
        Object part = part(name);
        return part == null ? new Object[0] : new Object[] {part};
    }

    /** A new instance of the named part, or null while it is not written. */
    static Object part(String className) {
        try {
            return Class.forName(className).getConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
    }

    private static void serve(int port, String path, HttpHandler handler) {
        if (handler == null) {
            return;
        }
        HttpServer server = servers.get(port);
        try {
            if (server == null) {
                server = HttpServer.create(new InetSocketAddress(HOST, port), 50);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
                servers.put(port, server);
            }
            server.createContext(path, handler);
        } catch (BindException e) {
            System.err.println("stand-in: port " + port + " is taken, left to its holder");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A data file of the stand-ins (stubs/server/data). */
    public static String data(String name) {
        try {
            return new String(Files.readAllBytes(new File(System.getProperty("cxb.standin.data", "stubs/server/data"), name).toPath()),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Where uploaded files are kept and served from. */
    public static File files() {
        File dir = new File(System.getProperty("cxb.standin.files", "target/standin-files"));
        dir.mkdirs();
        return dir;
    }

    /** Starts them all and keeps running: mvn -q test-compile exec:java (see README). */
    public static void main(String[] args) throws InterruptedException {
        System.setProperty(ServerHost.PROPERTY, HOST);
        start();
        System.out.println("stand-ins running on " + HOST + " (ports " + servers.keySet() + "); Ctrl-C stops them");
        Thread.currentThread().join();
    }
}
