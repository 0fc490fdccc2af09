/*
 * Binds a list of FindTypeBean records to rows inflated from expression_sms_kind_row. Each row
 * gets title, content and count text, plus a background that depends on its position. The
 * constructor and the add methods keep dataCount equal to the list size, and getView passes that
 * size on to BackgroundInfo. Clicking a row stores the record's id in the static UserSession.bqId
 * and then starts ExpressionMess, so the id travels through that field rather than as an intent
 * extra.
 */
package emp.view.expression.adapter;

import android.content.Context;
import android.content.Intent;
import android.emp.util.UserSession;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansaza.communication.bqdx.entity.FindTypeBean;

import emp.view.Login.R;
import emp.view.expression.ExpressionMess;
import emp.view.expression.ui.BackgroundInfo;

import java.util.List;

public class FaceSmsKindListAdapter extends BaseAdapter {
	/**
	 * Static, so each new adapter replaces the inflater used by every instance with one taken from
	 * the context given to the latest constructor.
	 */
	private static LayoutInflater appInflater=null;
	private int source=R.layout.expression_sms_kind_row;
	/**
	 * Cached list size passed to BackgroundInfo.tyBackground; it is refreshed through initCount
	 * after each add or adds.
	 */
	private int dataCount=0;
	private List<FindTypeBean> datas;
	private Context context;
	
	/**
	 * datas must be non-null here, because initCount calls size() on it even though getCount
	 * tolerates null.
	 */
	public FaceSmsKindListAdapter(Context context,List<FindTypeBean> datas){
		this.context=context;
		this.datas=datas;
		initCount();
		appInflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return datas==null?0:datas.size();
	}

	public Object getItem(int position) {
		// Returns null when there is no list, since datas itself is then null.
		return datas==null?datas:datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void adds(List<FindTypeBean> list){
		datas.addAll(list);
		this.initCount();
	}
	public void add(FindTypeBean ftb){
		datas.add(ftb);
		this.initCount();
	}
    private void initCount(){
		dataCount=datas.size();
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; createViewFromResource then overwrites its tag,
		// background, click listener and text.
		View view = convertView == null ? appInflater.inflate(source, null,
				false) : convertView;
		return createViewFromResource(position, view, parent);
	}
	
	private View createViewFromResource(int position, View convertView, ViewGroup parent) {
		View view;
		final FindTypeBean ftb=datas.get(position);
		view=convertView;
		view.setTag(ftb.getId());
		view.setBackgroundResource(BackgroundInfo.tyBackground(position, dataCount));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,ExpressionMess.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Concatenation with an empty string turns the id into a String; it is set before
				// startActivity so it is in place when the activity is launched.
				UserSession.bqId=ftb.getId()+"";
				context.startActivity(intent);
			}
		});
		TextView content = (TextView) view.findViewById(R.id.content);
		TextView title=(TextView) view.findViewById(R.id.title);
		TextView smsnum=(TextView) view.findViewById(R.id.smsnum);
		TextView downnum=(TextView) view.findViewById(R.id.downnum);
		// Only row 0 sets the sms_num_bg background on the count label; other positions do not
		// touch that background.
		if(position==0){
			smsnum.setBackgroundResource(R.drawable.sms_num_bg);
		}
		content.setText(ftb.getBq()==null?"":ftb.getBq());
		title.setText(ftb.getTypename()==null?"":ftb.getTypename());
		// The count is shown after a fixed text prefix.
		smsnum.setText("数量"+ftb.getCount());
		// downnum shows the type name, the same value as title.
		downnum.setText(ftb.getTypename()==null?"":ftb.getTypename());
		return view;
	}
}
