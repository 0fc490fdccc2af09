/*
 * Stand-in for the enterprise JSON-RPC server (/Main on 8181): company notices and replies, the knowledge base, the
 * calendar (today view), the enterprise space (articles, comments) and contacts sent for approval. Notices, knowledge
 * entries and a first article come from data/enterprise.json; what users add is kept in memory.
 */
package standin.enterprise;

import com.dorbebex.mobilebean.*;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;

public class EnterpriseStandIn {

    private final List<NoticeRequestBean> notices = new ArrayList<>();
    private final Map<Integer, Set<String>> readers = new HashMap<>();
    private final List<ReplyrequestBean> replies = new ArrayList<>();
    private final Map<Integer, List<KnowledgeBean>> knowledge;
    private final List<CalendarBean> calendar = new ArrayList<>();
    /** newest first */
    private final List<ESpaceArticle> articles = new ArrayList<>();
    /** in the order they were written; commentsSeen: how many of them each phone has been shown */
    private final List<ESpaceComment> comments = new ArrayList<>();
    private final Map<String, Integer> commentsSeen = new HashMap<>();
    private final List<DepartmentAdderssListnew> addressBook = new ArrayList<>();
    private int ids = 100;

    public EnterpriseStandIn() {
        Gson gson = new Gson();
        JsonObject seed = Company.seed();
        notices.addAll(Arrays.asList(gson.fromJson(seed.get("notices"), NoticeRequestBean[].class)));
        knowledge = gson.fromJson(seed.get("knowledge"), new TypeToken<Map<Integer, List<KnowledgeBean>>>() {}.getType());
        for (List<KnowledgeBean> list : knowledge.values()) {
            for (KnowledgeBean k : list) {
                k.setC_name(Company.name(k.getC_mobile()));
                for (KnowledgeBean child : select(list, c -> c.getC_parent_id() == k.getC_e_id())) {
                    k.setC_class_count(k.getC_class_count() + 1);
                    k.setC_last_title(child.getC_title());
                }
            }
        }
        for (ESpaceArticle a : gson.fromJson(seed.get("articles"), ESpaceArticle[].class)) {
            publish(a, a.getPublish_date());
        }
    }

    // notices

    public synchronized List<NoticeRequestBean> getNoticeList(ParamNoticeBean p) {
        int company = p.getCompany_id() != 0 ? p.getCompany_id() : Company.idOf(p.getMobile());
        String after = p.getNotice_time();
        return select(notices, n -> company != 0 && n.getC_company_id() == company
                && (blank(after) || n.getC_notice_time().compareTo(after) > 0));
    }

    /** Counts the phone as a reader of the notice; answers how many have read it. */
    public synchronized int updateNoticeMath(NoticeBean p) {
        if (notice(p.getNotice_id()) == null || blank(p.getMobile())) {
            return 0;
        }
        Set<String> read = readers.computeIfAbsent(p.getNotice_id(), k -> new HashSet<>());
        read.add(p.getMobile());
        return read.size();
    }

    /** 1 when the reply is kept; only notices of type 1 take replies. */
    public synchronized int setNoticeReply(ParamNoticeReplyBean p) {
        NoticeRequestBean n = notice(p.getNotice_id());
        if (n == null || n.getC_notice_type() != 1 || blank(p.getReply_content()) || blank(p.getMobile())) {
            return 0;
        }
        ReplyrequestBean r = new ReplyrequestBean();
        r.setC_reply_id(++ids);
        r.setC_notice_id(n.getC_notice_id());
        r.setC_mobile(p.getMobile());
        r.setC_reply_content(p.getReply_content());
        r.setC_reply_time(now());
        replies.add(r);
        return 1;
    }

    public synchronized List<ReplyrequestBean> getReplyList(ParamReplyBean p) {
        return select(replies, r -> r.getC_notice_id() == p.getNotice_id());
    }

    private NoticeRequestBean notice(int id) {
        List<NoticeRequestBean> found = select(notices, n -> n.getC_notice_id() == id);
        return found.isEmpty() ? null : found.get(0);
    }

    // knowledge base: entries of publish type "0" are classes (folders), "1" articles

    public synchronized List<KnowledgeBean> getAllClassListByCompany(ParamAllClassBean p) {
        return select(knowledge(p.getCompany_id(), p.getMobile()), k -> "0".equals(k.getC_publish_type()));
    }

    /** The entries right under the class type_id (0: the top level). */
    public synchronized List<KnowledgeBean> getInitialiseList(ParamInitialiseBean p) {
        return select(knowledge(p.getCompany_id(), p.getMobile()), k -> k.getC_parent_id() == p.getType_id());
    }

    public synchronized List<KnowledgeBean> getSimpleList(ParamSimpleBean p) {
        return select(knowledge(p.getCompany_id(), p.getMobile()),
                k -> "1".equals(k.getC_publish_type()) && mentions(k, p.getKeyword()));
    }

    /** Articles under the class type_id (0: any), published between start_time and end_time, with the keyword. */
    public synchronized List<KnowledgeBean> getCmplexList(ParamCmplexBean p) {
        List<KnowledgeBean> all = knowledge(p.getCompany_id(), p.getMobile());
        String from = time(p.getStart_time()), to = time(p.getEnd_time());
        return select(all, k -> "1".equals(k.getC_publish_type()) && mentions(k, p.getKeyword())
                && (p.getType_id() == 0 || under(all, k, p.getType_id()))
                && (from == null || k.getC_publish_time().compareTo(from) >= 0)
                && (to == null || k.getC_publish_time().compareTo(to) <= 0));
    }

    private List<KnowledgeBean> knowledge(int company, String mobile) {
        return knowledge.getOrDefault(company != 0 ? company : Company.idOf(mobile), Collections.emptyList());
    }

    private static boolean under(List<KnowledgeBean> all, KnowledgeBean k, int typeId) {
        for (int parent = k.getC_parent_id(); parent != 0; ) {
            if (parent == typeId) {
                return true;
            }
            int id = parent;
            List<KnowledgeBean> up = select(all, e -> e.getC_e_id() == id);
            parent = up.isEmpty() ? 0 : up.get(0).getC_parent_id();
        }
        return false;
    }

    private static boolean mentions(KnowledgeBean k, String keyword) {
        return blank(keyword) || (k.getC_title() + " " + k.getC_content()).contains(keyword.trim());
    }

    /** The time when it is a whole "yyyy-MM-dd HH:mm:ss", else null (not given). */
    private static String time(String text) {
        return text != null && text.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d") ? text : null;
    }

    // calendar

    /** Keeps each entry that names its sender, receiver and date; answers how many were kept. */
    public synchronized int addCalendar(List<CalendarBean> list) {
        int kept = 0;
        for (CalendarBean c : list) {
            if (!blank(c.getMobile_from()) && !blank(c.getMobile_to()) && !blank(c.getTv_date())) {
                c.setTv_id(++ids);
                calendar.add(c);
                kept++;
            }
        }
        return kept;
    }

    /** The entries sent by mobile_from or to mobile_to, whichever is set. */
    public synchronized List<CalendarBean> getCalendar(CalendarBean q) {
        String from = q.getMobile_from(), to = q.getMobile_to();
        return select(calendar, c -> !(blank(from) && blank(to)) && (blank(from) || from.equals(c.getMobile_from()))
                && (blank(to) || to.equals(c.getMobile_to())));
    }

    public synchronized int updateCalendarState(CalendarBean q) {
        for (CalendarBean c : calendar) {
            if (c.getTv_id() == q.getTv_id()) {
                c.setTv_state(q.getTv_state());
                return 1;
            }
        }
        return 0;
    }

    // enterprise space

    /** 1 when the article (text and/or the files uploaded to UploadFile) is published. */
    public synchronized int addSpaceArticle(ESpaceArticle a) {
        if (blank(a.getMobile()) || blank(a.getA_content()) && blank(a.getA_file())) {
            return 0;
        }
        a.setA_id(++ids);
        publish(a, now());
        return 1;
    }

    private void publish(ESpaceArticle a, String date) {
        if (a.getCompany_id() == null || a.getCompany_id() == 0) {
            a.setCompany_id(Company.idOf(a.getMobile()));
        }
        a.setUsername(Company.name(a.getMobile()));
        a.setPublish_date(date);
        a.setA_state(0);
        a.setA_type(a.getA_type() == null ? 0 : a.getA_type());
        a.setComment_count(0);
        a.setReview_count(0);
        a.setSpace_comment_list(new ArrayList<>());
        articles.add(0, a);
    }

    /** The company's articles, newest first, page pageNo (from 1) of pageSize. */
    public synchronized List<ESpaceArticle> getSpaceArticleList(ESpaceArticle q) {
        int company = q.getCompany_id() == null || q.getCompany_id() == 0 ? Company.idOf(q.getMobile()) : q.getCompany_id();
        List<ESpaceArticle> all = select(articles, a -> a.getCompany_id() == company && a.getA_state() == 0);
        int size = q.getPageSize() > 0 ? q.getPageSize() : 20, from = Math.min((Math.max(q.getPageNo(), 1) - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    /** 1 when the comment is added to its article; names come from the company's members. */
    public synchronized int addSpaceComment(ESpaceComment c) {
        ESpaceArticle a = article(c.getA_id());
        if (a == null || blank(c.getC_mobile()) || blank(c.getComment_content())) {
            return 0;
        }
        c.setC_name(Company.name(c.getC_mobile()));
        c.setC_photo(null);
        c.setReply_name(blank(c.getReply_mobile()) ? null : Company.name(c.getReply_mobile()));
        c.setPublish_date(now());
        a.getSpace_comment_list().add(c);
        a.setComment_count(a.getSpace_comment_list().size());
        comments.add(c);
        return 1;
    }

    /** The comments of article a_id; without a_id, the comments for c_mobile (on its articles or replying to it) not shown before. */
    public synchronized List<ESpaceComment> getSpaceCommentList(ESpaceComment q) {
        if (q.getA_id() != null && q.getA_id() > 0) {
            ESpaceArticle a = article(q.getA_id());
            return a == null ? new ArrayList<>() : new ArrayList<>(a.getSpace_comment_list());
        }
        String me = q.getC_mobile();
        if (blank(me)) {
            return new ArrayList<>();
        }
        int seen = commentsSeen.getOrDefault(me, 0);
        commentsSeen.put(me, comments.size());
        return select(comments.subList(seen, comments.size()), c -> !me.equals(c.getC_mobile())
                && (me.equals(c.getReply_mobile()) || me.equals(article(c.getA_id()).getMobile())));
    }

    private ESpaceArticle article(Integer id) {
        List<ESpaceArticle> found = select(articles, a -> a.getA_id().equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    // contacts sent for approval: n_operation 0 adds, 1 deletes, 2 updates (by n_id)

    public synchronized int addAddressBook(DepartmentAdderssListnew d) {
        int at = -1;
        for (int i = 0; i < addressBook.size(); i++) {
            DepartmentAdderssListnew e = addressBook.get(i);
            if (d.getN_operation() == 0 ? e.getN_groupid() == d.getN_groupid() && e.getC_mobile().equals(d.getC_mobile())
                    : e.getN_id() == d.getN_id()) {
                at = i;
            }
        }
        if (d.getN_operation() == 0) {
            if (at >= 0 || blank(d.getC_name()) || blank(d.getC_mobile())) {
                return 0;
            }
            d.setN_id(++ids);
            d.setC_date(now());
            d.setC_del_flag("0");
            addressBook.add(d);
        } else if (at < 0) {
            return 0;
        } else if (d.getN_operation() == 1) {
            addressBook.remove(at);
        } else {
            addressBook.set(at, d);
        }
        return 1;
    }

    private static <T> List<T> select(List<T> list, Predicate<T> which) {
        List<T> out = new ArrayList<>();
        for (T t : list) {
            if (which.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
