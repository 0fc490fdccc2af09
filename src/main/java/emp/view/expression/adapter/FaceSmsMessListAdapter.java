/*
 * Binds BqBean records to rows inflated from expression_sms_mess_row, showing each record's
 * string, description and type name. Each row's background is chosen by BackgroundInfo from its
 * position and the cached dataCount. Each row view carries its BqBean as its tag and an id of
 * VIEW_ID_OFFSET plus its position, so a view can be mapped back to its record.
 */
package emp.view.expression.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansaza.communication.bqdx.model.BqBean;

import emp.view.Login.R;
import emp.view.expression.ui.BackgroundInfo;

import java.util.List;

/**
 * 表情列表 :短信查询
 */
public class FaceSmsMessListAdapter extends BaseAdapter {
	private static LayoutInflater appInflater=null;
	/** 视图分配ID起始偏移基数 */
	public static int VIEW_ID_OFFSET = 1000000;
	private int source=R.layout.expression_sms_mess_row;
	private List<BqBean> datas;
	private Context context;
	private int dataCount=0;
	
	/**
	 * 构造函数。
	 */
	public FaceSmsMessListAdapter(Context context,List<BqBean> datas) {
		this.context=context;
		this.datas=datas;
		this.initCount();
		appInflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return datas==null?0:datas.size();
	}

	public Object getItem(int position) {
		return datas==null?datas:datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void adds(List<BqBean> list){
		datas.addAll(list);
		this.initCount();
	}
	public void add(BqBean bq){
		datas.add(bq);
		this.initCount();
	}
	
	/**
	 * Unlike add and adds, remove and removeAll do not call initCount, so dataCount keeps the
	 * earlier size until the next add.
	 */
	public void remove(int position) {
		datas.remove(position);
	}
	
	public void removeAll(){
		datas.clear();
	}

	private void initCount(){
		dataCount=datas.size();
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView == null ? appInflater.inflate(source, null,
				false) : convertView;
		return createViewFromResource(position, view, parent);
	}

	private View createViewFromResource(int position, View convertView,
			ViewGroup parent) {
		View view;
		final BqBean bq=datas.get(position);
		
		view=convertView;
		view.setTag(bq);
		view.setId(VIEW_ID_OFFSET + position);
		view.setBackgroundResource(BackgroundInfo.tyBackground(position, dataCount));
		TextView content = (TextView) view.findViewById(R.id.content);
		TextView typeName=(TextView) view.findViewById(R.id.typeName);
		TextView name=(TextView) view.findViewById(R.id.name);
		
		content.setText(bq.getC_bqstr()==null?"":bq.getC_bqstr());
		// Falls back to the description when there is no type name; that fallback may itself be
		// null, whereas the other two fields become empty strings.
		typeName.setText(bq.getTypeName()==null?bq.getC_bqdesc():bq.getTypeName());
		name.setText(bq.getC_bqdesc()== null ? "" : bq.getC_bqdesc());
		return view;
	}
}
