/*
 * Adds a typed phone number as a firewall rule whose hold_up_rule comes from the "color" intent
 * extra, defaulting to "5". If the number is already an active rule in the other list, that row is
 * moved to the requested list instead of adding a second one. If the number is already in the
 * requested list, the screen reports it and adds nothing.
 */
package emp.view.firewall;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import emp.view.Login.R;
import emp.view.firewall.database.FireWallProvider;

/**
 * 手动添加！
 */
public class ManualAdd extends Activity {
	private EditText et,nname;
	/**
	 * Used as hold_up_rule for new rows and in the duplicate check; ListBlack passes "5" and
	 * ListWhite passes "1".
	 */
	private String color = "5";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.b_fw_manualadd);
		if (getIntent().getStringExtra("color") != null) {
			color = getIntent().getStringExtra("color");
		}
		et = (EditText) findViewById(R.id.num);
		nname = (EditText) findViewById(R.id.nname);
		Button tianjia = (Button) findViewById(R.id.tianjia_btn);
		tianjia.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String num = et.getText().toString();
				// Only an exactly empty entry is rejected. nname is cleared after a save but never
				// stored.
				if (num.equals("")) {
					Toast.makeText(ManualAdd.this, "请输入要添加的号码", Toast.LENGTH_LONG).show();
				} else {
					addDataBase(num);

				}
			}
		});

	}

	/**
	 * Example: with color "1" and a number held as an active rule 5 row, that row's hold_up_rule
	 * becomes 1 and nothing is inserted. With the same number and no such row, a second query
	 * looks for a rule 1 row. Finding one shows the already-exists toast; otherwise a new row with
	 * is_delete 0 and is_cloud 0 is inserted.
	 */
	private void addDataBase(String phoneNum) {
		if("1".equals(color)){
			Cursor c = getContentResolver().query(FireWallProvider.CONTENT_URI2, null, " judge_condition = ? and is_delete = 0 and is_cloud = 0 and hold_up_rule = 5", new String[] { phoneNum }, null);
			if(c != null && c.getCount() != 0){
				c.moveToFirst();
				String id = c.getString(c.getColumnIndex("_id"));
				ContentValues values = new ContentValues();
				values.put("hold_up_rule", "1");
				getContentResolver().update(FireWallProvider.CONTENT_URI2, values, " _id = " + id, null);
				c.close();
				Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
				et.setText("");
				nname.setText("");
			}else{
				Cursor cursor = getContentResolver().query(FireWallProvider.CONTENT_URI2, null, " judge_condition = ? and is_delete = 0 and is_cloud = 0 and hold_up_rule = "+color, new String[] { phoneNum }, null);
				if(cursor != null && cursor.getCount() != 0){
					Toast.makeText(this, "添加失败，此号码已存在", Toast.LENGTH_LONG).show();
					c.close();
				}else{
					ContentValues con2 = new ContentValues();
					con2.put("hold_up_rule", color);
					con2.put("judge_condition", phoneNum);
					con2.put("is_delete", 0);
					con2.put("is_cloud", 0);
					getContentResolver().insert(FireWallProvider.CONTENT_URI2, con2);
					Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
					et.setText("");
					nname.setText("");
				}
			}	
		}else{
			// For any color other than "1", a matching rule 1 row is rewritten to the fixed value
			// "5", while a new row uses color as given.
			Cursor c = getContentResolver().query(FireWallProvider.CONTENT_URI2, null, " judge_condition = ? and is_delete = 0 and is_cloud = 0 and hold_up_rule = 1", new String[] { phoneNum }, null);
		if(c != null && c.getCount() != 0){
			c.moveToFirst();
			String id = c.getString(c.getColumnIndex("_id"));
			ContentValues values = new ContentValues();
			values.put("hold_up_rule", "5");
			getContentResolver().update(FireWallProvider.CONTENT_URI2, values, " _id = " + id, null);
			c.close();
			Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
			et.setText("");
			nname.setText("");
		}else{
			Cursor cursor = getContentResolver().query(FireWallProvider.CONTENT_URI2, null, " judge_condition = ? and is_delete = 0 and is_cloud = 0 and hold_up_rule = "+color, new String[] { phoneNum }, null);
			if(cursor != null && cursor.getCount() != 0){
				Toast.makeText(this, "添加失败，此号码已存在", Toast.LENGTH_LONG).show();
				c.close();
			}else{
				ContentValues con2 = new ContentValues();
				con2.put("hold_up_rule", color);
				con2.put("judge_condition", phoneNum);
				con2.put("is_delete", 0);
				con2.put("is_cloud", 0);
				getContentResolver().insert(FireWallProvider.CONTENT_URI2, con2);
				Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
				et.setText("");
				nname.setText("");
			}
		}
		}

		
	}

}
