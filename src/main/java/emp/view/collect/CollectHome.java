/*
 * Lists saved collection items and lets the user search them and pick one. Queries run off the
 * main thread through MyAsyncQueryHandler against the collection provider. onQueryComplete turns
 * the cursor into CollectBean objects and installs a new CollectAdapter. Clearing the search box
 * reloads everything, while the search button runs a filtered query. Row clicks keep at most one
 * row marked in CollectAdapter's static isSelected map.
 */
package emp.view.collect;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.emp.BaseActivity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import emp.view.Login.R;
import emp.view.collect.adapter.CollectAdapter;
import emp.view.collect.bean.CollectBean;
import emp.view.collect.database.CollectProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏首页
 */
public class CollectHome extends BaseActivity {
	public String contactData = "";
	private EditText et;
	private Button search;
	private AsyncQueryHandler asyncQuery;
	private ListView personList;
	private List<CollectBean> beanList;
	private CollectAdapter adapter;
	private String forwordKey = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.c_collect_home);
		// Passed to each new adapter; null when the extra is absent.
		forwordKey = getIntent().getStringExtra("key_new_version_create_msg_ui");
		Log.i("CollectHome", "forwordKey= "+forwordKey);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY); 
				finish();
			}
		});
		personList = (ListView) findViewById(R.id.list);
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		et = (EditText) findViewById(R.id.et);
		et.addTextChangedListener(new TextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Emptying the box restores the full list without pressing search.
						if("".equals(et.getText().toString())){
							init("");
						}
					}
				});
		search = (Button) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = et.getText().toString();
				// An empty keyword on the search button does nothing; the full list reloads only
				// through the text watcher.
				if(keyword.equals("")){
				}else{
					init(keyword);
				}
			}
		});
		init("");
	}
	private void init(String keyword){
		Uri uri = CollectProvider.CONTENT_URI1;
		String[] projection = { "_id",
								"kind",
								"name",
								"content",};
		if(keyword.equals("")){
			// Newest rows come first, ordered by descending _id.
			asyncQuery.startQuery(0, null, uri, projection, null, null, " _id DESC");
		}else{
			// Wildcards on both sides give a substring match; for keyword "ab" the pattern "%ab%"
			// is bound to both placeholders, and any % or _ the user types still acts as a
			// wildcard.
			String pattern = "%" + keyword + "%";
			asyncQuery.startQuery(0, null, uri, projection," name like ? or content like ? ", new String[]{pattern, pattern}, " _id DESC");
		}
	}
	private class MyAsyncQueryHandler extends AsyncQueryHandler {
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			if (cursor!=null&&cursor.getCount()>0) {
				beanList = new ArrayList<CollectBean>();
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					CollectBean cb =new CollectBean();
					// Column indexes follow the projection order: _id, kind, name, content.
					cb.setId(cursor.getInt(0));
					cb.setKind(cursor.getInt(1));
					cb.setName(cursor.getString(2));
					cb.setContent(cursor.getString(3));
					beanList.add(cb);
				}
				if (beanList.size()>0) {
					setAdapter(beanList);
				} else {
					adapter.clear();
					adapter.notifyDataSetChanged();
				}
			}else{
				// adapter stays null until the first non-empty result, so an empty first load
				// leaves the list blank.
				if(adapter!=null){
					adapter.clear();
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	private void setAdapter(List<CollectBean> list) {
		// A new adapter replaces the old one on every non-empty result.
		adapter = new CollectAdapter(this, list,forwordKey);
		personList.setAdapter(adapter);
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicking an unmarked row clears all others and marks it, and clicking a marked
				// row unmarks it; for example, with row 1 marked, clicking row 3 leaves only row 3
				// marked.
				boolean check = CollectAdapter.isSelected.get(position);
				if (!check) {
					for (int i = 0; i < CollectAdapter.isSelected.size(); i++) {
						CollectAdapter.isSelected.put(i, false);
					}
					CollectAdapter.isSelected.put(position, true);
				} else {
					CollectAdapter.isSelected.put(position, false);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	public String getIntentAttachmentType(){
		String mAttachmentType = "";
		try {
			// If the extra is missing, string concatenation appends the text "null", so the method
			// returns "null" rather than an empty string.
			mAttachmentType += getIntent().getStringExtra(
					"extra_attachment_type_icon");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mAttachmentType;
	}

}
