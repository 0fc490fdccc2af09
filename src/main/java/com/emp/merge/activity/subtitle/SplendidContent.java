/*
 * Builds a home screen from three parts: a strip of sub-title tabs read from shared preferences, a
 * fixed list of four content categories that each open their own activity, and a gallery of photos
 * fetched through AttachmentInfoUtil. onCreate first wires the tabs and the add button. It then
 * sends the user to Login when no user name is set or the intent carries notification_tag, fills
 * the category list and starts the photo request. The photo callback parses each JSON string into
 * an AttachmentInfoModel and stores the result in the list field, and the gallery adapter is built
 * from that field on the UI thread.
 */
package com.emp.merge.activity.subtitle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.message.MessageCreateActivity;
import com.emp.merge.activity.message.model.Constant;
import com.emp.merge.activity.message.model.SubTitle;
import com.emp.merge.activity.subtitle.adapter.ImageViewAdapter;
import com.emp.merge.activity.subtitle.adapter.SplendidContentAdapter;
import com.emp.merge.activity.subtitle.adapter.SubTitleAdapter;
import com.emp.merge.login.Login;
import com.emp.merge.model.AttachmentInfoModel;
import com.emp.merge.utils.AttachmentInfoUtil;
import com.emp.merge.utils.MSharePrefsUtils;
import com.emp.merge.view.CustomListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;
import emp.view.freeExSms.FreeEXFashionActivity;
import emp.view.freeExSms.FreeEXNewActivity;
import emp.view.freeExSms.FreeEXObjectActivity;
import emp.view.freeExSms.FreeEXWishActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplendidContent extends BaseActivity {
	private ListView personList;// 推荐列表
	private SplendidContentAdapter sca; // 推荐适配器
	private List<ContentSort> csList; // 保存推荐列表
	private CustomListView subTitleLinearLayout = null;// 顶部子标题Layout
	private View addSubTileView = null;// 添加子标题按钮

	private List<SubTitle> listSubTitles = null;// 子标题列表
	private SubTitle subTitle = null;// 子标题
	private SubTitleAdapter subTitleAdapter = null;
	private View alertBookBusinessView = null;// 提示业务订开界面的View
	private View alert_layout;
	private List<AttachmentInfoModel> list;
	private ImageViewAdapter imageAdapter;
	private List<String> imageurl;
	private Gallery gallery1;
	private TextView textView2;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.splendid_content);
		// 第一次打开，进入到首页，“精彩内容”页默认选中
		Constant.CURRENT_SELECTED_SUB_TITLE_NAME = "精彩内容";
		subTitleLinearLayout = (CustomListView) this
				.findViewById(R.id.top_sub_title_llayout);
		addSubTileView = this.findViewById(R.id.add_sub_title_btn);
		addSubTileView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentUtil.intentSysDefault(SplendidContent.this,
						ChooseSubTitleActivity.class, null);
			}
		});

		// 初始化子标题列表
		initSubTitle();
		personList = (ListView) findViewById(R.id.list);
		alertBookBusinessView = this.findViewById(R.id.alert_view);
		alert_layout = this.findViewById(R.id.alert_layout);
		// 若没有登录，则先去登录界面
		if (TextUtils.isEmpty(UserSession.USER_NAME)
				|| this.getIntent().getBooleanExtra(
						"notification_tag", false)) {
			IntentUtil.intentSysDefault(SplendidContent.this, Login.class, null);
			this.finish();
		}
		initData();
		gallery1 = (Gallery) this.findViewById(R.id.gallery1);
		getSplendidPhoto();
		textView2 = (TextView) this.findViewById(R.id.textView2);
		textView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentUtil.intentSysDefault(SplendidContent.this,
						SplendidPhoto.class, null);
			}
		});
	}

	/**
	 * Requests photos with argument 6. On success, each response element is a JSON string decoded
	 * by SystemTool.gson into one AttachmentInfoModel, so three strings give a three-item list. A
	 * null or empty response gives an empty list, which still reaches the gallery. onFailed does
	 * nothing, and a parse exception is printed without the gallery being rebuilt.
	 */
	private void getSplendidPhoto() {//获取调频图片

		AttachmentInfoUtil.getInstance().getPhoto(6,
				new AttachmentInfoUtil.ResponseCallback() {

					@Override
					public void onSuccessed(Object data) {

						try {
							List<String> responseList = (List<String>) data;
							list=new ArrayList<AttachmentInfoModel>();
							if(responseList!=null&& responseList.size()>0){
								for(int i=0;i<responseList.size();i++){
								String json=responseList.get(i);
							    Type listType = new TypeToken<AttachmentInfoModel>() {}.getType();
								AttachmentInfoModel model=SystemTool.gson.fromJson(json,listType );
								list.add(model);
								}
							}
							// handleMessage is called directly rather than posted, so it runs on
							// whichever thread invoked the callback; the move to the UI thread
							// happens in showBMPtoGallery.
							updateImg.handleMessage(updateImg.obtainMessage(0,
									list));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(Object object) {
					}
				});
	}

	/**
	 * Takes the parsed list from msg.obj when what is 0 and stores it in the list field that
	 * setImageAdapter reads before handing off; other what values are ignored.
	 */
	Handler updateImg = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				list = (List<AttachmentInfoModel>) msg.obj;
				try {
					showBMPtoGallery(list);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	Handler changeImg = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				imageurl = (List<String>) msg.obj;
				try {
					setImageAdapter();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts the gallery rebuild to the UI thread because the caller may be on the request
	 * callback's thread; the adapter is built from the list field, not from this argument.
	 */
	private void showBMPtoGallery(List<AttachmentInfoModel> list)
			throws IllegalAccessException {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					setImageAdapter();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Creates a fresh adapter on each call, so the gallery shows whatever the list field holds at
	 * that moment.
	 */
	private void setImageAdapter() {
		imageAdapter = new ImageViewAdapter(list, this);
		gallery1.setAdapter(imageAdapter);
		// With three or more photos, index 1 has a neighbour on each side; with one or two photos
		// the gallery keeps its default position.
		if (null != list && list.size() > 2) {
			gallery1.setSelection(1);// 默认选中第二个位置，此时可以调频到第一个和第三个位置
		}

		gallery1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The dialog receives the tp labels and the tapped model; a null item opens
				// nothing.
				AttachmentInfoModel aim = imageAdapter.getItem(arg2);
				if (aim != null) {// 弹出对话框
					showDialog(tp, aim);
				}
			}
		});
	}

	/**
	 * initContentList must run first, because the adapter is built from csList.
	 */
	private void initData() {
		initContentList();
		sca = new SplendidContentAdapter(SplendidContent.this, csList);

		personList.setAdapter(sca);

		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContentSort cs = sca.getItem(position);
				if (cs != null) {
					int id2 = cs.id;
					// Routing uses ContentSort.id rather than the row position, so the order of
					// csList does not change the targets; ids outside 1 to 4 do nothing.
					switch (id2) {
					case 1:
						IntentUtil.intentSysDefault(SplendidContent.this,
								FreeEXNewActivity.class, null);
						break;
					case 2:
						IntentUtil.intentSysDefault(SplendidContent.this,
								FreeEXWishActivity.class, null);
						break;
					case 3:
						IntentUtil.intentSysDefault(SplendidContent.this,
								FreeEXFashionActivity.class, null);
						break;
					case 4:
						IntentUtil.intentSysDefault(SplendidContent.this,
								FreeEXObjectActivity.class, null);
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Rebuilds csList as four fixed entries with ids 1 to 4, each holding a title, a drawable
	 * resource id in Rid and a description line; these ids must match the cases in initData's
	 * click handler.
	 */
	private void initContentList() {
		csList = new ArrayList<ContentSort>();
		ContentSort cs = new ContentSort();
		cs.id = 1;
		cs.name = "最新";
		cs.Rid = R.drawable.new_zx_1;
		cs.content = "走过路过不要错过，新鲜出炉的热乎信息，您尝鲜一下？";
		csList.add(cs);

		ContentSort cs1 = new ContentSort();
		cs1.id = 2;
		cs1.name = "祝福";
		cs1.Rid = R.drawable.new_zf_1;
		cs1.content = "偶尔的繁忙不代表遗忘，最深最真的祝福送给需要它的您！";
		csList.add(cs1);

		ContentSort cs2 = new ContentSort();
		cs2.id = 3;
		cs2.name = "流行";
		cs2.Rid = R.drawable.new_lx_1;
		cs2.content = "让您与流行不再擦肩而过，最火的爆款短信等您来收，还包邮哦.";
		csList.add(cs2);

		ContentSort cs3 = new ContentSort();
		cs3.id = 4;
		cs3.name = "对象";
		cs3.Rid = R.drawable.new_dx_1;
		cs3.content = " 不同的短信，不同的人， 什么短信合适呢，点击此处帮你找到答案";
		csList.add(cs3);

	}

	/**
	 * When prefs_sub_title_selected is empty, Constant.SUB_TITLE_DEFAULT is stored there as JSON
	 * before the read below, and the stored value is then decoded as a list of names. Only a name
	 * equal to 精彩内容 becomes a selected SubTitle, so for ["A","精彩内容"] the second tab is the
	 * highlighted one. Any exception, such as malformed JSON, is printed and leaves the tab strip
	 * without an adapter.
	 */
	private void initSubTitle() {
		try {
			listSubTitles = new ArrayList<SubTitle>();
			listSubTitles.clear();
			if (TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs(
					"prefs_sub_title_selected", this.getApplicationContext()))) {
				MSharePrefsUtils.storePrefs("prefs_sub_title_selected",
						new Gson().toJson(Constant.SUB_TITLE_DEFAULT),
						this.getApplicationContext());
			}
			String selectJsonString = MSharePrefsUtils.getStringPrefs(
					"prefs_sub_title_selected",
					this.getApplicationContext());
			Type listType = new TypeToken<List<String>>() {
			}.getType();
			List<String> listJsonStrings = new Gson().fromJson(selectJsonString,
					listType);
			for (int i = 0; i < listJsonStrings.size(); i++) {
				if ("精彩内容"
						.equals(listJsonStrings.get(i))) {
					subTitle = new SubTitle(listJsonStrings.get(i), true);
				} else {
					subTitle = new SubTitle(listJsonStrings.get(i), false);
				}
				listSubTitles.add(subTitle);
			}
			subTitleAdapter = new SubTitleAdapter(SplendidContent.this,
					listSubTitles);
			subTitleLinearLayout.setAdapter(subTitleAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds one category row; id drives navigation in initData and Rid holds a drawable resource
	 * id.
	 */
	public class ContentSort {
		public int id;
		public String name;
		public int Rid;
		public String content;
	}

	// 弹出对话框的字符数组
	private String[] tp = new String[] { "转发", "更多图片" };

	/**
	 * Item 0 opens MessageCreateActivity with the photo's short media URL under the key content;
	 * item 1 opens the SplendidPhoto grid without passing the chosen photo.
	 */
	private void showDialog(String[] items, final AttachmentInfoModel aim) {
		new AlertDialog.Builder(this).setTitle("操作")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Map<String, String> map = new HashMap<String, String>();
							map.put("content", aim.getShort_media_url());
							IntentUtil.intentSysDefault(SplendidContent.this,
									MessageCreateActivity.class, map);
							break;
						case 1:
							IntentUtil.intentSysDefault(SplendidContent.this,
									SplendidPhoto.class, null);
							
							break;
						default:
							break;
						}
					}
				}).show();
	}

	@Override
	protected void onResume() {
		// Resets the shared selected-tab index to 0 each time this screen returns to the
		// foreground, before the base class resumes.
		UserSession.CURRENT_SLEECTED_TAB = 0;
		super.onResume();
	}

}
