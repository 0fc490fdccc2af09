/*
 * Drives a department tree with a checkbox on each node, keeping the ids of checked departments in
 * the caller-supplied selected set and reporting changes to the hosting
 * DepartmentSelectedFragmentActivity. Each bound row reads its checked state from that set. A
 * click on the box, or on a row without children, adds or removes the node's n_id and then calls
 * OnLeftSelectedChanged followed by OnDataChanged. selectedAll applies the same add or remove to
 * every node in the visible list at once and then passes the flag to the activity through
 * OnCenterSelectAll.
 */
package emp.view.businessContacts.newContacts.department2.adapter;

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
import emp.view.businessContacts.newContacts.department2.DepartmentSelectedFragmentActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DepartmentSelectedLeftAdapter extends AbstractTreeViewAdapter<Long> {

	private boolean selectedflag = false;
	private boolean controlflag = false;
	private boolean companyflag = false;
	/**
	 * Checked state of the box right after the most recent click.
	 */
	public  boolean clickflag;
	/**
	 * The constructor stores the caller's set itself, so every add or remove here changes the set
	 * the caller passed in.
	 */
	private final Set<Long> selected;
	private final Activity activity;
	private TreeNodeInfo<Long> mytreeNodeInfo;
	private android.view.View myview;
	private TreeStateManager<Long> treeStateManager;
	/**
	 * Company ids kept as strings by AddselectedFatherGroup; their numeric form is also put into
	 * selected.
	 */
	private Set<String> selectedFatherGroup;
	public DepartmentSelectedLeftAdapter(Activity treeViewListDemo,
			Set<Long> selected, TreeStateManager<Long> treeStateManager,
			int numberOfLevels) {
		super(treeViewListDemo, treeStateManager, numberOfLevels);
		this.selected = selected;
		this.activity = treeViewListDemo;
		this.treeStateManager = treeStateManager;
		this.selectedFatherGroup = new HashSet<String>();
	}
	public boolean isControlflag() {
		return controlflag;
	}


	public void setControlflag(boolean controlflag) {
		this.controlflag = controlflag;
	}

	public void AddselectedFatherGroup(String companyID) {
		this.selectedFatherGroup.add(companyID);
		// companyID must parse as a long, or Long.valueOf throws NumberFormatException.
		this.selected.add(Long.valueOf(companyID));
	}

	public void RemoveselectedFatherGroup(String companyID) {
		this.selectedFatherGroup.remove(companyID);
		this.selected.remove(Long.valueOf(companyID));
	}

	public boolean isCompanyflag() {
		return companyflag;
	}

	public void setCompanyflag(boolean companyflag) {
		this.companyflag = companyflag;
	}


	public boolean isSelectedflag() {
		return selectedflag;
	}

	
	public void setSelectedflag(boolean selectedflag) {
		this.selectedflag = selectedflag;
	}

	

	/**
	 * The shared set is updated first; then the activity gets OnLeftSelectedChanged and
	 * OnDataChanged with the same flag. The casts need the adapter's activity to be a
	 * DepartmentSelectedFragmentActivity.
	 */
	private void changeSelected(boolean isChecked,Long id,EnterpriseGroupBean ep) {

		if (isChecked) {
			// The id passes through a string to become a Long, so an n_id of 42 is stored as 42L.
			selected.add(Long.parseLong(ep.getN_id()+""));
			((DepartmentSelectedFragmentActivity) getActivity()).OnLeftSelectedChanged(ep,true);
			((DepartmentSelectedFragmentActivity) getActivity()).OnDataChanged(ep,isChecked);
		} else {

			selected.remove(Long.parseLong(ep.getN_id()+""));
			((DepartmentSelectedFragmentActivity) getActivity()).OnLeftSelectedChanged(ep,false);
			((DepartmentSelectedFragmentActivity) getActivity()).OnDataChanged(ep,isChecked);
		}
	}

	public TreeStateManager<Long> getTreeStateManager() {
		return treeStateManager;
	}

	public void setTreeStateManager(TreeStateManager<Long> treeStateManager) {
		this.treeStateManager = treeStateManager;
	}

	@Override
	public View getNewChildView(TreeNodeInfo<Long> treeNodeInfo) {
		final LinearLayout viewLayout = (LinearLayout) getActivity()
				.getLayoutInflater().inflate(R.layout.demo_list_item, null);
		return updateView(viewLayout, treeNodeInfo);
	}

	@Override
	public LinearLayout updateView(View view,
			final TreeNodeInfo<Long> treeNodeInfo) {
		final LinearLayout viewLayout = (LinearLayout) view;

		final TextView descriptionView = (TextView) viewLayout
				.findViewById(R.id.demo_list_item_description);
		final TextView levelView = (TextView) viewLayout
				.findViewById(R.id.demo_list_item_level);

		descriptionView.setText(((EnterpriseGroupBean) treeNodeInfo
				.getNodeObject()).getC_name());
		final EnterpriseGroupBean ep = ((EnterpriseGroupBean) treeNodeInfo.getNodeObject());
		levelView.setText(Integer.toString(treeNodeInfo.getLevel()));


		final CheckBox box = (CheckBox) viewLayout.findViewById(R.id.demo_list_checkbox);
		// The tag carries the tree node id that the click listener reads back.
		box.setTag(treeNodeInfo.getId());
		
		box.setOnClickListener (new View.OnClickListener() {   
			  @Override
			     public void onClick(View v) {
				 // Any manual click on a box resets companyflag.
				 companyflag = false;
				 Long id = (Long) v.getTag();
				 //如果该按钮被选中
				 clickflag = box.isChecked();
				 // By the time onClick runs the CheckBox has already toggled, so isChecked gives
				 // the new state.
				 changeSelected(clickflag,id,ep);
			     }
			  });
		
		// The checked state always comes from selected, so a reused view does not keep the
		// previous node's check; an empty set leaves every box unchecked.
		if (selected != null && selected.size() > 0) {
			if (selected.contains(Long.parseLong(ep.getN_id()+""))) {
				box.setChecked(true);
			} else {
				box.setChecked(false);
			}
		} else {
			box.setChecked(false);
		}
 
		return viewLayout;
	}


	
	//全选
	public void selectedAll(boolean flag) {
		// Only nodes returned by getVisibleList are added or removed; other nodes keep their
		// state.
		List<Long> l_list = treeStateManager.getVisibleList();
		if(l_list!=null&&l_list.size()>0){
			for (Long l : l_list) {
				EnterpriseGroupBean ep = ((EnterpriseGroupBean) treeStateManager.getNodeInfo(l).getNodeObject());
				if(ep!=null){
					if(flag){
						this.selected.add(Long.parseLong(ep.getN_id()+""));
					}else{
						this.selected.remove(Long.parseLong(ep.getN_id()+""));
					}
				}
			}
		}
 	   	// Marks that a select-all took place, then records the flag and passes it on to the
 	   	// activity.
 	   	controlflag =true;
		selectedflag = flag;
		((DepartmentSelectedFragmentActivity)getActivity()).OnCenterSelectAll(selectedflag);
	}
	
	@Override
	public void handleItemClick(View view, Object id) {
		final Long longId = (Long) id;
		final TreeNodeInfo<Long> info = getManager().getNodeInfo(longId);

		// Nodes with children keep the base-class click handling; a leaf row acts as if its
		// checkbox were clicked, which toggles the box and runs the onClick listener set in
		// updateView.
		if (info.isWithChildren()) {
			super.handleItemClick(view, id);
		} else {
			final ViewGroup vg = (ViewGroup) view;
			final CheckBox cb = (CheckBox) vg
					.findViewById(R.id.demo_list_checkbox);
			cb.performClick();
		}
	}

	@Override
	public long getItemId(int position) {
		// Row ids are tree node ids rather than list positions.
		return getTreeId(position);
	}
	

}
