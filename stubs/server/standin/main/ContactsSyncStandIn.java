/*
 * Stand-in for the network address book (手机通讯录与网络通讯录同步, com.lansaza.uni_contact.service.ContactsSync) behind
 * MainImpl: per account the contacts and groups the phone uploaded (keyed by uuid) and the last sync date.
 * Operations that no app code calls and that would need a made-up answer throw UnsupportedOperationException.
 */
package standin.main;

import com.lansaza.uni_contact.model.mobile.*;
import com.lansaza.uni_contact.service.ContactsSync;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class ContactsSyncStandIn implements ContactsSync {

    /** syncMode of a restore (network book to the phone); the others (12) upload the phone's book. */
    static final int RESTORE = 11;

    static final class Book {
        final Map<String, M_Person> people = new LinkedHashMap<>();
        final Map<String, M_Group> groups = new LinkedHashMap<>();
        volatile String lastSync;
    }

    private static final Map<String, Book> BOOKS = new ConcurrentHashMap<>();

    private static Book book(String account) {
        return BOOKS.computeIfAbsent(LoginStandIn.phone(account), k -> new Book());
    }

    // ---------- for the other stand-ins and the tests ----------

    /** The phone numbers in the account's network address book. */
    public static synchronized Collection<String> numbers(String account) {
        Set<String> out = new LinkedHashSet<>();
        for (M_Person p : book(account).people.values()) {
            if (p.getMultiProperty() != null && p.getMultiProperty().getkABPersonPhoneProperty() != null) {
                out.addAll(p.getMultiProperty().getkABPersonPhoneProperty().values());
            }
        }
        return out;
    }

    /** The account's network address book: its people (by uuid) and groups. */
    public static synchronized M_Contacts contacts(String account) {
        M_Contacts c = new M_Contacts();
        c.setAccount(account);
        c.setPeople(new LinkedHashMap<>(book(account).people));
        c.setGroups(book(account).groups.values().toArray(new M_Group[0]));
        return c;
    }

    /** How many contacts the account's network address book holds. */
    public static synchronized int count(String account) {
        return book(account).people.size();
    }

    /** When the account last synchronised (the phone's syncDate), or null. */
    public static synchronized String lastSync(String account) {
        return book(account).lastSync;
    }

    // ---------- ContactsSync ----------

    /**
     * Upload: the phone's contacts and groups replace those with the same uuid (new ones get a uuid), the deleted
     * uuids are removed; the reply maps each phone contact id to its uuid and gives the groups with theirs.
     * Restore (11): the whole network book, contacts keyed by uuid.
     */
    @Override
    public M_Result SyncContacts(M_Contacts contacts) throws Exception {
        return sync(contacts);
    }

    private static synchronized M_Result sync(M_Contacts contacts) throws Exception {
        if (contacts.getAccount() == null || contacts.getAccount().trim().isEmpty()) {
            throw new Exception("缺少账号");
        }
        Book b = book(contacts.getAccount());
        M_Result r = new M_Result();
        r.setPeople_uuid(new HashMap<>());
        if (contacts.getSyncMode() == RESTORE) {
            r.setPeople(new HashMap<>(b.people));
        } else {
            for (String uuid : contacts.getDelPersons() == null ? new String[0] : contacts.getDelPersons()) {
                b.people.remove(uuid);
            }
            for (String uuid : contacts.getDelGroups() == null ? new String[0] : contacts.getDelGroups()) {
                b.groups.remove(uuid);
            }
            if (contacts.getPeople() != null) {
                for (Map.Entry<String, M_Person> e : contacts.getPeople().entrySet()) {
                    M_Person p = e.getValue();
                    p.setUuid(uuid(p.getUuid()));
                    b.people.put(p.getUuid(), p);
                    r.getPeople_uuid().put(e.getKey(), p.getUuid());
                }
            }
            for (M_Group g : contacts.getGroups() == null ? new M_Group[0] : contacts.getGroups()) {
                g.setUuid(uuid(g.getUuid()));
                b.groups.put(g.getUuid(), g);
            }
        }
        r.setGroups(b.groups.values().toArray(new M_Group[0]));
        b.lastSync = contacts.getSyncDate();
        return r;
    }

    private static String uuid(String given) {
        return given == null || given.trim().isEmpty() ? UUID.randomUUID().toString() : given;
    }

    @Override
    public String getLastDeviceSyncDate(MobileRequestInfo info) {
        throw new UnsupportedOperationException("getLastDeviceSyncDate");
    }

    @Override
    public String setLastDeviceSyncDate(M_Contacts contacts) {
        return book(contacts.getAccount()).lastSync = contacts.getSyncDate();
    }
}
