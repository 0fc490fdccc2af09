/*
 * Shows a paged list of expression SMS entries for one category, taken as JSON from the launching
 * intent, and lets the user search it, forward an entry or act on it through a menu. The category
 * goes into typeOutBean and the keyword into bqName. initData then fetches page nCurrentPage from
 * the getBqdxInfo40 service and replaces the adapter, while additionalData appends the next page
 * when the list stops scrolling at its last row. Both loaders share nCurrentPage, nPageSize and
 * the adapter, and each non-empty response moves the page counter forward. A tapped row opens the
 * menu dialog, asks for login or passes its content to a message screen, depending on UserSession
 * state.
 */
package emp.view.expression.newExpression;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.bqdx.model.GdBqBean;
import com.lansaza.communication.publicService.model.GetBqInfoBean40;
import com.lansaza.communication.publicService.model.GetBqInfoRequestBean40;
import com.lansaza.communication.publicService.model.GetBqTypeBean40;

import emp.view.Login.R;
import emp.view.collect.CollectData;
import emp.view.expression.ExpressionFixed;
import emp.view.expression.newAdapter.ExpressionSMSNewItemAdapter;
import emp.view.sms.MessageBoxList;
import emp.view.sms.NewSMSActivity;
import emp.view.ui.LoginDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新表情短信的item布局的界面
 */
public class ExpressionSMSItemActivity extends BaseActivity{
	
	private TextView name;//名称
	private EditText et;//搜索文本框
	private Button search;//搜索按钮
	private ListView listView;//内容列表
	private ImageView iv;
	private ExpressionSMSNewItemAdapter adapter;
	/**
	 * The order of these labels matches the switch in showListDialog: index 0 collects, 1 forwards
	 * and 2 sets the fixed expression.
	 */
	private String[] menuItems = { "收藏", "转发", "设为固定表情"};
	private int nPageSize = 30;//默认分页每条数量
	/**
	 * Page number for the next request. It starts at 1, a search resets it to 1, and each
	 * non-empty response raises it, so after the first load the first scroll to the end asks for
	 * page 2.
	 */
	private int nCurrentPage = 1;//默认分页的页数：第N页
	/**
	 * Keyword shared by search and paging, so pages loaded by scrolling continue the same query.
	 */
	private String bqName = "";
	
	/**
	 * Parsed from the intent extra; its type value picks the category for every request.
	 */
	private GetBqTypeBean40 typeOutBean;//接受发送过来的实体参数
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.z_new_expression_item_page);
		init();
	}
	
	protected void initTopReturnHome() {
		Button btn_home = (Button) findViewById(R.id.btnReturn);
		btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button goes to MainActivity with no extras.
				IntentUtil.intentSysDefault(ExpressionSMSItemActivity.this, MainActivity.class, null);
			}});
		}
	
	
	/**
	 * Wires the views and listeners first; data is loaded only when the intent carries the
	 * category extra.
	 */
	private void init(){
		initTopReturnHome();
		et = (EditText) findViewById(R.id.et);
		search = (Button) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String str = et.getText().toString();
				// An empty keyword sends no request and only shows a prompt.
				if (str.equals("")) {
					showShort("请输入搜索关键词!");
				}else {
					// The reset to page 1 and the stored keyword make the search start at the
					// first page and make later pages follow the new query.
					nCurrentPage = 1;
					bqName = str;
					initData(typeOutBean.getType(),str);
				}
			}

		});
		iv = (ImageView) findViewById(R.id.iv);
		name = (TextView) findViewById(R.id.name);
		name.setBackgroundResource(R.drawable.expression_text_bg);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling has stopped and the last row is visible, e.g.
				// with 30 rows the last visible position is 29. Each such stop sends another
				// request.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&&view.getLastVisiblePosition() == view.getCount() - 1) {
					additionalData(typeOutBean.getType(),bqName);//实现分页数据的加载
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// With no current contact the menu dialog opens. With a contact but no session,
				// login is asked for. Otherwise the content goes to a new message when
				// contactIdFlag is -1, or to the existing thread with phone number and thread id.
				if(UserSession.contactData==null){
					showListDialog(menuItems,(GetBqInfoBean40)adapter.getItem(position));
				}else if (UserSession.SESSION_ID==null || UserSession.servBeanMaps==null) {
					LoginDialog.showLoginDialog(ExpressionSMSItemActivity.this);
					return;
				}else {
					if (UserSession.contactIdFlag==-1) {
						UserSession.CHECK = false;
						Intent intent = new Intent(ExpressionSMSItemActivity.this, NewSMSActivity.class);
						intent.putExtra(
								"content",
								((GetBqInfoBean40) adapter.getItem(position))
										.getBqContent());
						// CLEAR_TOP makes an existing NewSMSActivity in the task come to the top
						// instead of stacking another copy.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						return;
					}else {
						Map<String,String> map = new HashMap<String,String>();
						map.put("phoneNumber", UserSession.contactData);
						map.put("threadId", UserSession.contactIdFlag + "");
						map.put("content", ((GetBqInfoBean40) adapter.getItem(position)).getBqContent());
						IntentUtil.intentSysDefault(ExpressionSMSItemActivity.this, MessageBoxList.class, map);
					}
				}
				
			}
		});
		// The bqName extra may be absent, in which case the first request is sent with a null
		// keyword.
		if (getIntent().getStringExtra("GetBqTypeBean40")!=null) {
			String data = getIntent().getStringExtra("GetBqTypeBean40");
			typeOutBean = SystemTool.gson.fromJson(data, GetBqTypeBean40.class);
			bqName = getIntent().getStringExtra("bqName");
			setViewImage(iv, typeOutBean.getImage());
			name.setText(typeOutBean.getName());
			initData(typeOutBean.getType(),bqName);
		}
	}
	
	/**
	 * 初始化ListView列表数据方法
	 * @param type
	 * @param bqName
	 */
	private void initData(int type,String bqName) {
		// The request's pageCount holds the page number, not a total; the response is parsed as an
		// array of GetBqInfoBean40.
		final GetBqInfoRequestBean40 inbean = new GetBqInfoRequestBean40();
		inbean.setMobile(UserSession.USER_NAME);
        inbean.setBqName(bqName);
        inbean.setPageCount(nCurrentPage);
        inbean.setPageSize(nPageSize);
        inbean.setType(type);
		Type listType = new TypeToken<GetBqInfoBean40[]>(){}.getType();
		try {
		ConnectionTool.connRetObj(ExpressionSMSItemActivity.this, "service.getBqdxInfo40","信息读取中...", inbean,listType, new ConnCallBack() {
			@Override
			public void success(Object obj) {
				GetBqInfoBean40[] listDate = (GetBqInfoBean40[])obj;
				// A response counts as data only if it is non-null, non-empty and is not a single
				// entry with bqId 0, so [ {bqId: 0} ] is treated as no results.
				if (null != listDate &&  listDate.length > 0&&!(listDate.length == 1&&listDate[0].getBqId()==0)) {
					List<GetBqInfoBean40> data = new ArrayList<GetBqInfoBean40>();
					for (GetBqInfoBean40 bean : listDate) {
						data.add(bean);
					}
					// A new adapter replaces the old rows, so a search shows only its own results
					// rather than adding to the previous list.
					adapter = new ExpressionSMSNewItemAdapter(ExpressionSMSItemActivity.this, data);
					listView.setAdapter(adapter);
					nCurrentPage++;
				}else {
					Toast.makeText(ExpressionSMSItemActivity.this, "没有相关信息",Toast.LENGTH_SHORT).show();
				}
			} 
			@Override
			public void error() {
				Toast.makeText(ExpressionSMSItemActivity.this, "初始化信息列表失败！", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void isNull(Context context) {
				super.isNull(context);
				Toast.makeText(ExpressionSMSItemActivity.this, "没有相关信息", Toast.LENGTH_SHORT).show();
				
			}
		});
		}catch (Exception e) {
			Toast.makeText(ExpressionSMSItemActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * 更多数据分页方法 根据传过来的ID查询信息
	 * @param type（分类ID）
	 */
	private void additionalData(int type,String bqName){
		// Builds the same request as initData for the current page, but appends the results to the
		// list instead of replacing it.
		final GetBqInfoRequestBean40 inbean = new GetBqInfoRequestBean40();
		inbean.setMobile(UserSession.USER_NAME);
        inbean.setBqName(bqName);
        inbean.setPageCount(nCurrentPage);
        inbean.setPageSize(nPageSize);
        inbean.setType(type);
		Type listType = new TypeToken<GetBqInfoBean40[]>(){}.getType();
		try {
		ConnectionTool.connRetObj(ExpressionSMSItemActivity.this, "service.getBqdxInfo40","信息读取中...", inbean,listType, new ConnCallBack() {
			@Override
			public void success(Object obj) {
				GetBqInfoBean40[] listDate = (GetBqInfoBean40[])obj;
				if (null != listDate &&  listDate.length > 0&&!(listDate.length == 1&&listDate[0].getBqId()==0)) {
					// If no earlier load succeeded there is no adapter yet, so an empty one is
					// attached before rows are added.
					if (adapter == null) {
						adapter = new ExpressionSMSNewItemAdapter(ExpressionSMSItemActivity.this, new ArrayList<GetBqInfoBean40>());
						listView.setAdapter(adapter);
					}
					for (GetBqInfoBean40 bean : listDate) {
						adapter.add(bean);
					}
					// Refreshes the list once after all rows of the page are added, not once per
					// row.
					adapter.notifyDataSetChanged();
					nCurrentPage++;
				}else {
					Toast.makeText(ExpressionSMSItemActivity.this, "没有相关信息",Toast.LENGTH_SHORT).show();
				}
			} 
			@Override
			public void error() {
				Toast.makeText(ExpressionSMSItemActivity.this, "初始化信息列表失败！", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void isNull(Context context) {
				super.isNull(context);
				Toast.makeText(ExpressionSMSItemActivity.this, "没有相关信息", Toast.LENGTH_SHORT).show();
				
			}
		});
		}catch (Exception e) {
			Toast.makeText(ExpressionSMSItemActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Reads the category image from a file path; if the file is missing or cannot be decoded, the
	 * ImageView keeps its current image.
	 */
	public void setViewImage(ImageView v, String sdFile) {
		String value = sdFile;
		Bitmap bmp = null;
		File fileSD = new File(value);
		if (fileSD.exists()) {
			bmp = BitmapFactory.decodeFile(value);
		}
		if (bmp != null){
			v.setImageBitmap(bmp);
		}
	}
	
	/**
	 * 弹出对话框的功能 收藏、转发、设为固定表情 功能的方法
	 * @param items（对话框所显示的字符数组）
	 * @param bq （表情短信实体：用于功能使用）
	 */
	private void showListDialog(String[] items,final GetBqInfoBean40 bq) { 
		// Each of the three options checks for a session and opens the login dialog before it does
		// anything.
		new AlertDialog.Builder(this).setTitle("全部").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					if (UserSession.SESSION_ID==null || UserSession.servBeanMaps==null) {
						LoginDialog.showLoginDialog(ExpressionSMSItemActivity.this);
						return;
					}
					// Stores the entry's type name and content through CollectData.
					CollectData.save(ExpressionSMSItemActivity.this, 2, bq.getTypeName(), bq.getBqContent());
					break;
				case 1:
					if (UserSession.SESSION_ID==null || UserSession.servBeanMaps==null) {
						LoginDialog.showLoginDialog(ExpressionSMSItemActivity.this);
						return;
					}
					Map<String, String > map = new HashMap<String, String>();
					map.put("content", bq.getBqContent());
					// Opens the new-message screen with the entry's content as the content extra.
					intent(NewSMSActivity.class, map);
					break;
				case 2:
					if (UserSession.SESSION_ID==null || UserSession.servBeanMaps==null) {
						LoginDialog.showLoginDialog(ExpressionSMSItemActivity.this);
						return;
					}
					setFixedFace(bq.getBqContent());
					break;
				} 
			} 
		}).show();
	}
	
	/**
	 * 将该表情短信设为固定表情功能方法
	 */
	public void setFixedFace(final String content) {
		// Sends the content under the fixed-expression label to the setGdBq service and expects a
		// DescsBean in reply.
		try {
			GdBqBean gdBqBean = new GdBqBean(); // 请求参数
			gdBqBean.setMobile(UserSession.USER_NAME);
			gdBqBean.setBqname("固定表情");
			gdBqBean.setBqstr(content);
			ConnectionTool.connRetObj(this, "service.setGdBq", "正在处理，请稍等...", gdBqBean, DescsBean.class,new ConnCallBack() {
				@Override
				public void success(Object obj) throws Exception {
					DescsBean descsBean = (DescsBean) obj;
					// A desc of 0 means success and opens the fixed-expression screen; any other
					// value shows the server's own description text.
					if (descsBean.getDesc() == 0) {
						Toast.makeText(ExpressionSMSItemActivity.this,"设置成功", Toast.LENGTH_SHORT).show();
						IntentUtil.intentSacleRotation(ExpressionSMSItemActivity.this, ExpressionFixed.class, null);
						
					} else {
						Toast.makeText(ExpressionSMSItemActivity.this,  descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
					}
				} 
				
				@Override
				public void error() {
					Toast.makeText(ExpressionSMSItemActivity.this,R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			// Exceptions raised while building or sending the request show the system error
			// message.
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	
}
