/*
 * Shows one category of message templates as a paged list loaded from the remote
 * "service.getJcxxInfo40" call, with the category passed in as JSON under the "GetJcxxTypeOut40"
 * intent extra together with a numeric "code". onCreate sets up the screen, then init wires the
 * views, parses the category, loads the first page through initData and picks the title and
 * highlighted bottom button from code. Scrolling to the end of the list calls additionalData,
 * which appends the next page; both loaders share nCurrentPage and advance it only on a
 * successful, non-empty result. The "txl" extra chooses between two tap behaviours: opening a send
 * page with the tapped text, or toggling a single selection held in the adapter.
 */
package emp.view.freeExSms;

import android.content.Context;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.publicService.model.GetJcxxInfoIn40;
import com.lansaza.communication.publicService.model.GetJcxxInfoOut40;
import com.lansaza.communication.publicService.model.GetJcxxTypeOut40;

import emp.view.Login.R;
import emp.view.businessContacts.BusinessSendPage;
import emp.view.customerContacts.CustomerSendPage;
import emp.view.freeExSms.adapter.FreeExKindItemAdapter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeExItemActivity extends BaseFreeExActivity {
	private ListView listView;
	private FreeExKindItemAdapter adapter;
	private Button btn_new, btn_wish, btn_fashion, btn_object;
	private TextView topbar_title,name;
	private ImageView iv;
	/**
	 * nCurrentPage is the next page to request, starting at 1; with 30 per page the first
	 * scroll-to-end after a good first load asks for page 2.
	 */
	private int nPageSize = 30, nCurrentPage = 1;
	/**
	 * Parsed from the intent in init; the scroll listener reads its type, so it is expected to be
	 * set before the list can scroll.
	 */
	private GetJcxxTypeOut40 typeOutBean;
	/**
	 * Category code, 1 to 3 in the cases handled; it drives the title, the highlighted button, the
	 * image cache folder and the request.
	 */
	private int code=0;
	private String forwordKey="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.g_free_ex_item_page);
		// A key already held by the base activity wins; the intent value is stored only when it is
		// non-empty, so an empty extra never overwrites it.
		if(TextUtils.isEmpty(getForwordKey())){
			forwordKey=getIntent().getStringExtra("key_new_version_create_msg_ui");
			if(!TextUtils.isEmpty(forwordKey)){
				setForwordKey(forwordKey);
			}
		}
		Log.i("FreeExItemActivity", "forwordKey= "+getForwordKey());
		init();
	}

	private void init() {
		listView = (ListView) this.findViewById(R.id.list);
		// "1" selects the contact-list mode, where a tap sends the template at once; any other
		// value or a missing extra falls through to selection mode.
		if (getIntent().getStringExtra("txl")!=null&&"1".equals(getIntent().getStringExtra("txl"))) {
			initTopReturnHome();
			initBottomNew("1");
			initBottomWish("1");
			initBottomFashion("1");
			initBottomObject("1");
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Both targets receive the same map, the template content plus
					// UserSession.contactData; WHICH_TXL only picks which send page opens.
					if(UserSession.WHICH_TXL){
						Map<String, String> map = new HashMap<String, String>();
						map.put("content", ((GetJcxxInfoOut40) adapter.getItem(position))
								.getInfoContent());
						map.put("list", UserSession.contactData);
						IntentUtil.intentSysDefault(FreeExItemActivity.this,
								BusinessSendPage.class, map);
					}else{
						Map<String, String> map = new HashMap<String, String>();
						map.put("content", ((GetJcxxInfoOut40) adapter.getItem(position))
								.getInfoContent());
						map.put("list", UserSession.contactData);
						IntentUtil.intentSysDefault(FreeExItemActivity.this,
								CustomerSendPage.class, map);
					}
				}
			});
		} else {
			initTopReturnHome();
			initBottomNew("0");
			initBottomWish("0");
			initBottomFashion("0");
			initBottomObject("0");
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The adapter gets the current forward key before the selection changes, so
					// the redraw below uses it.
					adapter.setmForworkKey(forwordKey);
					boolean check = FreeExKindItemAdapter.isSelected.get(position);
					// Keeps at most one row selected: tapping an unselected row clears every entry
					// and selects it, while tapping the selected row just clears it. For example,
					// with row 2 selected, tapping row 5 leaves only row 5 true.
					if (!check) {
						for (int i = 0; i < FreeExKindItemAdapter.isSelected.size(); i++) {
							FreeExKindItemAdapter.isSelected.put(i, false);
						}
						FreeExKindItemAdapter.isSelected.put(position, true);
					} else {
						FreeExKindItemAdapter.isSelected.put(position, false);
					}
					adapter.notifyDataSetChanged();

				}
			});
		}
		
		
		btn_new=(Button)this.findViewById(R.id.btn_new);
		btn_wish = (Button) this.findViewById(R.id.btn_wish);
		btn_fashion = (Button) this.findViewById(R.id.btn_fashion);
		btn_object = (Button) this.findViewById(R.id.btn_object);
		topbar_title = (TextView) this.findViewById(R.id.topbar_title);
		iv = (ImageView) this.findViewById(R.id.iv);
		name = (TextView) this.findViewById(R.id.name);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// State 0 is the idle scroll state, so the next page is requested once scrolling
				// stops with the last row visible.
				if (scrollState == 0
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					additionalData(((GetJcxxTypeOut40) typeOutBean).getType());
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		if (getIntent().getStringExtra("GetJcxxTypeOut40") != null) {
			String data = getIntent().getStringExtra("GetJcxxTypeOut40");
			typeOutBean = (GetJcxxTypeOut40) SystemTool.gson.fromJson(data,
					GetJcxxTypeOut40.class);

			// The "code" extra must be present and numeric whenever the category JSON is, because
			// Integer.parseInt throws otherwise. It is parsed before setViewImage, which needs
			// code to pick the cache folder.
			String codeStr = getIntent().getStringExtra("code");
			code = Integer.parseInt(codeStr);
			setViewImage(iv,
					((GetJcxxTypeOut40) typeOutBean).getTypeImage());
			name.setText(((GetJcxxTypeOut40) typeOutBean)
					.getTypeName());

			initData(((GetJcxxTypeOut40) typeOutBean).getType());

		}
		// Codes other than 1, 2 or 3 leave the title and buttons unchanged.
		switch (code) {
			case 1:
				topbar_title.setText("祝福短信");
				btn_wish.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.g_free_wish_on, 0, 0);
				break;
			case 2:
				topbar_title.setText("流行短信");
				btn_fashion.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.g_free_fashion_on, 0, 0);
				break;
			case 3:
				topbar_title.setText("对象短信");
				btn_object.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.g_free_object_on, 0, 0);
				break;

			default:
				break;
		}
	}
	/**
	 * 
	 * @Title: initData
	 * @Description: 初始化列表
	 * 
	 */
    private void initData(int type) {
		GetJcxxInfoIn40 inbean = new GetJcxxInfoIn40();
		inbean.setMobile(UserSession.USER_NAME);
		inbean.setCode(code);
		inbean.setPageCount(nCurrentPage);
		inbean.setPageSize(nPageSize);
		inbean.setType(type);

		Type listType = new TypeToken<GetJcxxInfoOut40[]>() {
		}.getType();
		try {
			ConnectionTool.connRetObj(this, "service.getJcxxInfo40",
					"信息读取中...", inbean, listType, new ConnCallBack() {
						@Override
						public void success(Object obj) {
							GetJcxxInfoOut40[] listDate = (GetJcxxInfoOut40[]) obj;
							// Treats null, an empty array, or a single entry whose infoId is 0 as
							// "no information" and only shows a toast; two entries are accepted
							// even if both have infoId 0.
							if (listDate != null
									&& listDate.length > 0
									&& !(listDate.length == 1 && listDate[0]
											.getInfoId() == 0)) {
								List<GetJcxxInfoOut40> data = new ArrayList<GetJcxxInfoOut40>();
								for (GetJcxxInfoOut40 bean : listDate) {
									data.add(bean);
								}
								// A first load replaces any previous adapter rather than appending
								// to it.
								adapter = new FreeExKindItemAdapter(
										FreeExItemActivity.this, data,forwordKey);
								listView.setAdapter(adapter);
								nCurrentPage = nCurrentPage + 1;
							} else {
								Toast.makeText(FreeExItemActivity.this,
										"没有相关信息", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(FreeExItemActivity.this,
									"初始化信息列表失败！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void isNull(Context context) {
							super.isNull(context);
							Toast.makeText(FreeExItemActivity.this, "没有相关信息",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			// Catches only exceptions thrown while starting the request; errors reported later
			// arrive through error() or isNull().
			Toast.makeText(this, R.string.conn_date_err,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * @Title: additionalData
	 * @Description: 追加列表
	 * 
	 * 
	 */
	private void additionalData(int type) {

		GetJcxxInfoIn40 inbean = new GetJcxxInfoIn40();
		inbean.setMobile(UserSession.USER_NAME);
		inbean.setCode(code);
		// Uses the page counter advanced by the last successful load, so a failed or empty page is
		// asked for again on the next scroll.
		inbean.setPageCount(nCurrentPage);
		inbean.setPageSize(nPageSize);
		inbean.setType(type);

		Type listType = new TypeToken<GetJcxxInfoOut40[]>() {
		}.getType();
		try {
			ConnectionTool.connRetObj(this, "service.getJcxxInfo40",
					"信息读取中...", inbean, listType, new ConnCallBack() {
						@Override
						public void success(Object obj) {
							GetJcxxInfoOut40[] listDate = (GetJcxxInfoOut40[]) obj;
							if (listDate != null
									&& listDate.length > 0
									&& !(listDate.length == 1 && listDate[0]
											.getInfoId() == 0)) {

								// The adapter can still be null here if the first load returned
								// nothing, so it is created empty and then filled.
								if (adapter == null) {
									adapter = new FreeExKindItemAdapter(
											FreeExItemActivity.this, new ArrayList<GetJcxxInfoOut40>(),forwordKey);
									listView.setAdapter(adapter);
								}
								for (GetJcxxInfoOut40 bean : listDate) {
									adapter.add(bean);
								}
								adapter.notifyDataSetChanged();
								// Advances only after rows were appended, so the next scroll asks
								// for the following page.
								nCurrentPage = nCurrentPage + 1;
							} else {
								Toast.makeText(FreeExItemActivity.this,
										"没有相关信息", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(FreeExItemActivity.this,
									"初始化信息列表失败！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void isNull(Context context) {
							super.isNull(context);
							Toast.makeText(FreeExItemActivity.this, "没有相关信息",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_date_err,
					Toast.LENGTH_SHORT).show();
		}
	}

	public void setViewImage(ImageView v, String url) {
		try {
			Bitmap bitmap = null;
			String filePath=null;
			// A value containing "/" is treated as a remote address whose last segment names a
			// cached file. For example, "a/b.png" with code 2 gives CACHE_DIR +
			// "/img/Fashion/b.png".
			if (!TextUtils.isEmpty(url) && url.contains("/")) {
				/* 文件目录 */

				switch (code) {
				case 1:
					filePath = BaseActivity.CACHE_DIR + "/img/Wish/"
							+ url.substring(url.lastIndexOf("/") + 1, url.length());
					break;
				case 2:
					filePath = BaseActivity.CACHE_DIR + "/img/Fashion/"
							+ url.substring(url.lastIndexOf("/") + 1, url.length());
					break;
				case 3:
					filePath = BaseActivity.CACHE_DIR + "/img/Object/"
							+ url.substring(url.lastIndexOf("/") + 1, url.length());
					break;

				// For other codes filePath stays null, so new File(null) throws a
				// NullPointerException; the outer catch swallows it and no image is set.
				default:
					break;
				}
				
				/* 目录File初始化 */
				File mfile = new File(filePath);
				/* 文件目录是否存在 */
				if (mfile.exists()) {
					bitmap = BitmapFactory.decodeFile(filePath);
				} else {
					Log.i("this.isCache", "本地缓存 文件不存在");
				}
			} else {
				// Without a "/" the value is used directly as a local path; a null value also ends
				// in the catch block.
				File mfile = new File(url);
				if (mfile.exists()) {
					bitmap = BitmapFactory.decodeFile(url);
				}
			}

			// The view keeps its existing image when no file was found or decoding failed.
			if (bitmap != null) {
				v.setImageBitmap(bitmap);
			}
			Log.i("this.isCache", "filePath " + filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	

	public String getIntentAttachmentType(){
		String type="";
		try {
			// Appending "" turns a missing extra into the text "null" rather than a null
			// reference; the empty string is returned only if reading the intent throws.
			type=getIntent().getStringExtra("extra_attachment_type_icon")+"";
		} catch (Exception e) {
			type="";
			e.printStackTrace();
		}
		
		
		return type;
	}
}
