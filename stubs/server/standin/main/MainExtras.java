/*
 * Stand-in for the 14 "Main" server operations that this MainImpl lacks (registration, user profile, loss report,
 * product list / states / unsubscription, contact signatures, push-free hours, deleting kept SMS by group), served
 * beside MainImpl from the state of the login, storage and firewall stand-ins and its own.
 */
package standin.main;

import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.dxbg.model.DeleteBgByGroupBean;
import com.lansaza.communication.dxbg.model.DownloadInBean;
import com.lansaza.communication.dxqm.model.ContactQmBean;
import com.lansaza.communication.login.model.*;
import com.lansaza.communication.publicService.model.ProductStatesBean;
import com.lansaza.communication.publicService.model.SetNewsTimeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.main.LoginStandIn.Account;
import standin.main.SkProductStandIn.Product;

public class MainExtras {

    /** user -> contact number -> the signature shown to that contact. */
    private static final Map<String, Map<String, String>> CONTACT_SIGNATURES = new ConcurrentHashMap<>();
    /** user -> the hours in which no message is pushed. */
    private static final Map<String, SetNewsTimeBean> NEWS_TIMES = new ConcurrentHashMap<>();

    private static com.lansaza.communication.login.model.DescsBean result(int desc, String text) {
        return LoginStandIn.result(desc, text);
    }

    private static DescsBean desc(int desc, String text) {
        DescsBean d = new DescsBean();
        d.setDesc(desc);
        d.setDescstr(text);
        return d;
    }

    /** An account for a phone whose SMS code was checked. */
    public com.lansaza.communication.login.model.DescsBean register(RegisterBean bean) {
        String phone = LoginStandIn.phone(bean.getMobile());
        if (!LoginStandIn.verified(phone)) {
            return result(1, "请先获取并填写注册码");
        }
        if (bean.getPassword() == null || bean.getPassword().isEmpty()) {
            return result(2, "请输入密码");
        }
        return LoginStandIn.create(phone, bean.getPassword()) ? result(0, "注册成功") : result(3, "该号码已注册");
    }

    /** The user's profile; a registered user without one gets an empty profile, an unknown number null. */
    public UserInfoBean getUserInfo(String mobile) {
        Account a = LoginStandIn.account(mobile);
        if (a == null || a.info != null) {
            return a == null ? null : a.info;
        }
        UserInfoBean info = new UserInfoBean();
        info.setUserNum(LoginStandIn.phone(mobile));
        return info;
    }

    public com.lansaza.communication.login.model.DescsBean setUserInfo(UserInfoBean bean) {
        Account a = LoginStandIn.account(bean.getUserNum());
        if (a == null) {
            return result(1, "该号码尚未注册");
        }
        bean.setUserNum(LoginStandIn.phone(bean.getUserNum()));
        a.info = bean;
        return result(0, "保存成功");
    }

    /** 1 when the number was reported lost. */
    public int getIsLocked(String mobile) {
        Account a = LoginStandIn.account(mobile);
        return a != null && a.lost ? 1 : 0;
    }

    /** The products with the user's subscriptions; flag 0 offers the package while something is not subscribed. */
    public ListProductBean getListProduct(String mobile) {
        List<ServBean> one = new ArrayList<>();
        boolean all = true;
        for (Product p : SkProductStandIn.catalogue().products) {
            ServBean s = LoginStandIn.serv(mobile, p);
            all &= s.getFlag() == 1;
            one.add(s);
        }
        ListProductBean l = new ListProductBean();
        l.setFlag(all ? 1 : 0);
        l.setAllInfo(SkProductStandIn.serv(SkProductStandIn.catalogue().all));
        l.getAllInfo().setFlag(all ? 1 : 0);
        l.setOneInfo(one.toArray(new ServBean[0]));
        return l;
    }

    /** Each product's switch, 0 on: off unless subscribed; storage, firewall and signature as their services hold them. */
    public ProductStatesBean[] getProductStates(String mobile) {
        String phone = LoginStandIn.phone(mobile);
        DownloadInBean who = new DownloadInBean();
        who.setUserNum(phone);
        com.lansaza.communication.dxqm.model.DownloadInBean signer = new com.lansaza.communication.dxqm.model.DownloadInBean();
        signer.setUserNum(phone);
        List<ProductStatesBean> out = new ArrayList<>();
        for (Product p : SkProductStandIn.catalogue().products) {
            String code = p.getC_code();
            int state = LoginStandIn.serv(phone, p).getFlag() != 1 ? 1
                    : "DXBG".equals(code) ? new DxbgStandIn().findywzt(who)
                    : "DXFHQ".equals(code) ? new DxfhqStandIn().getFhqStateNew(phone)
                    : "DXQM".equals(code) ? Integer.parseInt(new DxqmStandIn().findywZtService(signer)) : 0;
            ProductStatesBean s = new ProductStatesBean();
            s.setCode(p.getC_code());
            s.setState(state);
            out.add(s);
        }
        return out.toArray(new ProductStatesBean[0]);
    }

    /** 4: subscribed through the client, cancelled directly (systemOff); 0: cancelled by SMS (getSystemOffWay). */
    public int getRegisterWay(SystemOffBean bean) {
        Integer way = LoginStandIn.subscriptions(bean.getMobile()).get(String.valueOf(bean.getCode()));
        return way == null ? LoginStandIn.BY_SMS : way;
    }

    public SystemOffWayBean getSystemOffWay(SystemOffBean bean) {
        Product p = SkProductStandIn.product(bean.getCode());
        if (p == null || p.spNum == null) {
            return null;
        }
        SystemOffWayBean w = new SystemOffWayBean();
        w.setSpNum(p.spNum);
        w.setZxKey(p.zxKey);
        w.setInfo(p.getC_zx());
        return w;
    }

    public com.lansaza.communication.login.model.DescsBean systemOff(SystemOffBean bean) {
        if (LoginStandIn.subscriptions(bean.getMobile()).remove(String.valueOf(bean.getCode())) == null) {
            return result(1, "您没有开通该业务");
        }
        return result(0, "退订成功");
    }

    /** The signature the user shows to a contact ("" when none is set). */
    public String getContactQm(ContactQmBean bean) {
        Map<String, String> mine = CONTACT_SIGNATURES.get(LoginStandIn.phone(bean.getMobile()));
        String text = mine == null ? null : mine.get(String.valueOf(bean.getLxrNum()));
        return text == null ? "" : text;
    }

    /** Sets (or, with no content, clears) the signature the user shows to a contact. */
    public com.lansaza.communication.dxqm.model.DescsBean setContactQm(ContactQmBean bean) {
        com.lansaza.communication.dxqm.model.DescsBean d = new com.lansaza.communication.dxqm.model.DescsBean();
        if (bean.getLxrNum() == null || bean.getLxrNum().trim().isEmpty()) {
            d.setDesc(1);
            d.setDescstr("缺少联系人号码");
            return d;
        }
        Map<String, String> mine = CONTACT_SIGNATURES.computeIfAbsent(LoginStandIn.phone(bean.getMobile()), k -> new ConcurrentHashMap<>());
        if (bean.getContent() == null || bean.getContent().isEmpty()) {
            mine.remove(bean.getLxrNum().trim());
        } else {
            mine.put(bean.getLxrNum().trim(), bean.getContent());
        }
        d.setDescstr("设置成功");
        return d;
    }

    /** The user's push-free hours, null while none are set. */
    public SetNewsTimeBean getNewsTime(String mobile) {
        return NEWS_TIMES.get(LoginStandIn.phone(mobile));
    }

    public DescsBean setNewsTime(SetNewsTimeBean bean) {
        if (bean.getStartTime() == null || bean.getEndTime() == null) {
            return desc(1, "请选择时间");
        }
        bean.setMobile(LoginStandIn.phone(bean.getMobile()));
        NEWS_TIMES.put(bean.getMobile(), bean);
        return desc(0, "设置成功");
    }

    /** The storage service's: see DxbgStandIn.deleteBgByGroup. */
    public DescsBean deleteBgByGroup(DeleteBgByGroupBean bean) {
        return DxbgStandIn.deleteBgByGroup(bean);
    }
}
