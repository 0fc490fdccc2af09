/*
 * Stand-in for QyqmService (/QyqmService on 8081), the enterprise signature: text (type 0), activity (1) and
 * introduction (2) signatures of companies and users, which one is in effect for whom (a company admin's signature in
 * effect with state 0 or 3 is forced on all members), their pages, and each user's client contacts. Companies and
 * admins are those of Company; introductions, a first signature and clients come from data/enterprise.json.
 */
package standin.qyqm;

import cd.qyqm.model.*;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

import standin.StandIns;
import standin.enterprise.Company;

public class QyqmStandIn {

    private static final String FORCED = "当前签名为管理员设置的强制生效签名，普通员工无法设置其他签名。";

    static final class Sig {
        int id, company, type, state, photo;
        String owner, content;
        AddActivityQmRequestBean activity;
        AddIntroductionQmRequestBean introduction;
    }

    private final Map<Integer, Sig> sigs = new LinkedHashMap<>();
    /** phone -> the id of its signature in effect */
    private final Map<String, Integer> effective = new HashMap<>();
    private final Map<Integer, AddIntroductionQmRequestBean> introductions;
    private final List<ClientInfoBean> clients = new ArrayList<>();
    private int ids;

    public QyqmStandIn() {
        Gson gson = new Gson();
        JsonObject seed = Company.seed().getAsJsonObject("qyqm");
        introductions = gson.fromJson(seed.get("introductions"), new TypeToken<Map<Integer, AddIntroductionQmRequestBean>>() {}.getType());
        for (AddTxtQmRequestBean s : gson.fromJson(seed.get("signatures"), AddTxtQmRequestBean[].class)) {
            save(new Sig(), s);
        }
        for (ClientInfoBean c : gson.fromJson(seed.get("clients"), ClientInfoBean[].class)) {
            c.setId(++ids);
            clients.add(c);
        }
    }

    // text signatures and the one in effect

    public synchronized UniversalReponseBean addQm(AddTxtQmRequestBean q) {
        if (q.getEffectiveState() == 0 && forcedOn(q.getMobile()) != null) {
            return reply(1, FORCED);
        }
        return blank(q.getContent()) ? reply(1, "签名内容不能为空") : reply(save(new Sig(), q), null);
    }

    public synchronized UniversalReponseBean updateQm(AddTxtQmRequestBean q) {
        Sig s = mine(q.getId(), q.getMobile());
        if (s == null) {
            return reply(1, "签名不存在");
        }
        if (q.getEffectiveState() == 0 && forcedOn(q.getMobile()) != null && forcedOn(q.getMobile()) != s) {
            return reply(1, FORCED);
        }
        return blank(q.getContent()) ? reply(1, "签名内容不能为空") : reply(save(s, q), null);
    }

    private int save(Sig s, AddTxtQmRequestBean q) {
        if (s.id == 0) {
            s.id = ++ids;
            s.owner = q.getMobile();
            s.company = Company.idOf(q.getMobile());
            sigs.put(s.id, s);
        }
        s.type = q.getType();
        s.state = q.getState();
        s.content = q.getContent();
        if (q.getEffectiveState() == 0) {
            effective.put(q.getMobile(), s.id);
        } else {
            effective.remove(q.getMobile(), s.id);
        }
        return 0;
    }

    /** The signatures the phone may use: its own and its company admin's, with the one in effect marked 0. */
    public synchronized GetQmListResponseBean[] getQmList(String mobile) {
        List<GetQmListResponseBean> list = new ArrayList<>();
        Sig now = inEffect(mobile);
        for (Sig s : sigs.values()) {
            if (visible(s, mobile)) {
                GetQmListResponseBean b = new GetQmListResponseBean();
                b.setId(s.id);
                b.setType(s.type);
                b.setState(s.state);
                b.setContent(s.content);
                b.setEffectiveState(s == now ? 0 : 1);
                list.add(b);
            }
        }
        return list.isEmpty() ? null : list.toArray(new GetQmListResponseBean[0]);
    }

    /** Puts the signature id[0] in effect for the phone. */
    public synchronized UniversalReponseBean setQm(DeleteQmRequestBean q) {
        Sig s = sigs.get(first(q.getId()));
        if (s == null || !visible(s, q.getMobile())) {
            return reply(1, "签名不存在");
        }
        Sig forced = forcedOn(q.getMobile());
        if (forced != null && forced != s) {
            return reply(1, FORCED);
        }
        effective.put(q.getMobile(), s.id);
        return reply(0, null);
    }

    public synchronized UniversalReponseBean deleteQm(DeleteQmRequestBean q) {
        int deleted = 0;
        for (int id : q.getId() == null ? new int[0] : q.getId()) {
            if (mine(id, q.getMobile()) != null) {
                sigs.remove(id);
                effective.values().removeIf(v -> v == id);
                new File(StandIns.files(), "qyqm/" + id + ".html").delete();
                deleted++;
            }
        }
        return deleted == 0 ? reply(1, "签名不存在") : reply(0, null);
    }

    /** 0 when the phone is its company's admin, 1 otherwise. */
    public synchronized Integer getIsAdmin(GetIsAdminRequestBean q) {
        return Company.admin(q.getMobile()) ? 0 : 1;
    }

    private boolean visible(Sig s, String mobile) {
        return s.owner.equals(mobile) || s.company != 0 && s.company == Company.idOf(mobile) && Company.admin(s.owner);
    }

    /** The phone's own signature, or one of its company when the phone is the admin. */
    private Sig mine(int id, String mobile) {
        Sig s = sigs.get(id);
        return s != null && (s.owner.equals(mobile) || s.company != 0 && s.company == Company.idOf(mobile) && Company.admin(mobile)) ? s : null;
    }

    /** The admin's signature forced on the phone (a member who is not the admin), or null. */
    private Sig forcedOn(String mobile) {
        Company c = Company.of(mobile);
        if (c == null || c.admin == null || c.admin.equals(mobile)) {
            return null;
        }
        Sig s = sigs.get(effective.getOrDefault(c.admin, 0));
        return s != null && (s.state == 0 || s.state == 3) ? s : null;
    }

    private Sig inEffect(String mobile) {
        Sig forced = forcedOn(mobile);
        return forced != null ? forced : sigs.get(effective.getOrDefault(mobile, 0));
    }

    // activity and introduction signatures: each has a page whose address is the signature's text

    public synchronized AddActivityQmReponseBean addActivityQm(AddActivityQmRequestBean q) {
        q.setId(0);
        return updateActivityQm(q);
    }

    public synchronized AddActivityQmReponseBean updateActivityQm(AddActivityQmRequestBean q) {
        AddActivityQmReponseBean r = new AddActivityQmReponseBean();
        Sig s = blank(q.getName()) ? null : page(q.getId(), q.getMobile(), 1);
        if (s == null) {
            r.setUniversalReponseBeans(reply(1, blank(q.getName()) ? "请填写活动名称" : "签名不存在"));
            return r;
        }
        q.setId(s.id);
        s.activity = q;
        r.setId(s.id);
        r.setShortUrl(write(s));
        r.setUniversalReponseBeans(reply(0, null));
        return r;
    }

    public synchronized AddActivityQmRequestBean getActivityQm(DeleteQmRequestBean q) {
        Sig s = sigs.get(first(q.getId()));
        return s != null && visible(s, q.getMobile()) ? s.activity : null;
    }

    public synchronized AddIntroductionQmReponseBean addIntroductionQm(AddIntroductionQmRequestBean q) {
        q.setId(0);
        return uppdateIntroductionQm(q);
    }

    public synchronized AddIntroductionQmReponseBean uppdateIntroductionQm(AddIntroductionQmRequestBean q) {
        AddIntroductionQmReponseBean r = new AddIntroductionQmReponseBean();
        Sig s = blank(q.getName()) ? null : page(q.getId(), q.getMobile(), 2);
        if (s == null) {
            r.setUniversalReponseBeans(reply(1, blank(q.getName()) ? "请填写公司名称" : "签名不存在"));
            return r;
        }
        q.setId(s.id);
        s.introduction = q;
        r.setId(s.id);
        r.setShortUrl(write(s));
        r.setUniversalReponseBeans(reply(0, null));
        return r;
    }

    /** The introduction of signature id[0]; for id 0 the company's own. */
    public synchronized AddIntroductionQmRequestBean getIntroductionQm(DeleteQmRequestBean q) {
        int id = first(q.getId());
        Sig s = sigs.get(id);
        if (id == 0) {
            return introductions.get(Company.idOf(q.getMobile()));
        }
        return s != null && visible(s, q.getMobile()) ? s.introduction : null;
    }

    /** Sets the background picture (gallery id) of signature qmId's page. */
    public synchronized UniversalReponseBean addIntroductionPhoto(AddIntroductionPhotoRequestBean q) {
        Sig s = mine(q.getQmId(), q.getMobile());
        if (s == null) {
            return reply(1, "签名不存在");
        }
        s.photo = q.getId();
        if (s.activity != null || s.introduction != null) {
            write(s);
        }
        return reply(0, null);
    }

    /** A new signature of the type (id 0) or the phone's signature id. */
    private Sig page(int id, String mobile, int type) {
        if (id != 0) {
            return mine(id, mobile);
        }
        Sig s = new Sig();
        AddTxtQmRequestBean q = new AddTxtQmRequestBean();
        q.setMobile(mobile);
        q.setType(type);
        q.setState(2);
        q.setEffectiveState(1);
        save(s, q);
        return s;
    }

    /** Writes the signature's page (served on 8888 under /enterprise/) and makes its address the signature's text. */
    private String write(Sig s) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body class=\"bg" + s.photo + "\">");
        if (s.activity != null) {
            html.append("<h2>").append(esc(s.activity.getName())).append("</h2><p>").append(esc(s.activity.getContent())).append("</p>");
            if (!blank(s.activity.getPhoto())) {
                html.append("<img src=\"data:image/jpeg;base64,").append(s.activity.getPhoto().replaceAll("\\s", "")).append("\"/>");
            }
        } else {
            AddIntroductionQmRequestBean i = s.introduction;
            html.append("<h2>").append(esc(i.getName())).append("</h2><p>").append(esc(i.getIntroduction()))
                    .append("</p><p>").append(esc(i.getPhone())).append(" ").append(esc(i.getEmail()))
                    .append("</p><p>").append(esc(i.getAddress())).append("</p>");
        }
        File file = new File(StandIns.files(), "qyqm/" + s.id + ".html");
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.content = "http://" + StandIns.HOST + ":8888/enterprise/qyqm/" + s.id + ".html";
        return s.content;
    }

    // client contacts

    /** Adds (or, for the same phone, updates) a client of the user userNumber. */
    public synchronized UniversalReponseBean setClientInfoByReflux(ClientInfoBean c) {
        if (blank(c.getName()) || blank(c.getMobile()) || blank(c.getUserNumber())) {
            return reply(1, "请填写客户姓名和手机号码");
        }
        clients.removeIf(e -> e.getUserNumber().equals(c.getUserNumber()) && e.getMobile().equals(c.getMobile()));
        c.setId(++ids);
        clients.add(c);
        return reply(0, null);
    }

    /**
     * The clients of the phone and of its company (companyId, when not 0, names the company), filtered by
     * initials (start of the name) and info (a word in name, phone, company, department or position); page
     * pageCount (from 1) of pageSize, each carrying the number of pages in pageCount.
     */
    public synchronized Object getClientInfo(GetClientInfoRequestBean q) {
        List<ClientInfoBean> found = new ArrayList<>();
        int company = Company.idOf(q.getMobile());
        for (ClientInfoBean c : clients) {
            int owner = Company.idOf(c.getUserNumber());
            String text = c.getName() + " " + c.getMobile() + " " + c.getCompany() + " " + c.getDepartment() + " " + c.getPosition();
            if ((c.getUserNumber().equals(q.getMobile()) || company != 0 && owner == company)
                    && (q.getCompanyId() == 0 || owner == q.getCompanyId())
                    && (blank(q.getInitials()) || c.getName().toUpperCase().startsWith(q.getInitials().toUpperCase()))
                    && (blank(q.getInfo()) || text.contains(q.getInfo().trim()))) {
                found.add(c);
            }
        }
        int size = q.getPageSize() > 0 ? q.getPageSize() : 20, pages = (found.size() + size - 1) / size;
        int from = Math.min((Math.max(q.getPageCount(), 1) - 1) * size, found.size());
        List<ClientInfoBean> page = found.subList(from, Math.min(from + size, found.size()));
        for (ClientInfoBean c : page) {
            c.setPageCount(pages);
        }
        return page.isEmpty() ? new ArrayList<ClientInfoBean>() : page.toArray(new ClientInfoBean[0]);
    }

    private static int first(int[] ids) {
        return ids == null || ids.length == 0 ? 0 : ids[0];
    }

    private static UniversalReponseBean reply(int result, String message) {
        UniversalReponseBean r = new UniversalReponseBean();
        r.setResult(result);
        r.setResultMessage(message == null ? "成功" : message);
        return r;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
