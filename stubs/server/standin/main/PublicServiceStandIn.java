/*
 * Stand-in for the public service (com.lansaza.communication.publicService.service.PublicService) behind MainImpl: per user
 * the groups and contacts of the network address book (as the contacts-sync stand-in holds it), remote and timed sending,
 * batch settings, suggestions and sent-SMS reports; the storage name lists are DxbgStandIn's. The 4.0 expression and
 * "splendid SMS" catalogues and the help texts come from data/public-service.json.
 * Operations that no app code calls and that would need a made-up answer throw UnsupportedOperationException.
 */
package standin.main;

import com.google.gson.Gson;
import com.lansaza.communication.bqdx.model.BqTypeBean;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.bqdx.model.DownloadInBean;
import com.lansaza.communication.bqdx.model.QzbqtypeBean;
import com.lansaza.communication.dxbg.model.RecordInBean;
import com.lansaza.communication.dxbg.model.RecordOutBean;
import com.lansaza.communication.dxqm.model.Qmbean;
import com.lansaza.communication.publicService.model.*;
import com.lansaza.communication.publicService.service.PublicService;
import com.lansaza.uni_contact.model.mobile.M_Contacts;
import com.lansaza.uni_contact.model.mobile.M_Group;
import com.lansaza.uni_contact.model.mobile.M_Person;
import com.lansaza.uni_contact.model.mobile.PersonalProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.StandIns;

public class PublicServiceStandIn implements PublicService {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String DXBG = "standin.main.DxbgStandIn", SYNC = "standin.main.ContactsSyncStandIn";
    /** CommitTimeSendBean.time: yyyyMMdd + "HH:mm-HH:mm" (sending screens) or "HH-HH" (schedule reminders). */
    private static final Pattern SLOT = Pattern.compile("(\\d{8})(\\d{2})(?::00)?-(\\d{2})(?::00)?");

    static final class Entry {
        int code, type;
        String name, image, content;
    }

    static final class Catalogue {
        List<Entry> bqTypes, bq, jcxxTypes, jcxx;
        List<HelpBean> help;
    }

    /** A user's network address book: contacts (id -> {name, number}), groups (id -> name) and group members. */
    public static final class Book {
        public final Map<Integer, String[]> contacts = new LinkedHashMap<>();
        public final Map<Integer, String> groups = new LinkedHashMap<>();
        public final Map<Integer, Set<Integer>> members = new HashMap<>();
    }

    static final class Send {
        String[] to;
        String message;
        LocalDateTime at;
        int flag;
        volatile boolean sent;
    }

    static final class User {
        final List<Send> sends = new CopyOnWriteArrayList<>();
        final List<SuggestMessageBean> suggestions = new CopyOnWriteArrayList<>();
        final List<UserShortMessageCount> reports = new CopyOnWriteArrayList<>();
        /** Items set on groups (type 1) and contacts (type 0) per business: "ywCode/type/id" -> item id. */
        final Map<String, Integer> batch = new ConcurrentHashMap<>();
        volatile Book book = new Book();
        volatile String uploaded;
    }

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> IDS = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger();
    private static Catalogue catalogue;

    static synchronized Catalogue catalogue() {
        if (catalogue == null) {
            catalogue = new Gson().fromJson(StandIns.data("public-service.json"), Catalogue.class);
            pictures(catalogue.bqTypes);
            pictures(catalogue.jcxxTypes);
        }
        return catalogue;
    }

    /** The kinds' pictures, served by the file server at url(image): a small square of a colour of its own. */
    private static void pictures(List<Entry> kinds) {
        for (Entry e : kinds) {
            File file = new File(StandIns.files(), e.image);
            if (!file.isFile()) {
                BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(Math.abs(e.name.hashCode()) & 0xffffff));
                g.fillRect(0, 0, 48, 48);
                g.dispose();
                file.getParentFile().mkdirs();
                try {
                    ImageIO.write(image, "png", file);
                } catch (IOException x) {
                    throw new IllegalStateException(x);
                }
            }
        }
    }

    static User user(String num) {
        return USERS.computeIfAbsent(num(num), k -> new User());
    }

    static String num(String s) {
        s = s == null ? "" : s.trim();
        return s.startsWith("+86") ? s.substring(3) : s;
    }

    static boolean mobile(String s) {
        return num(s).matches("1\\d{10}");
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String url(String path) {
        return "http://" + StandIns.HOST + ":8888/enterprise/" + path;
    }

    static DescsBean desc(int desc, String text) {
        DescsBean d = new DescsBean();
        d.setDesc(desc);
        d.setDescstr(text);
        return d;
    }

    /** A public static method of another stand-in; null while that stand-in is not there. */
    static Object call(String cls, String method, Class<?>[] types, Object... args) {
        try {
            return Class.forName(cls).getMethod(method, types).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    // ---------- for the other stand-ins ----------

    /**
     * The user's address book, refreshed from the contacts-sync stand-in: ContactsSyncStandIn.contacts(account) (the
     * M_Contacts with people and groups) when it offers that, else its numbers(account) as contacts without groups.
     */
    public static Book book(String user) {
        User u = user(user);
        Object c = call(SYNC, "contacts", new Class<?>[] {String.class}, num(user));
        if (c instanceof M_Contacts) {
            u.book = read(num(user), (M_Contacts) c);
        } else if ((c = call(SYNC, "numbers", new Class<?>[] {String.class}, num(user))) instanceof Collection) {
            Book b = new Book();
            for (Object n : (Collection<?>) c) {
                String number = num(String.valueOf(n).replaceAll("[\\s-]", ""));
                b.contacts.put(IDS.computeIfAbsent(num(user) + "/n/" + number, k -> SEQ.incrementAndGet()), new String[] {number, number});
            }
            u.book = b;
        }
        return u.book;
    }

    /** The items set on the user's groups (type 1) or contacts (type 0) for a business: id -> item id. */
    public static Map<Integer, Integer> batch(String user, String ywCode, int type) {
        Map<Integer, Integer> out = new TreeMap<>();
        String prefix = ywCode + "/" + type + "/";
        user(user).batch.forEach((k, v) -> {
            if (k.startsWith(prefix)) {
                out.put(Integer.valueOf(k.substring(prefix.length())), v);
            }
        });
        return out;
    }

    /** Sets (item > 0) or clears the item of a group (type 1) or contact (type 0) of the user for a business. */
    public static void batch(String user, String ywCode, int type, int id, int item) {
        String key = ywCode + "/" + type + "/" + id;
        if (item > 0) {
            user(user).batch.put(key, item);
        } else {
            user(user).batch.remove(key);
        }
    }

    /** Sends the user's timed messages that are due (receipts go to DxhzStandIn); returns how many are still waiting. */
    static int deliver(String user) {
        int waiting = 0;
        for (Send s : user(user).sends) {
            if (!s.sent && !s.at.isAfter(LocalDateTime.now())) {
                s.sent = true;
                for (String to : s.to) {
                    DxhzStandIn.receipt(user, to, s.at.format(TIME));
                }
            }
            waiting += s.sent ? 0 : 1;
        }
        return waiting;
    }

    private static Book read(String user, M_Contacts c) {
        Book b = new Book();
        Map<String, Integer> ids = new HashMap<>();
        if (c.getPeople() != null) {
            for (Map.Entry<String, M_Person> e : c.getPeople().entrySet()) {
                M_Person p = e.getValue();
                String uuid = p.getUuid() == null ? e.getKey() : p.getUuid();
                int id = IDS.computeIfAbsent(user + "/p/" + uuid, k -> SEQ.incrementAndGet());
                ids.put(uuid, id);
                ids.put(e.getKey(), id);
                ids.put(String.valueOf(p.getId()), id);
                String number = "";
                if (p.getMultiProperty() != null && p.getMultiProperty().getkABPersonPhoneProperty() != null) {
                    for (String n : p.getMultiProperty().getkABPersonPhoneProperty().values()) {
                        number = number.isEmpty() && n != null ? num(n.replaceAll("[\\s-]", "")) : number;
                    }
                }
                b.contacts.put(id, new String[] {name(p.getSingleProperty(), number), number});
            }
        }
        for (M_Group g : c.getGroups() == null ? new M_Group[0] : c.getGroups()) {
            int id = IDS.computeIfAbsent(user + "/g/" + (g.getUuid() == null ? g.getkABGroupIDProperty() : g.getUuid()),
                    k -> SEQ.incrementAndGet());
            b.groups.put(id, g.getkABGroupNameProperty());
            Set<Integer> m = new LinkedHashSet<>();
            for (String uuid : g.getkABGroupAllMemberIDsProperty() == null ? new String[0] : g.getkABGroupAllMemberIDsProperty()) {
                if (ids.containsKey(uuid)) {
                    m.add(ids.get(uuid));
                }
            }
            b.members.put(id, m);
        }
        return b;
    }

    private static String name(PersonalProperties p, String number) {
        String n = p == null ? "" : Objects.toString(p.getkABPersonLastNameProperty(), "")
                + Objects.toString(p.getkABPersonMiddleNameProperty(), "") + Objects.toString(p.getkABPersonFirstNameProperty(), "");
        if (n.isEmpty() && p != null && p.getkABPersonNicknameProperty() != null) {
            n = p.getkABPersonNicknameProperty();
        }
        return n.isEmpty() ? number : n;
    }

    private static BqTypeBean bqType(int id, String name) {
        BqTypeBean b = new BqTypeBean();
        b.setN_id(id);
        b.setC_type(name);
        return b;
    }

    /** Page (from 1) of a list; a size below 1 means the whole list. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = size < 1 ? 0 : Math.max(page - 1, 0) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, size < 1 ? all.size() : Math.min(all.size(), from + size)));
    }

    private static List<Entry> entries(List<Entry> all, Predicate<Entry> test) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : all) {
            if (test.test(e)) {
                out.add(e);
            }
        }
        return out;
    }

    private static Entry jcxxType(int type) {
        List<Entry> t = entries(catalogue().jcxxTypes, e -> e.type == type);
        return t.isEmpty() ? null : t.get(0);
    }

    private static HelpBean help(String ywCode) {
        for (HelpBean h : catalogue().help) {
            if (h.getYwCode().equalsIgnoreCase(num(ywCode))) {
                return h;
            }
        }
        return null;
    }

    // ---------- PublicService ----------

    @Override
    public List<BqTypeBean> getGroup(DownloadInBean bean) {
        List<BqTypeBean> out = new ArrayList<>();
        book(bean.getUserNum()).groups.forEach((id, name) -> out.add(bqType(id, name)));
        return out;
    }

    /** Contacts of the group qzCode (or of the groups in typeCodes); all contacts for 0. */
    @Override
    public List<BqTypeBean> getLxr(QzbqtypeBean bean) {
        Book b = book(bean.getUserNum());
        Set<Integer> groups = new HashSet<>();
        if (bean.getQzCode() != 0) {
            groups.add(bean.getQzCode());
        } else if (bean.getTypeCodes() != null) {
            for (int t : bean.getTypeCodes()) {
                if (t != 0) {
                    groups.add(t);
                }
            }
        }
        List<BqTypeBean> out = new ArrayList<>();
        b.contacts.forEach((id, c) -> {
            if (groups.isEmpty() || groups.stream().anyMatch(g -> b.members.getOrDefault(g, Collections.emptySet()).contains(id))) {
                out.add(bqType(id, c[0]));
            }
        });
        return out;
    }

    @Override
    public DescsBean delBlackListAction(DelBlackListBean bean) {
        Object done = "DXBG".equals(bean.getYwCode()) ? call(DXBG, "deleteName", new Class<?>[] {String.class, int.class, int.class},
                bean.getUsernum(), bean.getFlag(), bean.getId()) : null;
        return Boolean.TRUE.equals(done) ? desc(0, "删除成功") : desc(1, "该名单记录不存在");
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<FindBlackListBean> findBlackListAction(BlackListBean bean) {
        Object list = "DXBG".equals(bean.getYwCode())
                ? call(DXBG, "names", new Class<?>[] {String.class, int.class}, bean.getUsernum(), bean.getFlag()) : null;
        return list == null ? new ArrayList<>() : (List<FindBlackListBean>) list;
    }

    /** The address of the business's help page, written from its help text into the stand-in's file area. */
    @Override
    public String getUrlAction(GetUrlBean bean) {
        HelpBean h = help(bean.getYwcode());
        if (h == null) {
            throw new IllegalArgumentException("没有该业务的帮助：" + bean.getYwcode());
        }
        File page = new File(StandIns.files(), "help/" + h.getYwCode() + ".html");
        page.getParentFile().mkdirs();
        String html = "<html><head><meta charset=\"utf-8\"><title>" + h.getYwName() + "</title></head><body><h3>"
                + h.getYwName() + "</h3><p>" + h.getConntent() + "</p></body></html>";
        try {
            Files.write(page.toPath(), html.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return url("help/" + h.getYwCode() + ".html");
    }

    @Override
    public HelpBean[] heleMessage(String helpType) {
        List<HelpBean> out = new ArrayList<>();
        for (HelpBean h : catalogue().help) {
            if (num(helpType).isEmpty() || h.getYwCode().equalsIgnoreCase(num(helpType))) {
                out.add(h);
            }
        }
        return out.toArray(new HelpBean[0]);
    }

    @Override
    public DescsBean suggestMessageAction(SuggestMessageBean bean) {
        if (bean.getMessage() == null || bean.getMessage().trim().isEmpty()) {
            return desc(1, "请填写您的建议");
        }
        user(bean.getC_usernum()).suggestions.add(bean);
        return desc(0, "提交成功，感谢您的建议");
    }

    @Override
    public FindVersionBean findVersion(IOSBean bean) {
        throw new UnsupportedOperationException("findVersion");
    }

    /** After an address-book sync: takes the account's book over and notes the time (OpRecord). */
    @Override
    public void getUpload(String account) {
        book(account);
        user(account).uploaded = now();
    }

    /** Sets the item hzId (signature, receipt…) of business ywCode on the user's groups (type 1) or contacts (type 0). */
    @Override
    public DescsBean setBatchMessageAction(SetHZMessage bean) {
        if (bean.getIds() == null || bean.getIds().length == 0 || bean.getHzId() <= 0) {
            return desc(1, "请选择群组或联系人及要设置的内容");
        }
        Book b = book(bean.getUserNum());
        for (int id : bean.getIds()) {
            if (!(bean.getType() == 1 ? b.groups : b.contacts).containsKey(id)) {
                return desc(1, bean.getType() == 1 ? "群组不存在" : "联系人不存在");
            }
        }
        if ("DXQM".equals(bean.getYwCode())) { // signatures are the signature service's
            Qmbean q = new Qmbean();
            q.setUserNum(bean.getUserNum());
            q.setCapt(bean.getCapt());
            q.setQmId(bean.getHzId());
            q.setId(bean.getIds());
            com.lansaza.communication.dxqm.model.DescsBean d = bean.getType() == 1 ? new DxqmStandIn().updateQmqzService(q)
                    : new DxqmStandIn().updateQmLxrService(q);
            return desc(d.getDesc(), d.getDescstr());
        }
        if ("DXHZ".equals(bean.getYwCode()) && DxhzStandIn.template(bean.getUserNum(), bean.getHzId()) == null) {
            return desc(1, "该回执不存在");
        }
        for (int id : bean.getIds()) {
            batch(bean.getUserNum(), bean.getYwCode(), bean.getType(), id, bean.getHzId());
        }
        return desc(0, "设置成功");
    }

    /** The hourly periods a timed message can be sent in. */
    @Override
    public List<QueryTimeBean> QueryTime(String sxsj) {
        List<QueryTimeBean> out = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            QueryTimeBean t = new QueryTimeBean();
            t.setTime(String.format("%02d:00-%02d:00", h, (h + 1) % 24));
            out.add(t);
        }
        return out;
    }

    /** The sending mode (CommitTimeSendBean.sendFlag) of the user's last message, "" before any. */
    @Override
    public String QuerySMSType(String usNumber) {
        List<Send> sends = user(usNumber).sends;
        return sends.isEmpty() ? "" : String.valueOf(sends.get(sends.size() - 1).flag);
    }

    /** How many of the user's timed messages are still waiting. */
    @Override
    public String QueryTimeCount(String usernumber) {
        return String.valueOf(deliver(usernumber));
    }

    /** How many different numbers the user has sent to (through this server or as reported by the phone). */
    @Override
    public String QueryUserCount(String usernumber) {
        Set<String> to = new HashSet<>();
        User u = user(usernumber);
        u.sends.forEach(s -> Arrays.stream(s.to).forEach(to::add));
        u.reports.forEach(r -> to.add(num(r.getDestPhone())));
        return String.valueOf(to.size());
    }

    /** Sends the message to the numbers now (sendType 0) or keeps it for its period (1). */
    @Override
    public DescsBean commitTimeSend(CommitTimeSendBean bean) {
        List<String> to = new ArrayList<>();
        for (String n : bean.getLxrNumbers() == null ? new String[0] : bean.getLxrNumbers()) {
            if (!num(n).isEmpty()) {
                to.add(num(n));
            }
        }
        if (num(bean.getUserNum()).isEmpty() || to.isEmpty()) {
            return desc(1, "请选择接收短信的号码");
        }
        if (bean.getMessage() == null || bean.getMessage().trim().isEmpty()) {
            return desc(1, "短信内容不能为空");
        }
        Send s = new Send();
        s.to = to.toArray(new String[0]);
        s.message = bean.getMessage();
        s.flag = bean.getSendFlag();
        s.at = LocalDateTime.now();
        if (bean.getSendType() == 1) {
            Matcher m = SLOT.matcher(num(bean.getTime()));
            LocalDateTime end;
            try {
                if (!m.matches()) {
                    return desc(1, "定时时间格式有误");
                }
                s.at = LocalDate.parse(m.group(1), DateTimeFormatter.BASIC_ISO_DATE).atTime(Integer.parseInt(m.group(2)), 0);
                end = s.at.toLocalDate().atTime(Integer.parseInt(m.group(3)), 0);
            } catch (RuntimeException e) {
                return desc(1, "定时时间有误");
            }
            end = end.isAfter(s.at) ? end : end.plusDays(1);
            if (end.isBefore(LocalDateTime.now())) {
                return desc(1, "所选时段已过，请重新选择");
            }
        }
        user(bean.getUserNum()).sends.add(s);
        deliver(bean.getUserNum());
        return desc(0, bean.getSendType() == 1 ? "上传成功" : "发送成功");
    }

    /** The size of the user's network address book and when it was last synchronised. */
    @Override
    public RecordOutBean OpRecord(RecordInBean bean) {
        User u = user(bean.getUserNum());
        RecordOutBean r = new RecordOutBean();
        r.setCount(book(bean.getUserNum()).contacts.size());
        r.setOpsign(u.uploaded == null ? 1 : 0);
        r.setOpdesc(u.uploaded == null ? "暂无同步记录" : "通讯录同步");
        r.setOptime(u.uploaded == null ? "" : u.uploaded);
        return r;
    }

    @Override
    public GetUSerFeeCodeBean getUSerFeeCode(String mobile) {
        throw new UnsupportedOperationException("getUSerFeeCode");
    }

    @Override
    public DescsBean sendKtMessage(String mobile) {
        throw new UnsupportedOperationException("sendKtMessage");
    }

    @Override
    public GetBqTypeBean40[] getBqdxType40(String mobile) {
        return getBqdxType41(mobile);
    }

    @Override
    public GetBqTypeBean40[] getBqdxType41(String mobile) {
        List<GetBqTypeBean40> out = new ArrayList<>();
        for (Entry e : catalogue().bqTypes) {
            GetBqTypeBean40 t = new GetBqTypeBean40();
            t.setType(e.type);
            t.setName(e.name);
            t.setImage(url(e.image));
            out.add(t);
        }
        return out.toArray(new GetBqTypeBean40[0]);
    }

    /** A page of the expressions of a type (0: all), filtered by bqName unless that is the type's own name. */
    @Override
    public GetBqInfoBean40[] getBqdxInfo40(GetBqInfoRequestBean40 bean) {
        List<Entry> types = catalogue().bqTypes;
        String key = num(bean.getBqName());
        List<Entry> hit = entries(catalogue().bq, e -> (bean.getType() == 0 || e.type == bean.getType())
                && (key.isEmpty() || e.content.contains(key) || entries(types, t -> t.type == e.type && key.equals(t.name)).size() > 0));
        List<GetBqInfoBean40> out = new ArrayList<>();
        for (Entry e : page(hit, bean.getPageCount(), bean.getPageSize())) {
            GetBqInfoBean40 b = new GetBqInfoBean40();
            b.setBqId(catalogue().bq.indexOf(e) + 1);
            b.setBqContent(e.content);
            List<Entry> t = entries(types, x -> x.type == e.type);
            b.setTypeName(t.isEmpty() ? "" : t.get(0).name);
            out.add(b);
        }
        // no (more) data: one empty entry, as the screens expect
        return out.isEmpty() ? new GetBqInfoBean40[] {new GetBqInfoBean40()} : out.toArray(new GetBqInfoBean40[0]);
    }

    @Override
    public GetJcxxTypeOut40[] getJcxxType40(GetJcxxTypeIn40 bean) {
        return getJcxxType41(bean);
    }

    /** The kinds of splendid SMS of a code (1 wishes, 2 fashion, 3 by whom it is for; 0 all). */
    @Override
    public GetJcxxTypeOut40[] getJcxxType41(GetJcxxTypeIn40 bean) {
        List<GetJcxxTypeOut40> out = new ArrayList<>();
        for (Entry e : entries(catalogue().jcxxTypes, e -> bean.getCode() == 0 || e.code == bean.getCode())) {
            GetJcxxTypeOut40 t = new GetJcxxTypeOut40();
            t.setType(e.type);
            t.setTypeName(e.name);
            t.setTypeImage(url(e.image));
            out.add(t);
        }
        return out.toArray(new GetJcxxTypeOut40[0]);
    }

    /** A page of splendid SMS of a code and kind; code 0 lists the newest of all. */
    @Override
    public GetJcxxInfoOut40[] getJcxxInfo40(GetJcxxInfoIn40 bean) {
        List<Entry> all = catalogue().jcxx;
        List<Entry> hit = entries(all, e -> {
            Entry t = jcxxType(e.type);
            return bean.getCode() == 0 || t != null && t.code == bean.getCode() && (bean.getType() == 0 || e.type == bean.getType());
        });
        if (bean.getCode() == 0) {
            Collections.reverse(hit);
        }
        List<GetJcxxInfoOut40> out = new ArrayList<>();
        for (Entry e : page(hit, bean.getPageCount(), bean.getPageSize())) {
            GetJcxxInfoOut40 o = new GetJcxxInfoOut40();
            o.setInfoId(all.indexOf(e) + 1);
            o.setInfoContent(e.content);
            out.add(o);
        }
        return out.isEmpty() ? new GetJcxxInfoOut40[] {new GetJcxxInfoOut40()} : out.toArray(new GetJcxxInfoOut40[0]);
    }

    @Override
    public GetQmContentResponse getQmContent(GetQmContentRequest bean) {
        throw new UnsupportedOperationException("getQmContent");
    }

    /** The phone's report of the SMS it sent: counted per sender, with receipts when the sender has them on. */
    @Override
    public DescsBean setUserShortMessageCount(List<UserShortMessageCount> list) {
        if (list == null || list.isEmpty()) {
            return desc(1, "没有要上报的记录");
        }
        for (UserShortMessageCount c : list) {
            user(c.getSourcePhone()).reports.add(c);
            DxhzStandIn.receipt(c.getSourcePhone(), c.getDestPhone(), c.getSendTime() == null ? now() : c.getSendTime());
        }
        return desc(0, "上报成功");
    }
}
