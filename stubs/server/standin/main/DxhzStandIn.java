/*
 * Stand-in for the SMS receipt service (短信回执, com.lansaza.communication.dxhz.serivce.Dxhz) behind MainImpl: per user
 * the business state, receipt mode and mark state, receipt templates set on groups and contacts, and the receipts of
 * the SMS the user sent while the business was on (sent through this server or reported by the phone).
 */
package standin.main;

import com.lansaza.communication.dxfhq.model.DescsBean;
import com.lansaza.communication.dxhz.entity.*;
import com.lansaza.communication.dxhz.model.*;
import com.lansaza.communication.dxhz.serivce.Dxhz;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DxhzStandIn implements Dxhz {

    private static final String YW = "DXHZ";

    static final class User {
        /** Business state and mark state (0 on, 1 off) and the receipt mode (HzYwSetBean.type: 0, 2 or 3). */
        volatile int state = 1, mark = 1, mode;
        final Map<Integer, Hzz> templates = new ConcurrentHashMap<>();
        final List<StateBean> receipts = new CopyOnWriteArrayList<>();
    }

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();

    static User user(String num) {
        return USERS.computeIfAbsent(PublicServiceStandIn.num(num), k -> new User());
    }

    static DescsBean desc(int desc, String text) {
        DescsBean d = new DescsBean();
        d.setDesc(desc);
        d.setDescstr(text);
        return d;
    }

    /** A receipt for an SMS the user sent to mobile at time ("yyyy-MM-dd HH:mm:ss"), kept while the business is on. */
    public static void receipt(String user, String mobile, String time) {
        User u = user(user);
        if (u.state == 0) {
            StateBean s = new StateBean();
            s.setMobile(PublicServiceStandIn.num(mobile));
            s.setState(PublicServiceStandIn.mobile(mobile) ? 1 : 0);
            s.setTime(time.length() > 19 ? time.substring(0, 19) : time); // reports may carry milliseconds
            u.receipts.add(s);
        }
    }

    private static DescsBean state(String user, int state, boolean business) {
        if (state != 0 && state != 1) {
            return desc(1, "状态值有误");
        }
        if (business) {
            user(user).state = state;
        } else {
            user(user).mark = state;
        }
        return desc(0, "设置成功");
    }

    static Hzz template(String user, int id) {
        return user(user).templates.get(id);
    }

    private static List<HzQzMessageBean> assigned(String user, int type) {
        PublicServiceStandIn.Book b = PublicServiceStandIn.book(user);
        List<HzQzMessageBean> out = new ArrayList<>();
        PublicServiceStandIn.batch(user, YW, type).forEach((id, hz) -> {
            Hzz t = template(user, hz);
            if (t != null) {
                HzQzMessageBean m = new HzQzMessageBean();
                m.setQzId(id);
                m.setQzName(type == 1 ? b.groups.get(id) : b.contacts.containsKey(id) ? b.contacts.get(id)[0] : "");
                m.setHzId(hz);
                m.setHzContent(t.getHzContent());
                out.add(m);
            }
        });
        return out;
    }

    private static DescsBean assign(String user, int type, int id, int hzId) {
        PublicServiceStandIn.Book b = PublicServiceStandIn.book(user);
        if (template(user, hzId) == null) {
            return desc(1, "该回执不存在");
        }
        if (!(type == 1 ? b.groups : b.contacts).containsKey(id)) {
            return desc(1, type == 1 ? "群组不存在" : "联系人不存在");
        }
        PublicServiceStandIn.batch(user, YW, type, id, hzId);
        return desc(0, "设置成功");
    }

    @Override
    public DescsBean savaHz(AddHzBean bean) {
        if (bean.getHzContent() == null || bean.getHzContent().trim().isEmpty()) {
            return desc(1, "回执内容不能为空");
        }
        Hzz h = new Hzz();
        h.setHzId(IDS.incrementAndGet());
        h.setHzTile(bean.getHzTitle());
        h.setHzContent(bean.getHzContent());
        user(bean.getUserNum()).templates.put(h.getHzId(), h);
        return desc(0, "添加成功");
    }

    @Override
    public DescsBean updatebjHz(BqServSetBean bean) {
        return state(bean.getC_usernum(), bean.getN_opdesc(), false);
    }

    @Override
    public DescsBean delHz(DelqmBean bean) {
        if (user(bean.getC_usernum()).templates.remove(bean.getN_qmid()) == null) {
            return desc(1, "该回执不存在");
        }
        for (int type = 0; type <= 1; type++) {
            final int t = type;
            PublicServiceStandIn.batch(bean.getC_usernum(), YW, t).forEach((id, hz) -> {
                if (hz == bean.getN_qmid()) {
                    PublicServiceStandIn.batch(bean.getC_usernum(), YW, t, id, 0);
                }
            });
        }
        return desc(0, "删除成功");
    }

    @Override
    public int findBjHzState(DownloadInBean bean) {
        return user(bean.getUserNum()).mark;
    }

    /** The template set on a contact (lxrNum: its id) and the first group it is in. */
    @Override
    public LxrSetFindBean findHzLxr(FindHzLxrBean bean) {
        PublicServiceStandIn.Book b = PublicServiceStandIn.book(bean.getUserNum());
        LxrSetFindBean r = new LxrSetFindBean();
        r.setLxrNum(bean.getLxrNum());
        r.setHzState(1);
        int id;
        try {
            id = Integer.parseInt(PublicServiceStandIn.num(bean.getLxrNum()));
        } catch (NumberFormatException e) {
            return r;
        }
        b.members.forEach((g, m) -> {
            if (r.getLxrQzName() == null && m.contains(id)) {
                r.setLxrQzName(b.groups.get(g));
            }
        });
        Integer hz = PublicServiceStandIn.batch(bean.getUserNum(), YW, 0).get(id);
        Hzz t = hz == null ? null : template(bean.getUserNum(), hz);
        if (t != null) {
            r.setHzTitle(t.getHzTile());
            r.setHzContent(t.getHzContent());
            r.setHzState(0);
        }
        return r;
    }

    @Override
    public List<HzQzMessageBean> findHzLxrMessage(DownloadInBean bean) {
        return assigned(bean.getUserNum(), 0);
    }

    @Override
    public GroupqmBean findHzQz(FindHzQzBean bean) {
        Integer hz = PublicServiceStandIn.batch(bean.getUserNum(), YW, 1).get(bean.getQzId());
        Hzz t = hz == null ? null : template(bean.getUserNum(), hz);
        if (t == null) {
            return null;
        }
        GroupqmBean g = new GroupqmBean();
        g.setN_qmid(t.getHzId());
        g.setC_qmtitle(t.getHzTile());
        g.setC_qmcon(t.getHzContent());
        return g;
    }

    @Override
    public List<HzQzMessageBean> findHzQzMessage(DownloadInBean bean) {
        return assigned(bean.getUserNum(), 1);
    }

    @Override
    public int findHzYwState(String userNumber) {
        return user(userNumber).state;
    }

    @Override
    public HzYwztBean findhz(DownloadInBean bean) {
        HzYwztBean b = new HzYwztBean();
        b.setType(user(bean.getUserNum()).mode);
        return b;
    }

    @Override
    public DescsBean hzYwSet(HzYwSetBean bean) {
        if (bean.getType() != 0 && bean.getType() != 2 && bean.getType() != 3) {
            return desc(1, "回执方式有误");
        }
        user(bean.getMobile()).mode = bean.getType();
        return desc(0, "设置成功");
    }

    @Override
    public DescsBean updateHz(SetHzBean bean) {
        Hzz t = template(bean.getUserNum(), bean.getHzId());
        if (t == null) {
            return desc(1, "该回执不存在");
        }
        if (bean.getZhContent() == null || bean.getZhContent().trim().isEmpty()) {
            return desc(1, "回执内容不能为空");
        }
        t.setHzTile(bean.getZhTitle());
        t.setHzContent(bean.getZhContent());
        return desc(0, "修改成功");
    }

    @Override
    public DescsBean setHzYwState(BqServSetBean bean) {
        return state(bean.getC_usernum(), bean.getN_opdesc(), true);
    }

    /** A page of the user's templates whose title or content holds key; pageCount is the number of pages. */
    @Override
    public List<HzBean> findHzlist(FindHzBean bean) {
        String key = PublicServiceStandIn.num(bean.getKey());
        List<Hzz> hit = new ArrayList<>();
        for (Hzz t : new TreeMap<>(user(bean.getUserNum()).templates).values()) {
            if (key.isEmpty() || String.valueOf(t.getHzTile()).contains(key) || t.getHzContent().contains(key)) {
                hit.add(t);
            }
        }
        int size = bean.getnPageSize() < 1 ? Math.max(hit.size(), 1) : bean.getnPageSize();
        List<HzBean> out = new ArrayList<>();
        for (Hzz t : PublicServiceStandIn.page(hit, bean.getnCurrentPage(), size)) {
            HzBean h = new HzBean();
            h.setHzId(t.getHzId());
            h.setHzTile(t.getHzTile());
            h.setHzContent(t.getHzContent());
            h.setPageCount((hit.size() + size - 1) / size);
            out.add(h);
        }
        return out;
    }

    @Override
    public DescsBean updatehzLxr(HzLxrSetBean bean) {
        return assign(bean.getUserNum(), 0, bean.getLxrNum(), bean.getHzId());
    }

    /** A page of the user's receipts, newest first, for the numbers holding revc (all for none). */
    @Override
    public List<StateBean> findhzMessState(HzMessStateBean bean) {
        PublicServiceStandIn.deliver(bean.getUserName());
        String revc = PublicServiceStandIn.num(bean.getRevc());
        List<StateBean> hit = new ArrayList<>();
        for (StateBean s : user(bean.getUserName()).receipts) {
            if (s.getMobile().contains(revc)) {
                hit.add(s);
            }
        }
        hit.sort(Comparator.comparing(StateBean::getTime).reversed());
        return PublicServiceStandIn.page(hit, bean.getnCurrentPage(), bean.getnPageSize());
    }

    @Override
    public DescsBean setHzQz(SetHzQzBean bean) {
        return assign(bean.getUserNum(), 1, bean.getGroupId(), bean.getHzId());
    }
}
