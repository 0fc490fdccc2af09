/*
 * An Android screen for editing four time rules: three weekly groups and one rule that uses a
 * start and an end date. Each weekly group has seven day toggles, a start and an end time button,
 * and an on/off checkbox. onCreate wires every control and fills in defaults, then initData asks
 * findZhTimeService for the saved rules and writes them into the widgets. The date and time
 * pickers write their results into button texts. save reads the tags, texts and checkboxes back
 * into four SetZhTimeBean objects and sends them through setZhTime, but only if every range passes
 * filterDate. The widgets themselves hold all state that loading, editing and saving share.
 */
package emp.view.storage;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.emp.util.Validation;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.dxzy.entity.DescsBean;
import com.lansaza.communication.dxzy.entity.FindZhTimeBean;
import com.lansaza.communication.dxzy.model.SetTimeBean;
import com.lansaza.communication.dxzy.model.SetZhTimeBean;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A single onClick switch serves the save button and every date and time button; the day toggles
 * use their own listeners instead.
 */
public class StorageTimeSetting extends BasicStorage implements View.OnClickListener {
	
	// 日期部分 
	static final int DATE_DIALOG_ID = 1;
	
	/**
	 * The current date and time, captured once in onCreate. The pickers open at these values when
	 * a button's text is not in the expected format.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	
	/**
	 * Enable checkboxes for groups 1 to 4, where a checked box corresponds to state 0 both when
	 * loading and when saving. They are fields because the initData callback and save read them
	 * after onCreate returns.
	 */
	private CheckBox zu1Checked;
	private CheckBox zu2Checked;
	private CheckBox zu3Checked;
	private CheckBox zu4Checked;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.f_storage_time_setting);
        // returnHome and the bot* calls are inherited from BasicStorage, and only their names are
        // visible here.
        returnHome();
        // 短信收藏
        botSmsStorage();
        // 短信搜索
        botSmsStoFind();
        // 精彩短信
        botExcellent();
        // 我的留言
        botMesslook();
        // 短信存储
        botSmsSave();
        Button saveSettingsBut=(Button)this.findViewById(R.id.saveSettingsBut);
        saveSettingsBut.setOnClickListener(this);
        Button timeBeginLinsButton=(Button)this.findViewById(R.id.timeBeginLins);
        timeBeginLinsButton.setOnClickListener(this);
        Button timeEndLinsButton=(Button)this.findViewById(R.id.timeEndLins);
        timeEndLinsButton.setOnClickListener(this);
        Button timeBeginZu1=(Button)this.findViewById(R.id.timeBeginZu1);
        timeBeginZu1.setOnClickListener(this);
        Button timeEndZu1=(Button)this.findViewById(R.id.timeEndZu1);
        timeEndZu1.setOnClickListener(this);
        Button timeBeginZu2=(Button)this.findViewById(R.id.timeBeginZu2);
        timeBeginZu2.setOnClickListener(this);
        Button timeEndZu2=(Button)this.findViewById(R.id.timeEndZu2);
        timeEndZu2.setOnClickListener(this);
        Button timeBeginZu3=(Button)this.findViewById(R.id.timeBeginZu3);
        timeBeginZu3.setOnClickListener(this);
        Button timeEndZu3=(Button)this.findViewById(R.id.timeEndZu3);
        timeEndZu3.setOnClickListener(this);
       // get the current date
       final Calendar c = Calendar.getInstance();
       // These fields are read before c.add moves the calendar back a day, so they keep today's
       // date while lins1 gets yesterday's.
       mYear = c.get(Calendar.YEAR);
       mMonth = c.get(Calendar.MONTH);
       mDay = c.get(Calendar.DAY_OF_MONTH);
       mHour=c.get(Calendar.HOUR_OF_DAY); //24小时制
       mMinute=c.get(Calendar.MINUTE);
       //绑定单击事件
       TextView lins1View=(TextView)this.findViewById(R.id.lins1);
       lins1View.setOnClickListener(this);
       // Moves the calendar back one day, so the default range runs from yesterday (lins1) to
       // today (lins2).
       c.add(Calendar.DAY_OF_MONTH, -1);
       lins1View.setText(new StringBuilder().append(c.get(Calendar.YEAR)).append("-").append(Validation.dateStyleFilter(c.get(Calendar.MONTH) + 1)).append("-").append(Validation.dateStyleFilter(c.get(Calendar.DAY_OF_MONTH))));
       
       TextView lins2View=(TextView)this.findViewById(R.id.lins2);
       lins2View.setOnClickListener(this);
       lins2View.setText(new StringBuilder().append(mYear).append("-").append(Validation.dateStyleFilter(mMonth + 1)).append("-").append(Validation.dateStyleFilter(mDay)));
       
       // The ids of the seven day buttons are treated as consecutive integers starting at zu1Day7;
       // save and zuTranslate rely on the same layout. The tag marks selection: "-1" means off and
       // "1" means on, and save collects only the days whose tag is "1".
       for (int i = 0; i <= 6; i++) {
    	   Button button=(Button)findViewById(R.id.zu1Day7+i);
    	   button.setBackgroundResource(R.drawable.f_storage_time_off);
    	   button.setTag("-1");
    	   button.setTextSize(11);
    	   button.setTextColor(Color.BLACK);
    	   button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the day: a tag of "1" turns the day off, and any other tag turns it
					// on.
					if ("1".equals(v.getTag().toString())) {
						v.setBackgroundResource(R.drawable.f_storage_time_off);
						v.setTag("-1");
					}else {
						v.setBackgroundResource(R.drawable.f_storage_time_on);
						v.setTag("1");
					}
				}
			});
       }
       
       
       // Same setup for group 2, starting at zu2Day7.
       for (int i = 0; i <= 6; i++) {
    	   Button button=(Button)findViewById(R.id.zu2Day7+i);
    	   button.setBackgroundResource(R.drawable.f_storage_time_off);
    	   button.setTag("-1");
    	   button.setTextSize(11);
    	   button.setTextColor(Color.BLACK);
    	   button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("1".equals(v.getTag().toString())) {
						v.setBackgroundResource(R.drawable.f_storage_time_off);
						v.setTag("-1");
					}else {
						v.setBackgroundResource(R.drawable.f_storage_time_on);
						v.setTag("1");
					}
				}
			});
       } 
       
       // Same setup for group 3, starting at zu3Day7.
       for (int i = 0; i <= 6; i++) {
    	   Button button=(Button)findViewById(R.id.zu3Day7+i);
    	   button.setBackgroundResource(R.drawable.f_storage_time_off);
    	   button.setTag("-1");
    	   button.setTextSize(11);
    	   button.setTextColor(Color.BLACK);
    	   button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("1".equals(v.getTag().toString())) {
						v.setBackgroundResource(R.drawable.f_storage_time_off);
						v.setTag("-1");
					}else {
						v.setBackgroundResource(R.drawable.f_storage_time_on);
						v.setTag("1");
					}
				}
			});
       }
       
       // The checkbox fields are assigned before initData, because its success callback writes to
       // them.
       zu1Checked=(CheckBox)findViewById(R.id.zu1Checked);
       zu2Checked=(CheckBox)findViewById(R.id.zu2Checked);
       zu3Checked=(CheckBox)findViewById(R.id.zu3Checked);
       zu4Checked=(CheckBox)findViewById(R.id.zu4Checked);
       // 初始化页面数据
       initData();

	}
	
	/**
	 * 初始化页面数据
	 */
	private void initData(){
		
		// The request identifies the user by session values and uses the business code "DXBG",
		// which save also sends.
		SetTimeBean choose = new SetTimeBean();
		choose.setUsernum(UserSession.USER_NAME);
		choose.setYzSign(UserSession.SESSION_ID);
		choose.setYwCode("DXBG");

		// A TypeToken carries the generic List<FindZhTimeBean> type, so the response can be
		// converted to a typed list despite erasure.
		final Type retType = new TypeToken<List<FindZhTimeBean>>() {
		}.getType();
		
		try {
			ConnectionTool.connRetObj(this, "service.findZhTimeService", "正在获取当前状态...",
					choose, retType, new ConnCallBack() {
						
						@Override
						public void success(Object retobj) {

							// The response is a list of rules. Type 0 is a weekly group, chosen by
							// groupId 1 to 3, and any other type is the date-range rule. A groupId
							// outside 1 to 3 with type 0 is ignored.
							List<FindZhTimeBean> infoList = (List<FindZhTimeBean>)retobj;

							for (FindZhTimeBean findZhTimeBean : infoList) {
								//判断是分组设置还是临时设置
								if (0==findZhTimeBean.getType()) {
									//判断是哪一个分组
									if (1 == findZhTimeBean.getGroupId()) {
										//根据week，实现日期的点亮
										if (findZhTimeBean.getWeek()!=null && findZhTimeBean.getWeek().length()>0) {
											// week is a comma-separated list of day indexes. For
											// example, "1,3" lights the buttons at zu1Day7+1 and
											// zu1Day7+3. zuTranslate returns null for an index
											// outside 0 to 6, and that entry is skipped. A part
											// that is not a number makes parseInt throw.
											String[] weeks = findZhTimeBean.getWeek().split(",");
											for (int i = 0; i < weeks.length; i++) {
												Button button = zuTranslate(Integer.parseInt(weeks[i]), R.id.zu1Day7);
												if (null!=button) {
													button.setBackgroundResource(R.drawable.f_storage_time_on);
													button.setTag("1");
												}
											}
										}
										
										Button timeBeginZu1=(Button)findViewById(R.id.timeBeginZu1);
										timeBeginZu1.setText(findZhTimeBean.getStartTime());
										
										Button timeEndZu1=(Button)findViewById(R.id.timeEndZu1);
										timeEndZu1.setText(findZhTimeBean.getEndTime());
										
										// State 0 means the rule is enabled; save writes 0 for a
										// checked box, so the two stay symmetric.
										if (findZhTimeBean.getState() == 0) {
											zu1Checked.setChecked(true);;
										} else{
											zu1Checked.setChecked(false);
										}
										
									}else if (2 == findZhTimeBean.getGroupId()) {
										//根据week，实现日期的点亮
										if (findZhTimeBean.getWeek()!=null && findZhTimeBean.getWeek().length()>0) {
											// Group 2 is filled the same way, starting at zu2Day7.
											String[] weeks = findZhTimeBean.getWeek().split(",");
											for (int i = 0; i < weeks.length; i++) {
												Button button = zuTranslate(Integer.parseInt(weeks[i]), R.id.zu2Day7);
												if (null!=button) {
													button.setBackgroundResource(R.drawable.f_storage_time_on);
													button.setTag("1");
												}
											}
										}
										
										Button timeBeginZu2=(Button)findViewById(R.id.timeBeginZu2);
										timeBeginZu2.setText(findZhTimeBean.getStartTime());
										
										Button timeEndZu2=(Button)findViewById(R.id.timeEndZu2);
										timeEndZu2.setText(findZhTimeBean.getEndTime());
										
										if (findZhTimeBean.getState() == 0) {
											zu2Checked.setChecked(true);;
										} else{
											zu2Checked.setChecked(false);
										}
										
									}else  if (3 == findZhTimeBean.getGroupId()) {
										//根据week，实现日期的点亮
										if (findZhTimeBean.getWeek()!=null && findZhTimeBean.getWeek().length()>0) {
											// Group 3 is filled the same way, starting at zu3Day7.
											String[] weeks = findZhTimeBean.getWeek().split(",");
											for (int i = 0; i < weeks.length; i++) {
												Button button = zuTranslate(Integer.parseInt(weeks[i]), R.id.zu3Day7);
												if (null!=button) {
													button.setBackgroundResource(R.drawable.f_storage_time_on);
													button.setTag("1");
												}
											}
										}
										
										Button timeBeginZu3=(Button)findViewById(R.id.timeBeginZu3);
										timeBeginZu3.setText(findZhTimeBean.getStartTime());
										
										Button timeEndZu3=(Button)findViewById(R.id.timeEndZu3);
										timeEndZu3.setText(findZhTimeBean.getEndTime());
										
										if (findZhTimeBean.getState() == 0) {
											zu3Checked.setChecked(true);;
										} else{
											zu3Checked.setChecked(false);
										}
										
									}
								} else {
									// The range rule's times are expected as "date time" separated
									// by a space. Part [0] goes to the date buttons and part [1]
									// to the time buttons, which reverses how save joins them. A
									// value without a space makes index [1] throw.
									Button lins1Button=(Button)findViewById(R.id.lins1);
									lins1Button.setText(findZhTimeBean.getStartTime().trim().split(" ")[0]);
									
									Button lins2Button=(Button)findViewById(R.id.lins2);
									lins2Button.setText(findZhTimeBean.getEndTime().trim().split(" ")[0]);
									
									Button timeBeginLinsButton=(Button)findViewById(R.id.timeBeginLins);
									timeBeginLinsButton.setText(findZhTimeBean.getStartTime().trim().split(" ")[1]);
									
									Button timeEndLinsButton=(Button)findViewById(R.id.timeEndLins);
									timeEndLinsButton.setText(findZhTimeBean.getEndTime().trim().split(" ")[1]);
									
									if (findZhTimeBean.getState() == 0) {
										zu4Checked.setChecked(true);;
									} else{
										zu4Checked.setChecked(false);
									}
								}
							}
						}

						@Override
						public void error() {
							// A failed request leaves the defaults from onCreate on screen.
							Toast.makeText(StorageTimeSetting.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void isNull(Context context) {
						}

					});
		} catch (Exception e) {
			// Exceptions thrown synchronously by connRetObj are reported with a different message
			// than errors passed to the callback.
			Toast.makeText(StorageTimeSetting.this,
					R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
		
		
		
	}
	
	/**
	 * 将日期转换为数字
	 * @param name
	 */
	private int dateTranslate(String name){
		// Maps a day button's label to the index used in week strings. For example, "日" gives 0
		// and "三" gives 3, while any other text gives -1.
		int index=-1;
		if ("日".equals(name)) {
			index=0;
		}else if ("一".equals(name)) {
			index=1;
		}else if ("二".equals(name)) {
			index=2;
		}else if ("三".equals(name)) {
			index=3;
		}else if ("四".equals(name)) {
			index=4;
		}else if ("五".equals(name)) {
			index=5;
		}else if ("六".equals(name)) {
			index=6;
		}
		return index;
	}
	
	/**
	 * 根据传参，返回不同的控件，以方便解析week
	 * @param index
	 * @param id
	 * @return
	 */
	private Button zuTranslate(int index,int id){
		// Returns the button at id+index for indexes 0 to 6, and null otherwise. This assumes the
		// seven day ids are consecutive, as in onCreate.
		Button button=null;
		switch (index) {
		case 0:
			button = (Button)findViewById(id);
			break;
		case 1:
			button = (Button)findViewById(id+1);
			break;
		case 2:
			button = (Button)findViewById(id+2);
			break;
		case 3:
			button = (Button)findViewById(id+3);
			break;
		case 4:
			button = (Button)findViewById(id+4);
			break;
		case 5:
			button = (Button)findViewById(id+5);
			break;
		case 6:
			button = (Button)findViewById(id+6);
			break;
		default:
			break;
		}
		return button;
	}

	
	@Override
	public void onClick(View v) {
		// Every time button goes to findTimeClick and both date buttons go to findDateClick, each
		// with the button's own id, so the picker result lands on the button that was clicked.
		switch (v.getId()) {
		case R.id.lins1:
			this.findDateClick(R.id.lins1);
			break;
		case R.id.timeBeginLins:
			this.findTimeClick(R.id.timeBeginLins);
			break;
		case R.id.timeEndLins:
			this.findTimeClick(R.id.timeEndLins);
			break;
		case R.id.lins2:
			this.findDateClick(R.id.lins2);
			break;
		case R.id.saveSettingsBut:
			save();
			break;
		case R.id.timeBeginZu1:
			this.findTimeClick(R.id.timeBeginZu1);
			break;
		case R.id.timeEndZu1:
			this.findTimeClick(R.id.timeEndZu1);
			break;
		case R.id.timeBeginZu2:
			this.findTimeClick(R.id.timeBeginZu2);
			break;
		case R.id.timeEndZu2:
			this.findTimeClick(R.id.timeEndZu2);
			break;
		case R.id.timeBeginZu3:
			this.findTimeClick(R.id.timeBeginZu3);
			break;
		case R.id.timeEndZu3:
			this.findTimeClick(R.id.timeEndZu3);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 保存分组设置
	 */
	private void save(){
		// Each group builds its week string from the selected days. For example, selecting the
		// days labelled "一" and "三" gives "1,3,", and the trailing comma is then cut to "1,3". If
		// no day is selected, setWeek is not called.
		String weeks="";//定义存放week的变量
		//第一组周设置
		for (int i = 0; i <= 6; i++) {
			Button button = (Button)findViewById(R.id.zu1Day7+i);
			Object tag = button.getTag();
			if ("1".equals(tag)) {
				weeks = new StringBuilder().append(weeks).append(dateTranslate(button.getText().toString())).append(",").toString();
			}
		}
		SetZhTimeBean zhTimeBean = new SetZhTimeBean();
		zhTimeBean.setUserNum(UserSession.USER_NAME);
		zhTimeBean.setCapt(UserSession.SESSION_ID);
		zhTimeBean.setStartTime(((Button)findViewById(R.id.timeBeginZu1)).getText().toString());
		zhTimeBean.setEnd(((Button)findViewById(R.id.timeEndZu1)).getText().toString());
		// Validation runs group by group. The first range that fails filterDate shows its toast
		// and returns, so nothing is sent unless all four ranges pass.
		if (filterDate(zhTimeBean.getStartTime(), zhTimeBean.getEnd(), "HH:mm")) {
			if (!"".equals(weeks) && weeks.length()>= 1) {
				weeks = weeks.substring(0, weeks.length() - 1);
				zhTimeBean.setWeek(weeks);
			}
			zhTimeBean.setYwCode("DXBG");
			// A checked box is stored as exeState 0 and an unchecked one as 1, matching how
			// initData reads state.
			if (zu1Checked.isChecked()) {
				zhTimeBean.setExeState(0);
			} else {
				zhTimeBean.setExeState(1);
			}
			zhTimeBean.setGroupId(1); ;
		}else{
			return;
		}
		
		//第二组周设置
		weeks="";
		// Group 2 repeats the same steps with its own buttons and checkbox.
		for (int i = 0; i <= 6; i++) {
			Button button = (Button)findViewById(R.id.zu2Day7+i);
			Object tag = button.getTag();
			if ("1".equals(tag)) {
				weeks = new StringBuilder().append(weeks).append(dateTranslate(button.getText().toString())).append(",").toString();
			}
		}
		SetZhTimeBean zhTimeBean2 = new SetZhTimeBean();
		zhTimeBean2.setUserNum(UserSession.USER_NAME);
		zhTimeBean2.setCapt(UserSession.SESSION_ID);
		zhTimeBean2.setStartTime(((Button)findViewById(R.id.timeBeginZu2)).getText().toString());
		zhTimeBean2.setEnd(((Button)findViewById(R.id.timeEndZu2)).getText().toString());
		if (filterDate(zhTimeBean2.getStartTime(), zhTimeBean2.getEnd(), "HH:mm")) {
			if (!"".equals(weeks) && weeks.length()>= 1) {
				weeks = weeks.substring(0, weeks.length() - 1);
				zhTimeBean2.setWeek(weeks);
			}
			zhTimeBean2.setType(0);
			zhTimeBean2.setYwCode("DXBG");
			zhTimeBean2.setGroupId(2);
			if (zu2Checked.isChecked()) {
				zhTimeBean2.setExeState(0);
			} else {
				zhTimeBean2.setExeState(1);
			}
		}else{
			return;
		}
		
		//第三组周设置
		weeks="";
		// Group 3 repeats the same steps with its own buttons and checkbox.
		for (int i = 0; i <= 6; i++) {
			Button button = (Button)findViewById(R.id.zu3Day7+i);
			Object tag = button.getTag();
			if ("1".equals(tag)) {
				weeks = new StringBuilder().append(weeks).append(dateTranslate(button.getText().toString())).append(",").toString();
			}
		}
		SetZhTimeBean zhTimeBean3 = new SetZhTimeBean();
		zhTimeBean3.setUserNum(UserSession.USER_NAME);
		zhTimeBean3.setCapt(UserSession.SESSION_ID);
		zhTimeBean3.setStartTime(((Button)findViewById(R.id.timeBeginZu3)).getText().toString());
		zhTimeBean3.setEnd(((Button)findViewById(R.id.timeEndZu3)).getText().toString());
		if (filterDate(zhTimeBean3.getStartTime(), zhTimeBean3.getEnd(), "HH:mm")) {
			if (!"".equals(weeks) && weeks.length()>= 1) {
				weeks = weeks.substring(0, weeks.length() - 1);
				zhTimeBean3.setWeek(weeks);
			}
			zhTimeBean3.setType(0);
			zhTimeBean3.setYwCode("DXBG");
			zhTimeBean3.setGroupId(3);
			if (zu3Checked.isChecked()) {
				zhTimeBean3.setExeState(0);
			} else {
				zhTimeBean3.setExeState(1);
			}
		}else{
			return;
		}
		
		//第四组自定义
		SetZhTimeBean zhTimeBean4 = new SetZhTimeBean();
		zhTimeBean4.setUserNum(UserSession.USER_NAME);
		zhTimeBean4.setCapt(UserSession.SESSION_ID);
		// The range rule joins the date text and the time text with a space, giving the
		// "yyyy-MM-dd HH:mm" shape that filterDate checks and that initData splits again on the
		// space.
		zhTimeBean4.setStartTime(((Button)findViewById(R.id.lins1)).getText().toString()+" "+((Button)findViewById(R.id.timeBeginLins)).getText().toString());
		zhTimeBean4.setEnd(((Button)findViewById(R.id.lins2)).getText().toString()+" "+((Button)findViewById(R.id.timeEndLins)).getText().toString());
		if (filterDate(zhTimeBean4.getStartTime(), zhTimeBean4.getEnd(), "yyyy-MM-dd HH:mm")) {
			zhTimeBean4.setType(1);
			zhTimeBean4.setYwCode("DXBG");
			zhTimeBean4.setGroupId(4);
			if (zu4Checked.isChecked()) {
				zhTimeBean4.setExeState(0);
			} else {
				zhTimeBean4.setExeState(1);
			}
		}else{
			return;
		}
		// The list holds groups 1, 2, 3 and then the range rule, all sent in a single request.
		List<SetZhTimeBean> pramList = new ArrayList<SetZhTimeBean>();
		pramList.add(zhTimeBean);    pramList.add(zhTimeBean2);
		pramList.add(zhTimeBean3);   pramList.add(zhTimeBean4);
		try {
			setZhTime(pramList);
		} catch (Exception e) {
			Toast.makeText(StorageTimeSetting.this,
					R.string.conn_date_err, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * 弹出日期选择框
	 */
	private void findDateClick(final int id){//当用户点击日期Button时调用此方法
	      // Opens a date picker set to the button's current text and writes the chosen date back
	      // to the same button.
	      final Button dateButton = (Button) this.findViewById(id);
	      
	      String datetext = dateButton.getText().toString();
		  String[] dates;
		  // A 10-character text is taken to be yyyy-MM-dd and split into year, month and day.
		  // Otherwise the picker falls back to the fields captured in onCreate.
		  if (datetext.length() == 10) {
			dates = datetext.split("-");
		  } else {
			dates =new String[]{String.valueOf(mYear),String.valueOf(mMonth),String.valueOf(mDay)}; 
		  }
		  
	      DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener(){
		          public void onDateSet(DatePicker view, int year, int month, int day) {//更新日期
		        	  // The picker's month is 0-based, so 1 is added and single digits are padded.
		        	  // For example, month 2 and day 5 become "-03-05".
		        	  dateButton.setText(new StringBuilder().append(view.getYear()).append("-")
								.append((view.getMonth() + 1) < 10 ? ("0" + (view.getMonth() + 1)) : (view.getMonth() + 1))
								.append("-").append((view.getDayOfMonth() < 10) ? "0" + view.getDayOfMonth() : view.getDayOfMonth()));
		          }
		      }, Integer.parseInt(dates[0]), Integer.parseInt(dates[1])-1, Integer.parseInt(dates[2]));//绑定监听器   
		  datePickerDialog.show();
	  }
	
	/**
	 * 弹出时间选择框
	 */
	private void findTimeClick(final int id){//当用户点击时间Button时调用此方法
		// Opens a 24-hour time picker set to the button's current text and writes the chosen time
		// back as HH:mm.
		final Button timeButton = (Button) this.findViewById(id);
		
		String datetext = timeButton.getText().toString();
		String[] times;
		// A 5-character text is taken to be HH:mm. Any other text falls back to the hour and
		// minute captured in onCreate.
		if (datetext.length() == 5) {
			times = datetext.split(":");
		} else {
			times = new String[] { String.valueOf(mHour),
					String.valueOf(mMinute) };
		}
		
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener(){
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {//更新时间
				// Hours and minutes are padded to two digits; for example, hour 9 and minute 5
				// give "09:05". This keeps the text 5 characters long, so the next picker opens at
				// it.
				timeButton.setText(new StringBuilder()
						.append(view.getCurrentHour() < 10 ? ("0" + view.getCurrentHour()) : view.getCurrentHour())
						.append(":")
						.append((view.getCurrentMinute() < 10) ? "0" + view.getCurrentMinute():view.getCurrentMinute()));
			}
		},Integer.valueOf(times[0]),Integer.valueOf(times[1]),true);//绑定监听器
		timePickerDialog.show();
	}
	
	/**
	 * 时间校验
	 * @param date1
	 * @param date2
	 * @return
	 */
	private boolean filterDate(String date1,String date2,String format){
		// Returns the result of Validation.datebefore for the two strings in the given pattern.
		// When the check fails, it also shows the selected_time_err toast, so callers only need to
		// stop.
		boolean flag=false;
		if (!Validation.datebefore(date1, date2,format)) {
			Toast.makeText(StorageTimeSetting.this,
					R.string.selected_time_err, Toast.LENGTH_SHORT).show();
		}else {
			flag=true;
		}
		return flag;
	}

	/**
	 * connRetObj 调用
	 */
	public void setZhTime(List<SetZhTimeBean> pramList) throws Exception {
		// Sends the four rules to setZhTimeService. A desc of 0 shows a success message; any other
		// value shows the server's descstr text. Exceptions from connRetObj propagate to save.
		ConnectionTool.connRetObj(this, "service.setZhTimeService", "正在处理，请稍等...",
				pramList, DescsBean.class, new ConnCallBack() {

					@Override
					public void success(Object retobj) {
						DescsBean descs = (DescsBean) retobj;
						if (0 == descs.getDesc()) {
							Toast.makeText(StorageTimeSetting.this,
									"保存成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(StorageTimeSetting.this,
									descs.getDescstr(), Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void error() {
						// Shown when the save request reports an error; the widgets keep their
						// edited values, so the user can try again.
						Toast.makeText(StorageTimeSetting.this,
								R.string.conn_date_err, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

}
