/*
 * Stand-in for the older contact-book service (企业/客户通讯录, com.lansaza.communication.txl.service.Txl) behind
 * MainImpl: the same books as TxlNewStandIn, seen as head office (the company), branch offices (its first-level
 * departments), departments (theirs) and staff.
 */
package standin.main;

import com.lansaza.communication.txl.model.*;
import com.lansaza.communication.txlNew.model.ContactGroupBean;
import com.lansaza.communication.txlNew.model.DepartmentAdderssListnew;
import com.lansaza.communication.txl.service.Txl;

import java.util.ArrayList;
import java.util.List;

import standin.main.TxlNewStandIn.Company;

/**
 * Answers from the contact books that TxlNewStandIn keeps in memory. The head office is the
 * company, and its branch offices are the groups directly under it. getDepartmentInfo lists the
 * groups under the given branch id across both book types. getStaffInfo with department 0 matches
 * names or numbers by substring, or matches everyone when both are blank.
 */
public class TxlStandIn implements Txl {

    private static List<ContactGroupBean> children(Company c, int father) {
        List<ContactGroupBean> out = new ArrayList<>();
        for (ContactGroupBean g : c.groups) {
            if (g.getN_fatherid() == father && g.getN_id() != c.n_id) {
                out.add(g);
            }
        }
        return out;
    }

    @Override
    public OfficeInfoResposeBean[] getOfficeInfo(OfficeInfoRequestBean bean) {
        List<OfficeInfoResposeBean> out = new ArrayList<>();
        for (Company c : TxlNewStandIn.companies(LoginStandIn.phone(bean.getMobile()), bean.getType())) {
            List<BranchOfficeBean> branches = new ArrayList<>();
            for (ContactGroupBean g : children(c, c.n_id)) {
                BranchOfficeBean b = new BranchOfficeBean();
                b.setBranchOfficeId(g.getN_id());
                b.setBranchOfficeName(g.getC_name());
                branches.add(b);
            }
            OfficeInfoResposeBean o = new OfficeInfoResposeBean();
            o.setHeadOfficeId(c.n_id);
            o.setHeadOfficeName(c.c_name);
            o.setHeadOfficeCount(c.employees.size());
            o.setBranchOffices(branches.toArray(new BranchOfficeBean[0]));
            out.add(o);
        }
        return out.toArray(new OfficeInfoResposeBean[0]);
    }

    @Override
    public DepartmentInfoResposeBean[] getDepartmentInfo(DepartmentInfoRequestBean bean) {
        List<DepartmentInfoResposeBean> out = new ArrayList<>();
        String phone = LoginStandIn.phone(bean.getMobile());
        for (int type = 0; type < 2; type++) {
            for (Company c : TxlNewStandIn.companies(phone, type)) {
                for (ContactGroupBean g : children(c, bean.getBranchOfficeId())) {
                    DepartmentInfoResposeBean d = new DepartmentInfoResposeBean();
                    d.setDepartmentId(g.getN_id());
                    d.setDepartmentName(g.getC_name());
                    out.add(d);
                }
            }
        }
        return out.toArray(new DepartmentInfoResposeBean[0]);
    }

    /** The staff of a department, or (department 0) those whose name or number contains what is searched for. */
    @Override
    public StaffInfoResposeBean[] getStaffInfo(StaffInfoRequestBean bean) {
        String name = bean.getStaffName() == null ? "" : bean.getStaffName().trim();
        String number = bean.getStaffPhone() == null ? "" : bean.getStaffPhone().trim();
        List<StaffInfoResposeBean> out = new ArrayList<>();
        for (Company c : TxlNewStandIn.companies(LoginStandIn.phone(bean.getMobile()), bean.getType())) {
            for (DepartmentAdderssListnew e : c.employees) {
                boolean hit = bean.getDepartmentId() > 0 ? e.getN_groupid() == bean.getDepartmentId()
                        : name.isEmpty() && number.isEmpty()
                        || !name.isEmpty() && String.valueOf(e.getC_name()).contains(name)
                        || !number.isEmpty() && String.valueOf(e.getC_mobile()).contains(number);
                if (hit) {
                    out.add(staff(c, e));
                }
            }
        }
        return out.toArray(new StaffInfoResposeBean[0]);
    }

    private static StaffInfoResposeBean staff(Company c, DepartmentAdderssListnew e) {
        ContactGroupBean dept = TxlNewStandIn.group(c, e.getN_groupid()), branch = dept;
        while (branch != null && branch.getN_fatherid() != c.n_id && branch.getN_id() != c.n_id) {
            branch = TxlNewStandIn.group(c, branch.getN_fatherid());
        }
        StaffInfoResposeBean s = new StaffInfoResposeBean();
        s.setStaffName(e.getC_name());
        s.setStaffMobile(e.getC_mobile());
        s.setStaffPic(e.getB_photo());
        s.setSex(e.getN_sex() == 1 ? "女" : "男");
        s.setPosition(e.getC_position());
        s.setOfficephone(e.getC_officephone());
        s.setEmail(e.getC_mail());
        s.setHeadOfficeName(c.c_name);
        s.setBranchOfficeName(branch == null ? "" : branch.getC_name());
        s.setDepartmentName(dept == null ? "" : dept.getC_name());
        return s;
    }
}
