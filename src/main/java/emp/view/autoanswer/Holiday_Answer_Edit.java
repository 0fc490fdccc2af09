/*
 * Edits a holiday auto-reply rule and submits it to the server. Recipients come back from
 * SelectContact (request 0x465): their types are shown joined in phone, and their ids go into
 * contact_id. The message is typed in or returned from Wonderful_Holiday_Sms (request 0x466). The
 * two tabs set time_tag to pick all-day or time-period mode, and the two time pickers write
 * mHour/mMinute and mHour2/mMinute2 and refresh the start and end labels. Save checks the inputs,
 * then sends a SetAutoAnswerHolidayBean through ConnectionTool and closes with RESULT_OK once the
 * server reports success.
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
import com.lansaza.communication.zdyd.model.SetAutoAnswerHolidayBean;

import emp.view.Login.R;

import java.util.List;

public class Holiday_Answer_Edit extends BaseAutoAnswer{
	
	private Button save_btn;
	private EditText phone;
	private TextView start_time_str;
	private TextView end_time_str;
	private Button wonderful_holiday_sms_btn;
	private Button allDayTab;
	private Button timePeriodTab;
	private RelativeLayout child_layout1;
	private RelativeLayout child_layout2;
	private EditText wonderful_holiday_sms;
	
	
	/**
	 * Dialog ids given to showDialog and switched on in onCreateDialog and onPrepareDialog, so
	 * each id maps to its own TimePickerDialog.
	 */
	static final int START_TIME = 0;
	static final int END_TIME = 1;
	/**
	 * Last chosen start time, starting at 09:00; mTimeSetListener1 updates it and onPrepareDialog
	 * feeds it back into the picker.
	 */
	private int mHour = 9;
	private int mMinute = 0;
	/**
	 * Last chosen end time, starting at 20:00; mTimeSetListener2 updates it.
	 */
	private int mHour2 = 20;
	private int mMinute2 = 0;
	
	/**
	 * Stays empty until a contact selection returns ids, and the save button refuses to submit
	 * while it is empty.
	 */
	public int[] contact_id = new int[0];
	
	/**
	 * Mode flag: 1 is set by the all-day tab, 2 by the time-period tab and is the starting value.
	 */
	public int time_tag = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.z_aa_holiday_answer_edit);
		init();
		
	}
	private void init() {
		initTopReturnHome();
		timePeriodTab = (Button) getView(R.id.zzyw);
		allDayTab = (Button) getView(R.id.tyyy);
		child_layout1 = (RelativeLayout) getView(R.id.child_layout1);
		child_layout2 = (RelativeLayout) getView(R.id.child_layout2);
		start_time_str = (TextView) getView(R.id.start_time);
		end_time_str = (TextView) getView(R.id.end_time);
	
		save_btn = (Button) getView(R.id.save_btn);
		save_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission needs non-empty phone text, a non-empty message and at least one
				// contact id; otherwise only a hint toast is shown.
				if("".equals(phone.getText().toString()) || "".equals(wonderful_holiday_sms.getText().toString()) || contact_id.length < 1){
					showShort("请填写正确参数！");
				}else{
					String s_time = start_time_str.getText().toString();
					String e_time = end_time_str.getText().toString();
					// 全天模式
					if(1 == time_tag){
						s_time = "00:00";
						e_time = "23:00";
					}
					save_Holiday_Answer(contact_id,wonderful_holiday_sms.getText().toString(), s_time, e_time);
				}
			}
		});
		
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
		allDayTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps tab backgrounds and text colours so the tapped tab looks active, then
				// hides both time rows because all-day needs no times.
				v.setBackgroundResource(R.drawable.tab_on);
				timePeriodTab.setBackgroundResource(R.drawable.tab_off);
				allDayTab.setTextColor(Color.parseColor("#0040ab"));
				timePeriodTab.setTextColor(Color.WHITE);
				time_tag = 1;
				if(child_layout1.getVisibility() == View.VISIBLE){ 
					child_layout1.setVisibility(View.GONE); 
				} 
				if(child_layout2.getVisibility() == View.VISIBLE){
					child_layout2.setVisibility(View.GONE); 
				}
			}
		});
		
		timePeriodTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the all-day handler: marks this tab active, sets mode 2 and shows the
				// start and end rows again.
				v.setBackgroundResource(R.drawable.tab_on);
				timePeriodTab.setTextColor(Color.parseColor("#0040ab"));
				allDayTab.setBackgroundResource(R.drawable.tab_off);
				allDayTab.setTextColor(Color.WHITE);
				time_tag = 2;
				if(child_layout1.getVisibility() == View.GONE){ 
					child_layout1.setVisibility(View.VISIBLE); 
				} 
				if(child_layout2.getVisibility() == View.GONE){
					child_layout2.setVisibility(View.VISIBLE); 
				}
			}
		});
		
		click(R.id.yonghu, new AnimParams() {
			@Override
			public void onAnimationEnd() {
				// Request code 0x465 is matched in onActivityResult to read the returned contact
				// list.
				startActivityForResult(new Intent(Holiday_Answer_Edit.this, SelectContact.class),0x465);
			}
		});
		
		phone = (EditText) getView(R.id.phone);
		// Prefills the recipient field when the launching intent carries a phone extra; contact_id
		// is not filled by this path.
		if(getIntent().getStringExtra("phone") != null){
			phone.setText(getIntent().getStringExtra("phone"));
		}
		
		wonderful_holiday_sms = (EditText) getView(R.id.wonderful_holiday_sms);
		
		click(R.id.wonderful_holiday_sms_btn,new AnimParams() {
			@Override
			public void onAnimationEnd() {
				// Request code 0x466 is matched in onActivityResult to copy the chosen message
				// text.
				startActivityForResult(new Intent(Holiday_Answer_Edit.this, Wonderful_Holiday_Sms.class),0x466);
			}
		});
		
	}
	
	/**
	 * 提交节日自动回复设置
	 */
	public void save_Holiday_Answer(int[] contactId,String sms_str, String start_time_str,String end_time_str) {
		try {
			SetAutoAnswerHolidayBean saahb = new SetAutoAnswerHolidayBean(); 
			saahb.setContactId(contactId);
			saahb.setAutoAnswerMessage(sms_str);
			saahb.setAutoAnswerTime(start_time_str);
			saahb.setAutoAnswerTimeEnd(end_time_str);
			// The account is identified by the logged-in user name, and answer id 0 is sent for
			// this new entry.
			saahb.setMobile(UserSession.USER_NAME);
			saahb.setAnswerId(0);
			ConnectionTool.connRetObj(this, "setAutoAnswerHoliday", "正在提交，请稍等...", saahb,
					DescsBean.class, new ConnCallBack() {
						@Override
						public void success(Object obj) {
							DescsBean descsBean = (DescsBean) obj;
							// A desc of 0 is treated as success; any other value shows the
							// server's descstr and keeps the screen open for another try.
							if(descsBean.getDesc() == 0){
								Toast.makeText(Holiday_Answer_Edit.this, "添加成功", Toast.LENGTH_SHORT).show();
								// RESULT_OK tells the launching screen that an entry was added
								// before this activity closes.
								Holiday_Answer_Edit.this.setResult(RESULT_OK);  
								Holiday_Answer_Edit.this.finish();
							}else{
								Toast.makeText(Holiday_Answer_Edit.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(Holiday_Answer_Edit.this, R.string.conn_date_err,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void isNull(Context context) {
							Toast.makeText(Holiday_Answer_Edit.this, "返回数据异常！", Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(Holiday_Answer_Edit.this, R.string.conn_sys_err,
					Toast.LENGTH_SHORT).show();
		}finally{
			// Runs whether or not building or sending the request threw, so the soft keyboard is
			// hidden from both input fields either way.
			SYS_IMM.hideSoftInputFromWindow(phone.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			SYS_IMM.hideSoftInputFromWindow(wonderful_holiday_sms.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    // Android builds each managed dialog once per id; unknown ids get null. The false flag
	    // selects a 12-hour display, but onTimeSet still reports hourOfDay as 0 to 23.
	    switch (id) {
	    case START_TIME:
	      return new TimePickerDialog(this, mTimeSetListener1, mHour, mMinute, false);
	    case END_TIME:
	      return new TimePickerDialog(this, mTimeSetListener2, mHour2, mMinute2, false);
	    }
	    return null;
	}

	/**
	 * Runs before every showing of a managed dialog, so a reused picker is reset to the last
	 * confirmed time instead of whatever was left on it.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	    switch (id) {
	    case START_TIME:
	      ((TimePickerDialog) dialog).updateTime(mHour, mMinute);
	      break;
	    case END_TIME:
		   ((TimePickerDialog) dialog).updateTime(mHour2, mMinute2);
		break;
	    }
	}
	
	private TimePickerDialog.OnTimeSetListener mTimeSetListener1 = new TimePickerDialog.OnTimeSetListener() {
	    @Override
	    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	      // Stores the picked start time so the next onPrepareDialog reopens on it, then refreshes
	      // the label.
	      mHour = hourOfDay;
	      mMinute = minute;
	      updateDisplay1();
	    }
	};
	
	private TimePickerDialog.OnTimeSetListener mTimeSetListener2 = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour2 = hourOfDay;
			mMinute2 = minute;
			updateDisplay2();
	    }
	};
	
	private void updateDisplay1() {
		// Builds "HH:mm" from the stored start time, e.g. hour 9 and minute 5 give "09:05".
		start_time_str.setText(new StringBuilder().append(pad(mHour))	
				.append(":").append(pad(mMinute)));
	}
	
	private void updateDisplay2() {
		end_time_str.setText(new StringBuilder()
				.append(pad(mHour2))	.append(":")
				.append(pad(mMinute2)));
	}
	
	/**
	 * Zero-pads to two digits: 7 gives "07", 15 stays "15".
	 */
	private static String pad(int c) {	  
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0x465) {
			// SelectContact finishes with result code 0x465 rather than RESULT_OK, so any code
			// except RESULT_CANCELED is accepted here.
			if (resultCode != RESULT_CANCELED && data != null) {
				try {
					List<BqTypeBean> lContacts = (List<BqTypeBean>) data.getSerializableExtra("SelectedContact");
					StringBuffer buffer = new StringBuffer();
					int i;
					if (lContacts != null && lContacts.size() > 0) {
						// Joins each contact's c_type with a trailing ";", e.g. types "A" and "B"
						// give "A;B;"; an empty or null list clears the field.
						for (i = 0; i < lContacts.size(); i++) {
							buffer.append(lContacts.get(i).getC_type());
							buffer.append(";");
						}
					}
					phone.setText(buffer.toString());
					
					// contact_id is replaced only by a non-empty list, so an empty result keeps
					// the ids from an earlier selection.
					if (lContacts != null && lContacts.size() > 0) {
						contact_id = new int[lContacts.size()];
						for (i = 0; i < lContacts.size(); i++) {
							contact_id[i] = lContacts.get(i).getN_id();
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if (requestCode == 0x466 && resultCode != RESULT_CANCELED && data != null) {
			try {
				// If the extra is absent, toString on null throws; that is caught and logged and
				// the text field stays unchanged.
				String wonderful_holiday_sms_str = data.getSerializableExtra("wonderful_holiday_sms").toString();
				wonderful_holiday_sms.setText(wonderful_holiday_sms_str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
