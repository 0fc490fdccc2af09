/*
 * Holds a number string and message text passed in the Intent, and lets the user optionally pick a
 * send date. A checkbox shows or hides the date row. Tapping the row calls showDialog(0), which
 * gets its DatePickerDialog from onCreateDialog, seeded with today's date stored at the end of
 * init. The picked date is written into time_tv. The send button requires a picked date while the
 * row is visible, then prints the number, text and displayed time to standard output.
 */
package emp.view.businessContacts;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import emp.view.Login.R;

import java.util.Calendar;

public class SelectTimeToSend extends BaseBusinessContacts {
	
	private String phoneNum ;
	private String neirong ;
	private CheckBox flag_check ;
	private LinearLayout time_ll ;
	private int mYear;
	private int mMonth; 
	private int mDay;
	private TextView time_tv;
	private Button fasong ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.x_bc_select_time_to_send);
		init();
    }
    
    private void init(){
    	initTopReturnHome();
		initBottomSearch();
		initBottomBusinessData();
		initBottomOrganization();
		// Both extras are required; otherwise a toast is shown and finish() is requested.
		if(getIntent().getStringExtra("phoneNum") != null 
				&& getIntent().getStringExtra("neirong") != null){
			phoneNum = getIntent().getStringExtra("phoneNum");
			neirong = getIntent().getStringExtra("neirong");
		}else{
			Toast.makeText(this, "数据丢失，请重新发送", Toast.LENGTH_SHORT).show();
			finish();
		}
		flag_check = (CheckBox) findViewById(R.id.flag_check);
		time_ll = (LinearLayout) findViewById(R.id.time_ll);
		time_tv = (TextView) findViewById(R.id.time_tv);
		fasong = (Button) findViewById(R.id.fasong);
		flag_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(flag_check.isChecked()){
					time_ll.setVisibility(View.VISIBLE);
				}else{
					// Hiding the row resets the text to the "选择时间" placeholder, which the send
					// button treats as "no date chosen".
					time_ll.setVisibility(View.GONE);
					time_tv.setText("选择时间");
				}
			}
		});
		time_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(0);
			}
		});
		
		fasong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(time_ll.getVisibility() == View.VISIBLE){
					// The displayed text is compared with the placeholder to tell whether a date
					// was picked.
					if(time_tv.getText().toString().equals("选择时间")){
						Toast.makeText(SelectTimeToSend.this, "请选择发送时间", Toast.LENGTH_SHORT).show();
					}else{
						System.out.println(phoneNum +"----"+ neirong +"----"+ time_tv.getText().toString());
					}
				}else{
					System.out.println(phoneNum +"----"+ neirong +"----"+ time_tv.getText().toString());
				}
			}
		});
		
		// Seeds the date picker. With managed dialogs, onCreateDialog runs only the first time id
		// 0 is shown, so these values matter only for that first opening.
		Calendar c = Calendar.getInstance();  
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
    }
    
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Stores the picked date. monthOfYear is 0-based, like Calendar.MONTH.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
            
        }
    };
    
    @Override
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(this, mDateSetListener, mYear,mMonth, mDay);
	}

    private void updateDisplay() {
    	// Month and day are not zero-padded, so a month index of 2 and day 5 display as "-3-5".
    	time_tv.setText(new StringBuilder()
		        // Month is 0 based so add 1
		        .append(mYear).append("-").append(mMonth + 1).append("-")
		        .append(mDay));
    }
}
