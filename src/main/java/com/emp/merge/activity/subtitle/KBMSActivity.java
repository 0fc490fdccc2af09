/*
 * Shows a knowledge base as a drill-down list scoped to the user's top-level work unit, with a
 * keyword search and an expandable search by unit, category and date-time range. init's initworks
 * request posts the units to initHandler, and initListView then either offers a unit chooser or
 * loads the root list through initKnowledge; each tapped category loads its children through
 * getNextKnowledge. Lists and breadcrumb text are cached per depth in kl_map and path_map, keyed
 * by now_levelID, and returnLast walks back through them. Search results replace the list and set
 * isSearchFlag, and entries of publish type "1" open jump2Detail.
 */
package com.emp.merge.activity.subtitle;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.emp.util.Validation;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.emp.merge.activity.message.model.Constant;
import com.emp.merge.activity.message.model.SubTitle;
import com.emp.merge.activity.subtitle.adapter.KBMSAdapter;
import com.emp.merge.activity.subtitle.adapter.KBMSCGBAdapter;
import com.emp.merge.activity.subtitle.adapter.KBMSSortAdapter;
import com.emp.merge.activity.subtitle.adapter.KBMSWorkAdapter;
import com.emp.merge.activity.subtitle.adapter.SubTitleAdapter;
import com.emp.merge.kbms.KBMSCollect;
import com.emp.merge.kbms.KBMSDetail;
import com.emp.merge.utils.MSharePrefsUtils;
import com.emp.merge.view.CustomListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbebex.mobilebean.KnowledgeBean;
import com.dorbebex.mobilebean.ParamAllClassBean;
import com.dorbebex.mobilebean.ParamCmplexBean;
import com.dorbebex.mobilebean.ParamInitialiseBean;
import com.dorbebex.mobilebean.ParamSimpleBean;
import com.lansaza.communication.txlNew.model.ContactGroupBean;
import com.lansaza.communication.txlNew.model.GetAllContactRequestBean;
import com.lansaza.communication.txlNew.model.GetAllContactResponseBean;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 知识库管理
 */
public class KBMSActivity extends BaseActivity {
	/**
	 * One list serves the unit chooser, every category level and the search results; each switch
	 * shown here replaces both its adapter and its item click listener.
	 */
	private ListView listview;
	/**
	 * lins1 and lins2 hold the start and end dates as text, and timeBeginLins and timeEndLins hold
	 * the start and end times; the complex search reads these texts back, so their formats matter.
	 */
	private Button button1,lins1, lins2, timeBeginLins, timeEndLins,button2;
	private EditText editText1;
	private TextView textView1, textView2;
	private Spinner spinner1,spinner2;
	/**
	 * Set only when exactly one unit is found.
	 */
	private ContactGroupBean currentCGB;	//当前用户所在单位信息
	private KBMSAdapter ka;
	private KBMSCGBAdapter kca;
	/**
	 * initworks fills this with the top-level units. It stays null until init runs, and new
	 * entries are appended rather than replacing old ones.
	 */
	private List<ContactGroupBean> cgbList=null;	//用户所属单位（多个）信息
	/**
	 * The key is a depth as counted by now_levelID, and the value is the list last loaded at that
	 * depth, which returnLast shows again without a new request.
	 */
	private Map<Integer, List<KnowledgeBean>> kl_map;  //管理路径进行跳转
	/**
	 * The key is a depth and the value is the breadcrumb text shown at that depth. The entry for
	 * the next depth is written on the tap, before the child list arrives.
	 */
	private Map<Integer, String> path_map;  //管理所有路径
	/**
	 * now_levelID is the depth of the shown list, with 1 as the unit root. cgb_id is the unit used
	 * for browsing, simple search and the category query. selected_sort_id is the category picked
	 * in spinner1 for the complex search, or 0 when nothing is selected.
	 */
	private int now_levelID = 1,cgb_id,selected_sort_id;	//初始状态为1
	private String path_str;
	/**
	 * True while the extra search area is open; button1 then runs the complex search instead of
	 * the simple one.
	 */
	private boolean isSpread = false;
	private LinearLayout more_search;
	/**
	 * Tapping this area calls returnLast, so it also works as the back control.
	 */
	private RelativeLayout rl_path;	//面包屑路径控制显示
	/**
	 * Back arrow in the breadcrumb. Outside search mode, returnLast does nothing while it is
	 * hidden.
	 */
	private ImageView imageView1;
	
	private CustomListView subTitleLinearLayout = null;
	private View addSubTileView = null;
	private List<SubTitle> listSubTitles = null;
	private SubTitle subTitle = null;
	private SubTitleAdapter subTitleAdapter = null;

	/* 管理选择分类的初始化 */
	private KBMSSortAdapter sort_adapter;
	/**
	 * Feeds spinner2, the unit choice used by the complex search.
	 */
	private KBMSWorkAdapter work_adapter;//单位适配器
	/**
	 * Taken from spinner2, defaults to the first unit's id, and becomes 0 when nothing is
	 * selected.
	 */
	private int selected_cgb_id; 	//复杂搜索时选中的单位id
	
	/**
	 * Current breadcrumb text; each category tap appends "/" and the category title.
	 */
	private String all_title;
	/**
	 * True when a unit was entered from the chooser shown for several units, so backing out of
	 * depth 1 returns to the chooser; false in the single-unit flow.
	 */
	private boolean isReturnWork = false;	//判断是否为第一次根级返回
	/**
	 * Set when search results are shown; returnLast clears it after restoring the cached level.
	 */
	private boolean isSearchFlag = false;	//判断是否搜索跳转的面包屑路径显示
	
	/* 管理日期选择的初始化 */
	private int mYear;
	/**
	 * These are captured once in init from Calendar. mMonth is 0-based and mHour comes from the
	 * 12-hour Calendar.HOUR field. The pickers use them only when a button's text lacks the
	 * expected length.
	 */
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * kl_map is created before init because init starts the unit request, and the later requests
	 * it leads to store lists into kl_map.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kbms);
		// Written to a static Constant field before the menu is built; it is the same label that
		// initSubTitle creates with its flag set.
		Constant.CURRENT_SELECTED_SUB_TITLE_NAME = "知识库";
		
		subTitleLinearLayout = (CustomListView) findViewById(R.id.top_sub_title_llayout);
		addSubTileView = findViewById(R.id.add_sub_title_btn);
		// Opens ChooseSubTitleActivity with no extras.
		addSubTileView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				IntentUtil.intentSysDefault(KBMSActivity.this,ChooseSubTitleActivity.class,null);
			}
		});
		
		kl_map = new HashMap<Integer, List<KnowledgeBean>>();
		
		initSubTitle();

		// The left title button closes this screen.
		findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KBMSActivity.this.finish();
			}
		});
		init();
	}

	/**
	 * @function 初始化菜单
	 */
	private void initSubTitle() {
		// Rebuilds the top menu from the JSON string list stored under prefs_sub_title_selected,
		// seeding it from Constant.SUB_TITLE_DEFAULT when empty. Any exception, such as unparsable
		// JSON, is printed and the menu keeps whatever state it had reached.
		try {
			listSubTitles = new ArrayList<SubTitle>();
			listSubTitles.clear();
			if(TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("prefs_sub_title_selected", getApplicationContext()))){
				//如果没有已选菜单, 存入默认菜单的Json数据
				MSharePrefsUtils.storePrefs("prefs_sub_title_selected", new Gson().toJson(Constant.SUB_TITLE_DEFAULT), getApplicationContext());
			}
			String selectJsonString = MSharePrefsUtils.getStringPrefs("prefs_sub_title_selected", getApplicationContext());
			Type listType = new TypeToken<List<String>>(){}.getType();
			List<String> listJsonStrings = new Gson().fromJson(selectJsonString,listType);

			// Entries keep their stored order; the one equal to "知识库" is created with the flag
			// true and all others with false.
			for(int i=0; i<listJsonStrings.size(); i++){
				if("知识库".equals(listJsonStrings.get(i))){
					subTitle = new SubTitle(listJsonStrings.get(i),true);
				} else {
					subTitle = new SubTitle(listJsonStrings.get(i),false);
				}
				listSubTitles.add(subTitle);
			}
			subTitleAdapter = new SubTitleAdapter(this, listSubTitles);
			subTitleLinearLayout.setAdapter(subTitleAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * spinner2, listview, textView1 and rl_path are assigned before initworks runs because its
	 * success path leads to initListView, which uses them.
	 */
	private void init() {
		path_map = new HashMap<Integer, String>();
		listview = (ListView) findViewById(R.id.listview);
		button1 = (Button) findViewById(R.id.button1);
		editText1 = (EditText) findViewById(R.id.editText1);
		// The search button picks the complex search (1) or the simple search (0) by isSpread.
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSpread) {
					searchKnowledge(1);
				} else {
					searchKnowledge(0);
				}
			}
		});
		textView2 = (TextView) findViewById(R.id.textView2);
		// This label toggles the extra search area open or closed.
		textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSpread) {
					searchClose();
				} else {
					searchOpen();
				}
			}
		});

		/* 搜索更多和路径的点击时的隐藏和显示 */
		more_search = (LinearLayout) findViewById(R.id.more_search);
		// The breadcrumb, the extra search area and the back arrow start hidden; initListView and
		// the search callbacks reveal them.
		more_search.setVisibility(View.GONE);
		rl_path = (RelativeLayout) findViewById(R.id.rl_path);
		rl_path.setVisibility(View.GONE);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setVisibility(View.GONE);
		textView1 = (TextView) findViewById(R.id.textView1);

		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2=(Spinner) findViewById(R.id.Spinner01);
		
		initworks();
		// c is first read for today's fields and then moved back one day for lins1.
		Calendar c = Calendar.getInstance();
		// 显示默认的日期,时间
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR);
		mMinute = c.get(Calendar.MINUTE);
		lins1 = (Button) findViewById(R.id.lins1);
		lins2 = (Button) findViewById(R.id.lins2);
		timeBeginLins = (Button) findViewById(R.id.timeBeginLins);
		timeEndLins = (Button) findViewById(R.id.timeEndLins);
		lins1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				findDateClick(R.id.lins1);
			}
		});
		// The start date defaults to yesterday and the end date (lins2) to today, each as year,
		// month and day joined by "-". findDateClick parses the text back only when it is exactly
		// 10 characters long.
		c.add(Calendar.DAY_OF_MONTH, -1);
		lins1.setText(new StringBuilder()
		.append(c.get(Calendar.YEAR)).append("-")
		.append(Validation.dateStyleFilter(c.get(Calendar.MONTH) + 1)).append("-")
		.append(Validation.dateStyleFilter(c.get(Calendar.DAY_OF_MONTH))));
		lins2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				findDateClick(R.id.lins2);
			}
		});
		lins2.setText(new StringBuilder()
		.append(mYear).append("-")
		.append(Validation.dateStyleFilter(mMonth + 1)).append("-")
		.append(Validation.dateStyleFilter(mDay)));
		// No text is set on the time buttons here; findTimeClick parses their text only when it is
		// 5 characters, as hours and minutes.
		timeBeginLins.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				findTimeClick(R.id.timeBeginLins);

			}
		});
		timeEndLins.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				findTimeClick(R.id.timeEndLins);
			}
		});

		// Tapping the breadcrumb area steps back one level.
		rl_path.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				returnLast();
			}
		});
		// Opens KBMSCollect with no extras.
		button2=(Button)findViewById(R.id.button2);
		button2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				IntentUtil.intentSysDefault(KBMSActivity.this, KBMSCollect.class, null);
			}});
	}

	/**
	 * 点击返回跳转到上一个
	 */
	private void returnLast() {
		
		
		// After a search, the current depth is shown again from the caches without changing
		// now_levelID, or the unit chooser returns if several units exist and none was entered;
		// the flag is then cleared. Otherwise it acts only while imageView1 is visible. In the
		// chooser flow, depth 1 goes back to the chooser and deeper levels step up one. In the
		// single-unit flow, deeper levels step up one and depth 1 does nothing.
		if(isSearchFlag){
			if(cgbList!=null){
				if(cgbList.size()>1){
					// No unit entered yet, so the chooser list is rebuilt.
					if(!isReturnWork){
						textView1.setText("请选择单位进入知识库");
						all_title = "";
						imageView1.setVisibility(View.GONE);
						// cgb_id falls back to the first unit until another is tapped.
						cgb_id=cgbList.get(0).getN_id();
						kca = new KBMSCGBAdapter(this,cgbList);
						listview.setAdapter(kca);
						listview.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
								ContactGroupBean cgb = kca.getItem(arg2);
								if (cgb != null) {
									all_title = cgb.getC_name();
									textView1.setText(all_title);
									imageView1.setVisibility(View.VISIBLE);
									cgb_id = cgb.getN_id();
									isReturnWork = true;
									initKnowledge(cgb_id);
								}
							}
						});
					}else{
						// Shows the cached list of the depth that was open before the search; the
						// search did not change now_levelID.
						String str_path = path_map.get(now_levelID);
						all_title = str_path;
						textView1.setText(str_path);
						List<KnowledgeBean> klList = kl_map.get(now_levelID);
						ka = new KBMSAdapter(this, klList);
						listview.setAdapter(ka);
						listview.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
								KnowledgeBean kb = ka.getItem(arg2);
								if (kb != null) {
									String str_type = kb.getC_publish_type();
									// Type "0" is a category: the breadcrumb is extended and its
									// children are loaded. Type "1" opens the detail screen, and
									// other values are ignored.
									if (str_type.equals("0")) {
										all_title = all_title + "/"+ kb.getC_title();
										textView1.setText(all_title);
										imageView1.setVisibility(View.VISIBLE);
										getNextKnowledge(kb.getC_e_id(),kb.getC_hierarchy());
									} else if (str_type.equals("1")) {//跳转到知识库详情
										jump2Detail(kb);
									}
								}
							}
						});
					}
				}else if(cgbList.size()==1){
					String str_path = path_map.get(now_levelID);
					all_title = str_path;
					textView1.setText(str_path);
					List<KnowledgeBean> klList = kl_map.get(now_levelID);
					ka = new KBMSAdapter(this, klList);
					listview.setAdapter(ka);
					listview.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							KnowledgeBean kb = ka.getItem(arg2);
							if (kb != null) {
								String str_type = kb.getC_publish_type();
								if (str_type.equals("0")) {
									all_title = all_title + "/"+ kb.getC_title();
									textView1.setText(all_title);
									imageView1.setVisibility(View.VISIBLE);
									getNextKnowledge(kb.getC_e_id(),kb.getC_hierarchy());
								} else if (str_type.equals("1")) {//跳转到知识库详情
									jump2Detail(kb);
								}
							}
						}
					});
				}
			}
			// Cleared whichever branch ran, so the next tap walks the normal hierarchy.
			isSearchFlag = false;
		}else{
			// A hidden arrow means there is no level to step back to.
			if(imageView1.getVisibility()==View.VISIBLE){
				if(isReturnWork){
					// At the unit root of the chooser flow, going back shows the chooser again,
					// hides the arrow and clears the breadcrumb.
					if(now_levelID==1){
						textView1.setText("请选择单位进入知识库");
						all_title = "";
						imageView1.setVisibility(View.GONE);
						cgb_id=cgbList.get(0).getN_id();
						kca = new KBMSCGBAdapter(this,cgbList);
						listview.setAdapter(kca);
						listview.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
								ContactGroupBean cgb = kca.getItem(arg2);
								if (cgb != null) {
									all_title = cgb.getC_name();
									textView1.setText(all_title);
									imageView1.setVisibility(View.VISIBLE);
									cgb_id = cgb.getN_id();
									isReturnWork = true;
									initKnowledge(cgb_id);
								}
							}
						});
					}else if(now_levelID >1){
						// Example: at depth 3 with path_map[2] = "Unit/A", one tap sets
						// now_levelID to 2, shows "Unit/A" and the list cached in kl_map[2], and
						// makes no request.
						now_levelID--;
						String str_path = path_map.get(now_levelID);
						all_title = str_path;
						textView1.setText(str_path);
						List<KnowledgeBean> klList = kl_map.get(now_levelID);
						ka = new KBMSAdapter(this, klList);
						listview.setAdapter(ka);
						listview.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
								KnowledgeBean kb = ka.getItem(arg2);
								if (kb != null) {
									String str_type = kb.getC_publish_type();
									if (str_type.equals("0")) {
										all_title = all_title + "/"+ kb.getC_title();
										textView1.setText(all_title);
										imageView1.setVisibility(View.VISIBLE);
										getNextKnowledge(kb.getC_e_id(),kb.getC_hierarchy());
									} else if (str_type.equals("1")) {//跳转到知识库详情
										jump2Detail(kb);
									}
								}
							}
						});
					}
				}else{
					if(now_levelID>1){
						now_levelID--;
						// In the single-unit flow depth 1 has no further back step, so the arrow
						// is hidden on arrival there.
						if(now_levelID ==1){
							imageView1.setVisibility(View.GONE);
						}
						String str_path = path_map.get(now_levelID);
						all_title = str_path;
						List<KnowledgeBean> klList = kl_map.get(now_levelID);
						textView1.setText(str_path);
						ka = new KBMSAdapter(this, klList);
						listview.setAdapter(ka);
						listview.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
								KnowledgeBean kb = ka.getItem(arg2);
								if (kb != null) {
									String str_type = kb.getC_publish_type();
									if (str_type.equals("0")) {
										all_title = all_title + "/"+ kb.getC_title();
										textView1.setText(all_title);
										imageView1.setVisibility(View.VISIBLE);
										getNextKnowledge(kb.getC_e_id(),kb.getC_hierarchy());
									} else if (str_type.equals("1")) {//跳转到知识库详情
										jump2Detail(kb);
									}
								}
							}
						});
					}
				}
			}
		}
		
		
	}

	/**
	 * 日期选择的点击事件
	 */
	private void findDateClick(int id) {
		// Opens a date picker seeded from the button's own text and writes the chosen date back in
		// the same year-month-day form, so the value can be read again later.
		final Button findDateBegin_ = (Button) findViewById(id);
		String s = findDateBegin_.getText().toString();
		String[] dates;
		// Ten characters means four-digit year, two-digit month and two-digit day joined by "-".
		// The month in the text is 1-based, hence the -1 when it is passed to the dialog.
		if (s.length() == 10) {
			dates = s.split("-");
		} else {
			dates = new String[] { mYear + "", mMonth + "", mDay + "" };
		}
		DatePickerDialog datePicker_ = new DatePickerDialog(this,
				new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// Values are read from the DatePicker view, not the callback arguments.
						// Its month is 0-based, so 1 is added, and a month or day below 10 gets a
						// leading "0": month index 2 and day 5 give "-03-05".
						findDateBegin_.setText(new StringBuilder()
								.append(view.getYear())
								.append("-")
								.append(view.getMonth() + 1 < 10 ? "0"
										+ (view.getMonth() + 1) : view
										.getMonth() + 1)
								.append("-")
								.append(view.getDayOfMonth() < 10 ? "0"
										+ view.getDayOfMonth() : view
										.getDayOfMonth()));
					}
				}, Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1,
				Integer.parseInt(dates[2]));
		datePicker_.show();
	}

	/**
	 * 时间选择的点击事件
	 */
	private void findTimeClick(int id) {
		// Time counterpart of findDateClick: the picker is seeded from the button text, and the
		// choice is written back as hours and minutes.
		final Button findTimeBegin_ = (Button) findViewById(id);
		String s = findTimeBegin_.getText().toString();
		String[] times;
		// Five characters means "HH:mm"; any other text falls back to mHour and mMinute.
		if (s.length() == 5) {
			times = s.split(":");
		} else {
			times = new String[] { mHour + "", mMinute + "" };
		}
		TimePickerDialog timePicker_ = new TimePickerDialog(KBMSActivity.this,
				new OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// Hours and minutes below 10 get a leading "0", so 9 and 5 become "09:05".
						// The dialog runs in 24-hour mode (last argument true), so hours range
						// from 0 to 23.
						findTimeBegin_.setText(new StringBuilder()
								.append(view.getCurrentHour() < 10 ? "0"
										+ view.getCurrentHour() : view
										.getCurrentHour())
								.append(":")
								.append(view.getCurrentMinute() < 10 ? "0"
										+ view.getCurrentMinute() : view
										.getCurrentMinute()));
					}
				}, Integer.valueOf(times[0]), Integer.valueOf(times[1]), true);
		timePicker_.show();
	}

	/*** 初始化分类管理 */
	private void initSort() {
		// Loads the categories of unit cgb_id into spinner1 for the complex search. It runs from
		// initListView when there are several units, and after each initKnowledge success.
		ParamAllClassBean pab = new ParamAllClassBean();
		pab.setMobile(UserSession.USER_NAME);
		pab.setCompany_id(cgb_id);
		Type listType = new TypeToken<ParamAllClassBean>() {
		}.getType();
		try {
			ConnectionTool.connRetObjEnterprise(
					KBMSActivity.this,
					"service.getAllClassListByCompany",
					"正在查询数据...",
					pab,
					listType,
					new ConnCallBack() {
						@Override
						public void success(Object obj) {
							List<KnowledgeBean> obj2 = (List<KnowledgeBean>) obj;
							List<KnowledgeBean> list = obj2;
							// A null or empty result leaves spinner1 and selected_sort_id as they
							// were.
							if (list != null && list.size() > 0) {
								sort_adapter = new KBMSSortAdapter(
										KBMSActivity.this, list);
								spinner1.setAdapter(sort_adapter);
								// Defaults to the first category's id until a selection callback
								// replaces it.
								selected_sort_id = list.get(0).getC_e_id();
								spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {
									
									@Override
									public void onItemSelected(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										final KnowledgeBean kb = sort_adapter.getItem(arg2);
										if (kb != null) {
											selected_sort_id = kb.getC_e_id();
										}
									}

									@Override
									public void onNothingSelected(AdapterView<?> arg0) {
										// 0 is sent as the category when nothing is selected.
										selected_sort_id = 0;
									}
								});
								
							}
						}

						@Override
						public void error() {
							Toast.makeText(KBMSActivity.this, R.string.conn_date_err,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(KBMSActivity.this, R.string.conn_sys_err,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 搜索知识库信息
	 * 
	 * @param type 0 为简单搜索, 1 为复杂搜索
	 */
	private void searchKnowledge(int type) {
		// Any type other than 0 or 1 does nothing.
		if (type == 0) {
			String str_search = editText1.getText().toString();
			// An empty keyword shows a toast and sends no request.
			if (str_search != null && !str_search.equals("")) {
				ParamSimpleBean psb = new ParamSimpleBean();
				psb.setMobile(UserSession.USER_NAME);
				// The simple search is scoped to the browsing unit cgb_id, not to the spinner2
				// choice.
				psb.setCompany_id(cgb_id);
				psb.setKeyword(str_search);
				Type listType = new TypeToken<ParamSimpleBean>() {
				}.getType();
				try {
					ConnectionTool.connRetObjEnterprise(KBMSActivity.this,
							"service.getSimpleList", "正在查询数据...", psb,
							listType, new ConnCallBack() {
								@Override
								public void success(Object obj) {
									List<KnowledgeBean> list = (List<KnowledgeBean>) obj;
									// A null result keeps the old list, but searchClose below
									// still collapses the search area.
									if (list != null) {
										// Lets the next back tap restore the cached level instead
										// of stepping up.
										isSearchFlag = true;
										ka = new KBMSAdapter(KBMSActivity.this, list);
										rl_path.setVisibility(View.VISIBLE);
										textView1.setText("搜索结果");
										imageView1.setVisibility(View.VISIBLE);
										listview.setAdapter(ka);
										listview.setOnItemClickListener(new OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> arg0, View arg1,
													int arg2, long arg3) {
												KnowledgeBean kb = ka.getItem(arg2);
												if (kb != null) {
													String str_type = kb.getC_publish_type();
													// In search results a category entry (type "0") does
													// nothing; only type "1" opens the detail screen.
													if (str_type.equals("0")) {
													} else if (str_type.equals("1")) {
														jump2Detail(kb);
													}
												}
												}
										});

									}
									searchClose();
								}

								@Override
								public void error() {
									Toast.makeText(KBMSActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
								}
							});
				} catch (Exception e) {
					Toast.makeText(KBMSActivity.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(this, "请输入关键字进行查询!", Toast.LENGTH_SHORT).show();
			}
		} else if (type == 1) {
			// The complex search always sends a request, even with an empty keyword.
			ParamCmplexBean pcb = new ParamCmplexBean();
			String str_search = editText1.getText().toString();
			if (str_search != null) {
				str_search.equals("");
			} 
			/*** 处理时间加入具体的时间 */
			String beginTime = lins1.getText().toString() + " "+timeBeginLins.getText().toString()+":00";
			String endTime = lins2.getText().toString()+ " "+timeEndLins.getText().toString()+":00";;
			// Unit and category come from spinner2 and spinner1, and either may be 0.
			pcb.setCompany_id(selected_cgb_id);
			pcb.setMobile(UserSession.USER_NAME);
			pcb.setType_id(selected_sort_id);
			pcb.setStart_time(beginTime);
			pcb.setEnd_time(endTime);
			pcb.setKeyword(str_search);
			Type listType = new TypeToken<ParamCmplexBean>() {
			}.getType();
			try {
				ConnectionTool.connRetObjEnterprise(KBMSActivity.this,
						"service.getCmplexList", "正在查询数据...", pcb, listType,
						new ConnCallBack() {
							@Override
							public void success(Object obj) {
								List<KnowledgeBean> list = (List<KnowledgeBean>) obj;
								if (list != null) {
									isSearchFlag = true;
									ka = new KBMSAdapter(KBMSActivity.this,
											list);
									rl_path.setVisibility(View.VISIBLE);
									textView1.setText("搜索结果");
									imageView1.setVisibility(View.VISIBLE);
									listview.setAdapter(ka);
									listview.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int arg2, long arg3) {
											KnowledgeBean kb = ka.getItem(arg2);
											if (kb != null) {
												String str_type = kb
														.getC_publish_type();
												if (str_type.equals("0")) {
												} else if (str_type.equals("1")) {
													jump2Detail(kb);
												}
											}
										}

									});
								}
								// The search area collapses whether or not a list came back.
								searchClose();
							}

							@Override
							public void error() {
								Toast.makeText(KBMSActivity.this,
										R.string.conn_date_err,
										Toast.LENGTH_SHORT).show();
							}
						});
			} catch (Exception e) {
				Toast.makeText(KBMSActivity.this, R.string.conn_sys_err,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 搜索折叠
	 */
	private void searchClose() {
		// With isSpread false, button1 runs the simple search again.
		textView2.setText("----更多条件----");
		more_search.setVisibility(View.GONE);
		isSpread = false;
	}

	/**
	 * 搜索展开
	 */
	private void searchOpen() {
		// With isSpread true, button1 runs the complex search using the fields shown here.
		textView2.setText("----收起搜索区域----");
		more_search.setVisibility(View.VISIBLE);
		isSpread = true;
	}

	/**
	 * 初始化工作单位
	 */
	private void initworks() {
		// Created on first use; the callback appends to it.
		if (cgbList == null) {
			cgbList = new ArrayList<ContactGroupBean>();
		}
		GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
		gacrb.setMobile(UserSession.USER_NAME);
		// Requests all contact groups of type 0 for the logged-in user.
		gacrb.setContactType(0);
		Type listType = new TypeToken<GetAllContactResponseBean>() {
		}.getType();
		try {
			ConnectionTool.connRetObj(KBMSActivity.this,
					"service.getAllContact", "正在刷新数据...",
					gacrb, listType, new ConnCallBack() {
						@Override
						public void success(Object obj) {
							GetAllContactResponseBean gacrb = (GetAllContactResponseBean) obj;
							ContactGroupBean[] cgb = gacrb.getContacts();
							for (int i = 0; i < cgb.length; i++) {
								ContactGroupBean cb = cgb[i];
								// Keeps non-null entries whose level is "1" and whose father id is
								// 0. Example: of three groups where one has level "2", two are
								// kept.
								if (cb != null && cb.getC_level().equals("1") && cb.getN_fatherid() == 0) {
									cgbList.add(cb);
								}
							}
							// Passes control to initHandler, whose case 0 calls initListView; that
							// method reads the cgbList field, not msg.obj.
							initHandler.sendMessage(initHandler
									.obtainMessage(0, cgbList));
						}

						@Override
						public void error() {
							Toast.makeText(KBMSActivity.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 根据工作单位集合初始化页面数据
	 */
	private void initListView() {
		
		// With more than one unit a chooser is shown, with exactly one the root list is loaded
		// directly, and with none neither happens. In every case spinner2 still gets an adapter
		// built from cgbList.
		if(cgbList!=null){
			if(cgbList.size()>1){
				rl_path.setVisibility(View.VISIBLE);
				textView1.setText("请选择单位进入知识库");
				// Presets cgb_id to the first unit so that initSort below queries a unit before
				// the user taps one.
				cgb_id=cgbList.get(0).getN_id();
				kca = new KBMSCGBAdapter(this,cgbList);
				listview.setAdapter(kca);
				listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						ContactGroupBean cgb = kca.getItem(arg2);
						if (cgb != null) {
							String str_path=cgb.getC_name();
							// The unit name becomes the depth-1 breadcrumb that later category
							// taps extend.
							path_map.put(now_levelID, str_path);
							all_title = cgb.getC_name();
							textView1.setText(all_title);
							imageView1.setVisibility(View.VISIBLE);
							cgb_id = cgb.getN_id();
							isReturnWork = true;
							initKnowledge(cgb_id);
						}
					}
				});
				// With several units, categories load here; in the single-unit flow they load
				// after initKnowledge succeeds.
				initSort();
			}else if(cgbList.size()==1){
				currentCGB = cgbList.get(0);  
				cgb_id = currentCGB.getN_id(); 
				rl_path.setVisibility(View.VISIBLE);
				String str_path=currentCGB.getC_name();
				path_map.put(now_levelID, str_path);
				all_title = currentCGB.getC_name();
				textView1.setText(all_title);
				// False so that backing out of depth 1 does not offer a chooser.
				isReturnWork =false;
				initKnowledge(cgb_id);
			}
			work_adapter=new KBMSWorkAdapter(this, cgbList);
			// Defaults the complex-search unit to the first unit; with no units it keeps its
			// earlier value.
			if(cgbList!=null && cgbList.size()>0){
				ContactGroupBean cgb = cgbList.get(0);
				if(cgb!=null){
					selected_cgb_id = cgb.getN_id();
				}
			}
			spinner2.setAdapter(work_adapter);
			spinner2.setOnItemSelectedListener(new OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> arg0,
						View arg1, int arg2, long arg3) {
					final ContactGroupBean cgb = work_adapter.getItem(arg2);
					if (cgb != null) {
						selected_cgb_id = cgb.getN_id();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					selected_cgb_id = 0;
				}
			});
			
		}
	}
	
	/* 更新知识库信息 */
	Handler initHandler = new Handler() {
		// Created by the no-argument constructor while the activity is built, so it runs on the
		// main thread's Looper and initListView can update views. Only what == 0 is handled.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initListView();
				break;
			}
		};
	};

	/**
	 * 请求知识库中的数据
	 * @param id 用户的工作单位id
	 */
	private void initKnowledge(int id) { // 初始化知识库。
		// Requests the root list of unit id and caches it in kl_map at the current now_levelID,
		// which is 1 when reached from the chooser or the single-unit path.
		ParamInitialiseBean pib = new ParamInitialiseBean();
		pib.setMobile(UserSession.USER_NAME);
		pib.setCompany_id(id);
		Type listType = new TypeToken<ParamInitialiseBean>() {
		}.getType();
		try {
			ConnectionTool.connRetObjEnterprise(KBMSActivity.this,
					"service.getInitialiseList", "正在获取数据...", pib, listType,
					new ConnCallBack() {
						@Override
						public void success(Object obj) {
							List<KnowledgeBean> kbList = (List<KnowledgeBean>) obj;
							// A null result keeps the old list, but initSort still runs.
							if (kbList != null) {
								ka = new KBMSAdapter(KBMSActivity.this, kbList);
								kl_map.put(now_levelID, kbList);
								listview.setAdapter(ka);
								listview.setOnItemClickListener(new OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
												KnowledgeBean kb = ka.getItem(arg2);
												if (kb != null) {
													String str_type = kb.getC_publish_type();
													if (str_type.equals("0")) {
														// The child depth's breadcrumb is stored before the
														// request: with all_title "Unit", tapping "Rules"
														// stores path_map[now_levelID+1] = "Unit/Rules".
														String str_path=all_title + "/"	+ kb.getC_title();
														path_map.put(now_levelID+1, str_path);
														all_title =all_title + "/"	+ kb.getC_title();
														textView1.setText(all_title);
														imageView1.setVisibility(View.VISIBLE);
														getNextKnowledge(kb.getC_e_id(), kb.getC_hierarchy());
													} else if (str_type.equals("1")) {//跳转到知识库详情
														jump2Detail(kb);
													}
												}
											}
										});
							}
							// Runs after every successful response, including a null list.
							initSort();
						}

						@Override
						public void error() {
							Toast.makeText(KBMSActivity.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(KBMSActivity.this, R.string.conn_sys_err,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void getKnowledgeList() {
	}

	/**
	 * 获取指定类别知识库的下级信息
	 * 
	 * @param id
	 *            ：上一级知识库详情ID
	 * @param cj
	 *            ：上一级知识库的层级
	 */
	private void getNextKnowledge(int id, int cj) {
		// Uses the same service as the root request, with the parent's id as type_id, the parent's
		// level as hierarchy and the browsing unit cgb_id.
		ParamInitialiseBean ptb = new ParamInitialiseBean();
		ptb.setCompany_id(cgb_id);
		ptb.setHierarchy(cj);
		ptb.setMobile(UserSession.USER_NAME);
		ptb.setType_id(id);
		Type listType = new TypeToken<ParamInitialiseBean>() {
		}.getType();
		try {
			ConnectionTool.connRetObjEnterprise(
					KBMSActivity.this,
					"service.getInitialiseList",
					"正在获取数据...",
					ptb,
					listType,
					new ConnCallBack() {
						@Override
						public void success(Object obj) {
							List<KnowledgeBean> kbList = (List<KnowledgeBean>) obj;
							if (kbList != null) {
								ka = new KBMSAdapter(KBMSActivity.this, kbList);
								listview.setAdapter(ka);
								// Depth grows only after a non-null response. On an error or a
								// null list, all_title and the path_map entry already include the
								// tapped category while now_levelID and the shown list stay
								// unchanged.
								now_levelID++;
								// Continuing the example: from depth 1, success sets now_levelID
								// to 2 and kl_map[2] to the children, matching path_map[2] stored
								// at the tap.
								kl_map.put(now_levelID, kbList);
								listview.setOnItemClickListener(new OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
												KnowledgeBean kb = ka.getItem(arg2);
												if (kb != null) {
													String str_type = kb.getC_publish_type();
													if (str_type.equals("0")) {
														String str_path=all_title + "/"	+ kb.getC_title();
														path_map.put(now_levelID+1, str_path);
														all_title =all_title + "/"	+ kb.getC_title();
														textView1.setText(all_title);
														imageView1.setVisibility(View.VISIBLE);
														getNextKnowledge(kb.getC_e_id(), kb.getC_hierarchy());
													} else if (str_type.equals("1")) {//跳转到知识库详情
														jump2Detail(kb);
													}
												}
											}
										});
							}
						}

						@Override
						public void error() {
							Toast.makeText(KBMSActivity.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(KBMSActivity.this, R.string.conn_sys_err,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 跳转 KnowledgeBean 详情
	 * @param kb
	 */
	private void jump2Detail(KnowledgeBean kb) {
		// The whole bean is serialized with SystemTool.gson and passed to KBMSDetail under the
		// "data" key.
		Map<String, String> map = new HashMap<String, String>();
		com.google.gson.Gson gson = SystemTool.gson;
		String data = gson.toJson(kb);
		map.put("data", data);
		IntentUtil.intentSysDefault(KBMSActivity.this, KBMSDetail.class, map);
	}
}
