/*
 * Stand-in for the SMS storage service (短信保管, com.lansaza.communication.dxbg.service.Dxbg) behind MainImpl: per user
 * its lists (black/white numbers, keywords), service states and the messages it keeps, in groups; the 精彩短信
 * catalogue and the storage capacity come from data/dxbg.json.
 * Operations that no app code calls and that would need a made-up answer throw UnsupportedOperationException.
 */
package standin.main;

import com.google.gson.Gson;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.dxbg.entity.FindBgPicBean;
import com.lansaza.communication.dxbg.model.*;
import com.lansaza.communication.dxbg.service.Dxbg;
import com.lansaza.communication.publicService.model.FindBlackListBean;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import standin.StandIns;

public class DxbgStandIn implements Dxbg {

    /** Groups of kept messages (FindBgGroupBean ids): why a message was kept, and the favourites and the recycle bin. */
    static final int WHITE = 1, KEYWORD = 3, NO_LIST = -20, COLLECTED = -30, RECYCLE = -10, ALL = -1;
    private static final int[] GROUPS = {WHITE, KEYWORD, NO_LIST, COLLECTED, RECYCLE};
    private static final String[] GROUP_NAMES = {"白名单", "关键字", "未在名单", "收藏", "回收站"};

    /** One user's lists by kind (SelfBean.type, BlackListBean.flag): 0 black, 1 white, 3 keywords. */
    static final class Names {
        private static final AtomicInteger IDS = new AtomicInteger();
        private final Map<Integer, List<FindBlackListBean>> kinds = new ConcurrentHashMap<>();

        List<FindBlackListBean> list(int kind) {
            return kinds.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>());
        }

        boolean has(int kind, String text) {
            return list(kind).stream().anyMatch(n -> n.getMobile().equals(text));
        }

        synchronized boolean add(int kind, String text) {
            if (text == null || text.trim().isEmpty() || has(kind, text.trim())) {
                return false;
            }
            FindBlackListBean n = new FindBlackListBean();
            n.setId(IDS.incrementAndGet());
            n.setMobile(text.trim());
            return list(kind).add(n);
        }

        boolean remove(int kind, int id) {
            return list(kind).removeIf(n -> n.getId() == id);
        }

        boolean matches(int kind, String content) {
            return content != null && list(kind).stream().anyMatch(n -> content.contains(n.getMobile()));
        }
    }

    static final class Msg {
        int id, flag, group;
        String mobile, content, time;
        volatile boolean deleted, collected;
    }

    static final class User {
        final Names names = new Names();
        final List<Msg> msgs = new CopyOnWriteArrayList<>();
        /** 0 service, 1 black list, 2 white list, 3 keywords, 4 time, 5 notification (StateSetBean.code); 0 = on. */
        final int[] states = {1, 0, 0, 0, 1, 1};
    }

    static final class Kind {
        int id;
        String name;
        List<String> messages;
    }

    static final class Catalogue {
        int capacity;
        List<Kind> kinds;
    }

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final AtomicInteger MSG_IDS = new AtomicInteger();
    private static Catalogue catalogue;

    static synchronized Catalogue catalogue() {
        if (catalogue == null) {
            catalogue = new Gson().fromJson(StandIns.data("dxbg.json"), Catalogue.class);
        }
        return catalogue;
    }

    static User user(String num) {
        return USERS.computeIfAbsent(num(num), k -> new User());
    }

    static String num(String s) {
        s = s == null ? "" : s.trim();
        return s.startsWith("+86") ? s.substring(3) : s;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------- for the other stand-ins and the tests ----------

    /**
     * An SMS of the user that the service sees (flag 0 received from mobile, 1 sent to it; time "yyyy-MM-dd HH:mm:ss",
     * null for now): kept when the service is on, the storage is not full and the number is not on the black list.
     * Returns the kept message's id, or -1.
     */
    public static int keep(String user, String mobile, String content, int flag, String time) {
        User u = user(user);
        String peer = num(mobile);
        if (u.states[0] != 0 || u.msgs.size() >= catalogue().capacity || u.states[1] == 0 && u.names.has(0, peer)) {
            return -1;
        }
        Msg m = new Msg();
        m.id = MSG_IDS.incrementAndGet();
        m.mobile = peer;
        m.content = content == null ? "" : content;
        m.flag = flag;
        m.time = time == null ? now() : time;
        m.group = u.states[2] == 0 && u.names.has(1, peer) ? WHITE : u.states[3] == 0 && u.names.matches(3, m.content) ? KEYWORD : NO_LIST;
        u.msgs.add(m);
        return m.id;
    }

    /** The user's storage list of a kind (0 black, 1 white, 3 keywords), as findBlackListAction answers it for "DXBG". */
    public static List<FindBlackListBean> names(String user, int kind) {
        return new ArrayList<>(user(user).names.list(kind));
    }

    /** Removes an entry of the user's storage list (delBlackListAction for "DXBG"); false when there is none. */
    public static boolean deleteName(String user, int kind, int id) {
        return user(user).names.remove(kind, id);
    }

    /** service.deleteBgByGroup: the messages of the groups (ids) in the inbox (type 0) or outbox (1) go to the recycle bin, those in it are removed. */
    public static DescsBean deleteBgByGroup(DeleteBgByGroupBean bean) {
        if (bean.getId() == null || bean.getId().length == 0) {
            return desc(1, "请选择要删除的群组");
        }
        return desc(0, "已删除" + deleteGroup(bean.getMobile(), bean.getType(), bean.getId()) + "条短信");
    }

    /** Deletes the messages of the user's groups in the inbox (type 0) or outbox (1); returns how many. */
    public static int deleteGroup(String user, int type, int... groups) {
        User u = user(user);
        Set<Msg> hit = new LinkedHashSet<>();
        for (int g : groups) {
            hit.addAll(query(u, g, type, m -> true));
        }
        hit.forEach(m -> delete(u, m));
        return hit.size();
    }

    // ---------- helpers ----------

    private static boolean inGroup(Msg m, int group) {
        return group == RECYCLE ? m.deleted : !m.deleted && (group == ALL || (group == COLLECTED ? m.collected : m.group == group));
    }

    /** The user's messages of a group and direction (-1 any, 0 received, 1 sent), newest first. */
    private static List<Msg> query(User u, int group, int flag, Predicate<Msg> test) {
        List<Msg> out = new ArrayList<>();
        for (Msg m : u.msgs) {
            if (inGroup(m, group) && (flag < 0 || m.flag == flag) && test.test(m)) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparing((Msg m) -> m.time).thenComparingInt(m -> m.id).reversed());
        return out;
    }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        size = size > 0 ? size : 10;
        page = Math.max(page, 1);
        return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
    }

    private static List<BGBean> page(List<Msg> all, int page, int size) {
        int n = size > 0 ? size : 10, pages = (all.size() + n - 1) / n;
        List<BGBean> out = new ArrayList<>();
        for (Msg m : slice(all, page, size)) {
            BGBean b = new BGBean();
            b.setId(m.id);
            b.setMobile(m.mobile);
            b.setContent(m.content);
            b.setTime(m.time);
            b.setMessageFlag(m.flag);
            b.setPageCount(pages);
            out.add(b);
        }
        return out;
    }

    private static Msg msg(User u, int id) {
        return u.msgs.stream().filter(m -> m.id == id).findFirst().orElse(null);
    }

    /** A message goes to the recycle bin; one already there is removed. */
    private static void delete(User u, Msg m) {
        if (m.deleted) {
            u.msgs.remove(m);
        } else {
            m.deleted = true;
        }
    }

    private static boolean contains(String text, String part) {
        return part == null || part.isEmpty() || text != null && text.contains(part);
    }

    /** "yyyy-M-d" (the search screen's date) as "yyyy-MM-dd", or null. */
    private static String day(String date) {
        try {
            return date == null ? null : LocalDate.parse(date.trim(), DateTimeFormatter.ofPattern("y-M-d")).toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static DescsBean desc(int desc, String text) {
        DescsBean d = new DescsBean();
        d.setDesc(desc);
        d.setDescstr(text);
        return d;
    }

    /** The numbers of the user's network address book, as the contacts-sync stand-in keeps them (none without it). */
    @SuppressWarnings("unchecked")
    private static Collection<String> addressBook(String user) {
        try {
            Object numbers = Class.forName("standin.main.ContactsSyncStandIn").getMethod("numbers", String.class).invoke(null, user);
            return numbers == null ? Collections.emptyList() : (Collection<String>) numbers;
        } catch (ReflectiveOperationException | ClassCastException e) {
            return Collections.emptyList();
        }
    }

    // ---------- Dxbg ----------

    @Override
    public BgAddSelfBean bgAddSelfBeanAction(SelfBean bean) {
        BgAddSelfBean r = new BgAddSelfBean();
        int type = bean.getType();
        boolean known = type == 0 || type == 1 || type == 3;
        boolean added = known && user(bean.getUserNum()).names.add(type, type == 3 ? bean.getMobile() : num(bean.getMobile()));
        r.setDesc(added ? 0 : 1);
        r.setDescstr(added ? "添加成功" : !known ? "名单类型不存在" : type == 3 ? "关键字为空或已存在" : "号码为空或已存在");
        return r;
    }

    @Override
    public List<BGBean> bgTalkAction(BgTalkBean b) {
        String peer = num(b.getMobile());
        List<BGBean> out = page(query(user(b.getUsernum()), ALL, -1, m -> m.mobile.equals(peer)), b.getPageCoutn(), b.getPageSize());
        Collections.reverse(out);
        return out;
    }

    @Override
    public DescsBean collectBGMessage(FindBGMessageBean b) {
        Msg m = msg(user(b.getUserNum()), b.getCode());
        if (m == null || m.deleted) {
            return desc(1, "该短信不存在");
        }
        m.collected = true;
        return desc(0, "收藏成功");
    }

    @Override
    public DescsBean dealBGMessageAction(DealBGMessageBean b) {
        User u = user(b.getUserNum());
        Msg m = msg(u, b.getCode());
        if (m == null || !m.deleted) {
            return desc(1, "回收站中没有该短信");
        }
        if (b.getFlag() == 1) {
            m.deleted = false;
        } else {
            u.msgs.remove(m);
        }
        return desc(0, b.getFlag() == 1 ? "恢复成功" : "删除成功");
    }

    @Override
    public DescsBean delBgCollAction(List<FindBGMessageBean> list) {
        int n = 0;
        for (FindBGMessageBean b : list == null ? List.<FindBGMessageBean>of() : list) {
            Msg m = msg(user(b.getUserNum()), b.getCode());
            if (m != null && m.collected) {
                m.collected = false;
                n++;
            }
        }
        return n > 0 ? desc(0, "已取消收藏" + n + "条") : desc(1, "没有要取消的收藏");
    }

    @Override
    public DescsBean delBgMessageAction(FindBGMessageBean b) {
        User u = user(b.getUserNum());
        Msg m = msg(u, b.getCode());
        if (m == null) {
            return desc(1, "该短信不存在");
        }
        delete(u, m);
        return desc(0, "删除成功");
    }

    @Override
    public List<BGBean> findBGAction(FindBGBean b) {
        String key = b.getMobile();
        int flag = b.getType() == 1 ? 0 : b.getType() == 2 ? 1 : -1;
        return page(query(user(b.getUsernum()), b.getCode(), flag, m -> contains(m.mobile, key) || contains(m.content, key)),
                b.getPageCoutn(), b.getPageSize());
    }

    @Override
    public List<FindBgCollBean> findBgCollAction(DownloadInBean b) {
        throw new UnsupportedOperationException("findBgCollAction");
    }

    @Override
    public List<FindBgGroupBean> findBgGroupAction(FindBGMessageBean b) {
        User u = user(b.getUserNum());
        List<FindBgGroupBean> out = new ArrayList<>();
        for (int i = 0; i < GROUPS.length; i++) {
            FindBgGroupBean g = new FindBgGroupBean();
            g.setId(GROUPS[i]);
            g.setName(GROUP_NAMES[i]);
            g.setCount(query(u, GROUPS[i], b.getCode(), m -> true).size());
            out.add(g);
        }
        return out;
    }

    @Override
    public List<MessageBean> findBGMessageAction(FindBGMessageBean b) {
        List<MessageBean> out = new ArrayList<>();
        for (Kind k : catalogue().kinds) {
            if (k.id == b.getCode()) {
                for (String s : slice(k.messages, b.getPageCount(), b.getPageSize())) {
                    MessageBean m = new MessageBean();
                    m.setContent(s);
                    out.add(m);
                }
            }
        }
        return out;
    }

    @Override
    public FindBgStateBean findBgStateAction(DownloadInBean b) {
        int[] s = user(b.getUserNum()).states;
        FindBgStateBean r = new FindBgStateBean();
        r.setHmdState(s[1]);
        r.setWmdState(s[2]);
        r.setKeyWordState(s[3]);
        r.setTimeState(s[4]);
        r.setNotifiState(s[5]);
        return r;
    }

    @Override
    public int findywzt(DownloadInBean b) {
        return user(b.getUserNum()).states[0];
    }

    @Override
    public List<FindCxTypeBean> findCxTypeAction(DownloadInBean b) {
        List<FindCxTypeBean> out = new ArrayList<>();
        for (Kind k : catalogue().kinds) {
            FindCxTypeBean t = new FindCxTypeBean();
            t.setId(k.id);
            t.setName(k.name);
            out.add(t);
        }
        return out;
    }

    @Override
    public DescsBean insertMessageAction(List<InsertMessageBean> list) {
        throw new UnsupportedOperationException("insertMessageAction");
    }

    /** Network import: the numbers of the user's network address book join the white list. */
    @Override
    public DescsBean isAdressAction(FindBGMessageBean b) {
        Collection<String> book = addressBook(num(b.getUserNum()));
        if (book.isEmpty()) {
            return desc(1, "网络通讯录中没有号码，请先同步通讯录");
        }
        Names names = user(b.getUserNum()).names;
        int n = 0;
        for (String number : book) {
            n += names.add(1, num(number)) ? 1 : 0;
        }
        return desc(0, "已导入" + n + "个号码");
    }

    @Override
    public DescsBean setBGYwZtAction(StateSetBean b) {
        int[] s = user(b.getUserNum()).states;
        if (b.getCode() < 0 || b.getCode() >= s.length || (b.getState() != 0 && b.getState() != 1)) {
            return desc(1, "设置项不存在");
        }
        s[b.getCode()] = b.getState();
        return desc(0, "设置成功");
    }

    @Override
    public List<BGBean> searchBGAction(SearchBGBean b) {
        String from = day(b.getStartTime()), to = day(b.getEndTime());
        return page(query(user(b.getUserNum()), ALL, -1, m -> contains(m.mobile, b.getMobile()) && contains(m.content, b.getContent())
                && (from == null || m.time.substring(0, 10).compareTo(from) >= 0)
                && (to == null || m.time.substring(0, 10).compareTo(to) <= 0)), b.getPageCoutn(), b.getPageSize());
    }

    /** The favourites (code -30) or the recycle bin (-10), as findBGAction lists a group. */
    @Override
    public List<BGBean> delCollMessageAction(FindBGBean b) {
        return findBGAction(b);
    }

    @Override
    public DxbgCountBean dxbgCount(DxbgCountReqBean b) {
        DxbgCountBean r = new DxbgCountBean();
        r.setZongCount(catalogue().capacity);
        r.setUseCount(user(b.getUserNum()).msgs.size());
        return r;
    }

    @Override
    public List<MessageNewBean> findBGMessageNewAction(FindBGMessageBean b) {
        throw new UnsupportedOperationException("findBGMessageNewAction");
    }

    @Override
    public List<FindTyTypeNewBean> findTyTypeNewAction(String mobile) {
        throw new UnsupportedOperationException("findTyTypeNewAction");
    }

    @Override
    public FindBgPicBean[] findBgPic(String usernum) {
        throw new UnsupportedOperationException("findBgPic");
    }

    @Override
    public FindTyPicBean[] findTyPic(String mobile) {
        throw new UnsupportedOperationException("findTyPic");
    }

    @Override
    public List<BGBeanNew> findBgMessage(FindBGBean b) {
        throw new UnsupportedOperationException("findBgMessage");
    }
}
