/*
 * Stand-in for the SMS signature service (com.lansaza.communication.dxqm.service.Dxqm) behind MainImpl: per user
 * it keeps the signatures, the default one, the signature set per group (qz) and per contact (lxr), the service
 * switch, the "random change" type (an excellent-signature type of data/jcqm.json) and media signature texts; the
 * weibo binding it sets is kept with the business-card service (DxmpStandIn).
 * Operations that no app code calls and that would need a made-up answer throw UnsupportedOperationException.
 */
package standin.main;

import com.lansaza.communication.dxmp.entity.SetChangeTypeBean;
import com.lansaza.communication.dxmp.entity.SetWbInfoBean;
import com.lansaza.communication.dxqm.entity.DXqmBean;
import com.lansaza.communication.dxqm.entity.HzQzMessageBean;
import com.lansaza.communication.dxqm.model.*;
import com.lansaza.communication.dxqm.service.Dxqm;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class DxqmStandIn implements Dxqm {

    /** Media signatures a user may keep. */
    static final int MEDIA_QUOTA = 10;

    static class User {
        volatile int state = 1; // signature service: 0 on, 1 off
        int defaultId; // 0: no default signature
        int changeType; // 0: none chosen
        final List<DXqmBean> signatures = new ArrayList<>(); // newest first
        final Map<Integer, Integer> groups = new TreeMap<>(), contacts = new TreeMap<>(); // id -> signature id
    }

    static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private final Map<Integer, String[]> media = new HashMap<>(); // id -> {user, text}
    private int lastId;

    static User user(String num) {
        return USERS.computeIfAbsent(String.valueOf(num), k -> new User());
    }

    private static DescsBean desc(int desc, String descstr) {
        DescsBean bean = new DescsBean();
        bean.setDesc(desc);
        bean.setDescstr(descstr);
        return bean;
    }

    private static DXqmBean signature(User user, int id) {
        for (DXqmBean sig : user.signatures) {
            if (sig.getC_id() == id) {
                return sig;
            }
        }
        return null;
    }

    /** Sets the signature of groups or contacts. */
    private static DescsBean set(User user, Map<Integer, Integer> settings, int signature, int... ids) {
        if (signature(user, signature) == null) {
            return desc(1, "没有这个签名");
        }
        if (ids == null || ids.length == 0) {
            return desc(1, "请选择群组或联系人");
        }
        for (int id : ids) {
            settings.put(id, signature);
        }
        return desc(0, "设置成功");
    }

    private static List<HzQzMessageBean> settings(String num, boolean groups) {
        Map<Integer, String> names = BqdxStandIn.names(groups ? "getGroup" : "getLxr", num);
        List<HzQzMessageBean> list = new ArrayList<>();
        User user = user(num);
        synchronized (user) {
            for (Map.Entry<Integer, Integer> e : (groups ? user.groups : user.contacts).entrySet()) {
                HzQzMessageBean bean = new HzQzMessageBean();
                bean.setQzId(e.getKey());
                bean.setQzName(names.getOrDefault(e.getKey(), String.valueOf(e.getKey())));
                bean.setHzId(e.getValue());
                bean.setHzContent(signature(user, e.getValue()).getC_content());
                list.add(bean);
            }
        }
        return list;
    }

    private DXqmBean add(User user, String title, String content) {
        DXqmBean sig = new DXqmBean();
        synchronized (this) {
            sig.setC_id(++lastId);
        }
        sig.setC_title(title);
        sig.setC_content(content);
        user.signatures.add(0, sig);
        return sig;
    }

    @Override
    public DescsBean addQm(WriteqmBean bean) {
        if (bean.getC_content() == null || bean.getC_content().isEmpty()) {
            return desc(1, "签名内容不能为空");
        }
        User user = user(bean.getC_usernum());
        synchronized (user) {
            add(user, bean.getC_title(), bean.getC_content());
        }
        return desc(0, "添加成功");
    }

    @Override
    public DescsBean delQm(DelqmBean bean) {
        User user = user(bean.getC_usernum());
        synchronized (user) {
            DXqmBean sig = signature(user, bean.getN_qmid());
            if (sig == null) {
                return desc(1, "没有这个签名");
            }
            user.signatures.remove(sig);
            user.groups.values().removeIf(id -> id == sig.getC_id());
            user.contacts.values().removeIf(id -> id == sig.getC_id());
            if (user.defaultId == sig.getC_id()) {
                user.defaultId = 0;
            }
        }
        return desc(0, "删除成功");
    }

    /** Edits a signature; id 0 stands for the default signature, which is made if there is none. */
    @Override
    public DescsBean editQm(SetqmBean bean) {
        if (bean.getC_content() == null || bean.getC_content().isEmpty()) {
            return desc(1, "签名内容不能为空");
        }
        User user = user(bean.getC_usernum());
        synchronized (user) {
            DXqmBean sig = signature(user, bean.getC_id() == 0 ? user.defaultId : bean.getC_id());
            if (sig == null && bean.getC_id() != 0) {
                return desc(1, "没有这个签名");
            }
            if (sig == null) {
                user.defaultId = add(user, bean.getC_title(), bean.getC_content()).getC_id();
            } else {
                if (bean.getC_id() != 0 || bean.getC_title() != null && !bean.getC_title().isEmpty()) {
                    sig.setC_title(bean.getC_title());
                }
                sig.setC_content(bean.getC_content());
            }
        }
        return desc(0, "修改成功");
    }

    @Override
    public List<DXqmBean> queryQm(FindsetBean bean) {
        User user = user(bean.getC_usernum());
        List<DXqmBean> list = new ArrayList<>();
        synchronized (user) {
            for (DXqmBean sig : user.signatures) {
                String key = bean.getC_keyword();
                if (key == null || key.isEmpty() || (sig.getC_title() + sig.getC_content()).contains(key)) {
                    list.add(sig);
                }
            }
        }
        return BqdxStandIn.page(list, bean.getCurrentPage(), bean.getPageSize());
    }

    @Override
    public DescsBean editQmGroup(SetHzQzBean bean) {
        User user = user(bean.getUserNum());
        synchronized (user) {
            return set(user, user.groups, bean.getHzId(), bean.getGroupId());
        }
    }

    @Override
    public DescsBean setQmLxrService(SetHzQzBean bean) {
        User user = user(bean.getUserNum());
        synchronized (user) {
            return set(user, user.contacts, bean.getHzId(), bean.getGroupId());
        }
    }

    @Override
    public DescsBean updateQmqzService(Qmbean bean) {
        User user = user(bean.getUserNum());
        synchronized (user) {
            return set(user, user.groups, bean.getQmId(), bean.getId());
        }
    }

    @Override
    public DescsBean updateQmLxrService(Qmbean bean) {
        User user = user(bean.getUserNum());
        synchronized (user) {
            return set(user, user.contacts, bean.getQmId(), bean.getId());
        }
    }

    @Override
    public List<HzQzMessageBean> queryGroup(DownloadInBean bean) {
        return settings(bean.getUserNum(), true);
    }

    @Override
    public List<HzQzMessageBean> findLxrSetService(DownloadInBean bean) {
        return settings(bean.getUserNum(), false);
    }

    @Override
    public String findywZtService(DownloadInBean bean) {
        return String.valueOf(user(bean.getUserNum()).state);
    }

    @Override
    public DescsBean qmyw(BqServSetBean bean) {
        if (bean.getN_opdesc() != 0 && bean.getN_opdesc() != 1) {
            return desc(1, "操作代码有误");
        }
        user(bean.getC_usernum()).state = bean.getN_opdesc();
        return desc(0, bean.getN_opdesc() == 0 ? "短信签名已开启" : "短信签名已关闭");
    }

    @Override
    public DescsBean setDefaultQmService(SetDefaultQmBean bean) {
        User user = user(bean.getUserNum());
        synchronized (user) {
            if (signature(user, bean.getId()) == null) {
                return desc(1, "没有这个签名");
            }
            user.defaultId = bean.getId();
        }
        return desc(0, "设置成功");
    }

    /** The default signature's text, or null when there is none. */
    @Override
    public String findDefaultQmService(String mobile) {
        User user = user(mobile);
        synchronized (user) {
            DXqmBean sig = signature(user, user.defaultId);
            return sig == null ? null : sig.getC_content();
        }
    }

    @Override
    public DescsBean delQmDefualt(String mobile) {
        User user = user(mobile);
        synchronized (user) {
            if (user.defaultId == 0) {
                return desc(1, "您还没有默认签名");
            }
            user.defaultId = 0;
        }
        return desc(0, "删除成功");
    }

    /** Binds (flag 0) the weibo account, the phone number if none is given, or unbinds it (flag 1). */
    @Override
    public com.lansaza.communication.dxmp.entity.DescsBean setWbInfo(SetWbInfoBean bean) {
        String account = bean.getWbName() == null || bean.getWbName().isEmpty() ? bean.getMobile() : bean.getWbName();
        if (bean.getMobile() == null || (bean.getFlag() != 0 && bean.getFlag() != 1)) {
            return DxmpStandIn.desc(1, "参数有误");
        }
        if (bean.getFlag() == 0) {
            DxmpStandIn.WEIBO.put(bean.getMobile(), account);
        } else if (DxmpStandIn.WEIBO.remove(bean.getMobile()) == null) {
            return DxmpStandIn.desc(1, "您还没有绑定微博");
        }
        return DxmpStandIn.desc(0, bean.getFlag() == 0 ? "绑定成功" : "解除绑定成功");
    }

    @Override
    public int FindChangeType(String mobile) {
        return user(mobile).changeType;
    }

    @Override
    public com.lansaza.communication.dxmp.entity.DescsBean setChangeType(SetChangeTypeBean bean) {
        for (DxqmMapperStandIn.Kind kind : DxqmMapperStandIn.KINDS) {
            if (kind.id == bean.getType()) {
                user(bean.getMobile()).changeType = kind.id;
                return DxmpStandIn.desc(0, "设置成功");
            }
        }
        return DxmpStandIn.desc(1, "没有这种签名分类");
    }

    /** How many media signature texts the user keeps. */
    private int mediaCount(String user) {
        int n = 0;
        for (String[] m : media.values()) {
            n += m[0].equals(user) ? 1 : 0;
        }
        return n;
    }

    @Override
    public synchronized MediaFileSizeBean queryFileSize(String user) {
        int used = mediaCount(user);
        MediaFileSizeBean bean = new MediaFileSizeBean();
        bean.setStrFileCount(String.valueOf(MEDIA_QUOTA));
        bean.setStrFileUseCount(String.valueOf(used));
        bean.setStrFileSurplusCount(String.valueOf(MEDIA_QUOTA - used));
        return bean;
    }

    /** Keeps a media signature text for the user; answers its id, or "" when the quota is used up. */
    @Override
    public synchronized String updateMediaDxqm(String strMess, String strUser) {
        if (strUser == null || mediaCount(strUser) >= MEDIA_QUOTA) {
            return "";
        }
        media.put(++lastId, new String[] {strUser, strMess});
        return String.valueOf(lastId);
    }

    @Override
    public List<MediaDxqmBean> queryMediaDxqm(String strUserNumber) {
        throw new UnsupportedOperationException("queryMediaDxqm");
    }

    @Override
    public MediaDxqmBean queryMediaDxqmById(String id) {
        throw new UnsupportedOperationException("queryMediaDxqmById");
    }

    @Override
    public String addMediaDxqm(MediaDxqmBean bean) {
        throw new UnsupportedOperationException("addMediaDxqm");
    }

    @Override
    public String removeMediaDxqm(MediaDxqmBean bean) {
        throw new UnsupportedOperationException("removeMediaDxqm");
    }

    @Override
    public String removeMediaDxqmBatch(MediaDxqmBean[] beans) {
        throw new UnsupportedOperationException("removeMediaDxqmBatch");
    }
}
