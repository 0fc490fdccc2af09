/*
 * Stand-in for the enterprise / customer contact books (新版企业通讯录, com.lansaza.communication.txlNew.service.TxlNew)
 * behind MainImpl: companies with their departments and staff, seeded from data/enterprise-contacts.json; every change
 * raises the company's version and is kept so that a client at an older version gets what changed since.
 */
package standin.main;

import com.google.gson.Gson;
import com.lansaza.communication.getWebUrl.model.TxlWebUrlBean;
import com.lansaza.communication.txlNew.model.*;
import com.lansaza.communication.txlNew.service.TxlNew;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandIns;

public class TxlNewStandIn implements TxlNew {

    /** A contact book: type 0 enterprise (QYTXL), 1 customers (KHTXL); seen by its staff and its users. */
    static final class Company {
        int n_id, type;
        String c_name, c_telephone;
        List<String> users;
        List<ContactGroupBean> groups;
        List<DepartmentAdderssListnew> employees;
        transient volatile int version;
        /** What changed, in order: {version, bean (n_operation 0 add, 1 delete, 2 update)}. */
        transient List<Object[]> changes;
    }

    static final class Seed {
        List<String> webUrl;
        List<Company> companies;
    }

    private static final Gson GSON = new Gson();
    private static Seed seed;
    private static int nextId = 10000;

    static synchronized Seed seed() {
        if (seed == null) {
            seed = GSON.fromJson(StandIns.data("enterprise-contacts.json"), Seed.class);
            String now = now();
            for (Company c : seed.companies) {
                c.changes = new CopyOnWriteArrayList<>();
                c.employees = new CopyOnWriteArrayList<>(c.employees);
                c.version = 1;
                ContactGroupBean top = new ContactGroupBean();
                top.setN_id(c.n_id);
                top.setC_name(c.c_name);
                top.setC_telephone(c.c_telephone);
                c.groups.add(0, top);
                for (ContactGroupBean g : c.groups) {
                    ContactGroupBean father = group(c, g.getN_fatherid());
                    g.setC_path(father == null ? "" + g.getN_id() : father.getC_path() + "|" + g.getN_id());
                    g.setC_level(father == null ? "1" : "" + (Integer.parseInt(father.getC_level()) + 1));
                    g.setN_txltype(c.type);
                    g.setC_check("0");
                    g.setD_date(now);
                    g.setN_version(1);
                    c.changes.add(new Object[] {1, copy(g)});
                }
                for (DepartmentAdderssListnew e : c.employees) {
                    e.setN_companyId(c.n_id);
                    e.setC_date(now);
                    c.changes.add(new Object[] {1, copy(e)});
                }
            }
        }
        return seed;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @SuppressWarnings("unchecked")
    static <T> T copy(T bean) {
        return (T) GSON.fromJson(GSON.toJson(bean), bean.getClass());
    }

    static ContactGroupBean group(Company c, int id) {
        for (ContactGroupBean g : c.groups) {
            if (g.getN_id() == id) {
                return g;
            }
        }
        return null;
    }

    /** The group as the client gets it: its people counted over its sub-groups, the company at the current version. */
    private static ContactGroupBean shown(Company c, ContactGroupBean g, int operation) {
        ContactGroupBean out = copy(g);
        int n = 0;
        for (DepartmentAdderssListnew e : c.employees) {
            ContactGroupBean eg = group(c, e.getN_groupid());
            n += eg != null && (eg.getC_path() + "|").startsWith(g.getC_path() + "|") ? 1 : 0;
        }
        out.setN_people(n);
        out.setN_operation(operation);
        if (g.getN_id() == c.n_id) {
            out.setN_version(c.version);
        }
        return out;
    }

    /** The contact books of a type (0 enterprise, 1 customers) that the phone is in or may use. */
    static synchronized List<Company> companies(String phone, int type) {
        List<Company> out = new ArrayList<>();
        for (Company c : seed().companies) {
            if (c.type == type && (c.users.contains(phone) || staff(c, phone) != null)) {
                out.add(c);
            }
        }
        return out;
    }

    static DepartmentAdderssListnew staff(Company c, String phone) {
        for (DepartmentAdderssListnew e : c.employees) {
            if (phone != null && phone.equals(e.getC_mobile())) {
                return e;
            }
        }
        return null;
    }

    // ---------- for the other stand-ins and the tests ----------

    /** Whether the phone is in (or may use) a contact book of the type. */
    public static boolean member(String phone, int type) {
        return !companies(phone, type).isEmpty();
    }

    /**
     * A change to a contact book (as AddEnterpriseContact sends it): n_operation 0 adds the person to the group
     * n_groupid, 1 deletes and 2 updates the person n_id. Returns the person's id, or -1 when there is no such group
     * or person.
     */
    public static synchronized int change(DepartmentAdderssListnew e) {
        for (Company c : seed().companies) {
            int at = -1;
            for (int i = 0; i < c.employees.size(); i++) {
                at = c.employees.get(i).getN_id() == e.getN_id() ? i : at;
            }
            if (e.getN_operation() == 0 ? group(c, e.getN_groupid()) == null : at < 0) {
                continue;
            }
            DepartmentAdderssListnew stored = copy(e);
            stored.setN_companyId(c.n_id);
            stored.setC_date(now());
            if (e.getN_operation() == 0) {
                stored.setN_id(++nextId);
                c.employees.add(stored);
            } else if (e.getN_operation() == 1) {
                stored = c.employees.remove(at);
                stored.setN_operation(1);
            } else {
                c.employees.set(at, stored);
            }
            c.changes.add(new Object[] {++c.version, copy(stored)});
            return stored.getN_id();
        }
        return -1;
    }

    // ---------- TxlNew ----------

    @Override
    public GetAllContactResponseBean getAllContact(GetAllContactRequestBean bean) {
        List<ContactGroupBean> groups = new ArrayList<>();
        List<DepartmentAdderssListnew> employees = new ArrayList<>();
        for (Company c : companies(LoginStandIn.phone(bean.getMobile()), bean.getContactType())) {
            for (ContactGroupBean g : c.groups) {
                groups.add(shown(c, g, 0));
            }
            for (DepartmentAdderssListnew e : c.employees) {
                DepartmentAdderssListnew out = copy(e);
                out.setN_operation(0);
                employees.add(out);
            }
        }
        GetAllContactResponseBean r = new GetAllContactResponseBean();
        r.setContacts(groups.toArray(new ContactGroupBean[0]));
        r.setEmployees(employees.toArray(new DepartmentAdderssListnew[0]));
        return r;
    }

    /** The user's own entry in the contact book of the type, or null. */
    @Override
    public DepartmentAdderssListnew getCompanyVersion(GetAllContactRequestBean bean) {
        String phone = LoginStandIn.phone(bean.getMobile());
        for (Company c : companies(phone, bean.getContactType())) {
            if (staff(c, phone) != null) {
                return copy(staff(c, phone));
            }
        }
        return null;
    }

    /** Each contact book of the type with its current version. */
    @Override
    public GtCompanyVersionBean[] getAllEmployee(GetAllContactRequestBean bean) {
        List<GtCompanyVersionBean> out = new ArrayList<>();
        for (Company c : companies(LoginStandIn.phone(bean.getMobile()), bean.getContactType())) {
            GtCompanyVersionBean v = new GtCompanyVersionBean();
            v.setCompanyId(c.n_id);
            v.setVsion(c.version);
            out.add(v);
        }
        return out.toArray(new GtCompanyVersionBean[0]);
    }

    /** What changed in the company after the client's version up to newVersion, and the company at its version. */
    @Override
    public GetAllContactResponseBean getNewContactInfo(GetNewContactInfoRequestBean bean) {
        List<ContactGroupBean> groups = new ArrayList<>();
        List<DepartmentAdderssListnew> employees = new ArrayList<>();
        String phone = LoginStandIn.phone(bean.getMobile());
        for (Company c : seed().companies) {
            if (c.n_id != bean.getCompanyId() || !(c.users.contains(phone) || staff(c, phone) != null)) {
                continue;
            }
            int to = bean.getNewVersion() > 0 ? Math.min(bean.getNewVersion(), c.version) : c.version;
            for (Object[] change : c.changes) {
                int v = (Integer) change[0];
                if (v > bean.getCompanyVersion() && v <= to) {
                    if (change[1] instanceof ContactGroupBean) {
                        groups.add(shown(c, (ContactGroupBean) change[1], 0));
                    } else {
                        employees.add(copy((DepartmentAdderssListnew) change[1]));
                    }
                }
            }
            ContactGroupBean top = shown(c, c.groups.get(0), 2);
            top.setN_version(to);
            groups.add(top);
        }
        GetAllContactResponseBean r = new GetAllContactResponseBean();
        r.setContacts(groups.toArray(new ContactGroupBean[0]));
        r.setEmployees(employees.toArray(new DepartmentAdderssListnew[0]));
        return r;
    }

    /** The text shown when the user has no contact book of the type: where it is managed. */
    @Override
    public String getTxlWebUrl(TxlWebUrlBean bean) {
        List<String> texts = seed().webUrl;
        return texts.get(bean.getTxlType() == 1 ? 1 : 0).replace("{host}", StandIns.HOST);
    }
}
