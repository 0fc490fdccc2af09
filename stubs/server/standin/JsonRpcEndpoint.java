/*
 * Stand-in for the JSON-RPC servers (Apache Tuscany binding.jsonrpc over JSON-RPC-Java): serves the public
 * methods of one object at one HTTP path. The operation is the text after the last '.' of "method", matched
 * without regard to case; params are unmarshalled to the method's parameter types; the reply is
 * {"result":<value with class hints>,"id":n} or {"id":n,"error":{"code":..,"msg":..}}.
 */
package standin;

import com.metaparadigm.jsonrpc.JSONSerializer;
import com.metaparadigm.jsonrpc.SerializerState;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonRpcEndpoint implements HttpHandler {

    private final Map<String, Object> targets = new HashMap<>();
    private final Map<String, Method> methods = new HashMap<>();
    private final JSONSerializer serializer = new JSONSerializer();

    /** Serves the public methods of the given objects; an earlier object wins a name they share. */
    public JsonRpcEndpoint(Object... services) {
        try {
            serializer.registerDefaultSerializers();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (Object service : services) {
            for (Method m : service.getClass().getMethods()) {
                // Names match without regard to case, and only one method per name is kept, so
                // overloads are not told apart. JSON-RPC-Java matches the exact name and chooses
                // among overloads by argument count.
                String key = m.getName().toLowerCase();
                if (m.getDeclaringClass() != Object.class && !methods.containsKey(key)) {
                    methods.put(key, m);
                    targets.put(key, service);
                }
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String reply;
        Object id = 0;
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            id = request.opt("id");
            reply = new JSONObject().put("result", call(request)).put("id", id).toString();
        } catch (InvocationTargetException e) {
            reply = error(id, 490, e.getCause());
        } catch (NoSuchMethodException e) {
            reply = error(id, 591, e);
        } catch (Exception e) {
            reply = error(id, 590, e);
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    Object call(JSONObject request) throws Exception {
        String name = request.getString("method");
        name = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        Method method = methods.get(name);
        if (method == null) {
            throw new NoSuchMethodException(request.getString("method"));
        }
        JSONArray params = request.optJSONArray("params");
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // A missing param becomes null here. JSON-RPC-Java instead finds no method whose
            // argument count fits.
            Object json = params == null ? null : params.opt(i);
            args[i] = json == null || json == JSONObject.NULL ? null : unmarshall(types[i], json);
        }
        Object result = method.invoke(targets.get(name), args);
        Object marshalled = serializer.marshall(new SerializerState(), result);
        return marshalled == null ? JSONObject.NULL : marshalled;
    }

    /** A bean sent under another client class than the parameter's is read by its field names; a bean sent
     * for a String parameter is handed over as its JSON text. */
    private Object unmarshall(Class<?> type, Object json) throws Exception {
        if (type == String.class && json instanceof JSONObject) {
            return json.toString();
        }
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            String hint = object.optString("javaClass", null);
            if (hint != null && !hint.startsWith("java.") && !type.isAssignableFrom(classOrNull(hint))) {
                object.remove("javaClass");
            }
        }
        return serializer.unmarshall(new SerializerState(), type, json);
    }

    private static Class<?> classOrNull(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return Void.class;
        }
    }

    private static String error(Object id, int code, Throwable cause) {
        try {
            JSONObject error = new JSONObject().put("code", code).put("msg", String.valueOf(cause));
            return new JSONObject().put("id", id).put("error", error).toString();
        } catch (Exception e) {
            return "{\"id\":" + id + ",\"error\":{\"code\":" + code + "}}";
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
