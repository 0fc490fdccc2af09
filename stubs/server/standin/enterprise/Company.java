/*
 * The companies of the enterprise server and QyqmService: the enterprise contact books (type 0) of
 * data/enterprise-contacts.json, the same ones the Main server's contacts give (id, name, staff), with their admins
 * from data/enterprise.json.
 */
package standin.enterprise;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandIns;

public final class Company {

    public int id;
    public String name, admin;
    /** phone -> name */
    public final Map<String, String> members = new LinkedHashMap<>();

    private static List<Company> all;

    /** The seed file of both servers. */
    public static JsonObject seed() {
        return JsonParser.parseString(StandIns.data("enterprise.json")).getAsJsonObject();
    }

    static synchronized List<Company> all() {
        if (all == null) {
            all = new ArrayList<>();
            JsonObject admins = seed().getAsJsonObject("admins");
            for (JsonElement e : JsonParser.parseString(StandIns.data("enterprise-contacts.json")).getAsJsonObject().getAsJsonArray("companies")) {
                JsonObject book = e.getAsJsonObject();
                if (book.get("type").getAsInt() == 0) {
                    Company c = new Company();
                    c.id = book.get("n_id").getAsInt();
                    c.name = book.get("c_name").getAsString();
                    c.admin = admins.has("" + c.id) ? admins.get("" + c.id).getAsString() : null;
                    for (JsonElement s : book.getAsJsonArray("employees")) {
                        c.members.put(s.getAsJsonObject().get("c_mobile").getAsString(), s.getAsJsonObject().get("c_name").getAsString());
                    }
                    all.add(c);
                }
            }
        }
        return all;
    }

    /** The company that the phone belongs to, or null. */
    public static Company of(String mobile) {
        for (Company c : all()) {
            if (mobile != null && c.members.containsKey(mobile)) {
                return c;
            }
        }
        return null;
    }

    /** The company's id for the phone, 0 for none. */
    public static int idOf(String mobile) {
        Company c = of(mobile);
        return c == null ? 0 : c.id;
    }

    /** The name the member goes by, else the phone itself. */
    public static String name(String mobile) {
        Company c = of(mobile);
        return c == null ? mobile : c.members.get(mobile);
    }

    /** Whether the phone is its company's admin. */
    public static boolean admin(String mobile) {
        Company c = of(mobile);
        return c != null && mobile.equals(c.admin);
    }
}
