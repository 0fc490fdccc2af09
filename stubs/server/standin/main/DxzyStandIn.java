/*
 * Stand-in for the SMS transfer service (短信转移, com.lansaza.communication.dxzy.service.Dxzy) behind MainImpl: per user
 * the number SMS are transferred to, the service states per business code and the transfer/keeping periods per business
 * (weekly groups of type 0, a one-off period of type 1).
 * Operations that no app code calls and that would need a made-up answer throw UnsupportedOperationException.
 */
package standin.main;

import com.lansaza.communication.dxqm.model.BqServSetBean;
import com.lansaza.communication.dxqm.model.DelqmBean;
import com.lansaza.communication.dxqm.model.DownloadInBean;
import com.lansaza.communication.dxzy.entity.DescsBean;
import com.lansaza.communication.dxzy.entity.FindZhTimeBean;
import com.lansaza.communication.dxzy.entity.ZhmessBean;
import com.lansaza.communication.dxzy.model.FindzhmessBean;
import com.lansaza.communication.dxzy.model.SetTimeBean;
import com.lansaza.communication.dxzy.model.SetZhTimeBean;
import com.lansaza.communication.dxzy.model.SetzhuserBean;
import com.lansaza.communication.dxzy.service.Dxzy;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class DxzyStandIn implements Dxzy {

    private static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static final class User {
        volatile String transferTo = "";
        /** Service state per business code: 0 on, 1 off. */
        final Map<String, Integer> states = new ConcurrentHashMap<>();
        /** Periods per business code, by group id. */
        final Map<String, Map<Integer, FindZhTimeBean>> times = new ConcurrentHashMap<>();
    }

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();

    static User user(String num) {
        return USERS.computeIfAbsent(PublicServiceStandIn.num(num), k -> new User());
    }

    static DescsBean desc(int desc, String text) {
        DescsBean d = new DescsBean();
        d.setDesc(desc);
        d.setDescstr(text);
        return d;
    }

    /** The user's periods of a business (e.g. "DXBG" for the storage), by group. */
    public static List<FindZhTimeBean> times(String user, String ywCode) {
        return new ArrayList<>(new TreeMap<>(user(user).times.computeIfAbsent(String.valueOf(ywCode), k -> new ConcurrentHashMap<>())).values());
    }

    /** Whether start is before end: "HH:mm" for weekly periods (type 0), "yyyy-MM-dd HH:mm" for a one-off one. */
    private static boolean period(int type, String start, String end) {
        try {
            return type == 0 ? LocalTime.parse(start.trim()).isBefore(LocalTime.parse(end.trim()))
                    : LocalDateTime.parse(start.trim(), DAY_TIME).isBefore(LocalDateTime.parse(end.trim(), DAY_TIME));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static DescsBean state(BqServSetBean bean, boolean periods) {
        if (bean.getN_opdesc() != 0 && bean.getN_opdesc() != 1) {
            return desc(1, "状态值有误");
        }
        User u = user(bean.getC_usernum());
        if (periods) {
            u.times.getOrDefault(String.valueOf(bean.getC_code()), Collections.emptyMap()).values().forEach(t -> t.setState(bean.getN_opdesc()));
        } else {
            u.states.put(String.valueOf(bean.getC_code()), bean.getN_opdesc());
        }
        return desc(0, "设置成功");
    }

    /** Sets the number the user's SMS are transferred to. */
    @Override
    public DescsBean chazhuserService(SetzhuserBean bean) {
        if (!PublicServiceStandIn.mobile(bean.getMobile())) {
            return desc(1, "请输入正确的手机号码");
        }
        user(bean.getUserNum()).transferTo = PublicServiceStandIn.num(bean.getMobile());
        return desc(0, "设置成功");
    }

    @Override
    public DescsBean delZhMessageService(DelqmBean bean) {
        throw new UnsupportedOperationException("delZhMessageService");
    }

    @Override
    public List<ZhmessBean> findzhmessService(FindzhmessBean bean) {
        throw new UnsupportedOperationException("findzhmessService");
    }

    @Override
    public String findZhStateService(BqServSetBean bean) {
        return String.valueOf(user(bean.getC_usernum()).states.getOrDefault(String.valueOf(bean.getC_code()), 1));
    }

    @Override
    public List<FindZhTimeBean> findZhTimeService(SetTimeBean bean) {
        return times(bean.getUsernum(), bean.getYwCode());
    }

    @Override
    public String findzhuserService(DownloadInBean bean) {
        return user(bean.getUserNum()).transferTo;
    }

    @Override
    public DescsBean setZhStateService(BqServSetBean bean) {
        return state(bean, false);
    }

    /** Saves the periods (one per group id); all are checked before any is kept. */
    @Override
    public DescsBean setZhTimeService(List<SetZhTimeBean> list) {
        if (list == null || list.isEmpty()) {
            return desc(1, "没有要保存的时段");
        }
        for (SetZhTimeBean s : list) {
            if (!period(s.getType(), String.valueOf(s.getStartTime()), String.valueOf(s.getEnd()))) {
                return desc(1, "第" + s.getGroupId() + "组时段有误：开始时间须早于结束时间");
            }
            if (s.getWeek() != null && !s.getWeek().isEmpty() && !s.getWeek().matches("[0-6](,[0-6])*")) {
                return desc(1, "第" + s.getGroupId() + "组星期设置有误");
            }
        }
        for (SetZhTimeBean s : list) {
            FindZhTimeBean t = new FindZhTimeBean();
            t.setType(s.getType());
            t.setGroupId(s.getGroupId());
            t.setWeek(s.getWeek() == null ? "" : s.getWeek());
            t.setStartTime(s.getStartTime().trim());
            t.setEndTime(s.getEnd().trim());
            t.setState(s.getExeState());
            user(s.getUserNum()).times.computeIfAbsent(String.valueOf(s.getYwCode()), k -> new ConcurrentHashMap<>()).put(s.getGroupId(), t);
        }
        return desc(0, "保存成功");
    }

    /** Turns all the user's periods of the business c_code on (0) or off (1). */
    @Override
    public DescsBean setZhTimeStateService(BqServSetBean bean) {
        return state(bean, true);
    }
}
