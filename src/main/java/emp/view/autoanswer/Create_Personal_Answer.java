/*
 * Lets the user build an automatic SMS reply for chosen individual contacts and send it to the
 * server. A contact picker and a message picker run as child activities for a result, and
 * onActivityResult copies their data into the phone field, contact_id and the message field. The
 * whole-day and custom tabs switch time_tag and the visibility of the time rows, and two time
 * picker dialogs fill those rows. Saving validates the form, then save_Personal_Answer sends one
 * request and closes with RESULT_OK when the server answers with desc 0.
 */
package emp.view.autoanswer;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.emp.util.AnimParams;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lansaza.communication.bqdx.model.BqTypeBean;
import com.lansaza.communication.zdyd.model.DescsBean;
import com.lansaza.communication.zdyd.model.SetAutoAnswerDefaultBean;

import emp.view.Login.R;

import java.util.List;

public class Create_Personal_Answer extends BaseAutoAnswer {
	
	private RelativeLayout child_layout1,child_layout2;
	private Button tyyy,zzyw;
	private TextView start_time_str,end_time_str;
	private EditText phone,wonderful_holiday_sms;
	private Button wonderful_holiday_sms_btn;
	private Button save_btn;
	
	
	/*
	 * 时间选择对话框ID
	 */
    static final int START_TIME = 0;
    /**
     * Dialog ids shared by showDialog, onCreateDialog and onPrepareDialog; they must stay
     * distinct.
     */
    static final int END_TIME = 1;
	
	/**
	 * Schedule time fields 时间日期字段
	 */
	private int mHour=9;
    /**
     * These pairs only seed the pickers; the rows show the layout's text until a picker reports a
     * time, and that text is what the save handler reads.
     */
    private int mMinute=0;
    private int mHour2=20;
    private int mMinute2=0;
    
	/**
	 * Filled only from a non-empty SelectContact result; saving needs at least one id here.
	 */
	public	int[] 						contact_id=new int[0];	/** 1：全天，2：自定义时间段 */
    /**
     * Only the value 1, set by tyyy, swaps in the fixed all-day range at save; zzyw sets it back
     * to 2.
     */
    public	int 						time_tag=2;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.z_aa_create_personal_answer);
		init();		
	}
	
	/**
	 * Run from onCreate after setContentView. The listeners read phone and wonderful_holiday_sms
	 * only when clicked, so assigning those fields later in this method is enough.
	 */
	private void init(){
		initTopReturnHome();
		
		/** 自定义时间段  */
		zzyw = (Button) getView(R.id.zzyw);
		
		/** 全天 */
		tyyy = (Button) getView(R.id.tyyy);
		
		child_layout1=(RelativeLayout) getView(R.id.child_layout1);
		child_layout2=(RelativeLayout) getView(R.id.child_layout2);
		
		start_time_str = (TextView) getView(R.id.start_time);
		end_time_str = (TextView) getView(R.id.end_time);
		
		/** 保存  */
		save_btn = (Button) getView(R.id.save_btn);
		save_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The phone text, the message and at least one contact id are all required; a
				// prefilled phone alone does not fill contact_id.
				if (	!"".equals(phone.getText().toString()) 	//电话号码
						&& !"".equals(wonderful_holiday_sms.getText().toString())	//精彩节日短信
						&& contact_id.length>=1		//联系人ID
						) {
					String s_time = start_time_str.getText().toString();
					String e_time = end_time_str.getText().toString();
					// Whole day sends 00:00 to 23:00 no matter what the rows show; custom mode
					// sends the row texts, for example 20:30.
					if (1 == time_tag) {
						s_time = "00:00";
						e_time = "23:00";
					}
					save_Personal_Answer(contact_id, wonderful_holiday_sms.getText().toString(), s_time, e_time);
				}else {
					showShort("请填写正确参数！");
				}	
			}
		});
		
		//设置响应
		child_layout1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(START_TIME);
			}
		});
		child_layout2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(END_TIME);
			}
		});
		tyyy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setBackgroundResource(R.drawable.tab_on);
				zzyw.setBackgroundResource(R.drawable.tab_off);
				
				tyyy.setTextColor(Color.parseColor("#0040ab"));
				zzyw.setTextColor(Color.WHITE);
				
				// Hides both time rows, so no picker can be opened in whole-day mode.
				time_tag = 1;
				
				if (child_layout1.getVisibility()==View.VISIBLE) {
					child_layout1.setVisibility(View.GONE);
				}
				if (child_layout2.getVisibility()==View.VISIBLE) {
					child_layout2.setVisibility(View.GONE);
				}
			}
		});
		zzyw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setBackgroundResource(R.drawable.tab_on);
				zzyw.setTextColor(Color.parseColor("#0040ab"));
				
				tyyy.setBackgroundResource(R.drawable.tab_off);
				tyyy.setTextColor(Color.WHITE);
				
				// Shows the time rows again so both ends of the range can be picked.
				time_tag = 2;
				
				if (child_layout1.getVisibility()==View.GONE) {
					child_layout1.setVisibility(View.VISIBLE);
				}
				if (child_layout2.getVisibility()==View.GONE) {
					child_layout2.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
		/** 选择联系人 **/
		click(R.id.yonghu, new AnimParams() {
			@Override
			public void onAnimationEnd() {
				// Request code 1125 returns the chosen contacts to onActivityResult.
				startActivityForResult(new Intent(Create_Personal_Answer.this, SelectContact.class), 1125);
			}
		});
		
		
		/** 电话号码 */
		phone = (EditText) getView(R.id.phone);
		/** 精彩节日短信 */
		wonderful_holiday_sms = (EditText) getView(R.id.wonderful_holiday_sms);
		
		
		if (getIntent().getStringExtra("phone")!=null) {
			phone.setText(getIntent().getStringExtra("phone"));
		}
		
		click(R.id.wonderful_holiday_sms_btn, new AnimParams() {
			@Override
			public void onAnimationEnd() {
				// Request code 1126 returns the chosen message text to onActivityResult.
				startActivityForResult(new Intent(Create_Personal_Answer.this, Wonderful_Holiday_Sms.class), 1126);
			}
		});
	}
	
	
	/** 保存特定联系人自动回复 **/
	public void save_Personal_Answer(int[] contactId, String sms_str, String start_time_str, String end_time_str) {
		// The bean holds the ids, message and range, with scene id 3 and answer id 0 fixed and the
		// UserSession user name as the mobile.
		try {
			SetAutoAnswerDefaultBean saadb = new SetAutoAnswerDefaultBean();
			saadb.setContactId(contactId);
			saadb.setAutoAnswerMessage(sms_str);
			saadb.setSceneId(3);
			saadb.setAutoAnswerTime(start_time_str);
			saadb.setAutoAnswerTimeEnd(end_time_str);
			saadb.setMobile(UserSession.USER_NAME);
			saadb.setAnswerId(0);

			// Sent under the method name setAutoAnswerContact with a progress text; the reply is
			// mapped to DescsBean.
			ConnectionTool.connRetObj(this, "setAutoAnswerContact", "正在处理，请稍等...", saadb, DescsBean.class, new ConnCallBack() {

				@Override
				public void success(Object obj) {
					DescsBean descsBean = (DescsBean)obj;
					// desc 0 means added: a toast, RESULT_OK, then finish. Other codes show
					// descstr and keep the form open for another try.
					if (descsBean.getDesc()==0) {
						Toast.makeText(Create_Personal_Answer.this, "添加成功", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					}else {
						Toast.makeText(Create_Personal_Answer.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
					}	
					
				}
				
				@Override
				public void error() {
					Toast.makeText(Create_Personal_Answer.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void isNull(Context context) {
					Toast.makeText(Create_Personal_Answer.this, "返回数据异常！", Toast.LENGTH_SHORT).show();
				}
			});
			
		} catch (Exception e) {
			// Any exception raised while preparing or sending shows the system error toast
			// instead.
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();	
		}finally{
			// Hides the keyboard for both fields whether or not the request threw.
			SYS_IMM.hideSoftInputFromWindow(phone.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			SYS_IMM.hideSoftInputFromWindow(wonderful_holiday_sms.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	  @Override
	    protected Dialog onCreateDialog(int id) {
	        // Created once per id and then reused by the activity; false gives a 12-hour picker,
	        // and an unknown id returns null.
	        switch (id) {
	        case START_TIME:
	            return new TimePickerDialog(this,
	                    mTimeSetListener1, mHour, mMinute, false);
	        case END_TIME:
	            return new TimePickerDialog(this,
	                    mTimeSetListener2, mHour2, mMinute2, false);
	        }
	        return null;
	    } 
	  
	  @Override
	    protected void onPrepareDialog(int id, Dialog dialog) {
	        // Runs before each show, putting the reused dialog back to the last confirmed time.
	        switch (id) {
	        case START_TIME:
	            ((TimePickerDialog) dialog).updateTime(mHour, mMinute);
	            break;
	        case END_TIME:
	            ((TimePickerDialog) dialog).updateTime(mHour2, mMinute2);
	            break;
	        }
	    }
	  
	    private TimePickerDialog.OnTimeSetListener mTimeSetListener1 =
	        new TimePickerDialog.OnTimeSetListener() {
	            public void onTimeSet(TimePicker view, int hour, int minute) {
	                // Keeps the chosen start time for the next onPrepareDialog, then refreshes the
	                // start row.
	                mHour = hour;
	                mMinute = minute;
	                updateDisplay1();
	            }
	        };
	        
	    private TimePickerDialog.OnTimeSetListener mTimeSetListener2 =
		        new TimePickerDialog.OnTimeSetListener() {
		            public void onTimeSet(TimePicker view, int hour, int minute) {
		                mHour2 = hour;
		                mMinute2 = minute;
		                updateDisplay2();
		            }
		        };
	  
	    /**
	     * Two padded parts joined by a colon, so hour 14 and minute 0 give 14:00.
	     */
	    private void updateDisplay1() {
	        start_time_str.setText(
	            new StringBuilder().append(pad(mHour)).append(":")
	                    .append(pad(mMinute)));
	    }
	    
	    private void updateDisplay2() {
	    	end_time_str.setText(
	            new StringBuilder().append(pad(mHour2)).append(":")
	                    .append(pad(mMinute2)));
	    }
	    
	    
	    /**
	     * A value under 10 gets one leading zero: 3 gives 03.
	     */
	    private static String pad(int c) {
	        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	    }
	
	    
	    @Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			/**选择联系人**/
			if (requestCode==1125) {
				// Every result code except RESULT_CANCELED is treated as a selection.
				if (resultCode!=RESULT_CANCELED) {
					if (data!=null) {
						try {
							// Unchecked cast; if the extra has another type, the exception is only
							// logged.
							List<BqTypeBean> lContacts = (List<BqTypeBean>) data.getSerializableExtra("SelectedContact");
							StringBuffer buffer = new StringBuffer();
							if (lContacts!=null && lContacts.size()>0) {
								// Each contact's c_type is followed by a semicolon, so contacts A
								// and B give A;B;.
								for (int i = 0; i < lContacts.size(); i++) {
									buffer.append(lContacts.get(i).getC_type());
									buffer.append(";");
								}	
							}  
							// Set even when the list is empty, which clears the field while
							// contact_id keeps its previous ids.
							phone.setText(buffer.toString());
							
							/** 封装联系人ID  */
							if (lContacts!=null && lContacts.size()> 0) {
								// The new array follows the list order, so n_id values 2 and 9
								// give {2, 9}.
								contact_id = new int[lContacts.size()];
								for (int i = 0; i < lContacts.size(); i++) {
									contact_id[i] = lContacts.get(i).getN_id();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}	
					}
				}
			/**精彩节日短信**/
			}else if (requestCode==1126) {
				if (resultCode!=RESULT_CANCELED) {
					if (data!=null) {
						try {
							// If the extra is absent, toString throws, the catch logs it and the
							// text stays unchanged.
							String wonderful_holiday_sms_str =  data.getSerializableExtra("wonderful_holiday_sms").toString();
							wonderful_holiday_sms.setText(wonderful_holiday_sms_str);
						} catch (Exception e) {
							e.printStackTrace();
						}	
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	

	
	

	
}
