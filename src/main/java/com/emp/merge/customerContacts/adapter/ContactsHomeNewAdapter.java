/*
 * Turns a list of customer/employee beans into contact rows with avatar, group header, name,
 * mobile, company and call and SMS buttons, and filters those rows by text. The constructor
 * derives a first-letter index from each bean's sort key and gives it to the alphabet bar. getView
 * binds a bean to a recycled row, drawing its photo from a soft-reference cache or loading it
 * asynchronously; the load callback then refreshes the list. The filter scans the full list and
 * swaps in the matches as the displayed list, which getCount, getItem, getItemId and getView all
 * read.
 */
package com.emp.merge.customerContacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.emp.HttpAsyncImageLoader;
import android.emp.bean.CustomerEmployeBean;
import android.emp.util.IntentUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.emp.merge.activity.message.MessageCreateActivity;
import com.google.gson.Gson;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.ui.QuickAlphabeticBar;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ContactsHomeNewAdapter extends BaseAdapter implements Filterable {

	private Context m_context;
	private LayoutInflater inflater;
	/**
	 * Unfiltered source list; the filter always searches this one.
	 */
	private List<CustomerEmployeBean> allGroupArray;
	/**
	 * List currently shown. It starts as the same list instance as allGroupArray and is replaced
	 * by publishResults.
	 */
	private List<CustomerEmployeBean> groupArray;

	/**
	 * Maps a section letter to the position of its first row in the list passed to the
	 * constructor.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	
	private int showType = 0;//控制是否显示手机与短信功能
	/**
	 * Keyed by photo URL. Soft references let the garbage collector drop bitmaps under memory
	 * pressure, after which getView loads them again.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();//动态图片缓存

	public ContactsHomeNewAdapter(Context context,
			List<CustomerEmployeBean> courseGroupList,QuickAlphabeticBar alpha) {
		this.m_context = context;
		inflater = LayoutInflater.from(m_context);
		this.allGroupArray = courseGroupList;
		this.groupArray = courseGroupList;
		
		alphaIndexer = new HashMap<String, Integer>();  
		sections = new String[courseGroupList.size()];  
		
		// Keeps only the first index per letter, so sort keys "Bob", "alice", "Ann", "张" give B→0,
		// A→1, #→3. These mark section starts only when the list is already ordered by sort key.
		for (int i = 0; i < courseGroupList.size(); i++) {  
		    //当前汉语拼音首字母  
			CustomerEmployeBean b = courseGroupList.get(i);  
			String name = getAlpha(b.getSortKey());
		    
			if(!alphaIndexer.containsKey(name)){  
				alphaIndexer.put(name, i);  
			}
		    
		}  
		
		Set<String> sectionLetters = alphaIndexer.keySet();  
		
		// 将set转为ArrayList  
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);  
		
		// 排序  
		Collections.sort(sectionList);  
		
		// 转为数组  
		sections = new String[sectionList.size()];  
		// Sorted as plain strings, so "#" comes before "A" to "Z"; the example above gives
		// sections "#", "A", "B".
		sectionList.toArray(sections);
		  
		alpha.setAlphaIndexer(alphaIndexer);
	}
	
    /**
     * Null, blank, or a first non-space character that is not an ASCII letter yields "#".
     * Otherwise the result is that letter upper-cased, so " zed" gives "Z".
     */
    private String getAlpha(String str){
    	String sortKey="";
    	if(str == null) 
        { 
            sortKey="#"; 
        } 
        else if(str.trim().length() == 0) 
        { 
            sortKey="#"; 
        } 
        else 
        { 
        	char c = str.trim().substring(0, 1).charAt(0); 
            Pattern pattern = Pattern.compile("^[A-Za-z]+$"); 
            if(pattern.matcher(c+"").matches()) 
            { 
                sortKey=(c+"").toUpperCase(); 
            } else 
            { 
                sortKey="#"; 
            } 
        } 
        return sortKey; 
    }
	
    public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public int getCount() {
        return groupArray.size();
    }

    public Object getItem(int arg0) {
        return groupArray.get(arg0);
    }

    public long getItemId(int arg0) {
        // The ID is the contact's n_id widened to long.
        return ((CustomerEmployeBean)(groupArray.get(arg0))).getN_id();
    }
    /**
     * Per-row cache of child views. It also holds one image loader per row and the layout's own
     * avatar drawable, so recycled rows can reset the avatar.
     */
    private static class ViewHolder {
        ImageView tx;
        TextView alpha;
        TextView name;
        TextView number;
        TextView company;
        ImageView ivcall;
        ImageView ivsms;
        HttpAsyncImageLoader imageLoader;
        Drawable defaultTx;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

		// 重用convertView
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contacts_new_list_item, null);
			holder = new ViewHolder();
			
			holder.tx = (ImageView) convertView.findViewById(R.id.touxiang2);
			// Read before any photo is set, so it holds the layout's placeholder image.
			holder.defaultTx = holder.tx.getDrawable();

			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);

			holder.name = (TextView) convertView.findViewById(R.id.name);
			
			holder.number = (TextView) convertView.findViewById(R.id.number);

			holder.company = (TextView) convertView.findViewById(R.id.company);

			holder.ivcall = (ImageView) convertView.findViewById(R.id.iv_call);
			
			holder.ivsms = (ImageView) convertView.findViewById(R.id.iv_sms);
			
			holder.imageLoader = new HttpAsyncImageLoader();
			
			convertView.setTag(holder);// 绑定ViewHolder对象

		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		
		if (groupArray != null && groupArray.size() > 0) {
			CustomerEmployeBean cb = groupArray.get(position);
			if (cb != null) {
				final int id = cb.getN_id();
				final String phone = cb.getC_mobile();
				
				String name = cb.getC_name();
				String number = cb.getC_mobile();
				
				Log.e("cb.getC_name();", cb.getC_name()+"");
				Log.e("cb.getC_c_name()", cb.getC_companyname()+"");
				
				// Resetting to the placeholder first keeps a recycled row from showing the
				// previous contact's photo while a new one loads.
				holder.tx.setImageDrawable(holder.defaultTx);
				if(cb.getC_photo() != null && !"".equals(cb.getC_photo())){
					// A cache entry whose bitmap was collected counts as a miss and starts a fresh
					// load.
					if(imageCache.containsKey(cb.getC_photo())){
						SoftReference<Bitmap> softReference = imageCache.get(cb.getC_photo());
						if (softReference.get() != null) {
							holder.tx.setImageBitmap(softReference.get());
					    }else{
					    	setViewImage(holder.imageLoader,holder.tx,cb.getC_photo());
					    }
					}else{
						setViewImage(holder.imageLoader,holder.tx,cb.getC_photo());
					}
				}
				

				holder.name.setText(name);
				holder.number.setText(number);

				String companyname = cb.getC_companyname();

				holder.company.setText(companyname);
				
				// Section headers follow c_type_name rather than the letter index. A header shows
				// when the type differs from the previous row's, and the first row compares
				// against " ", so types A, A, B show headers at rows 0 and 2. INVISIBLE keeps the
				// header's space in the row layout.
				final String currentStr = cb.getC_type_name();
				String previewStr;
				if (position - 1 >= 0) {
					previewStr = groupArray.get(position - 1).getC_type_name();
				} else {
					previewStr = " ";
				}
				if (!previewStr.equals(currentStr)) {
					holder.alpha.setVisibility(View.VISIBLE);
					holder.alpha.setText(currentStr);
				} else {
					holder.alpha.setVisibility(View.INVISIBLE);
				}
				
				// Rows with n_id 0 lose both buttons along with their space.
				if(id != 0){
					holder.ivcall.setVisibility(View.VISIBLE);
					holder.ivsms.setVisibility(View.VISIBLE);
					if(showType == 0){
						// The call goes straight through ACTION_CALL on the row's mobile; any
						// exception, such as a refused permission, is printed and swallowed.
						holder.ivcall.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									Intent i0 = new Intent("android.intent.action.CALL",
											Uri.parse("tel:" + phone));
									m_context.startActivity(i0);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
						
						holder.ivsms.setImageDrawable(convertView.getResources().getDrawable(R.drawable.new_sms));
						holder.ivsms.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								List<ContactBean> selectContactList = new ArrayList<ContactBean>();
								
								// Reads groupArray at click time, so it sees whichever list the
								// filter last published.
								CustomerEmployeBean data1 = groupArray.get(position);
								ContactBean cb = new ContactBean();
				    			
				    			cb.setDisplayName(data1.getC_name());
				    			cb.setPhoneNum(data1.getC_mobile());
				    			
				    			selectContactList.add(cb);
								
								Gson  gson =new Gson();
								String  data  =  gson.toJson(selectContactList);
								Map<String, String>  dataMap  = new java.util.HashMap<String, String>();
								dataMap.put("list",  data);
								dataMap.put("content",  "");
								// m_context must be an Activity for this cast. The message screen
								// receives the one-contact list as Gson JSON under "list" and an
								// empty "content".
								IntentUtil.intentSysDefault((Activity)m_context,
										MessageCreateActivity.class, dataMap);
							}
						});
					}else if(showType == 1 && currentStr.equals("全体员工")){
						holder.ivcall.setVisibility(View.INVISIBLE);
						holder.ivsms.setImageDrawable(convertView.getResources()
								.getDrawable(R.drawable.d_re_radiobtn_off));
						holder.ivsms.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							
							}
						});
					}
				}else{
					holder.ivcall.setVisibility(View.GONE);
					holder.ivsms.setVisibility(View.GONE);
				}
				
				
			}
		}
		
		
		return convertView;
	}
    
    /**
     * When the bitmap arrives it is cached under its URL, and notifyDataSetChanged rebinds the
     * visible rows, which then find it in the cache.
     */
    public void setViewImage(HttpAsyncImageLoader imageLoader,ImageView v, final String url) { 
		imageLoader.loadBitmap(url, new HttpAsyncImageLoader.ImageCallback() { 
		@Override 
		public void imageLoaded(Bitmap imageBitmap) {
			imageCache.put(url, new SoftReference<Bitmap>(imageBitmap));
			notifyDataSetChanged();
		} 
		}); 
	} 
    
    /**
     * Decodes a Base64 image string. It returns null when the text is not valid Base64 (the
     * exception is caught) or when the bytes are not a decodable image.
     */
    public Bitmap stringtoBitmap(String string) {  
		//将字符串转换成Bitmap类型  
		Bitmap bitmap = null;  
		
		try {  
			byte[] bitmapArray;  
			bitmapArray = Base64.decode(string, Base64.DEFAULT);  
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,bitmapArray.length);  
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
		return bitmap;
	}
    
    @Override
	public Filter getFilter() {
		// performFiltering runs on the Filter's worker thread and publishResults on the UI thread,
		// which is where groupArray is swapped.
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				groupArray = (ArrayList<CustomerEmployeBean>) results.values; // has the filtered values
				// An empty result invalidates the list instead of only notifying a change.
				if (results.count > 0) {
					notifyDataSetChanged(); // notifies the data with new filtered values
				} else {
					notifyDataSetInvalidated(); // it invalidates the data
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence s) { // constraint is the search text
				String str = s.toString();
				FilterResults results = new FilterResults(); // Holds the results of a filtering operation in values
				ArrayList<CustomerEmployeBean> contactList = new ArrayList<CustomerEmployeBean>();
				// Matching is a case-sensitive substring search on name or mobile, so "138" keeps
				// a row with mobile "13800001111". Rows whose name or mobile is null, empty or the
				// text "null" never match, even for an empty query; an empty query otherwise keeps
				// every row, since indexOf("") is 0.
				if (allGroupArray != null && allGroupArray.size() != 0) { // checks whether the List has values or it is null
					for (CustomerEmployeBean cb : allGroupArray) {
						if (cb != null) {
							String name = cb.getC_name();
							String mobile = cb.getC_mobile();
							
							// search for string match in each row of list
							if (name != null && !name.equals("") && !name.equals("null") && 
								mobile != null && !mobile.equals("") && !mobile.equals("null")) {
								if (cb.getC_name().indexOf(str) > -1 || cb.getC_mobile().indexOf(str) > -1) {
									contactList.add(cb);
								}	
							}
						}
					}

				}
				results.values = contactList; // contactList is filtered contact list
				results.count = contactList.size(); // contactList has only the matched contacts
				
				return results;
			}

		};

		return filter;
	}
	
}
