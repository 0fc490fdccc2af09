/*
 * Fetches emoticon categories from "service.getBqType" and shows each one as a check box, then
 * returns between one and three chosen categories to the calling screen. addCheckBox both builds
 * each box and records it in listObjs, which the confirm handler scans twice: once to count the
 * checked boxes and once to build the result. The result goes back on the launching intent under
 * "bqs" with result code 1000, and the screen then finishes.
 */
package emp.view.expression;

import android.content.Context;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.BqTypeBean;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情选择列表
 * 
 */
public class FaceBqList extends BasicSmsFace {

	/**
	 * Every check box made by addCheckBox, in creation order; its tag holds the category id.
	 */
	private List<CheckBox> listObjs = new ArrayList<CheckBox>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.expression_face_bglist);

		Button btn_home = (Button) this.findViewById(R.id.btnReturn);
		btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转至首页
				IntentUtil.intentSysDefault(FaceBqList.this,MainActivity.class,null);
			}
		});
		Button confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first pass only counts checked boxes to enforce the range of one to three.
				int count=0;
				for (int i = 0; i < listObjs.size(); i++) {
					if (listObjs.get(i).isChecked()){
						count++;
					}
				}
				
				if(count<=0){
					Toast.makeText(FaceBqList.this, "请至少选择一个表情！", Toast.LENGTH_SHORT).show();
				}else if(count<=3){
					Intent intent =getIntent();
					String str="";
					for (int i = 0; i < listObjs.size(); i++) {
						if (listObjs.get(i).isChecked()){
							// Each checked box adds "id--name---". For example, categories 3 "A"
							// and 7 "B" give "3--A---7--B---", and the substring below drops the
							// trailing three characters to leave "3--A---7--B".
							str+=listObjs.get(i).getTag().toString() +"--" + listObjs.get(i).getText().toString() +"---";
						}
					}
					intent.putExtra("bqs", str.substring(0,str.length()-3));
					// The extra rides on the launching intent, and the caller tells this result
					// apart by code 1000.
					setResult(1000, intent);
					finish();
				}else{
					Toast.makeText(FaceBqList.this, "表情选择不得超出过3种！", Toast.LENGTH_SHORT).show();
				}
			}
		});

		initData();
	}

	private void initData() {
		try {
			Type retType = new TypeToken<List<BqTypeBean>>() {}.getType();
			// The session id is the request payload, and retType tells the call to parse the reply
			// as a list of BqTypeBean.
			ConnectionTool.connRetObj(FaceBqList.this, "service.getBqType","正在刷新表情分类...", UserSession.SESSION_ID, retType,new ConnCallBack() {
				@Override
				public void success(Object obj) {
					List<BqTypeBean> list = (List<BqTypeBean>) obj;
					LinearLayout groupList_ = (LinearLayout) findViewById(R.id.bqList);
					// Clears earlier boxes from the layout before the new list is added.
					groupList_.removeAllViews();
					for(int i=0;i<list.size();i++){
						BqTypeBean bqTypeBean = list.get(i);
						// Marker 0 goes to the first category, 1 to the last and 2 to the rest; a
						// one-item list gets 0 because the first test wins.
						if(i==0){
							groupList_.addView(addCheckBox(bqTypeBean.getN_id()+"",bqTypeBean.getC_type(),0));
						}else if(i+1==list.size()){
							groupList_.addView(addCheckBox(bqTypeBean.getN_id()+"",bqTypeBean.getC_type(),1));
						}else{
							groupList_.addView(addCheckBox(bqTypeBean.getN_id()+"",bqTypeBean.getC_type(),2));
						}
					}
				}

				@Override
				public void error() {
					Toast.makeText(FaceBqList.this, R.string.conn_date_err,Toast.LENGTH_SHORT).show();
				}

				@Override
				public void isNull(Context context) {
					Toast.makeText(context,"没有查询到表情分类信息！", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Toast.makeText(FaceBqList.this, R.string.conn_sys_err,Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 增加表情分类复选框
	 * 
	 * @return 新建的复选框
	 */
	private CheckBox addCheckBox(String id,String name,int index) {
		CheckBox checkBox = new CheckBox(this);
		checkBox.setText(name);
		// The category id is stored as the tag so that the confirm handler can put it in the
		// result string.
		checkBox.setTag(id);
		checkBox.setId(100);
		checkBox.setTextColor(getResources().getColor(R.color.contactTextColor));
		checkBox.setGravity(Gravity.CENTER);
		checkBox.setBackgroundResource(R.drawable.contacts_list_bg);
		checkBox.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		listObjs.add(checkBox);
		return checkBox;
	}

}
