/*
 * Edits which emoticon categories, up to three, apply to one contact whose data arrives as JSON in
 * the "data" extra. Chosen categories are shown as buttons in butList, kept in listObjs and
 * counted by butCounts. Check boxes loaded from "service.getBqTypeDetail" add or remove these
 * buttons. but1 sends the contact id and the buttons' category ids to "service.setBqdxLxrAction",
 * then returns to ExpressionManagerActivity.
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
import com.lansaza.communication.bqdx.model.LxrfindBean;
import com.lansaza.communication.bqdx.model.QzbqtypeBean;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人表情设置
 * 
 */
public class FacePersonSet extends BasicSmsFace {

	/**
	 * addButton and delButton keep listObjs, butCounts and the buttons in butList in step;
	 * butCounts never exceeds 3.
	 */
	private List<Button> listObjs = new ArrayList<Button>();
	private LinearLayout butList;
	private int butCounts = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.expression_person_set);

		Button but1 = (Button) findViewById(R.id.but1);
		but1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if(listObjs.size() >= 1){
						TextView groupName = (TextView)findViewById(R.id.groupName);
						
						QzbqtypeBean qzbqtypeBean = new QzbqtypeBean();
						qzbqtypeBean.setUserNum(UserSession.USER_NAME);
						qzbqtypeBean.setYzSign(UserSession.SESSION_ID);
						// The contact id comes from the groupName tag set from the "data" extra;
						// without that extra the tag is null, and the generic catch below reports
						// the resulting exception.
						qzbqtypeBean.setQzCode(Integer.parseInt(groupName.getTag().toString()));
						int[] ints = new int[listObjs.size()];
						for(int i=0;i<listObjs.size();i++){
							Button but = listObjs.get(i);
							// Button tags hold category id strings; a non-numeric one raises
							// NumberFormatException, which is shown as the data error toast.
							ints[i] = Integer.parseInt(but.getTag().toString());
						}
						qzbqtypeBean.setTypeCodes(ints);
						
						ConnectionTool.connRetObj(FacePersonSet.this, "service.setBqdxLxrAction", "正在处理，请稍等...",qzbqtypeBean, DescsBean.class,new ConnCallBack() {
							@Override
							public void success(Object obj) {
								DescsBean descsBean = (DescsBean)obj;
								// Both outcomes show the server's descstr, and the navigation
								// below happens whatever the code.
								if(descsBean.getDesc() == 0){
									Toast.makeText(FacePersonSet.this,descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(FacePersonSet.this,descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
							    }
								Intent intent = new Intent(FacePersonSet.this,ExpressionManagerActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
							@Override
							public void error() {
								Toast.makeText(FacePersonSet.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
							}
						});
					}else{
						Toast.makeText(FacePersonSet.this, "请至少选择一个表情！",Toast.LENGTH_SHORT).show();
					}
				} catch (NumberFormatException e) {
					Toast.makeText(FacePersonSet.this, "数据异常，请稍后重试！",Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
			    	Toast.makeText(FacePersonSet.this, R.string.conn_sys_err,Toast.LENGTH_SHORT).show();
			    }
			}
		});
		
		butList = (LinearLayout) findViewById(R.id.butList);
		if(getIntent().getStringExtra("data")!=null){
			Gson gson = new Gson();
			LxrfindBean lxr = gson.fromJson(getIntent().getStringExtra("data"), LxrfindBean.class);
			TextView textView = (TextView)findViewById(R.id.groupName);
			textView.setText(lxr.getLxrName());
			textView.setTag(lxr.getLxrId()+"");
			
			// Names and ids are parallel comma-separated lists matched by index. For example,
			// names "A,B" with ids "4,9" give button A tagged 4 and button B tagged 9. addButton
			// refuses any beyond the third.
			String[] ss = lxr.getBqName().split(",");
			String[] ssId = lxr.getBqIds().split(",");
			for(int i=0;i<ss.length;i++){
				addButton(ssId[i], ss[i]);
			}
		}
		// The preset buttons are added before this call, so they already exist when the check
		// boxes are built and can be used to pre-check them.
		initData();
	}

	private void initData() {
		try {
			Type retType = new TypeToken<List<FindTypeBean>>() {}.getType();
			ConnectionTool.connRetObj(FacePersonSet.this, "service.getBqTypeDetail","正在刷新表情分类...", UserSession.SESSION_ID, retType, new ConnCallBack() {
				@Override
				public void success(Object obj) {
					List<FindTypeBean> list = (List<FindTypeBean>) obj;
					LinearLayout groupList_ = (LinearLayout) findViewById(R.id.bqList);
					groupList_.removeAllViews();
					for (int i = 0; i < list.size(); i++) {
						groupList_.addView(addCheckBox(list.get(i)));
					}
				}

				@Override
				public void error() {
					Toast.makeText(FacePersonSet.this,R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void isNull(Context context) {
					Toast.makeText(context,"没有查询到表情分类信息！", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Toast.makeText(FacePersonSet.this, R.string.conn_sys_err,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 增加表情分类复选框，已选的分类默认勾选
	 * @return 新建的复选框
	 */
	private CheckBox addCheckBox(final FindTypeBean findTypeBean) {
		CheckBox checkBox = new CheckBox(this);
		checkBox.setText(findTypeBean.getTypename());
		// The tag "id--name" lets the listener split it back into the id and name needed by
		// addButton.
		checkBox.setTag(findTypeBean.getId()+"--"+(findTypeBean.getTypename()));
		checkBox.setId(100);
		checkBox.setTextColor(getResources().getColor(R.color.contactTextColor));
		checkBox.setGravity(Gravity.CENTER);
		checkBox.setBackgroundResource(R.drawable.contacts_list_bg);
		// A box whose id matches an existing button starts checked. This happens before the
		// listener is attached at the end of the method, so pre-checking does not add a second
		// button.
		for(int i=0;i<listObjs.size();i++){
			Button button = listObjs.get(i);
			if(button.getTag().toString().equals(findTypeBean.getId()+"")){
				checkBox.setChecked(true);
				break;
			}
		}
		checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CheckBox c = (CheckBox) buttonView;
				String str = c.getTag().toString();
				String[] ss = str.split("--");
				
				if(isChecked){
					// At the limit the box is unchecked again; that nested callback calls
					// delButton, which normally finds no button for this id and so changes
					// nothing.
					if(butCounts>= 3){
						buttonView.setChecked(false);
					}else{
						addButton(ss[0], ss[1]);
					}
				}else{
					delButton(ss[0]);
				}
			}
		});
		return checkBox;
	}
	
	/**
	 * 增加按钮
	 * @param bqId
	 * @param bqName
	 */
	private void addButton(String bqId,String bqName){
		// The limit of three is checked here as well, because preset buttons from the "data" extra
		// come through this method directly.
		if(butCounts >= 3){
			Toast.makeText(FacePersonSet.this, "表情选择不能超出3种", Toast.LENGTH_SHORT).show();
		}else{
			Button but1 = new Button(FacePersonSet.this);
			// The view id is the category id plus 1000 so that delButton can find the button
			// again; for example, category 7 gets id 1007.
			but1.setId(Integer.parseInt(bqId)+1000);
			but1.setTag(bqId);
			but1.setText(bqName);
			but1.setBackgroundResource(R.drawable.c_collect_btn);
			but1.setTextColor(Color.WHITE);
			butList.addView(but1);
			
			listObjs.add(but1);
			butCounts += 1;
		}
	}
	
	/**
	 * 移除按钮
	 * @param bqId
	 */
	private void delButton(String bqId){
		if(butCounts >= 1){
			// The lookup uses the same id plus 1000 rule as addButton; when no such button is
			// shown, the lookup gives null and nothing changes.
			Button button = (Button)findViewById(Integer.parseInt(bqId)+1000);
			if(button!=null){
				butList.removeView(button);
				listObjs.remove(button);
				butCounts -= 1;
			}
		}
	}

}
