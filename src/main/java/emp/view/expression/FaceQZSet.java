/*
 * Lets the user pick up to three expression types for one group and submit them. onCreate first
 * rebuilds any existing selection from the JSON "data" extra as buttons in butList. initData then
 * fetches every type and lists each as a checkbox, which starts checked when its id is already
 * among those buttons. Checking a box calls addButton and unchecking calls delButton; together
 * they keep listObjs, butCounts and the children of butList in step. The submit button sends the
 * group code, plus the button tags in selection order as type codes.
 */
package emp.view.expression;

import android.content.Context;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.entity.FindTypeBean;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.bqdx.model.GroupfindBean;
import com.lansaza.communication.bqdx.model.QzbqtypeBean;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FaceQZSet extends BasicSmsFace{

	/**
	 * Holds one button per selected type, in the order the types were chosen.
	 */
	private LinearLayout butList;
	private List<Button> listObjs = new ArrayList<Button>();
	/**
	 * Tracks listObjs.size() and is compared against the limit of three in both addButton and the
	 * checkbox listener.
	 */
	private int butCounts=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.expression_qz_set);
		
		Button but1= (Button)findViewById(R.id.but1);
		but1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try {
					// Stops submission when nothing is selected, so the service is only called
					// with at least one type code.
					if(!(listObjs.size()>=1))
					{
						Toast.makeText(FaceQZSet.this, "请至少选择一个表情！", Toast.LENGTH_SHORT).show();
					}else
					{//提交数据
						
						TextView groupName = (TextView) findViewById(R.id.groupName);
						QzbqtypeBean qzbqtypeBean=new QzbqtypeBean();
						qzbqtypeBean.setUserNum(UserSession.USER_NAME);
						qzbqtypeBean.setYzSign(UserSession.SESSION_ID);
						// The group code is the tag put on groupName from the intent data; a
						// non-numeric tag ends in the NumberFormatException handler, and a missing
						// tag ends in the general Exception handler.
						qzbqtypeBean.setQzCode(Integer.parseInt(groupName.getTag().toString()));
						// Each button tag is a type id, so buttons tagged "3" then "5" send the
						// codes {3, 5}.
						int[] ints=new int[listObjs.size()];
						for(int i=0;i<listObjs.size();i++)
						{
							Button but=listObjs.get(i);
							ints[i]=Integer.parseInt(but.getTag().toString());
						}
						qzbqtypeBean.setTypeCodes(ints);
						ConnectionTool.connRetObj(FaceQZSet.this, "service.setBqdxQzAction", "正在处理，请稍等...", qzbqtypeBean, DescsBean.class, new ConnCallBack() {

							public void success(Object retobj) {
								DescsBean descsBean=(DescsBean)retobj;
								// Both outcomes show the service's description text. The screen
								// then returns to ExpressionManagerActivity either way, and
								// CLEAR_TOP removes the activities stacked above it.
								if(descsBean.getDesc()==0)
								{
									Toast.makeText(FaceQZSet.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
								}else
								{
									Toast.makeText(FaceQZSet.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
								}
								
								Intent intent=new Intent(FaceQZSet.this,ExpressionManagerActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
							
							// On a connection error only the toast is shown; the user stays on
							// this screen with the selection kept.
							public void error() {
								Toast.makeText(FaceQZSet.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (NumberFormatException e) {
					Toast.makeText(FaceQZSet.this, "数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
				}catch(Exception e)
				{
					Toast.makeText(FaceQZSet.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
				}
			}
		});
		butList=(LinearLayout)findViewById(R.id.butList);
		// Names and ids arrive as parallel comma-separated strings paired by index, so "A,B" with
		// "3,5" gives the buttons (3, A) and (5, B). The id list must have at least as many
		// entries as the name list. This runs before initData so the checkboxes built later find
		// these selections in listObjs.
		if(getIntent().getStringExtra("data")!=null)
		{
			Gson gson = new Gson();
			GroupfindBean groupfindBean=gson.fromJson(getIntent().getStringExtra("data"), GroupfindBean.class);

			TextView textView = (TextView) findViewById(R.id.groupName);
			textView.setText(groupfindBean.getC_groupname());
			textView.setTag(groupfindBean.getC_groupid()+"");
			String[] ss=groupfindBean.getBqName().split(",");
			String[] ssId=groupfindBean.getBqId().split(",");
			for (int i = 0; i < ss.length; i++) {
				addButton(ssId[i], ss[i]);
			}
		}
		initData();
	}

	private void initData()
	{
		try {
			// The TypeToken keeps the generic List<FindTypeBean> type, so the response is read as
			// a list of beans.
			Type retType = new TypeToken<List<FindTypeBean>>() {}.getType();
			ConnectionTool.connRetObj(FaceQZSet.this, "service.getBqTypeDetail", "正在刷新表情分类...", UserSession.SESSION_ID, retType, new ConnCallBack() {
				public void success(Object retobj) {
					List<FindTypeBean> list = (List<FindTypeBean>)retobj;
					LinearLayout groupList_ = (LinearLayout) findViewById(R.id.bqList);
					// Clearing first makes a repeated call replace the checkbox list instead of
					// adding to it.
					groupList_.removeAllViews();
					for (int i = 0; i < list.size(); i++) {
						groupList_.addView(addCheckBox(list.get(i)));
					}
				}
				
				public void error() {
					Toast.makeText(FaceQZSet.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
				
				public void isNull(Context context) {
					Toast.makeText(context, "没有查询到表情分类信息！", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Toast.makeText(FaceQZSet.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	private CheckBox addCheckBox(FindTypeBean findTypeBean)
	{
		CheckBox checkBox=new CheckBox(this);
		checkBox.setText(findTypeBean.getTypename());
		// The tag packs the id and name as "id--name", for example "7--Smile", which the listener
		// splits back into the arguments for addButton.
		checkBox.setTag(findTypeBean.getId()+"--"+findTypeBean.getTypename());
		checkBox.setId(100);
		checkBox.setTextColor(R.color.contactTextColor);
		checkBox.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		checkBox.setBackgroundResource(R.drawable.contacts_list_bg);
		// The box is checked here before the listener is attached, so a preselected type does not
		// get a second button.
		for(int i=0;i<listObjs.size();i++)
		{
			if(listObjs.get(i).getTag().toString().equals(findTypeBean.getId()+""))
			{
				checkBox.setChecked(true);
				break;
			}
		}
		checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				CheckBox c = (CheckBox)buttonView;
				String s = c.getTag().toString();
				String[] ss =s.split("--");
				if(isChecked)
				{
					// At the limit the box is unchecked again. That fires this listener with
					// isChecked false, and delButton finds no button for this id, so nothing else
					// changes.
					if(butCounts>=3)
					{
						buttonView.setChecked(false);
					}
					else
					{
						addButton(ss[0],ss[1]);
					}
				}
				else
				{
					delButton(ss[0]);
				}
			}
		});
		return checkBox;
	}
	
	private void addButton(String id,String name)
	{
		// The checkbox listener tests the same limit before calling here, so this toast appears
		// when the intent data lists more than three types.
		if(butCounts>=3)
		{
			Toast.makeText(FaceQZSet.this, "表情选择不能超出3种", Toast.LENGTH_SHORT).show();
		}else
		{
			Button but1=new Button(this);
			// The view id is the numeric type id plus 1000, for example 1007 for id "7", which is
			// how delButton finds the button again; id must parse as an int.
			but1.setId(Integer.parseInt(id)+1000);
			but1.setTag(id);
			but1.setText(name);
			but1.setBackgroundResource(R.drawable.c_collect_btn);
			but1.setTextColor(Color.WHITE);
			butList.addView(but1);
			listObjs.add(but1);
			butCounts++;
		}
	}
	
	private void delButton(String id)
	{
		// Looks the button up by type id plus 1000; if none exists, the list, the counter and the
		// layout stay as they are.
		if(butCounts>=1)
		{
			Button button = (Button) findViewById(Integer.parseInt(id)+1000);
			if(button!=null)
			{
				butList.removeView(button);
				listObjs.remove(button);
				butCounts--;
			}
		}
	}
}
