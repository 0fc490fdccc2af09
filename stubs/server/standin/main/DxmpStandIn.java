/*
 * Stand-in for the business-card / weibo signature service (com.lansaza.communication.dxmp.service.Dxmp) behind
 * MainImpl (its field "dxmq"): per user the signature kind and time settings, business card state, opened signature
 * services, and the weibo binding that DxqmStandIn.setWbInfo sets.
 * Operations that no app code calls and that would need a made-up answer throw UnsupportedOperationException.
 */
package standin.main;

import com.lansaza.communication.dxmp.entity.*;
import com.lansaza.communication.dxmp.service.Dxmp;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandIns;

public class DxmpStandIn implements Dxmp {

    /** Phone number -> the weibo account bound to it. */
    static final Map<String, String> WEIBO = new ConcurrentHashMap<>();

    static class User {
        int qmTime = 1; // time in the signature: 0 on, 1 off
        int qmType; // 0 text, 1 weibo, 2 business card, 3 random change
        int mpState = 1; // business card: 0 opened, 1 not
        final Set<String> codes = new TreeSet<>(); // signature services opened by ServiceAuth
    }

    private final Map<String, User> users = new HashMap<>();

    private User user(String num) {
        return users.computeIfAbsent(String.valueOf(num), k -> new User());
    }

    static DescsBean desc(int desc, String descstr) {
        DescsBean bean = new DescsBean();
        bean.setDesc(desc);
        bean.setDescstr(descstr);
        return bean;
    }

    @Override
    public synchronized DescsBean ServiceAuth(ServAuthBean bean) {
        if (bean.getC_usernum() == null || bean.getC_code() == null || bean.getC_code().isEmpty()) {
            return desc(1, "参数有误");
        }
        user(bean.getC_usernum()).codes.add(bean.getC_code());
        return desc(0, "开通成功");
    }

    /** The signature services: text signatures (DXQM, on when the service is on), weibo (QMWB, when bound), opened ones. */
    @Override
    public synchronized QmUserTypeBean[] findQmUserType(String mobile) {
        Map<String, Integer> codes = new TreeMap<>();
        codes.put("DXQM", DxqmStandIn.user(mobile).state == 0 ? 1 : 0);
        codes.put("QMWB", WEIBO.containsKey(mobile) ? 1 : 0);
        for (String code : user(mobile).codes) {
            codes.put(code, 1);
        }
        List<QmUserTypeBean> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : codes.entrySet()) {
            QmUserTypeBean type = new QmUserTypeBean();
            type.setCode(e.getKey());
            type.setIsUser(e.getValue());
            list.add(type);
        }
        return list.toArray(new QmUserTypeBean[0]);
    }

    @Override
    public FindWbInfoBean findWbInfo(String mobile) {
        String account = mobile == null ? null : WEIBO.get(mobile);
        FindWbInfoBean bean = new FindWbInfoBean();
        bean.setState(account == null ? 1 : 0);
        if (account != null) {
            bean.setLongUrl("http://weibo.com/" + account);
            bean.setShortUrl(bean.getLongUrl()); // no link shortener here
        }
        return bean;
    }

    @Override
    public synchronized DescsBean setQmTime(SetQmTimeBean bean) {
        if (bean.getState() != 0 && bean.getState() != 1) {
            return desc(1, "参数有误");
        }
        user(bean.getMobile()).qmTime = bean.getState();
        return desc(0, "设置成功");
    }

    @Override
    public synchronized int findQmTime(String mobile) {
        return user(mobile).qmTime;
    }

    @Override
    public synchronized DescsBean setQmType(FindQmTypeBean bean) {
        if (bean.getState() < 0 || bean.getState() > 3) {
            return desc(1, "没有这种签名方式");
        }
        user(bean.getMobile()).qmType = bean.getState();
        return desc(0, "设置成功");
    }

    @Override
    public synchronized int findQmType(String mobile) {
        return user(mobile).qmType;
    }

    @Override
    public synchronized DescsBean setMpqmState(FindQmTypeBean bean) {
        if (bean.getState() != 0 && bean.getState() != 1) {
            return desc(1, "参数有误");
        }
        user(bean.getMobile()).mpState = bean.getState();
        return desc(0, bean.getState() == 0 ? "短信名片已开通" : "短信名片已关闭");
    }

    @Override
    public synchronized int findMpqmState(String mobile) {
        return user(mobile).mpState;
    }

    /** The business card's address, "" while the card is not opened. */
    @Override
    public synchronized String findMpUrl(String mobile) {
        return user(mobile).mpState == 0 ? "http://" + StandIns.HOST + ":8888/enterprise/mp/" + mobile : "";
    }

    @Override
    public synchronized MpqmInfoBean getMpqmInfo(String mobile) {
        return user(mobile).mpState == 0 ? new MpqmInfoBean() : null;
    }

    @Override
    public int findSmartIntercept(String mobile) {
        throw new UnsupportedOperationException("findSmartIntercept");
    }

    @Override
    public MpqmPicBean[] getMpqmPic(MpqmPicBean bean) {
        throw new UnsupportedOperationException("getMpqmPic");
    }

    @Override
    public DescsBean setMpqmInfo(MpqmInfoBean bean) {
        throw new UnsupportedOperationException("setMpqmInfo");
    }

    @Override
    public DescsBean setMpqmPic(MpqmPicBean[] beans) {
        throw new UnsupportedOperationException("setMpqmPic");
    }

    @Override
    public DescsBean setSmartIntercept(SetSmartInterceptBean bean) {
        throw new UnsupportedOperationException("setSmartIntercept");
    }

    @Override
    public DescsBean qmServiceKt(QmServiceKtBean bean) {
        throw new UnsupportedOperationException("qmServiceKt");
    }
}
