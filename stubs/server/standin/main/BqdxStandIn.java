/*
 * Stand-in for the expression SMS service (com.lansaza.communication.bqdx.service.Bqdx) behind MainImpl: the
 * expression catalogue comes from data/bqdx.json; per user it keeps the service and fixed-expression switches,
 * collected and written expressions, and the expression types set per group (qz) and per contact (lxr).
 * Operations that no app code calls and that would need a made-up answer throw UnsupportedOperationException.
 */
package standin.main;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lansaza.communication.bqdx.entity.FindTypeBean;
import com.lansaza.communication.bqdx.model.*;
import com.lansaza.communication.bqdx.service.Bqdx;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;

import standin.StandIns;

public class BqdxStandIn implements Bqdx {

    /** A catalogue type: its expressions are [description, text]; expression n of type t has the id t*100+n. */
    static class Kind {
        int id;
        String name;
        String[][] items;
    }

    static class User {
        int state = 1; // expression SMS service: 0 on, 1 off
        int gdState = 1; // fixed expression: 0 on, 1 off
        GdBqBean gd;
        final List<Integer> collected = new ArrayList<>();
        final List<BqBean> written = new ArrayList<>();
        final Map<Integer, int[]> groups = new TreeMap<>(), contacts = new TreeMap<>();
        final Set<Integer> paused = new HashSet<>(); // groups whose expressions are paused
    }

    private final Kind[] kinds = new Gson().fromJson(StandIns.data("bqdx.json"), Kind[].class);
    /** Kept for the JVM, as the other stand-ins keep theirs. */
    private static final Map<String, User> users = new java.util.concurrent.ConcurrentHashMap<>();

    private static User user(String num) {
        return users.computeIfAbsent(String.valueOf(num), k -> new User());
    }

    /** The user's expression SMS service switch (0 on, 1 off), which the products' states report. */
    static int state(String phone) {
        return user(phone).state;
    }

    private static DescsBean desc(int desc, String descstr) {
        DescsBean bean = new DescsBean();
        bean.setDesc(desc);
        bean.setDescstr(descstr);
        return bean;
    }

    private Kind kind(int id) {
        for (Kind kind : kinds) {
            if (kind.id == id) {
                return kind;
            }
        }
        return null;
    }

    private static BqBean bq(String type, String[] item) {
        BqBean bean = new BqBean();
        bean.setTypeName(type);
        bean.setC_bqdesc(item[0]);
        bean.setC_bqstr(item[1]);
        return bean;
    }

    /** Page n (from 1) of the list; a size of 0 or less means all. */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) {
            return all;
        }
        int from = Math.min(all.size(), (Math.max(page, 1) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static List<BqBean> paged(List<BqBean> all, int page, int size) {
        List<BqBean> list = page(all, page, size);
        for (BqBean bean : list) {
            bean.setPagecount(size <= 0 ? 1 : Math.max(1, (all.size() + size - 1) / size));
        }
        return list;
    }

    /** Catalogue expressions of a type (0: all types) whose type name, description or text holds the keyword. */
    private List<BqBean> find(int type, String keyword) {
        List<BqBean> list = new ArrayList<>();
        for (Kind kind : kinds) {
            for (String[] item : kind.items) {
                if ((type == 0 || type == kind.id) && (keyword == null || (kind.name + item[0] + item[1]).contains(keyword))) {
                    list.add(bq(kind.name, item));
                }
            }
        }
        return list;
    }

    /** The type ids as "1,2" and their names as "开心,问候". */
    private String[] joined(int[] types) {
        StringBuilder ids = new StringBuilder(), names = new StringBuilder();
        for (int type : types) {
            ids.append(ids.length() > 0 ? "," : "").append(type);
            names.append(names.length() > 0 ? "," : "").append(kind(type).name);
        }
        return new String[] {ids.toString(), names.toString()};
    }

    /** Names of the user's groups ("getGroup") or contacts ("getLxr") by id, as the Main server lists them. */
    static Map<Integer, String> names(String method, String user) {
        Map<Integer, String> names = new HashMap<>();
        Map<String, Object> bean = new HashMap<>();
        bean.put("userNum", user);
        bean.put("yzSign", user);
        if ("getLxr".equals(method)) {
            bean.put("typeCodes", new int[1]);
        }
        Map<String, Object> request = new HashMap<>();
        request.put("id", 3);
        request.put("method", method);
        request.put("params", new Object[] {bean});
        try {
            HttpURLConnection http = (HttpURLConnection) new URL("http://" + StandIns.HOST + ":8080/Main").openConnection();
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(new Gson().toJson(request).getBytes(StandardCharsets.UTF_8));
            }
            String reply = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            for (JsonElement e : JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("result").getAsJsonArray("list")) {
                names.put(e.getAsJsonObject().get("n_id").getAsInt(), e.getAsJsonObject().get("c_type").getAsString());
            }
        } catch (Exception e) {
            // not listed there: the id stands for the name
        }
        return names;
    }

    /** Sets the expression types of a group or contact: one to three known types. */
    private DescsBean set(Map<Integer, int[]> settings, QzbqtypeBean bean) {
        int[] types = bean.getTypeCodes();
        if (types == null || types.length < 1 || types.length > 3) {
            return desc(1, "请选择一到三种表情");
        }
        for (int type : types) {
            if (kind(type) == null) {
                return desc(1, "没有这种表情分类：" + type);
            }
        }
        settings.put(bean.getQzCode(), types.clone());
        return desc(0, "设置成功");
    }

    private synchronized DescsBean save(List<QzbqtypeBean> list, boolean groups) {
        if (list == null || list.isEmpty()) {
            return desc(1, "请选择" + (groups ? "群组" : "联系人"));
        }
        for (QzbqtypeBean bean : list) {
            User user = user(bean.getUserNum());
            DescsBean result = set(groups ? user.groups : user.contacts, bean);
            if (result.getDesc() != 0) {
                return result;
            }
            if (groups) {
                user.paused.remove(bean.getQzCode());
            }
        }
        return desc(0, "设置成功");
    }

    @Override
    public List<BqTypeBean> getBqType(String bean) {
        List<BqTypeBean> list = new ArrayList<>();
        for (Kind kind : kinds) {
            BqTypeBean type = new BqTypeBean();
            type.setN_id(kind.id);
            type.setC_type(kind.name);
            list.add(type);
        }
        return list;
    }

    @Override
    public List<FindTypeBean> getBqTypeDetail(String bean) {
        List<FindTypeBean> list = new ArrayList<>();
        for (Kind kind : kinds) {
            FindTypeBean type = new FindTypeBean();
            type.setId(kind.id);
            type.setTypename(kind.name);
            type.setBq(kind.items.length > 0 ? kind.items[0][1] : "");
            type.setCount(kind.items.length);
            list.add(type);
        }
        return list;
    }

    @Override
    public synchronized DescsBean updateBqYwState(BqServSetBean bean) {
        if (bean.getN_opdesc() != 0 && bean.getN_opdesc() != 1) {
            return desc(1, "操作代码有误");
        }
        user(bean.getC_usernum()).state = bean.getN_opdesc();
        return desc(0, bean.getN_opdesc() == 0 ? "表情短信已开启" : "表情短信已关闭");
    }

    @Override
    public synchronized int getBqYwState(DownloadInBean bean) {
        return user(bean.getUserNum()).state;
    }

    @Override
    public synchronized DescsBean saveCollect(CollectBean bean) {
        Kind kind = kind(bean.getC_bqid() / 100);
        int n = bean.getC_bqid() % 100;
        List<Integer> collected = user(bean.getC_usernum()).collected;
        if (kind == null || n < 1 || n > kind.items.length) {
            return desc(1, "没有这个表情");
        }
        if (collected.contains(bean.getC_bqid())) {
            return desc(1, "该表情已收藏");
        }
        collected.add(bean.getC_bqid());
        return desc(0, "收藏成功");
    }

    @Override
    public synchronized List<BqBean> getCollect(WritefindBean bean) {
        User user = user(bean.getC_usernum());
        List<BqBean> list = new ArrayList<>();
        for (int id : user.collected) {
            Kind kind = kind(id / 100);
            list.add(bq(kind.name, kind.items[id % 100 - 1]));
        }
        list.addAll(user.written);
        return paged(list, bean.getnCurrentPage(), bean.getnPageSize());
    }

    @Override
    public List<BqBean> getKeyBq(KeyfindBean keyfind) {
        return paged(find(keyfind.getType(), keyfind.getKeyword()), keyfind.getnCurrentPage(), keyfind.getnPageSize());
    }

    @Override
    public List<NewBqBean> getKeyBqNew(KeyfindBean keyfind) {
        throw new UnsupportedOperationException("getKeyBqNew");
    }

    @Override
    public synchronized GdBqBean getGdBq(String mobile) {
        GdBqBean gd = user(mobile).gd;
        if (gd == null) {
            gd = new GdBqBean();
            gd.setMobile(mobile);
        }
        return gd;
    }

    @Override
    public synchronized DescsBean setGdBq(GdBqBean bean) {
        if (bean.getBqstr() == null || bean.getBqstr().isEmpty()) {
            return desc(1, "表情不能为空");
        }
        user(bean.getMobile()).gd = bean;
        return desc(0, "设置成功");
    }

    @Override
    public synchronized DescsBean setGdBqState(BqServSetBean bean) {
        if (bean.getN_opdesc() != 0 && bean.getN_opdesc() != 1) {
            return desc(1, "操作代码有误");
        }
        user(bean.getC_usernum()).gdState = bean.getN_opdesc();
        return desc(0, bean.getN_opdesc() == 0 ? "固定表情已开启" : "固定表情已关闭");
    }

    @Override
    public synchronized String findGdBqState(String mobile) {
        return String.valueOf(user(mobile).gdState);
    }

    @Override
    public DescsBean saveGroupBQ(List<QzbqtypeBean> list) {
        return save(list, true);
    }

    @Override
    public DescsBean saveListBQ(List<QzbqtypeBean> list) {
        return save(list, false);
    }

    @Override
    public DescsBean setBqdxQzAction(QzbqtypeBean bean) {
        return save(List.of(bean), true);
    }

    @Override
    public DescsBean setBqdxLxrAction(QzbqtypeBean bean) {
        return save(List.of(bean), false);
    }

    @Override
    public List<GroupfindBean> getAllGroupBQ(WritefindBean bean) {
        Map<Integer, String> names = names("getGroup", bean.getC_usernum());
        List<GroupfindBean> list = new ArrayList<>();
        synchronized (this) {
            User user = user(bean.getC_usernum());
            for (Map.Entry<Integer, int[]> e : user.groups.entrySet()) {
                String[] types = joined(e.getValue());
                GroupfindBean group = new GroupfindBean();
                group.setC_groupid(e.getKey());
                group.setC_groupname(names.getOrDefault(e.getKey(), String.valueOf(e.getKey())));
                group.setBqId(types[0]);
                group.setBqName(types[1]);
                group.setState(user.paused.contains(e.getKey()) ? 1 : 0);
                list.add(group);
            }
        }
        return page(list, bean.getnCurrentPage(), bean.getnPageSize());
    }

    @Override
    public List<LxrfindBean> getAllListBQ(WritefindBean bean) {
        Map<Integer, String> names = names("getLxr", bean.getC_usernum());
        List<LxrfindBean> list = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Integer, int[]> e : user(bean.getC_usernum()).contacts.entrySet()) {
                String[] types = joined(e.getValue());
                LxrfindBean contact = new LxrfindBean();
                contact.setLxrId(e.getKey());
                contact.setLxrName(names.getOrDefault(e.getKey(), String.valueOf(e.getKey())));
                contact.setBqIds(types[0]);
                contact.setBqName(types[1]);
                list.add(contact);
            }
        }
        return page(list, bean.getnCurrentPage(), bean.getnPageSize());
    }

    @Override
    public synchronized List<BqTypeBean> getOneListBQ(QzbqtypeBean bean) {
        List<BqTypeBean> list = new ArrayList<>();
        for (int id : user(bean.getUserNum()).contacts.getOrDefault(bean.getQzCode(), new int[0])) {
            BqTypeBean type = new BqTypeBean();
            type.setN_id(id);
            type.setC_type(kind(id).name);
            list.add(type);
        }
        return list;
    }

    @Override
    public List<BqTypeBean> getOneGroupBQ(QzbqtypeSelectBean bean) {
        throw new UnsupportedOperationException("getOneGroupBQ");
    }

    @Override
    public synchronized DescsBean SetQzState(SetQzBean bean) {
        User user = user(bean.getUserNum());
        int group;
        try {
            group = Integer.parseInt(bean.getQzCode());
        } catch (NumberFormatException e) {
            return desc(1, "群组代码有误");
        }
        if (bean.getOpSign() != 0 && bean.getOpSign() != 1) {
            return desc(1, "操作代码有误");
        }
        if (!user.groups.containsKey(group)) {
            return desc(1, "该群组还没有设置表情");
        }
        if (bean.getOpSign() == 0) {
            user.paused.remove(group);
        } else {
            user.paused.add(group);
        }
        return desc(0, bean.getOpSign() == 0 ? "已激活" : "已暂停");
    }

    @Override
    public synchronized DescsBean writeBq(WriteBqBean bean) {
        if (bean.getC_bqstr() == null || bean.getC_bqstr().isEmpty()) {
            return desc(1, "表情不能为空");
        }
        user(bean.getC_usernum()).written.add(bq("自写表情", new String[] {bean.getC_bqdesc(), bean.getC_bqstr()}));
        return desc(0, "保存成功");
    }

    @Override
    public DescsBean writeDeal(WritedelBean bean) {
        throw new UnsupportedOperationException("writeDeal");
    }
}
