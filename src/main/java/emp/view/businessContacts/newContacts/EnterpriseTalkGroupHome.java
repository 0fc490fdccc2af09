/*
 * Lists the current user's talk groups from the local contacts database and lets the user act on
 * them. QueryTalkTeam resolves the user name from the session or the saved auto-login data and
 * stores it in currentUserName. It loads each group, fetches that group's members through
 * queryGroupEmployee, and hands the list to a filterable adapter. Tapping a row arms its mail,
 * SMS, manage and rename icons. Delete and rename go through the content provider and then refresh
 * the in-memory list. getSpells, getFirstLetter and convert turn a name's first Chinese character
 * into a pinyin initial, which becomes the member's sort key.
 */
package emp.view.businessContacts.newContacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.bean.EnterpriseTalkGroupBean;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.emp.merge.activity.message.MessageCreateActivity;
import com.google.gson.Gson;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.businessContacts.database.EnterpriseContactsProvider;
import emp.view.businessContacts.newAdapter.EnterpriseContactsTalkGroupHomeAdapter;
import emp.view.businessContacts.newContacts.department.DepartmentMainFragmentActivity;
import emp.view.businessContacts.newContacts.department3.DepartmentCreateFragmentActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业群组
 */
public class EnterpriseTalkGroupHome extends BaseEnterpriseContacts {
	private EditText search_edit;
	/**
	 * Filterable adapter over egList; it stays null until QueryTalkTeam runs at the end of init.
	 */
	private EnterpriseContactsTalkGroupHomeAdapter talkGroupAdapter;
	/**
	 * Groups shown in the list; delTalkTeam removes beans from this same list before refreshing
	 * the adapter.
	 */
	private List<EnterpriseTalkGroupBean> egList;
	/**
	 * User name that the queries match against the my_phone column. It is set in QueryTalkTeam and
	 * read by the member, delete and duplicate-name queries, so those must run after it is set.
	 */
	private String currentUserName;
	private ListView elist;
	/**
	 * Item order matters: index 0 triggers delete and index 1 triggers rename in
	 * showListDialogqunzu.
	 */
	private String qunzu[] = new String[] { "删除", "重命名" };
	/**
	 * Subtracted from each GBK byte in convert before the first two bytes are combined as
	 * first*100+second and compared with secPosValueList.
	 */
	private final int	GB_SP_DIFF = 160;

    // 存放国标一级汉字不同读音的起始区位码
    private final int[]	secPosValueList = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
    	4027, 4086, 4390, 4558, 4684, 4925, 5249, 5600                                                                    };
    // 存放国标一级汉字不同读音的起始区位码对应读音
    private final char[]	firstLetter = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w',
    	'x', 'y', 'z'                   };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so the title bar is removed
		// between super.onCreate and loading the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zz_ec_forum);
		init();
	}

	/**
	 * Wires the toolbar buttons and the search box, then loads the groups. The search watcher uses
	 * talkGroupAdapter, which QueryTalkTeam assigns before init returns and before any text can be
	 * typed.
	 */
	private void init() {
		initTopReturnHome();
		Button btn_create = (Button) findViewById(R.id.btn_create);
		btn_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CreateTalkGroup();
			}
		});
		
		Button btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Opens the contacts home with a plain intent instead of going through IntentUtil.
            	startActivity(new Intent(EnterpriseTalkGroupHome.this,
		                        EnterpriseContactsHome.class));
            }
        });
		
		Button btn_email = (Button) findViewById(R.id.btn_email);
		btn_email.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	startActivity(new Intent(EnterpriseTalkGroupHome.this,
			                DepartmentMainFragmentActivity.class));
	            }
	    });
		
        Button btn_organization = (Button) findViewById(R.id.btn_organization);
        btn_organization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Gives this button its own background colour from R.color.traffic_data.
        btn_organization.setBackgroundColor(getResources().getColor(R.color.traffic_data));
		
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                    int arg3) {

                // Every text change re-filters the adapter with the full current text, including
                // the empty string after clearing the box.
                talkGroupAdapter.getFilter().filter(s);
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            public void afterTextChanged(Editable s) {
            }
        });
			
		elist = (ListView) findViewById(R.id.elist);
		// 数据初始化
		talkGroupAdapter = null;
		// The list starts with no adapter; setAdapter replaces it once the groups are loaded.
		elist.setAdapter(talkGroupAdapter);
		
		// 设置对话组列表
		QueryTalkTeam();

	}

	
	/**
	 * 查询本地手机中关联的对话组信息
	 */
	private void QueryTalkTeam() {
		// 自动登录
		String user_name = UserSession.USER_NAME;
		// The saved auto-login data is read only when the session holds no name.
		if (user_name == null || user_name.equals("")) {
			SharedPreferences sp = getSharedPreferences("autoLoginFile",
					Activity.MODE_PRIVATE);
			Map<String, String> map = (Map<String, String>) sp.getAll();
			// The saved data needs more than one entry and autoLogin equal to the string 0;
			// otherwise user_name stays null or empty.
			if (map.size() > 1) {
				if ("0".equals(map.get("autoLogin"))) {
					user_name = map.get("userName");
				}
			}
		}

		// Stored before the per-group member queries below, because queryGroupEmployee builds its
		// SQL from currentUserName.
		currentUserName = user_name;
		// sqlEscapeString quotes the value for the raw query. String.valueOf turns a null name
		// into the text null, so an unresolved user matches only rows stored with that text.
		String sql = "SELECT   _id,   t_name  FROM talk_team " + "WHERE my_phone = " + DatabaseUtils.sqlEscapeString(String.valueOf(user_name)) + " order by _id ";
		Log.e("sql", sql);
		// select_sql may return null; in that case the list stays empty, but an adapter is still
		// installed.
		Cursor c = EnterpriseContactsProvider.select_sql(sql);
		// 声明返回的列表变量
		try {
			egList = new ArrayList<EnterpriseTalkGroupBean>();
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				// Walks the rows by absolute position. Each group triggers one more member query,
				// so n groups cost n+1 queries.
				for (int i = 0; i < c.getCount(); i++) {
					c.moveToPosition(i);
					EnterpriseTalkGroupBean eg = new EnterpriseTalkGroupBean();
					eg.setId(c.getInt(c.getColumnIndex("_id")));
					eg.setGroup_name(c.getString(c.getColumnIndex("t_name")));
					List<EnterpriseEmployeBean> employeeList = queryGroupEmployee(eg
							.getId());
					eg.setEmployeeList(employeeList);
					egList.add(eg);
				}
			}
			// The adapter receives the filled list, or an empty one when there were no rows.
			setAdapter(egList);
		} finally {
			if(c != null){
				c.close();
			}
		}
	}
	
	/**
	 * Creates a fresh adapter for the list and installs the row click handler. The icon listeners
	 * are attached only when a row is tapped, so an untapped row's icons get no handler from this
	 * code.
	 */
	private void setAdapter(final List<EnterpriseTalkGroupBean> list) {
		talkGroupAdapter = new EnterpriseContactsTalkGroupHomeAdapter(
				EnterpriseTalkGroupHome.this, list);
		elist.setAdapter(talkGroupAdapter);
		// 连接下面的按钮的功能
		elist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view,
					final int position, long id) {
			    // 设置选中背景色
			    talkGroupAdapter.setSelectItem(position);  
			    talkGroupAdapter.notifyDataSetChanged();
			    // 邮箱体现
			    ImageView iv_mail = (ImageView) view.findViewById(R.id.iv_mail);
			    iv_mail.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	// Each icon handler reads the bean from the adapter at click time, using
		            	// the position captured when the row was tapped.
		            	EnterpriseTalkGroupBean eg = (EnterpriseTalkGroupBean)talkGroupAdapter.getItem(position);
		            	if(eg != null){
		            		List<EnterpriseEmployeBean> eList = eg.getEmployeeList();
		            		List<String> sendList = new ArrayList<String>();
		            		// Each member's address is added as is, including null addresses.
		            		if(eList != null){
		            			for(EnterpriseEmployeBean ee :eList){
		            				String mail = ee.getC_mail();
		            				sendList.add(mail);
		            			}
		            		}
		            		Intent testintent = new Intent(Intent.ACTION_SEND);     
		                    // For a group with members A and B, tos is {mailA, mailB}; an empty
		                    // group gives an empty recipient array.
		                    String[] tos = sendList.toArray(new String[sendList.size()]);  
		                    testintent.putExtra(Intent.EXTRA_EMAIL, tos); 
		                    // 设置邮件默认内容
		                    testintent.putExtra(Intent.EXTRA_TEXT, "");
		                    testintent.putExtra(Intent.EXTRA_SUBJECT, "");
		                    // The message/rfc822 type narrows the chooser to apps that handle
		                    // email.
		                    testintent.setType("message/rfc822");     
		                    startActivity(Intent.createChooser(testintent, "发送"));     
		            	}
		            }
			    });
			    
			    // 短信体现
			    ImageView iv_sms = (ImageView) view.findViewById(R.id.iv_sms);
			    iv_sms.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	EnterpriseTalkGroupBean eg = (EnterpriseTalkGroupBean)talkGroupAdapter.getItem(position);
		            	if(eg != null){
		            		// 构造对象
		            		List<EnterpriseEmployeBean> eList = eg.getEmployeeList();
		            		List<ContactBean> selectContactList = new ArrayList<ContactBean>();
		            		// Only the name and mobile number are copied into each ContactBean.
		            		for(EnterpriseEmployeBean data : eList){
		            			ContactBean cb = new ContactBean();
		            			cb.setDisplayName(data.getC_name());
		            			cb.setPhoneNum(data.getC_mobile());
		            			selectContactList.add(cb);
		            		}
		            		Gson gson = new Gson();
		            		// The contact list travels as JSON text under the key list, because
		            		// the extras map holds only strings.
		            		String data = gson.toJson(selectContactList);
		            		Map<String, String> map = new HashMap<String, String>();
		            		map.put("list", data);
		            		// 设置短信的默认内容
		                    map.put("content", "");
		            		IntentUtil.intentSysDefault(
									EnterpriseTalkGroupHome.this,
									MessageCreateActivity.class, map);
		            	}
		            }
			    });
			    
			    // 点击箭头 进行团队管理 清单
			    ImageView iv_manage = (ImageView) view.findViewById(R.id.iv_manage);
			    iv_manage.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	EnterpriseTalkGroupBean eg = (EnterpriseTalkGroupBean)talkGroupAdapter.getItem(position);
			        	if(eg != null){
			        		// 构造对象
		            		List<EnterpriseEmployeBean> eList = eg.getEmployeeList();
		            		Gson gson = new Gson();
		            		// Both the members and the group itself are serialized to JSON for the
		            		// manage screen, under the keys list and group.
		            		String data = gson.toJson(eList);
		            		String data1 = gson.toJson(eg);
		            		Map<String, String> map = new HashMap<String, String>();
		            		map.put("list", data);
		            		map.put("group", data1);
		            		IntentUtil.intentSysDefault(
									EnterpriseTalkGroupHome.this,
									EnterpriseTalkGroupManageHome.class, map);
			        	}
			        }
			    });
			    
			    ImageView iv_rename = (ImageView) view.findViewById(R.id.iv_rename);
			    iv_rename.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	EnterpriseTalkGroupBean eg = (EnterpriseTalkGroupBean)talkGroupAdapter.getItem(position);
			        	if(eg != null){
		            		// Opens the delete and rename menu for this group.
		            		showListDialogqunzu(qunzu,eg);
		            	}
			        }
			    });
			}
		});
	}
	/**
     * 显示对话组的操作列表
     * @param arg
     */
    private void showListDialogqunzu(String[] arg, final EnterpriseTalkGroupBean gb) {
        new AlertDialog.Builder(this).setTitle("操作").setItems(arg,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item in arg, so these cases follow the
                        // order of qunzu.
                        switch (which) {
                            case 0:
                                delTalkTeam(gb);
                                break;
                            case 1:
                                showCreateDialog(gb);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }
    
    /**
     * 删除对话组信息
     * @param gb
     */
    private void delTalkTeam(final EnterpriseTalkGroupBean gb){
    	new AlertDialog.Builder(this)
	    .setIcon(android.R.drawable.ic_delete)
	    .setTitle("是否删除此对话组")
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	// The id is concatenated as an int, while the user name is passed as a bound
	        	// argument. The my_phone condition limits the delete to the current user's groups.
	        	String where = "_id = " + gb.getId() + " and my_phone = ?";
	        	String[] whereArgs = new String[] { String.valueOf(currentUserName) };
	        	// 从数据库中删除
	        	getContentResolver().delete(
	        			EnterpriseContactsProvider.CONTENT_URI3,
						where, whereArgs);
	            // 删完之后需要在list中剔除掉相应的对话组
	        	egList.remove(gb);
	        	// egList is the list passed to the adapter's constructor in QueryTalkTeam;
	        	// removing the bean and notifying redraws the rows.
	        	talkGroupAdapter.notifyDataSetChanged();
	        }
	    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int whichButton) {

	        }
	    }).show();
    }

    
    /**
     * 重命名
     */
    private void showCreateDialog(final EnterpriseTalkGroupBean eg) {

        LayoutInflater factory = LayoutInflater.from(this);

        // Inflated without a parent, because the dialog supplies the container through setView.
        final View textEntryView = factory.inflate(
                R.layout.contacts_alert_qzdialog, null);

        final EditText et;
        et = (EditText) textEntryView.findViewById(R.id.ettt1);
        new AlertDialog.Builder(this).setView(textEntryView)
            .setTitle("对话组重命名").setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                        // An empty name is rejected with a toast and makes no database call.
                        if (et != null
                                && et.getText().toString().length() > 0) {
                            String name = et.getText().toString();
                            // 更新数据库中的对话组信息
                            updateTalkTeam(name, eg.getId());
                            // The in-memory bean is renamed and the list redrawn after
                            // updateTalkTeam returns.
                            eg.setGroup_name(name);
                            talkGroupAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(EnterpriseTalkGroupHome.this,
									"对话组名称不能为空！", Toast.LENGTH_SHORT).show();
                        }

                    }
                }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                    }
                }).show();

    }
    
    /**
     * 更新对话组的名称
     *
     */
    private void updateTalkTeam(String name, int id){
    	// If this user already has a group with the same name, the update is skipped and only a
    	// toast is shown.
    	boolean isExist = queryTalkTeam(name);
    	if(!isExist){
    		ContentValues values = new ContentValues();
            values.put("t_name", name);
            // Rows are matched by _id alone.
            String where = " _id = " + id;
            getContentResolver().update(
					EnterpriseContactsProvider.CONTENT_URI3, values,
					where, null);
    	}else{
    		Toast.makeText(this,
					"存在重名对话组！", Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * 校验要重命名的对话组是否存在
     * @return
     */
    private boolean queryTalkTeam(String name){
    	// Returns true when the provider reports at least one group with this name for the current
    	// user. A failed query is logged and counts as no match.
    	boolean flag = false;
    	String where = "t_name = ? and my_phone = ?";
    	String[] whereArgs = new String[] { name, String.valueOf(currentUserName) };
        Cursor c = null;
        try {
        	c = getContentResolver().query(
					EnterpriseContactsProvider.CONTENT_URI3, null, where,
					whereArgs, null);
            if (c != null && c.getCount() > 0) {
            	flag = true;
            }

        } catch (Exception ex) {
            Log.e("queryTalkTeam", "Error when loadLocalDepartmentInfo", ex);
        } finally {
        	if(c != null){
        		c.close();
        	}
        }
        return flag;
    }

	/**
	 * 通过对话组id 查询组内联系人信息
	 */
	private List<EnterpriseEmployeBean> queryGroupEmployee(int id) {
		List<EnterpriseEmployeBean> retList = new ArrayList<EnterpriseEmployeBean>();
		// Escaped once and reused for all three my_phone conditions.
		String myPhone = DatabaseUtils.sqlEscapeString(String.valueOf(currentUserName));
		// Joins talk_team_detail to employe_data by member id, then joins contacts_group twice: c
		// is the member's group, limited to n_txltype 0, and c1 is the member's company. Every
		// table except the detail table is limited to the current user's my_phone, and results are
		// sorted by name.
		String sql = "SELECT  "
					+ "e.n_id      as n_id    ,"
					+ "      e.c_mobile  as  c_mobile  ,"
					+ "      e.c_name    as  c_name  ,"
					+ "      e.c_mail     as c_mail   ,"
					+ "      e.b_photo    as b_photo   ,"
					+ "      e.c_position  as c_position  ,"
					+ "      e.n_sex       as n_sex  ,"
					+ "      e.c_brithday   as c_brithday ,"
					+ "      e.c_officephone  as c_officephone,"
					+ "      e.c_summary     as c_summary ,"
					+ "      e.n_provice    as n_provice ,"
					+ "      e.n_list_id    as n_list_id ,"
					+ "      e.c_creater    as c_creater ,"
					+ "      e.c_date       as c_date ,"
					+ "      e.n_groupid    as n_groupid ,"
					+ "      e.n_operation  as n_operation ,"
					+ "      e.n_companyId  as n_companyId ,"
					+ "      e.c_homephone  as c_homephone , "
					+ "e.c_recv       as c_recv      , "
					+ "c.c_name as groupname ,  "
					+ "c1.c_name as companyname  "
					+ "FROM contacts_group AS c,employe_data AS e,contacts_group AS c1 ,talk_team_detail AS tt  "
					+ "WHERE tt.e_id = e.n_id and  e.n_groupid = c.n_id and e.n_companyId = c1.n_id and c.n_txltype = 0  and "
					+ "e.my_phone = " + myPhone + " and "
					+ "c1.my_phone = " + myPhone + " and "
					+ "c.my_phone = " + myPhone + " and "
					+ "tt.d_team_id = " + String.valueOf(id) + " order by e.c_name ";
		Log.e("sql", sql);
		Cursor c = EnterpriseContactsProvider.select_sql(sql);
		try {
			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					for (int i = 0; i < c.getCount(); i++) {
						c.moveToPosition(i);
						EnterpriseEmployeBean e = new EnterpriseEmployeBean();
						e.setN_id(c.getInt(c
								.getColumnIndex("n_id")));
						e.setC_mobile(c.getString(c
								.getColumnIndex("c_mobile")));
						String name = c.getString(c
								.getColumnIndex("c_name"));
						// Blank names and the literal text null are shown as 未知.
						if (name != null && !name.equals("")
								&& !name.equals("null")) {
							e.setC_name(name);
						} else {
							e.setC_name("未知");
						}

						e.setC_mail(c.getString(c
								.getColumnIndex("c_mail")));
						e.setB_photo(c.getString(c
								.getColumnIndex("b_photo")));
						e.setC_position(c.getString(c
								.getColumnIndex("c_position")));

						e.setN_sex(c.getInt(c
								.getColumnIndex("n_sex")));
						e.setC_brithday(c.getString(c
								.getColumnIndex("c_brithday")));
						e.setC_officephone(c.getString(c
								.getColumnIndex("c_officephone")));
						e.setC_summary(c.getString(c
								.getColumnIndex("c_summary")));
						e.setN_provice(c.getInt(c
								.getColumnIndex("n_provice")));
						e.setN_list_id(c.getInt(c
								.getColumnIndex("n_list_id")));
						e.setC_creater(c.getString(c
								.getColumnIndex("c_creater")));
						e.setC_date(c.getString(c.getColumnIndex("c_date")));
						e.setN_groupid(c.getInt(c
								.getColumnIndex("n_groupid")));
						// Every member returned by this query gets the same fixed type name.
						e.setC_type_name("全体员工");
						e.setC_c_name(c.getString(c
								.getColumnIndex("groupname")));
						e.setC_companyname(c.getString(c
								.getColumnIndex("companyname")));
						e.setC_homephone(c.getString(c
								.getColumnIndex("c_homephone")));
						e.setC_recv(c.getString(c
								.getColumnIndex("c_recv")));
						// The sort key is # for blank names. Otherwise it is getSpells of the
						// first character, so a name starting with Z keeps Z, and a Chinese first
						// character becomes its initial.
						if (name == null || name.equals("")
								|| name.equals("null")) {
							e.setSortKey("#");
						} else {
							String firstbyte = name.substring(0, 1);
							String firstchar = getSpells(firstbyte);
							e.setSortKey(firstchar);
						}
						retList.add(e);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null){
				c.close();
			}
		}
		return retList;
	}

	private void CreateTalkGroup() {
		// Opens the group-creation screen with no extras.
		IntentUtil.intentSysDefault(EnterpriseTalkGroupHome.this,
				DepartmentCreateFragmentActivity.class, null);
	}
	
	
	/**
	 * Maps each character in turn. An ASCII character appends the whole input string, which for
	 * the one-character strings that queryGroupEmployee passes is that same character. Any other
	 * character goes through getFirstLetter, and a null result becomes -.
	 */
	public String getSpells(String characters) {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < characters.length(); i++) {
		    char ch = characters.charAt(i);
		    if ((ch >> 7) == 0) { // 判断是否为汉字，如果右移7位为0就不是汉字，否则是汉字
		    	buffer.append(characters);
		    } else {
		    	Character spell = getFirstLetter(ch);
		    	buffer.append(spell == null ? "-" : String.valueOf(spell));
		    }
		}
		return buffer.toString();
    }

    /**
     * Encodes the character in GBK and converts it only when the first byte is zero or negative.
     * Java bytes are signed, so a GBK lead byte with its high bit set reads as negative. Returns
     * null when GBK is unsupported or the first byte is between 1 and 127.
     */
    public Character getFirstLetter(final char ch) {
	    byte[] uniCode = null;
        Character character = null;
	    try {
	    	uniCode = String.valueOf(ch).getBytes("GBK");// 将汉字转换为GBK编码
	    } catch (UnsupportedEncodingException e) {
	    	e.printStackTrace();
	    	return character;
	    }
	    if (uniCode[0] >= 128 || uniCode[0] <= 0) { // 汉字
	    	character = convert(uniCode);
	    }
        return character;
    }

    /**
     * Modifies the byte array in place; getFirstLetter passes a fresh array from getBytes. The
     * result stays - when no range matches.
     */
    private char convert(byte[] bytes) {
	    char result = '-';
	    int secPosValue = 0;
	    int i;
	    for (i = 0; i < bytes.length; i++) {
		    // The compound assignment narrows the value back to byte, so the arithmetic wraps:
		    // 0xB0 is -80, and -80-160 = -240, which is stored as 16.
		    bytes[i] -= GB_SP_DIFF;
	    }
	    // Example: adjusted bytes 16 and 1 give 1601, the first boundary, which selects a. Values
	    // below 1601, or 5600 and above, keep -.
	    secPosValue = bytes[0] * 100 + bytes[1];
	    // secPosValueList has 24 boundaries and firstLetter has 23 letters, so range i spans
	    // [secPosValueList[i], secPosValueList[i+1]) and i+1 stays inside the array.
	    for (i = 0; i < 23; i++) {
		    if (secPosValue >= secPosValueList[i] && secPosValue < secPosValueList[i + 1]) {
		    	result = firstLetter[i];
		    	break;
		    }
	    }
	    return result;
    }
}
