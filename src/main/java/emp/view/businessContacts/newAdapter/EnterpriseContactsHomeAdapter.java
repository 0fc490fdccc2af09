/*
 * Binds EnterpriseEmployeBean rows into contacts_new_list_item views for the enterprise contact
 * list. Each row shows the name, C_c_name, mobile and company, a group header when C_type_name
 * changes, an async avatar, and call/SMS icons governed by showType. The constructor maps each
 * sortKey initial to its first list position and passes that map to the QuickAlphabeticBar, so the
 * bar's positions follow the unfiltered list order. Tapping the SMS icon opens a two-item dialog
 * that sends the contact as JSON to MessageCreateActivity or PrivateMsgCreateActivity. getFilter
 * narrows groupArray from allGroupArray by substring match on name or mobile.
 */
package emp.view.businessContacts.newAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.HttpAsyncImageLoader;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.emp.merge.activity.message.MessageCreateActivity;
import com.emp.merge.activity.message.PrivateMsgCreateActivity;
import com.emp.merge.model.PrivateMsgContactModel;
import com.google.gson.Gson;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.ui.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class EnterpriseContactsHomeAdapter extends BaseAdapter implements Filterable {

	/**
	 * Unfiltered source for performFiltering; it keeps the constructor's list.
	 */
	private List<EnterpriseEmployeBean> allGroupArray;
	/**
	 * Rows now displayed and indexed by getView and the click handlers; publishResults replaces
	 * it.
	 */
	private List<EnterpriseEmployeBean> groupArray;
	private LayoutInflater inflater;
	private Context m_context;
	/*
	 * 0时点击短信按钮弹出短信/私密短信选择框，1时“全体员工”分组显示选择按钮，默认为0
	 */
	private int showType = 0;

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	/** 给联系人ListView使用 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的首字母和与之对应的列表位置

	private String[] sections;// 存放存在的首字母

	public EnterpriseContactsHomeAdapter(Context context, List<EnterpriseEmployeBean> courseGroupList, QuickAlphabeticBar alpha) {
		m_context = context;
		inflater = LayoutInflater.from(m_context);
		allGroupArray = courseGroupList;
		groupArray = courseGroupList;
		imageLoader = new HttpAsyncImageLoader();

		alphaIndexer = new HashMap<String, Integer>();
		// This first allocation is replaced below once the number of distinct initials is known.
		sections = new String[courseGroupList.size()];
		// Only the first position per initial is kept. For sort keys alice, bob, ann, 2x the map
		// becomes A→0, B→1, #→3, because ann's A is already present.
		for (int i = 0; i < courseGroupList.size(); i++) {
			String name = getAlpha(courseGroupList.get(i).getSortKey());
			if (!(alphaIndexer.containsKey(name))) {
				alphaIndexer.put(name, i);
			}
		}
		Set<String> sectionLetters = alphaIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		// The sort is lexical, so # comes before the letters because its code point is lower.
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
		// The alphabetic bar receives the position map, with positions in courseGroupList order.
		alpha.setAlphaIndexer(alphaIndexer);
	}

	/**
	 * 获取sortKey的首个字符,如果是字母就直接返回,否则返回#
	 */
	private String getAlpha(String sortKey) {
		// Null or blank sort keys fall into the # section.
		if (sortKey == null) {
			return "#";
		}
		if (sortKey.trim().length() == 0) {
			return "#";
		}
		// Only the first non-blank character is tested. An ASCII letter is returned upper-cased,
		// so " zhang" gives Z; a digit, symbol or non-Latin character gives #.
		char c = sortKey.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	@Override
	public int getCount() {

		return groupArray.size();
	}

	@Override
	public Object getItem(int position) {

		return groupArray.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is the employee's n_id, widened to long.
		return groupArray.get(position).getN_id();
	}

	private HttpAsyncImageLoader imageLoader;

	/**
	 * Shared field reassigned at the start of every getView call, in both branches, before it is
	 * used.
	 */
	ImageView touxiang2;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contacts_new_list_item,
					null);
			holder = new ViewHolder();
			touxiang2 = (ImageView) convertView.findViewById(R.id.touxiang2);
			// Read before any remote image is set, so this is the layout's own placeholder for the
			// row view.
			holder.defaultPhoto = touxiang2.getDrawable();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.company = (TextView) convertView.findViewById(R.id.company);
			holder.ivcall = (ImageView) convertView.findViewById(R.id.iv_call);
			holder.ivsms = (ImageView) convertView.findViewById(R.id.iv_sms);
			holder.textView1 = (TextView) convertView.findViewById(R.id.textView1); //工作单位布局
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Looked up again on reuse because the avatar is not kept in the holder.
			touxiang2 = (ImageView) convertView.findViewById(R.id.touxiang2);
		}

		if (groupArray != null && groupArray.size() > 0) {
			final EnterpriseEmployeBean cb = groupArray.get(position);
			if (cb != null) {
				int id = cb.getN_id();
				final String phone = cb.getC_mobile();
				String name = cb.getC_name();
				String number = cb.getC_c_name();
		
				// 异步加载头像
				touxiang2.setTag(null);
				touxiang2.setImageDrawable(holder.defaultPhoto);
				if (cb.getB_photo() != null&&!"".equals(cb.getB_photo())) {
					setViewImage(touxiang2, cb.getB_photo());
				}				
				holder.name.setText(name);
				holder.number.setText(number);
				// The company TextView shows the mobile number, or empty text when there is none,
				// so a recycled row does not keep the last contact's number. The company name goes
				// to textView1 instead.
				if(!TextUtils.isEmpty(cb.getC_mobile()))
				{
				holder.company.setText(cb.getC_mobile());
				}
				else
				{
				holder.company.setText("");
				}
				String companyname = cb.getC_companyname();
				holder.textView1.setText(companyname);
				String previewStr;
				// 获取分组名
				String currentStr = cb.getC_type_name();
				// A header appears when C_type_name differs from the previous row's; position 0
				// compares against a single space. GONE removes the header's space for rows inside
				// a run.
				if ((position - 1) >= 0) {
					previewStr = groupArray.get(position - 1).getC_type_name();
				} else {
					previewStr = " ";
				}
				if (!previewStr.equals(currentStr)) {
					holder.alpha.setVisibility(View.VISIBLE);
					holder.alpha.setText(currentStr);

				} else {
					holder.alpha.setVisibility(View.GONE);
				}

				// Rows with n_id 0 hide both icons.
				if (id != 0) {
					holder.ivcall.setVisibility(View.VISIBLE);
					holder.ivsms.setVisibility(View.VISIBLE);
					if (showType == 0) {
						// ACTION_CALL dials immediately and needs the call permission; a failure
						// to start it is printed and otherwise ignored.
						holder.ivcall.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									Intent intent0 = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + phone));
									m_context.startActivity(intent0);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

						holder.ivsms.setImageDrawable(convertView
								.getResources().getDrawable(
										R.drawable.new_sms));
						holder.ivsms.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The SMS icon opens a chooser instead of going straight to a
								// composer.
								showActionDialog(ACTION_ARRAY_SETTINGS,position);
							}
						});
					} else if (showType == 1) {
						// With showType 1, only rows of the 全体员工 group change: the call icon is
						// hidden and the SMS icon becomes an off radio button with an empty tap
						// handler.
						if (currentStr.equals("全体员工")) {
							holder.ivcall.setVisibility(View.INVISIBLE);
							holder.ivsms.setImageDrawable(convertView.getResources().getDrawable(R.drawable.d_re_radiobtn_off));
							holder.ivsms.setOnClickListener(new View.OnClickListener() {
								
								
								@Override
								public void onClick(View v) {
								}
							});
						}
					}
				} else {
					holder.ivcall.setVisibility(View.GONE);
					holder.ivsms.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
	// 短信&私密短信
	private static final String[] ACTION_ARRAY_SETTINGS = { "短信","私密短信" };
	/**
	 * Builds a list dialog from itemsArray; the chosen index decides which composer opens. The
	 * contact is read from groupArray at click time by the captured position. Touching outside the
	 * dialog dismisses it with no action.
	 */
	private void showActionDialog(final String[] itemsArray,final int position){
		AlertDialog.Builder builder =new AlertDialog.Builder(m_context).setItems(itemsArray, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 短信
					// Index 0 clears the session draft fields, then passes one ContactBean as JSON
					// under key list, with empty content, to MessageCreateActivity. m_context must
					// be an Activity.
					UserSession.MESSAGE_CONTENT_LAST = "";
					UserSession.ATTACHMENT_TYPE_ICON = "";

					List<ContactBean> selectContactList1 = new ArrayList<ContactBean>();
					EnterpriseEmployeBean data1 = groupArray.get(position);
					ContactBean cb = new ContactBean();
					cb.setDisplayName(data1.getC_name());
					cb.setPhoneNum(data1.getC_mobile());
					selectContactList1.add(cb);
					Gson gson2 = new Gson();
					String data2 = gson2.toJson(selectContactList1);
					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("list", data2);
					map1.put("content", "");
					IntentUtil.intentSysDefault((Activity) m_context, MessageCreateActivity.class, map1);
					break;
				case 1://私密短信
					// Index 1 passes one PrivateMsgContactModel holding the name and number,
					// serialised as JSON with SystemTool.gson under key data, to
					// PrivateMsgCreateActivity. This path leaves the session draft fields as they
					// are.
					EnterpriseEmployeBean data = groupArray.get(position);
					List<PrivateMsgContactModel> selectList = new ArrayList<PrivateMsgContactModel>();
					PrivateMsgContactModel pm = new PrivateMsgContactModel();
					pm.setName(data.getC_name());
					pm.setNumber(data.getC_mobile());
					selectList.add(pm);
					Map<String, String> map = new HashMap<String, String>();
					String data_str = SystemTool.gson.toJson(selectList);
					map.put("data", data_str);
					IntentUtil.intentSysDefault((Activity) m_context, PrivateMsgCreateActivity.class, map);
					break;
				default:
					break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	public void setViewImage(final ImageView v, final String url) {
		// The view is tagged with the URL before the load starts; the callback sets the bitmap
		// only while the tag still equals this URL.
		v.setTag(url);
		imageLoader.loadBitmap(url, new HttpAsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageBitmap) {
				if (url.equals(v.getTag())) {
					v.setImageBitmap(imageBitmap);
				}
			}
		});
	}

	private static class ViewHolder {
		TextView alpha;
		TextView name;
		TextView number;
		TextView company;
		TextView textView1;
		ImageView ivcall;
		ImageView ivsms;
		Drawable defaultPhoto;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Swaps in the filtered list; zero matches invalidate the data set, otherwise
				// observers are told it changed.
				groupArray = (ArrayList<EnterpriseEmployeBean>) results.values;
				if (results.count > 0) {
					EnterpriseContactsHomeAdapter.this.notifyDataSetChanged();
				} else {
					EnterpriseContactsHomeAdapter.this.notifyDataSetInvalidated();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence input) {
				// Matching is a case-sensitive substring test on name or mobile, and an empty
				// keyword keeps every eligible row. Null rows, and rows whose name or mobile is
				// null, empty or the text null, are dropped whatever the keyword. For example,
				// keyword zh keeps zhang but not Zhang.
				String keyword = input.toString();

				FilterResults results = new FilterResults();
				ArrayList<EnterpriseEmployeBean> contactList = new ArrayList<EnterpriseEmployeBean>();
				if (allGroupArray != null && allGroupArray.size() != 0) {
					for (final EnterpriseEmployeBean cb : allGroupArray) {
						String name, phone;
						if (cb != null) {
							name = cb.getC_name();
							phone = cb.getC_mobile();
						} else {
							continue;
						}
						if (name != null && !name.equals("") && !name.equals("null") && phone != null && !phone.equals("")
								&& !phone.equals("null")) {

							if (cb.getC_name().indexOf(keyword) > -1
									|| cb.getC_mobile().indexOf(keyword) > -1) {
								contactList.add(cb);
							}
						} else {
							continue;
						}

					}
				}

				results.values = contactList;
				results.count = contactList.size();
				return results;
			}
		};

		return filter;
	}

}
