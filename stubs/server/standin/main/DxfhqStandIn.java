/*
 * Stand-in for the SMS firewall service (短信防火墙, com.lansaza.communication.dxfhq.service.Dxfhq) behind MainImpl: per
 * user its black/white lists and keywords, firewall states and held or reported messages; the cloud rules are the
 * keywords of data/dxfhq.json and the numbers that users reported.
 * Operations that no app code calls and that would need a made-up answer throw UnsupportedOperationException.
 */
package standin.main;

import com.google.gson.Gson;
import com.lansaza.communication.dxfhq.entity.*;
import com.lansaza.communication.dxfhq.model.*;
import com.lansaza.communication.dxfhq.service.Dxfhq;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandIns;

public class DxfhqStandIn implements Dxfhq {

    static final class Held {
        int id;
        String mobile, content, time;
        boolean reported;
        volatile boolean read;
    }

    static final class User {
        /** 0 black, 1 white, 3 keywords (SelfBean.type). */
        final DxbgStandIn.Names names = new DxbgStandIn.Names();
        final List<Held> held = new CopyOnWriteArrayList<>();
        final FhqStateBean state = new FhqStateBean();
        final FindFhqYwStateBean yw = new FindFhqYwStateBean();
        volatile int on = 1;

        User() {
            copy(new SetFHQ(), state);
            yw.setYwstate(1);
        }
    }

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Set<String> REPORTED = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger IDS = new AtomicInteger();
    private static String[] cloudWords;

    static User user(String num) {
        return USERS.computeIfAbsent(DxbgStandIn.num(num), k -> new User());
    }

    static synchronized String[] cloudWords() {
        if (cloudWords == null) {
            cloudWords = new Gson().fromJson(StandIns.data("dxfhq.json"), GetFhqRuleBean.class).getWords();
        }
        return cloudWords;
    }

    private static void copy(SetFHQ from, FhqState to) {
        to.setN_STATE_BLACK(from.getN_STATE_BLACK());
        to.setN_STATE_FILTER(from.getN_STATE_FILTER());
        to.setN_STATE_GJZ(from.getN_STATE_GJZ());
        to.setN_STATE_BASE(from.getN_STATE_BASE());
        to.setN_STATE_LJ(from.getN_STATE_LJ());
        to.setN_STATE_YW(from.getN_STATE_YW());
        to.setN_STATE_TS(from.getN_STATE_TS());
    }

    private static DescsBean desc(int desc, String text) {
        DescsBean d = new DescsBean();
        d.setDesc(desc);
        d.setDescstr(text);
        return d;
    }

    private static Held held(User u, String mobile, String content, String time, boolean reported) {
        Held h = new Held();
        h.id = IDS.incrementAndGet();
        h.mobile = DxbgStandIn.num(mobile);
        h.content = content == null ? "" : content;
        h.time = time == null ? DxbgStandIn.now() : time;
        h.reported = h.read = reported;
        u.held.add(h);
        return h;
    }

    // ---------- for the other stand-ins and the tests ----------

    /**
     * An SMS to the user that the service sees: held when the firewall is on and the sender is not on the white list
     * but is among the rule numbers or the text has a rule keyword (getFhqRule). Returns whether it was held.
     */
    public static boolean hold(String user, String mobile, String content) {
        User u = user(user);
        String peer = DxbgStandIn.num(mobile);
        if (u.on != 0 && u.yw.getYwstate() != 0 || u.names.has(1, peer)) {
            return false;
        }
        GetFhqRuleBean rule = rule(u);
        boolean blocked = Arrays.asList(rule.getMobiles()).contains(peer)
                || content != null && Arrays.stream(rule.getWords()).anyMatch(content::contains);
        if (blocked) {
            held(u, peer, content, null, false);
        }
        return blocked;
    }

    /** Cloud keywords and the user's keywords; reported numbers and the user's black list, less the white list. */
    private static GetFhqRuleBean rule(User u) {
        Set<String> words = new LinkedHashSet<>(Arrays.asList(cloudWords()));
        u.names.list(3).forEach(n -> words.add(n.getMobile()));
        Set<String> mobiles = new TreeSet<>(REPORTED);
        u.names.list(0).forEach(n -> mobiles.add(n.getMobile()));
        u.names.list(1).forEach(n -> mobiles.remove(n.getMobile()));
        GetFhqRuleBean r = new GetFhqRuleBean();
        r.setWords(words.toArray(new String[0]));
        r.setMobiles(mobiles.toArray(new String[0]));
        return r;
    }

    // ---------- Dxfhq ----------

    @Override
    public DescsBean deleteFhqMsg(DeleteFhqMessageBean b) {
        Set<Integer> ids = new HashSet<>();
        for (int id : b.getId() == null ? new int[0] : b.getId()) {
            ids.add(id);
        }
        Set<String> numbers = new HashSet<>();
        for (String[] list : new String[][] {b.getLxrNum(), b.getLxrNumHistory()}) {
            for (String s : list == null ? new String[0] : list) {
                numbers.add(DxbgStandIn.num(s));
            }
        }
        List<Held> held = user(b.getUseNum()).held;
        int before = held.size();
        held.removeIf(h -> ids.contains(h.id) || numbers.contains(h.mobile));
        int n = before - held.size();
        return n > 0 ? desc(0, "已删除" + n + "条") : desc(1, "没有要删除的短信");
    }

    @Override
    public DescsBean delKeyWord(DelKeyWordBean b) {
        DxbgStandIn.Names names = user(b.getMobile()).names;
        int n = 0;
        for (int id : b.getIds() == null ? new int[0] : b.getIds()) {
            n += names.remove(3, id) ? 1 : 0;
        }
        return n > 0 ? desc(0, "删除成功") : desc(1, "关键字不存在");
    }

    @Override
    public List<FindFHQKeyWordBean> findFhqKw(DownloadInBean b) {
        throw new UnsupportedOperationException("findFhqKw");
    }

    @Override
    public List<FindFHQMeassageBean> findFHQMeassage(FHQBean fhq) {
        throw new UnsupportedOperationException("findFHQMeassage");
    }

    @Override
    public FhqStateBean findFHQZT(DownloadInBean b) {
        return user(b.getUserNum()).state;
    }

    @Override
    public FindFhqYwStateBean findHzYwZt(String mobile) {
        return user(mobile).yw;
    }

    @Override
    public DescsBean updateHzYwzt(BqServSetBean b) {
        user(b.getC_usernum()).yw.setYwstate(b.getN_opdesc());
        return desc(0, "设置成功");
    }

    @Override
    public List<SelectFhqWordsBean> findFhqWord(FhqWordsBean b) {
        throw new UnsupportedOperationException("findFhqWord");
    }

    @Override
    public BgAddSelfBean SavafHQAddSelf(List<SelfBean> list) {
        int n = 0;
        for (SelfBean s : list == null ? List.<SelfBean>of() : list) {
            int type = s.getType();
            if (type == 0 || type == 1 || type == 3) {
                n += user(s.getUserNum()).names.add(type, type == 3 ? s.getMobile() : DxbgStandIn.num(s.getMobile())) ? 1 : 0;
            }
        }
        BgAddSelfBean r = new BgAddSelfBean();
        r.setDesc(n > 0 ? 0 : 1);
        r.setDescstr(n > 0 ? "添加成功" + n + "条" : "号码为空或已存在");
        return r;
    }

    @Override
    public List<FHQMessageBean> getFHQMessage(SearchFHQBean b) {
        throw new UnsupportedOperationException("getFHQMessage");
    }

    @Override
    public DescsBean updateFHQStat(SetFHQBean b) {
        copy(b, user(b.getMobile()).state);
        return desc(0, "设置成功");
    }

    @Override
    public DescsBean saveFHQKeyWord(BWBean b) {
        DxbgStandIn.Names names = user(b.getUseNum()).names;
        int n = names.add(3, b.getKeyWord()) ? 1 : 0;
        for (String w : b.getWords() == null ? new String[0] : b.getWords().split("[,，;；\\s]+")) {
            n += names.add(3, w) ? 1 : 0;
        }
        return n > 0 ? desc(0, "添加成功") : desc(1, "关键字为空或已存在");
    }

    @Override
    public UpdateNoticationBean findNotication(SelectNoticationBean b) {
        throw new UnsupportedOperationException("findNotication");
    }

    @Override
    public DescsBean updateCloutState(UpdateCloutStateBean b) {
        throw new UnsupportedOperationException("updateCloutState");
    }

    @Override
    public DescsBean updateNotication(UpdateNoticationBean b) {
        throw new UnsupportedOperationException("updateNotication");
    }

    @Override
    public List<BWKTStateBean> findBWKTState(String userNumber) {
        throw new UnsupportedOperationException("findBWKTState");
    }

    @Override
    public DescsBean setBWKTState(SetBWKTState b) {
        throw new UnsupportedOperationException("setBWKTState");
    }

    @Override
    public GetFhqRuleBean getFhqRule(String mobile) {
        return rule(user(mobile));
    }

    /** A report (举报): the message is kept as reported and its number joins the cloud rule numbers. */
    @Override
    public DescsBean sendFhqMessage(SendFhqMessageBean b) {
        String peer = DxbgStandIn.num(b.getMobile());
        if (peer.isEmpty()) {
            return desc(1, "举报号码为空");
        }
        held(user(b.getUserNum()), peer, b.getMessage(), b.getTime(), true);
        REPORTED.add(peer);
        return desc(0, "举报成功");
    }

    @Override
    public DescsBean setFhqStateNew(SetFHQBean b) {
        user(b.getMobile()).on = b.getState();
        return desc(0, "设置成功");
    }

    @Override
    public int getFhqStateNew(String mobile) {
        return user(mobile).on;
    }

    @Override
    public DescsBean setTime(FhqTimeSetBean b) {
        throw new UnsupportedOperationException("setTime");
    }

    @Override
    public FhqTimeSetBean getFhqTime(GetFhqTimeBean b) {
        throw new UnsupportedOperationException("getFhqTime");
    }

    @Override
    public int getUnreadCount(String mobile) {
        return (int) user(mobile).held.stream().filter(h -> !h.read).count();
    }
}
