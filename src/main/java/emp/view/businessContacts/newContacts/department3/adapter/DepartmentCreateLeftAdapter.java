/*
 * Binds a department tree to list rows, each with a checkbox, and tracks which departments are
 * checked. The selected set of department ids comes from the caller. It is updated here on clicks,
 * on select-all and through the father-group methods, and updateView reads it to set each box.
 * Check changes go to the hosting DepartmentCreateFragmentActivity through OnLeftSelectedChanged
 * and OnDataChanged, and select-all goes through OnCenterSelectAll. Tapping a row with children
 * expands or collapses it, while tapping a leaf toggles its checkbox as if it were clicked.
 */
package emp.view.businessContacts.newContacts.department3.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import emp.view.Login.R;
import emp.view.businessContacts.newContacts.department.EnterpriseGroupBean;
import emp.view.businessContacts.newContacts.department.treeview.AbstractTreeViewAdapter;
import emp.view.businessContacts.newContacts.department.treeview.TreeNodeInfo;
import emp.view.businessContacts.newContacts.department.treeview.TreeStateManager;
import emp.view.businessContacts.newContacts.department3.DepartmentCreateFragmentActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 适配器
 */
public class DepartmentCreateLeftAdapter extends AbstractTreeViewAdapter<Long> {

    /**
     * Holds EnterpriseGroupBean.getN_id values rather than tree node ids, and is shared with the
     * caller that passed it in.
     */
    private final Set<Long> selected;
    private final Activity activity;
    private boolean selectedflag=false;//是否全选的标示
    public boolean clickflag;//最近一次点击后复选框的选中状态
    private TreeStateManager<Long> treeStateManager;

    /**
     * Parent group ids are kept here as strings.
     */
    private Set<String> selectedFatherGroup;//父节点存放子checkbox选中的记录

    public void  AddselectedFatherGroup(String companyID){
        selectedFatherGroup.add(companyID);
        // Long.valueOf throws NumberFormatException on non-numeric text, so companyID must be a
        // group id written in decimal; adding it to selected also checks the parent row on its
        // next bind.
        selected.add(Long.valueOf(companyID));//联动选中
    }
    public void  RemoveselectedFatherGroup(String companyID){
        selectedFatherGroup.remove(companyID);
        // Reverses both records; ids not present are ignored by both sets.
        selected.remove(Long.valueOf(companyID));
    }
    public Set<String> getSelectedFatherGroup() {
        return selectedFatherGroup;
    }
    public void setSelectedFatherGroup(Set<String> selectedFatherGroup) {
        this.selectedFatherGroup = selectedFatherGroup;
    }

    /**
     * The set is updated before the activity is told, so a row rebound during the callbacks
     * already shows the new state.
     */
    private void changeSelected(boolean isChecked, Long id,EnterpriseGroupBean ep) {

        if(isChecked){
            selected.add((long)ep.getN_id());//记录选中的项
            ((DepartmentCreateFragmentActivity)getActivity()).OnLeftSelectedChanged(ep,true);//左二级列表
            ((DepartmentCreateFragmentActivity)getActivity()).OnDataChanged(ep,isChecked);//记录
        }else{
            selected.remove((long)ep.getN_id());
            ((DepartmentCreateFragmentActivity)getActivity()).OnLeftSelectedChanged(ep,false);
            ((DepartmentCreateFragmentActivity)getActivity()).OnDataChanged(ep,isChecked);
        }
    }

    public DepartmentCreateLeftAdapter(Activity treeViewListDemo, Set<Long> selected,
                                       TreeStateManager<Long> treeStateManager, int numberOfLevels) {
        super(treeViewListDemo, treeStateManager, numberOfLevels);
        this.selected = selected;
        this.activity = treeViewListDemo;
        this.treeStateManager =treeStateManager;

        this.selectedFatherGroup = new HashSet<String>();//存有选中的子checkbox的父分组
    }


    public void selectedAll(boolean flag){
        // Only nodes in the manager's visible list are marked or unmarked; the flag and the
        // activity call below still run when that list is empty.
        List<Long> l_list = treeStateManager.getVisibleList();
        if (l_list != null && l_list.size() > 0){
            for (Long l : l_list){
                TreeNodeInfo<Long> node = treeStateManager.getNodeInfo(l);
                EnterpriseGroupBean ep = (EnterpriseGroupBean)node.getNodeObject();
                if (ep != null){
                    if(flag){
                        selected.add((long)ep.getN_id());
                    }else {
                        selected.remove((long)ep.getN_id());
                    }
                }
            }
        }
        selectedflag = flag;
        ((DepartmentCreateFragmentActivity)getActivity()).OnCenterSelectAll(flag);
    }

    @Override
    public View getNewChildView(final TreeNodeInfo<Long> treeNode) {
        final LinearLayout viewLayout = (LinearLayout) getActivity()
                .getLayoutInflater().inflate(R.layout.demo_list_item, null);
        // New rows go through the same updateView used for recycled ones, so both paths set text
        // and checkbox state the same way.
        return  updateView(viewLayout, treeNode);
    }

    @Override
    public LinearLayout updateView(View view, final TreeNodeInfo<Long> treeNode) {
        final LinearLayout viewLayout = (LinearLayout) view;
        final TextView descriptionView = (TextView) viewLayout.findViewById(R.id.demo_list_item_description);
        final TextView levelView = (TextView) viewLayout.findViewById(R.id.demo_list_item_level);
        descriptionView.setText(((EnterpriseGroupBean)treeNode.getNodeObject()).getC_name());
        final EnterpriseGroupBean ep = (EnterpriseGroupBean)treeNode.getNodeObject();

        levelView.setText(Integer.toString(treeNode.getLevel()));
        final CheckBox box = (CheckBox) viewLayout
                .findViewById(R.id.demo_list_checkbox);
        // The tree id stored here is read back in the click handler.
        box.setTag(treeNode.getId());
        box.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                Long id = (Long) v.getTag();
                // Read after the click has toggled the box, so this is the new state.
                clickflag = box.isChecked();
                changeSelected(clickflag, id,ep);
            }
        });
        if(selected!=null){
            if(selected.size()>0){
                // The box follows whether the bean id is in selected, and a null or empty set
                // leaves it unchecked; for example, if selected holds 5 and this bean's id is 5,
                // the row shows checked after any redraw.
                if(selected.contains((long)ep.getN_id())){//左边有值
                    box.setChecked(true);//都勾上
                }else {
                    box.setChecked(false);
                }
            }else{
                box.setChecked(false);
            }
        }else {
            box.setChecked(false);
        }
        return viewLayout;
    }

    @Override
    public void handleItemClick(View view, Object id) {
        Long longId = (Long) id;
        TreeNodeInfo<Long> info = getManager().getNodeInfo(longId);
        if (info.isWithChildren()) {
            // expand and collapse the sub-hierarchy
            super.handleItemClick(view, id);
        } else {
            //触发这个view
            CheckBox cb = (CheckBox) ((ViewGroup)view).findViewById(R.id.demo_list_checkbox);
            // performClick toggles the box first and then runs its click listener, so tapping a
            // leaf row acts the same as tapping its checkbox.
            cb.performClick();
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the tree id for the position, so each node keeps the same id wherever it appears.
        return getTreeId(position);
    }

}
