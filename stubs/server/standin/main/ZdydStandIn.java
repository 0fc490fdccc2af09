/*
 * Stand-in for the auto-answer service (自动应答, com.lansaza.communication.zdyd.service.Zdyd) behind MainImpl: per user
 * the business state, scene, festival remind state, default answer, busy answers and the answers set on contacts, groups
 * and holidays (contacts and groups from PublicServiceStandIn's address book); the common answers and the holiday SMS
 * come from data/zdyd.json.
 * Operations that no app code calls and that would need a made-up answer throw UnsupportedOperationException.
 */
package standin.main;

import com.google.gson.Gson;
import com.lansaza.communication.zdyd.model.*;
import com.lansaza.communication.zdyd.service.Zdyd;

import java.time.LocalDate;
import java.time.MonthDay;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandIns;

/**
 * Keeps each user's auto-answer settings only in memory, keyed by PublicServiceStandIn.num, so
 * they last only as long as the process. A new user starts with state, remind and scene all at 1.
 * Busy, contact, group and holiday answers take their ids from one counter shared by all users, so
 * deleteAutoAnswer removes whichever of that user's entries has the id. The contact infos stored
 * with a holiday answer are empty beans. deleteAutoAnswerGroup throws
 * UnsupportedOperationException.
 */
public class ZdydStandIn implements Zdyd {

    static final class Holiday {
        String name, date;
        List<String> messages;
    }

    static final class Catalogue {
        List<String> common;
        List<Holiday> holidays;
    }

    static final class User {
        /** Business and festival remind state (0 on, 1 off); scene 1 busy, 2 holiday, 3 custom. */
        volatile int state = 1, remind = 1, scene = 1;
        volatile AutoAnswerDefaultBean fallback;
        final List<AutoAnswerMessage> busy = new CopyOnWriteArrayList<>();
        final List<AutoAnswerContactBean> contacts = new CopyOnWriteArrayList<>(), groups = new CopyOnWriteArrayList<>();
        final List<AutoAnswerContactsBean> holidays = new CopyOnWriteArrayList<>();
    }

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();
    private static Catalogue catalogue;

    static synchronized Catalogue catalogue() {
        if (catalogue == null) {
            catalogue = new Gson().fromJson(StandIns.data("zdyd.json"), Catalogue.class);
        }
        return catalogue;
    }

    static User user(String num) {
        return USERS.computeIfAbsent(PublicServiceStandIn.num(num), k -> new User());
    }

    static DescsBean desc(int desc, String text) {
        DescsBean d = new DescsBean();
        d.setDesc(desc);
        d.setDescstr(text);
        return d;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static DescsBean flag(int value, Runnable set) {
        if (value != 0 && value != 1) {
            return desc(1, "状态值有误");
        }
        set.run();
        return desc(0, "设置成功");
    }

    /** One answer for the contacts (group false) or groups of the user: a row per contact, replacing its earlier one. */
    private static DescsBean answer(String mobile, int[] ids, String message, int scene, String time, String timeEnd, int answerId,
            boolean group) {
        if (blank(message) || ids == null || ids.length == 0) {
            return desc(1, group ? "请选择群组并填写应答语" : "请选择联系人并填写应答语");
        }
        PublicServiceStandIn.Book b = PublicServiceStandIn.book(mobile);
        List<String> names = new ArrayList<>();
        for (int id : ids) {
            String name = group ? b.groups.get(id) : b.contacts.containsKey(id) ? b.contacts.get(id)[0] : null;
            if (name == null) {
                return desc(1, group ? "群组不存在" : "联系人不存在");
            }
            names.add(name);
        }
        int answer = answerId > 0 ? answerId : IDS.incrementAndGet();
        List<AutoAnswerContactBean> list = group ? user(mobile).groups : user(mobile).contacts;
        Set<Integer> set = new HashSet<>();
        Arrays.stream(ids).forEach(set::add);
        list.removeIf(a -> a.getAnswerId() == answer || set.contains(a.getContactId()));
        for (int i = 0; i < ids.length; i++) {
            AutoAnswerContactBean a = new AutoAnswerContactBean();
            a.setContactId(ids[i]);
            a.setContactName(names.get(i));
            a.setAutoAnswerId(IDS.incrementAndGet());
            a.setAnswerId(answer);
            a.setAutoAnswerMessage(message);
            a.setSceneId(scene == 0 ? 3 : scene);
            a.setAutoAnswerTime(time);
            a.setAutoAnswerTimeEnd(timeEnd);
            list.add(a);
        }
        return desc(0, "设置成功");
    }

    @Override
    public int getAutoAnswerState(String mobile) {
        return user(mobile).state;
    }

    @Override
    public DescsBean setAutoAnswerState(SetAutoAnswerStateBean bean) {
        return flag(bean.getState(), () -> user(bean.getMobile()).state = bean.getState());
    }

    /** The user's default answer; null while none is set. */
    @Override
    public AutoAnswerDefaultBean getAutoAnswerDefault(String mobile) {
        return user(mobile).fallback;
    }

    @Override
    public DescsBean setAutoAnswerDefault(SetAutoAnswerDefaultBean bean) {
        String message = blank(bean.getMessage()) ? bean.getAutoAnswerMessage() : bean.getMessage();
        if (blank(message)) {
            return desc(1, "请填写默认应答语");
        }
        User u = user(blank(bean.getUserNum()) ? bean.getMobile() : bean.getUserNum());
        AutoAnswerDefaultBean d = new AutoAnswerDefaultBean();
        d.setMessage(message);
        AutoAnswerDefaultBean old = u.fallback;
        d.setAutoAnswerTime(bean.getAutoAnswerTime() != null ? bean.getAutoAnswerTime() : old != null ? old.getAutoAnswerTime() : "00:00");
        d.setAutoAnswerTimeEnd(bean.getAutoAnswerTimeEnd() != null ? bean.getAutoAnswerTimeEnd()
                : old != null ? old.getAutoAnswerTimeEnd() : "23:59");
        u.fallback = d;
        return desc(0, "设置成功");
    }

    @Override
    public int getScene(String mobile) {
        return user(mobile).scene;
    }

    @Override
    public DescsBean setScene(SetSceneBean bean) {
        if (bean.getState() < 1 || bean.getState() > 3) {
            return desc(1, "应答模式有误");
        }
        user(bean.getMobile()).scene = bean.getState();
        return desc(0, "设置成功");
    }

    /** Type 0: the common answers; type 1: the user's own busy answers, newest first. */
    @Override
    public AutoAnswerMessage[] getAutoAnswerMessage(GetAutoAnswerMessage bean) {
        List<AutoAnswerMessage> out = new ArrayList<>();
        if (bean.getType() == 0) {
            List<String> common = catalogue().common;
            for (int i = 0; i < common.size(); i++) {
                AutoAnswerMessage m = new AutoAnswerMessage();
                m.setMessageId(i + 1);
                m.setMessage(common.get(i));
                out.add(m);
            }
        } else if (bean.getType() == 1) {
            out.addAll(user(bean.getMobile()).busy);
            Collections.reverse(out);
        }
        return out.toArray(new AutoAnswerMessage[0]);
    }

    /** Makes the message the user's busy answer (kept among the user's busy answers). */
    @Override
    public DescsBean setAutoAnswerMessage(SetetAutoAnswerMessageBean bean) {
        if (blank(bean.getMessage())) {
            return desc(1, "请填写忙时应答语");
        }
        List<AutoAnswerMessage> busy = user(bean.getMobile()).busy;
        busy.removeIf(m -> m.getMessage().equals(bean.getMessage()));
        AutoAnswerMessage m = new AutoAnswerMessage();
        m.setMessageId(IDS.incrementAndGet());
        m.setMessage(bean.getMessage());
        busy.add(m);
        return desc(0, "设置成功");
    }

    @Override
    public String getAutoAnswerMessageBusy(String mobile) {
        List<AutoAnswerMessage> busy = user(mobile).busy;
        return busy.isEmpty() ? "" : busy.get(busy.size() - 1).getMessage();
    }

    @Override
    public AutoAnswerContactBean[] getAutoAnswerContact(String mobile) {
        return user(mobile).contacts.toArray(new AutoAnswerContactBean[0]);
    }

    @Override
    public DescsBean setAutoAnswerContact(SetAutoAnswerDefaultBean b) {
        return answer(b.getMobile(), b.getContactId(), b.getAutoAnswerMessage(), b.getSceneId(), b.getAutoAnswerTime(),
                b.getAutoAnswerTimeEnd(), b.getAnswerId(), false);
    }

    @Override
    public AutoAnswerContactBean[] getAutoAnswerGroup(String mobile) {
        return user(mobile).groups.toArray(new AutoAnswerContactBean[0]);
    }

    @Override
    public DescsBean setAutoAnswerGroup(SetAutoAnswerDefaultBean b) {
        return answer(b.getMobile(), b.getContactId(), b.getAutoAnswerMessage(), b.getSceneId(), b.getAutoAnswerTime(),
                b.getAutoAnswerTimeEnd(), b.getAnswerId(), true);
    }

    @Override
    public FestivalRemindState getFestivalRemindState(String mobile) {
        FestivalRemindState s = new FestivalRemindState();
        s.setMobile(PublicServiceStandIn.num(mobile));
        s.setState(user(mobile).remind);
        return s;
    }

    @Override
    public DescsBean setFestivalRemindState(FestivalRemindState bean) {
        return flag(bean.getState(), () -> user(bean.getMobile()).remind = bean.getState());
    }

    /** The user's holiday answers, then the holiday SMS of the catalogue, the coming festival first. */
    @Override
    public AutoAnswerContactsBean[] getAutoAnswerHoliday(String mobile) {
        List<AutoAnswerContactsBean> out = new ArrayList<>(user(mobile).holidays);
        List<Holiday> days = new ArrayList<>(catalogue().holidays);
        LocalDate today = LocalDate.now();
        days.sort(Comparator.comparing(h -> {
            LocalDate d = MonthDay.parse("--" + h.date).atYear(today.getYear());
            return d.isBefore(today) ? d.plusYears(1) : d;
        }));
        for (Holiday h : days) {
            for (String text : h.messages) {
                AutoAnswerContactsBean a = new AutoAnswerContactsBean();
                a.setAutoAnswerMessage(text);
                a.setSceneId(2);
                a.setContactInfos(new ContactInfoBean[0]);
                out.add(a);
            }
        }
        return out.toArray(new AutoAnswerContactsBean[0]);
    }

    @Override
    public DescsBean setAutoAnswerHoliday(SetAutoAnswerHolidayBean b) {
        if (blank(b.getAutoAnswerMessage()) || b.getContactId() == null || b.getContactId().length == 0) {
            return desc(1, "请选择联系人并填写节日应答语");
        }
        PublicServiceStandIn.Book book = PublicServiceStandIn.book(b.getMobile());
        ContactInfoBean[] infos = new ContactInfoBean[b.getContactId().length];
        for (int i = 0; i < infos.length; i++) {
            if (!book.contacts.containsKey(b.getContactId()[i])) {
                return desc(1, "联系人不存在");
            }
            infos[i] = new ContactInfoBean();
        }
        List<AutoAnswerContactsBean> list = user(b.getMobile()).holidays;
        list.removeIf(a -> b.getAnswerId() > 0 && a.getAnswerId() == b.getAnswerId());
        AutoAnswerContactsBean a = new AutoAnswerContactsBean();
        a.setContactInfos(infos);
        a.setAutoAnswerId(IDS.incrementAndGet());
        a.setAnswerId(b.getAnswerId() > 0 ? b.getAnswerId() : a.getAutoAnswerId());
        a.setAutoAnswerMessage(b.getAutoAnswerMessage());
        a.setSceneId(b.getSceneId() == 0 ? 2 : b.getSceneId());
        a.setAutoAnswerTime(b.getAutoAnswerTime());
        a.setAutoAnswerTimeEnd(b.getAutoAnswerTimeEnd());
        list.add(a);
        return desc(0, "设置成功");
    }

    @Override
    public DescsBean deleteAutoAnswerGroup(DeleteAutoAnswerGroupBean bean) {
        throw new UnsupportedOperationException("deleteAutoAnswerGroup");
    }

    /** Deletes the user's busy answer, or contact, group or holiday answer, of that id. */
    @Override
    public DescsBean deleteAutoAnswer(DeleteAutoAnswerBean bean) {
        User u = user(bean.getMobile());
        int id = bean.getAutoAnswerId();
        boolean done = u.busy.removeIf(m -> m.getMessageId() == id) | u.contacts.removeIf(a -> a.getAutoAnswerId() == id)
                | u.groups.removeIf(a -> a.getAutoAnswerId() == id) | u.holidays.removeIf(a -> a.getAutoAnswerId() == id);
        return done ? desc(0, "删除成功") : desc(1, "该应答不存在");
    }
}
