/*
 * Lets the user draw a text picture on an 8-by-8 grid of cells by picking a symbol from a row of
 * buttons and tapping cells, then save the picture under a name or pass it to a message-writing
 * screen. onCreate wires the refresh, save and send buttons, then builds the symbol bar with
 * addFuHao and the grid with initBlock, which can be prefilled from the "neirong" extra. The
 * fields nowSymbol and nowView hold the chosen symbol and cell, and whichever of the two is picked
 * second writes the symbol into the cell. getString turns the grid back into newline-separated
 * text for saving, sending and preview, finding cells through the id scheme row*1000+column.
 */
package emp.view.expression;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserInfoSets;
import android.emp.util.UserSession;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.message.MessageBoxListActivityNew;
import com.emp.merge.activity.message.MessageCreateActivity;
import com.emp.merge.activity.subtitle.TimingGroupSMSActivity;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab1Activity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.google.gson.Gson;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.bqdx.model.WriteBqBean;

import emp.view.Login.R;
import emp.view.collect.CollectData;
import emp.view.sms.NewSMSActivity;
import emp.view.ui.LoginDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑表情
 * 
 */
public class ExpressionEdit extends BasicSmsFace {

	/**
	 * 列数和行数
	 */
	private int blockX = 9, blockY = 9; 
	/**
	 * The grid cell tapped last. Its tag is "1" while it is highlighted and "0" once switched off.
	 * The reference is kept after switching off, so a symbol picked later still lands in this
	 * cell.
	 */
	private TextView nowView;
	/**
	 * The highlighted symbol button, or null when none is chosen; its tag holds the symbol text
	 * that gets copied into cells.
	 */
	private Button nowSymbol;	//符号
	
	/**
	 * Taken from the "neirong" extra. initBlock reloads it on every call, so while it is set the
	 * refresh button restores this text instead of clearing the grid.
	 */
	private String oldFace;		//原始表情
	private String fileName;	//文件名称
	/**
	 * Points at the shared UserInfoSets.faceSymbolList; addFuHao makes one button per entry.
	 */
	private List<String> list = null;	//符号列表
	/**
	 * Chooses the screen that the send button opens. It becomes null when the extra is absent;
	 * each comparison puts the literal first, so null falls through to the default branch.
	 */
	private String forwordKey;	//来源界面标识
	private String intentThreadId;

	
	
	/**
	 * The shared symbol list is filled only the first time, when it is still null, and every later
	 * instance reuses it.
	 */
	public ExpressionEdit(){
		if(UserInfoSets.faceSymbolList == null){
			UserInfoSets.initSymbol();
		}
		list = UserInfoSets.faceSymbolList;
		forwordKey="";
		intentThreadId = null;
	}
	
	public final static Gson gson = new Gson();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expression_edit);
		
		if(getIntent().getStringExtra("neirong") != null)
			this.oldFace = getIntent().getStringExtra("neirong");
		// This overwrites the "" set in the constructor, possibly with null.
		forwordKey = getIntent().getStringExtra("key_new_version_create_msg_ui");
		intentThreadId = getIntent().getStringExtra("threadId");
		this.initTopReturnHome();
		this.initTopSetting();
		
		Button btnRefresh = (Button)findViewById(R.id.btn22);
		btnRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds every cell, which discards unsaved edits.
				initBlock();
			}
		});
		
		Button btnSave = (Button)findViewById(R.id.btn23);
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A login is required before the name dialog opens. The dialog checks again on
				// confirm, because the session can change while it is open.
				if(UserSession.SESSION_ID==null||UserSession.servBeanMaps==null){
					LoginDialog.showLoginDialog(ExpressionEdit.this);
					return;
				}
				// Goes through onCreateDialog. The Activity builds a managed dialog once and then
				// reuses it, so the name field keeps the text typed last time.
				showDialog(1);
			}
		});
		
		final Button btnSend = (Button)findViewById(R.id.btn25);
		btnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every branch sends the grid text as "content". The first three also pass back
				// the caller's extras (thread, number, recipient list, attachment icon) so the
				// target screen can restore its state.
				if("new_version_ui".equals(forwordKey)){//如果是新版编写信息调用的
					UserSession.CHECK = false;
					Map<String, String>map = new HashMap<String, String>();
					map.put("content", getString().toString());
					map.put("threadId", intentThreadId);
					map.put("phoneNumber", getIntent().getStringExtra("phoneNumber"));
					map.put("snippet", getIntent().getStringExtra("snippet"));
					UserSession.ATTACHMENT_TYPE_ICON="";
					map.put("extra_attachment_type_icon", getIntent().getStringExtra("extra_attachment_type_icon"));
					IntentUtil.intentAlphaSacle(ExpressionEdit.this, MessageBoxListActivityNew.class, map);
				}else if("new_create_sms_ui".equals(forwordKey)){//如果是新短信编写调用的
					UserSession.CHECK = false;
					Map<String, String>map = new HashMap<String, String>();
					map.put("content", getString().toString());
					map.put("list", getIntent().getStringExtra("list"));
					UserSession.ATTACHMENT_TYPE_ICON="";
					map.put("extra_attachment_type_icon", getIntent().getStringExtra("extra_attachment_type_icon"));
					IntentUtil.intentAlphaSacle(ExpressionEdit.this, MessageCreateActivity.class, map);
				}else if("new_create_timing_gourp_sms_ui".equals(forwordKey)){
					UserSession.CHECK = false;
					Map<String, String>map = new HashMap<String, String>();
					map.put("content", getString().toString());
					map.put("list", getIntent().getStringExtra("list"));
					UserSession.ATTACHMENT_TYPE_ICON="";
					map.put("extra_attachment_type_icon", getIntent().
							getStringExtra("extra_attachment_type_icon"));
					// Replaces the shared tab class list so that TimingGroupSMSActivity comes
					// first in it before that screen is opened.
					MainActivity.ConValue.mTabClassArray = new Class[]{TimingGroupSMSActivity.class,Tab1Activity.class, Tab2Activity.class};
					IntentUtil.intentSysDefault(ExpressionEdit.this, TimingGroupSMSActivity.class, map);
				}else{
					UserSession.CHECK = false;
					Map<String, String>map = new HashMap<String, String>();
					map.put("content", getString().toString());
					IntentUtil.intentAlphaSacle(ExpressionEdit.this, NewSMSActivity.class, map);
				}
			}
		});
		
		this.addFuHao();
		
		this.initBlock();
	}
	
	/**
	 * 添加符号
	 */
	private void addFuHao(){
		LinearLayout symbolLayout = (LinearLayout)findViewById(R.id.linearLayout33);
		// Button ids are the entry index plus 10. The tag keeps the raw symbol, and the label is
		// drawn black through Html.fromHtml.
		for(int i=0; i<list.size(); i++){
			Button btn = new Button(this);
			btn.setId(i+10);
			btn.setBackgroundResource(R.drawable.xy_table_off);
			btn.setTag(list.get(i));
			String source ="<font color='black'>"+(list.get(i))+"</font>";
			btn.setText(Html.fromHtml(source));
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the highlighted symbol again deselects it. Symbols are compared by
					// tag text, so two entries with equal text act as one.
					if(nowSymbol != null){
						nowSymbol.setBackgroundResource(R.drawable.xy_table_off);
						if(v.getTag().toString().
							equals(nowSymbol.getTag().toString())){
							nowSymbol = null;
							return;
						}
					}
					v.setBackgroundResource(R.drawable.xy_table_on);
					nowSymbol = (Button)v;
					// Picking a symbol after a cell writes it into that cell at once.
					if(nowView != null)
						nowView.setText(nowSymbol.getTag().toString());
				}
			});
			symbolLayout.addView(btn);
		}
	}
	
	/**
	 * 初始化表格
	 */
	private void initBlock(){
		TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout1);
        // Clearing first stops repeated calls (from the refresh button) from stacking extra rows.
        tableLayout.removeAllViews();
        String[] array = null;
        boolean hasOldFace = false;
        if(oldFace != null) {
        	// Line i-1 of the text fills row i, and character j-1 fills column j. For example
        	// "ab\n\nc" gives a and b in row 1, an empty row 2, and c in row 3. Characters past
        	// the eighth in a line, and lines past the eighth, are dropped.
        	array = oldFace.split("\n");
            hasOldFace = true;
        }
        
        // Both loops start at 1 and stop before 9, giving 8 rows and 8 columns. Cell ids are
        // i*1000+j (row 3, column 5 is 3005), and getString depends on this scheme. Row ids are
        // i*1000 and never clash with cells, because j is at least 1.
        for(int i=1; i<blockY; i++){
            TableRow tableRow = new TableRow(this);
            tableRow.setId(i*1000);
            tableRow.setGravity(android.view.Gravity.CENTER_HORIZONTAL
                    | android.view.Gravity.CENTER);
            for(int j=1; j<blockX; j++){
            	TextView textView = new TextView(this);
            	textView.setId(i*1000 + j);
                // Tag "0" marks a cell that is not highlighted; the click handler sets "1" on the
                // highlighted one.
                textView.setTag("0");
            	
            	textView.setTextColor(Color.BLACK);
            	textView.setBackgroundResource(R.drawable.xy_table_off);
            	
            	if(hasOldFace) {
            		//设置上次保存的文本
            		if(i-1 < array.length)
            			if(j-1 < array[i-1].length()){
            				textView.setText(array[i-1].substring(j-1, j));
            			}else {
            				textView.setText("");
            			}
            		else
            			textView.setText("");
            	}else {
            		textView.setText("");
            	}
        	
            	textView.setTextSize(22.0f);
                
                textView.setGravity(android.view.Gravity.CENTER_HORIZONTAL
                        | android.view.Gravity.CENTER);
                
                textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the highlighted cell again clears its text and switches it off.
						// Any other tap switches off the previous cell, highlights this one and
						// fills it with the current symbol. Tapping a cell that was just switched
						// off takes the second path and selects it again.
						if(nowView != null){
							if(((TextView)v).equals(nowView) && "1".equals(v.getTag().toString())){
								v.setBackgroundResource(R.drawable.xy_table_off);
								((TextView)v).setText("");
								nowView.setTag("0");
								return;
							}else{
								nowView.setBackgroundResource(R.drawable.xy_table_off);
								nowView.setTag("0");
							}
						}
						v.setBackgroundResource(R.drawable.xy_table_on);
						v.setTag("1");
						nowView = (TextView) v;
						if(nowSymbol != null){
							nowView.setText(nowSymbol.getTag().toString());
						}
					}
				});
                
                tableRow.addView(textView);
            }
            tableLayout.addView(tableRow);
        }
	}
	
	/**
	 * 获取字符信息
	 */
	private StringBuffer getString(){
		StringBuffer sb = new StringBuffer();
		int emptyRows = 0;
		for (int i = 1; i < blockY; i++) {
			emptyRows++;
			for(int j=blockX-1; j>=1; j--){
				if(((TextView)findViewById(i*1000+j)).getText().length()>0){
					//补上之前的空行
					for (int n = 1; n < emptyRows; n++) {
						sb.append("\n");
					}
					emptyRows = 0;
					//从行首记录到该行最后一个非空格子
					for (int k = 1; k <= j; k++) {
						//空格子用全角空格填充，与其他字符等宽
						if(((TextView)findViewById(i*1000+k)).getText().length()==0){
							sb.append("　");
						}else{
							sb.append(((TextView)findViewById(i*1000+k)).getText().toString());
						}
					}
					//换行开始加新行
					sb.append("\n");
					// Only the rightmost non-empty cell matters, so the scan of this row stops
					// here.
					break;
				}
			}
		}
		return sb;
	}
	
	/**
	 * 显示保存表情对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.alert_dialog, null);
		return new AlertDialog.Builder(this).setTitle("保存").setView(textEntryView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						/* 用户输入的表情名称 */
						EditText et = (EditText)textEntryView.findViewById(R.id.ettt1);
						if(et == null){
							Toast.makeText(ExpressionEdit.this, "系统运行异常，请稍后再试！", Toast.LENGTH_SHORT).show();
							return;
						}
						fileName = et.getText().toString();
						// An empty result means no cell holds any text.
						if(getString().toString().length()<=0){
							Toast.makeText(ExpressionEdit.this, "表情不能为空！", Toast.LENGTH_SHORT).show();
							return;
						}
						if(fileName.length()<=0){
							Toast.makeText(ExpressionEdit.this, "表情名称不能为空！", Toast.LENGTH_SHORT).show();
							return;
						}
						if(UserSession.SESSION_ID==null||UserSession.servBeanMaps==null){
							LoginDialog.showLoginDialog(ExpressionEdit.this);
							return;
						}
						//保存表情
						CollectData.save(ExpressionEdit.this, 2, fileName, getString().toString());
					}
				}).setNegativeButton("取消", null).create();
	}
	
	/**
	 * 表情保存
	 */
	private void faceSave(String fileName, String fileContent){
		// Sends the name and text to "service.writeBq" with the user name and session id. A reply
		// desc of 0 counts as success; any other value shows the server's descstr. An exception
		// raised while building or starting the request shows conn_sys_err.
		try {
			WriteBqBean wbf = new WriteBqBean();
			wbf.setC_usernum(UserSession.USER_NAME);
			wbf.setC_capt(UserSession.SESSION_ID);
			wbf.setC_bqdesc(fileName);
			wbf.setC_bqstr(fileContent);
			ConnectionTool.connRetObj(ExpressionEdit.this, "service.writeBq", "正在保存，请稍等...", wbf, 
					DescsBean.class, new ConnCallBack() {
						@Override
						public void success(Object dataObject) {
							DescsBean db = (DescsBean)dataObject;
							if(db.getDesc()==0){
								Toast.makeText(ExpressionEdit.this, "保存成功", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(ExpressionEdit.this, db.getDescstr(), Toast.LENGTH_SHORT).show();
							}
						}
						@Override
						public void error() {
							Toast.makeText(ExpressionEdit.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
						}
				});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 预览
	 */
	@SuppressWarnings("unused")
	private void preview(){
		// Shows the current grid text in white monospace inside a centred box whose height is
		// SystemTool.autoHeightSize(200).
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView tv = new TextView(this);
		tv.setText(getString());
        tv.setTypeface(Typeface.MONOSPACE);
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.LEFT);
        tv.setTextColor(Color.WHITE);
        LinearLayout bqll = new LinearLayout(this);
        bqll.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 
                SystemTool.autoHeightSize(200)));
        bqll.setGravity(Gravity.CENTER);
        bqll.addView(tv);
    	builder.setView(bqll);
    	builder.setNegativeButton("确定", null);
    	builder.show();
	}
	
}
