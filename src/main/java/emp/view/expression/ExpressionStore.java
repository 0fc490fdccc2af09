/*
 * Lists saved entries of kind 2 from the collect content provider, optionally filtered by a search
 * term, and offers edit, forward, delete and set-as-fixed actions on each entry. init starts an
 * asynchronous query, and MyAsyncQueryHandler.onQueryComplete turns the cursor into beanList and
 * installs a fresh CollectAdapter through setAdapter. Tapping a row opens a dialog built from
 * provinces1, and the chosen index picks the action in showListDialog. Delete removes the provider
 * row and the adapter item at the same position, while set-as-fixed posts the content to the
 * "service.setGdBq" remote call.
 */
package emp.view.expression;

import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.bqdx.model.GdBqBean;

import emp.view.Login.R;
import emp.view.collect.adapter.CollectAdapter;
import emp.view.collect.bean.CollectBean;
import emp.view.collect.database.CollectProvider;
import emp.view.sms.NewSMSActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情仓库
 */
public class ExpressionStore extends BasicSmsFace {
	private ListView personList;
	private EditText et;
	private Button search;
	private AsyncQueryHandler asyncQuery;
	private CollectAdapter adapter;
	private List<CollectBean> beanList;
	/**
	 * Dialog items; their order must match the case indexes in showListDialog: 0 edit, 1 forward,
	 * 2 delete, 3 set as fixed face.
	 */
	private String[] provinces1={"编辑","转发","删除","设为固定表情"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.expression_store);
		// 初始化返回首页按钮
		initTopReturnHome();
		// 初始化设置按钮
		initTopSetting();
		personList = (ListView) findViewById(R.id.list);
		// Must be created before the first init call below, because init posts its query through
		// this handler.
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		
		//搜索
		et = (EditText) this.findViewById(R.id.et);
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only clearing the field reloads the unfiltered list; other typing waits until
				// the search button is pressed.
				if("".equals(et.getText().toString())){
					init("");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		search = (Button) this.findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String str=et.getText().toString();
				// Empty input is ignored here; the unfiltered list comes back through the text
				// watcher when the field is emptied.
				if(!str.equals("")){
					init(str);
				}
			}
		});
		
		init("");
		
	}
	/**
	 * Both branches query only kind = 2, newest first by _id. A non-empty str becomes %str% and is
	 * bound twice, once for name and once for content, so "ab" matches any entry whose name or
	 * content contains "ab"; any % or _ the user types acts as a LIKE wildcard.
	 */
	private void init(String str) {
		Uri uri1 = CollectProvider.CONTENT_URI1;
		String[] projection1 = {"_id", "kind","name","content"};
		if(str.equals("")){
			asyncQuery.startQuery(0, null, uri1, projection1, " kind = 2 ", null, " _id DESC");
		}else{
			String like = "%"+str+"%";
			asyncQuery.startQuery(0, null, uri1, projection1, " (name like ? and kind = 2) or (content like ? and kind = 2) ", new String[]{like, like}, " _id DESC");
		}
	}
	private class MyAsyncQueryHandler extends AsyncQueryHandler {
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// When the cursor is null or empty, an empty list is still installed so that earlier
			// results disappear from the view.
			if ((cursor != null) && (cursor.getCount() > 0)) {
				beanList = new ArrayList<CollectBean>();
				cursor.moveToFirst();
				// Columns are read by index and follow projection1: 0 _id, 1 kind, 2 name, 3
				// content.
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					CollectBean cb =new CollectBean();
					cb.setId(cursor.getInt(0));
					cb.setKind(cursor.getInt(1));
					cb.setName(cursor.getString(2));
					cb.setContent(cursor.getString(3));
					beanList.add(cb);
				}
				if(beanList.size()>0){
					setAdapter(beanList);
				}
			} else {
				beanList = new ArrayList<CollectBean>();
				setAdapter(beanList);
			}
		}
	}
	
	/**
	 * Each call replaces both the adapter and the item click listener, so clicks always read from
	 * the latest result set.
	 */
	private void setAdapter(List<CollectBean> list) {
		adapter = new CollectAdapter(this, list,"");
		personList.setAdapter(adapter);
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final CollectBean cb=(CollectBean)adapter.getItem(position);
				// The position goes along so that a later delete can remove the same row from the
				// adapter without a new query.
				showListDialog(provinces1,cb,position);
			}
		});
	}
	
	private void showListDialog(String[] arg,final CollectBean cb, final int position) {
		new AlertDialog.Builder(this).setTitle("全部").setItems(arg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Map<String,String> m = new HashMap<String,String>();
					// The edit screen receives the entry content under the key "neirong".
					m.put("neirong", cb.getContent());
					IntentUtil.intentSacleRotation(ExpressionStore.this,ExpressionEdit.class,m);
					break;
				case 1:
					UserSession.CHECK = false;
					Intent intent = new Intent(ExpressionStore.this,NewSMSActivity.class);
					intent.putExtra("content", cb.getContent());
					// With CLEAR_TOP, an existing NewSMSActivity in the task has the activities
					// above it closed instead of a second copy being stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;
				case 2:
					showDelDialog(cb,position);
					break;
				case 3:
					setFixedFace(cb.getContent());
					break;
				default:
					break;
				}
			}
		}).show();
	}
	
	/**
	 * 点击删除时弹出是否删除对话框
	 * @param cb
	 * @param position
	 */
	private void showDelDialog(final CollectBean cb,final int position){
		new AlertDialog.Builder(ExpressionStore.this)
				.setTitle("是否删除")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	// The row is deleted by _id through a bound parameter, then the item at
	                	// the position captured when the row was tapped is removed from the
	                	// adapter so the list updates without a requery.
	                	String WhereClause="_id = ?";
	                	String[] WhereParams={String.valueOf(cb.getId())};
	                	getContentResolver().delete(CollectProvider.CONTENT_URI1, WhereClause, WhereParams);
	                	adapter.remove(position);
	                	adapter.notifyDataSetChanged();
	                }
	            })
	            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                }
	            })
	            .show();
	}
	
	/**
	 * Sends the current user, a fixed label and the content as a GdBqBean and expects a DescsBean
	 * back. Desc 0 means success: a toast is shown and ExpressionFixed opens. Any other code shows
	 * the server's descstr. error() shows conn_date_err, and an exception thrown while starting
	 * the call shows conn_sys_err.
	 */
	public void setFixedFace(String content){
		try{
			GdBqBean gdBqBean = new GdBqBean();
			gdBqBean.setMobile(UserSession.USER_NAME);
			gdBqBean.setBqname("固定表情");
			gdBqBean.setBqstr(content);
			ConnectionTool.connRetObj(this, "service.setGdBq", "正在处理，请稍等...", gdBqBean,DescsBean.class, new ConnCallBack() {
				@Override
				public void success(Object obj) throws Exception {
					DescsBean descsBean = (DescsBean) obj;
					if(descsBean.getDesc() == 0){
						Toast.makeText(ExpressionStore.this, "设置成功", Toast.LENGTH_SHORT).show();
						IntentUtil.intentSacleRotation(ExpressionStore.this,ExpressionFixed.class,null);
					}else{
						Toast.makeText(ExpressionStore.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
					}
					
				}
				@Override
				public void error() {
					Toast.makeText(ExpressionStore.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	
}
