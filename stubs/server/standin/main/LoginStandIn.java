/*
 * Stand-in for the login / registration / subscription service (com.lansaza.communication.login.service.Login) behind
 * MainImpl: accounts with passwords, SMS codes (no SMS can be sent: each is printed and kept for codeFor), the
 * products each phone has subscribed (catalogue in data/products.json, see SkProductStandIn) and user profiles.
 * Operations that no app code calls and that would need a made-up answer throw UnsupportedOperationException.
 */
package standin.main;

import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.login.model.*;
import com.lansaza.communication.login.service.Login;

import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandIns;
import standin.main.SkProductStandIn.Product;

public class LoginStandIn implements Login {

    /** How a product was subscribed (SystemOffBean / getRegisterWay): 4 through the client, 0 by SMS. */
    static final int BY_CLIENT = 4, BY_SMS = 0;

    static final class Account {
        volatile String password;
        volatile boolean lost;
        volatile UserInfoBean info;
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Set<String> VERIFIED = ConcurrentHashMap.newKeySet();
    private static final Map<String, Map<String, Integer>> SUBSCRIPTIONS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    // ---------- for the other stand-ins, the tests and the start runner ----------

    /** The last SMS code sent to the phone (getVerifyIdentity / verifyIdentityAction), or null. */
    public static String codeFor(String phone) {
        return CODES.get(phone(phone));
    }

    /** Reports the phone lost (挂失): getIsLocked answers 1 and its services show as frozen. */
    public static void reportLoss(String phone) {
        Account a = account(phone);
        if (a != null) {
            a.lost = true;
        }
    }

    // ---------- shared with MainExtras ----------

    /** The phone number in a parameter: the bare number, or the "mobile" of a bean sent where a String is expected. */
    static String phone(String s) {
        if (s == null) {
            return "";
        }
        Matcher m = PHONE.matcher(s);
        return m.find() ? m.group() : s.trim();
    }

    static Account account(String phone) {
        return ACCOUNTS.get(phone(phone));
    }

    /** Creates the account of a phone that has none; false when it exists. */
    static boolean create(String phone, String password) {
        Account a = new Account();
        a.password = password;
        return ACCOUNTS.putIfAbsent(phone(phone), a) == null;
    }

    static boolean verified(String phone) {
        return VERIFIED.contains(phone(phone));
    }

    /** The phone's products: code -> how it was subscribed. */
    static Map<String, Integer> subscriptions(String phone) {
        return SUBSCRIPTIONS.computeIfAbsent(phone(phone), k -> new ConcurrentHashMap<>());
    }

    /** The phone's view of a product: flag 1 when subscribed (the contact books also when it is in one), isOnline 1 when frozen. */
    static ServBean serv(String phone, Product p) {
        ServBean s = SkProductStandIn.serv(p);
        boolean on = subscriptions(phone).containsKey(p.getC_code())
                || "QYTXL".equals(p.getC_code()) && TxlNewStandIn.member(phone(phone), 0)
                || "KHTXL".equals(p.getC_code()) && TxlNewStandIn.member(phone(phone), 1);
        s.setFlag(on ? 1 : 0);
        Account a = account(phone);
        s.setIsOnline(a != null && a.lost ? 1 : 0);
        return s;
    }

    static com.lansaza.communication.login.model.DescsBean result(int desc, String text) {
        com.lansaza.communication.login.model.DescsBean d = new com.lansaza.communication.login.model.DescsBean();
        d.setDesc(desc);
        d.setDescstr(text);
        return d;
    }

    private static DescsBean desc(int desc, String text) {
        DescsBean d = new DescsBean();
        d.setDesc(desc);
        d.setDescstr(text);
        return d;
    }

    /** "Sends" an SMS: the gateway log line. */
    private static void sms(String phone, String text) {
        System.out.println("[sms gateway] to " + phone + ": " + text);
    }

    private static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(RANDOM.nextInt(10));
        }
        return s.toString();
    }

    private static String newCode(String phone) {
        String code = digits(6);
        CODES.put(phone, code);
        sms(phone, "您的验证码是" + code + "，请勿泄露。");
        return code;
    }

    /** Subscribes the products of the codes (the package code stands for all); false if a code is unknown. */
    private static boolean subscribe(String phone, String[] codes) {
        List<Product> wanted = new ArrayList<>();
        for (String code : codes == null ? new String[0] : codes) {
            Product p = SkProductStandIn.product(code);
            if (p == null) {
                return false;
            }
            wanted.addAll(p == SkProductStandIn.catalogue().all ? SkProductStandIn.catalogue().products : List.of(p));
        }
        if (wanted.isEmpty()) {
            return false;
        }
        if (account(phone) == null && create(phone, digits(6))) {
            sms(phone, "欢迎使用超信宝，您的登录密码是" + account(phone).password + "。");
        }
        for (Product p : wanted) {
            subscriptions(phone).put(p.getC_code(), BY_CLIENT);
        }
        return true;
    }

    // ---------- Login ----------

    @Override
    public DescBean loginuser(LoginBean logb) {
        String phone = phone(logb.getC_usernum());
        Account a = account(phone);
        DescBean d = new DescBean();
        if (a == null) {
            d.setDesc(1);
            d.setDescstr("该号码尚未注册");
        } else if (!a.password.equals(logb.getC_password())) {
            d.setDesc(2);
            d.setDescstr("密码错误");
        } else {
            d.setDescstr("登录成功");
            d.setC_capt(phone);
            List<ServBean> serv = new ArrayList<>();
            List<HelpBean> help = new ArrayList<>();
            for (Product p : SkProductStandIn.catalogue().products) {
                serv.add(serv(phone, p));
                HelpBean h = new HelpBean();
                h.setYwCode(p.getC_code());
                h.setYwName(p.getC_name());
                h.setConntent(p.getC_intr() + "。使用方法：" + p.getC_use() + "；开通：" + p.getC_kt() + "；退订：" + p.getC_zx());
                help.add(h);
            }
            d.setServBean(serv.toArray(new ServBean[0]));
            d.setHelpBean(help.toArray(new HelpBean[0]));
            d.setIsEnterprise(TxlNewStandIn.member(phone, 0) ? 0 : 1);
            d.setMediaServer("http://" + StandIns.HOST + "/MediaSign/test");
            d.setMediaUploadFile("http://" + StandIns.HOST + "/MediaSign/UploadPointer");
        }
        return d;
    }

    @Override
    public List<FindTyTypeBean> FindTyTypeAction(String usernumber) {
        throw new UnsupportedOperationException("FindTyTypeAction");
    }

    @Override
    public List<FindMFTYMessageBean> FindMFTYMessageAction(MFTYBean mfty) {
        throw new UnsupportedOperationException("FindMFTYMessageAction");
    }

    /** Subscribes one product for a user who gives the SMS code (sign) or, with an account, the password. */
    @Override
    public ServerBean servicekt(ServktBean skb) throws Exception {
        String phone = phone(skb.getC_usernum());
        Account a = account(phone);
        boolean ok = skb.getSign() != null && skb.getSign().equals(CODES.get(phone))
                || a != null && a.password.equals(skb.getPassword());
        if (!ok) {
            throw new Exception("验证码或密码错误");
        }
        if (!subscribe(phone, new String[] {skb.getC_code()})) {
            throw new Exception("业务不存在：" + skb.getC_code());
        }
        return new ServerBean();
    }

    /** Sends the password-recovery code. */
    @Override
    public String verifyIdentityAction(String usernumber) throws Exception {
        String phone = phone(usernumber);
        if (account(phone) == null) {
            throw new Exception("该号码尚未注册");
        }
        newCode(phone);
        return "0";
    }

    @Override
    public com.lansaza.communication.login.model.DescsBean updatePassword(UpdatePasswordBean updatePasswordBean) {
        throw new UnsupportedOperationException("updatePassword");
    }

    @Override
    public com.lansaza.communication.login.model.DescsBean findPassword(FindPasswordReqBean bean) {
        String phone = phone(bean.getUserNum());
        Account a = account(phone);
        if (a == null) {
            return result(1, "该号码尚未注册");
        }
        if (bean.getSign() == null || !bean.getSign().equals(CODES.get(phone))) {
            return result(2, "验证码错误");
        }
        if (bean.getPassword() == null || bean.getPassword().isEmpty()) {
            return result(3, "请输入新密码");
        }
        CODES.remove(phone);
        a.password = bean.getPassword();
        return result(0, "密码修改成功");
    }

    @Override
    public DescsBean getVerifyIdentity(VerifyIdentityRequestBean bean) {
        String phone = phone(bean.getMobile());
        if (!PHONE.matcher(phone).matches()) {
            return desc(1, "手机号码不正确");
        }
        newCode(phone);
        return desc(0, "验证码已发送");
    }

    @Override
    public DescsBean judgeVerifyIdentity(VerifyIdentityRequestBean bean) {
        String phone = phone(bean.getMobile());
        String code = CODES.get(phone);
        if (code == null || !code.equals(bean.getVerifyIdentity())) {
            return desc(1, "验证码错误");
        }
        CODES.remove(phone);
        VERIFIED.add(phone);
        return desc(0, "验证成功");
    }

    /** The default products (type 0, offered at registration), all products otherwise. */
    @Override
    public ProductMessageResponseBean[] getProductMessage(ProductMessageRequestBean bean) {
        List<ProductMessageResponseBean> out = new ArrayList<>();
        for (Product p : SkProductStandIn.catalogue().products) {
            if (bean.getType() != 0 || SkProductStandIn.catalogue().defaults.contains(p.getC_code())) {
                ProductMessageResponseBean r = new ProductMessageResponseBean();
                r.setCode(p.getC_code());
                out.add(r);
            }
        }
        return out.toArray(new ProductMessageResponseBean[0]);
    }

    /** 0: the phone's number segment may choose its products (定制), 1: it gets the defaults. */
    @Override
    public int getIsOrder(String mobile) {
        String phone = phone(mobile);
        for (String segment : SkProductStandIn.catalogue().customOrderSegments) {
            if (phone.startsWith(segment)) {
                return 0;
            }
        }
        return 1;
    }

    /** Subscribes the products of a phone whose SMS code was checked (an account is made for a new phone). */
    @Override
    public com.lansaza.communication.login.model.DescsBean ktService(KtServiceRequestBean bean) {
        String phone = phone(bean.getMobile());
        if (!verified(phone)) {
            return result(1, "请先验证手机号码");
        }
        return subscribe(phone, bean.getCodes()) ? result(0, "业务开通成功") : result(2, "业务不存在");
    }
}
