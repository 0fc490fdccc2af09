/*
 * Binds a list of EnterpriseEmployeBean rows into contacts_new_list_item views. Each row shows the
 * name, C_c_name and company, plus a group header when C_type_name differs from the row above, an
 * avatar loaded asynchronously, and call/SMS icons whose behaviour depends on showType. The
 * constructor stores the same list in allGroupArray and groupArray. getFilter rebuilds groupArray
 * from allGroupArray, which is not reassigned here, so each filter pass starts again from the full
 * set. An SMS tap encodes the contact as JSON and opens NewSMSActivity through IntentUtil.
 */
package emp.view.businessContacts.newAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.emp.HttpAsyncImageLoader;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.sms.NewSMSActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsHomeNewAdapter extends BaseAdapter implements Filterable {

	/**
	 * Unfiltered source that performFiltering scans; nothing in this class reassigns it after the
	 * constructor.
	 */
	private List<EnterpriseEmployeBean> allGroupArray;
	/**
	 * Rows now displayed; getCount, getItem, getItemId and getView all index into it, and
	 * publishResults replaces it with the filtered list.
	 */
	private List<EnterpriseEmployeBean> groupArray;
	private LayoutInflater inflater;
	private Context m_context;
	/*
	 * 0时点击短信按钮跳转到短信编辑界面，1时“全体员工”分组显示选择按钮，默认为0
	 */
	private int showType = 0;

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public ContactsHomeNewAdapter(Context context,
			List<EnterpriseEmployeBean> courseGroupList) {
		m_context = context;
		inflater = LayoutInflater.from(m_context);
		allGroupArray = courseGroupList;
		groupArray = courseGroupList;
		imageLoader = new HttpAsyncImageLoader();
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

		// The row id is the employee's n_id, widened from int to long.
		return groupArray.get(position).getN_id();
	}

	private HttpAsyncImageLoader imageLoader;

	/**
	 * Shared field rather than a holder member; both branches at the top of getView reassign it to
	 * the current row's avatar before any use.
	 */
	ImageView touxiang2;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated only when no recycled view is passed in; the holder caches the child
		// views and the layout's own avatar drawable for later rebinds.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contacts_new_list_item,
					null);
			holder = new ViewHolder();
			touxiang2 = (ImageView) convertView.findViewById(R.id.touxiang2);
			// Read before any remote image is set, so defaultPhoto is the layout's placeholder for
			// this row view.
			holder.defaultPhoto = touxiang2.getDrawable();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.company = (TextView) convertView.findViewById(R.id.company);
			holder.ivcall = (ImageView) convertView.findViewById(R.id.iv_call);
			holder.ivsms = (ImageView) convertView.findViewById(R.id.iv_sms);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The avatar is looked up again on reuse because it lives in the shared field, not in
			// the holder.
			touxiang2 = (ImageView) convertView.findViewById(R.id.touxiang2);
		}

		if (groupArray != null && groupArray.size() > 0) {
			final EnterpriseEmployeBean cb = groupArray.get(position);
			if (cb != null) {
				int id = cb.getN_id();
				final String phone = cb.getC_mobile();
				String name = cb.getC_name();
				String number = cb.getC_c_name();

				Log.e("cb.getC_name();", cb.getC_name() + "");
				Log.e("cb.getC_c_name()", cb.getC_c_name() + "");

				// 异步加载头像
				if (cb.getB_photo() != null && !"".equals(cb.getB_photo())) {
					touxiang2.setImageDrawable(holder.defaultPhoto);
					setViewImage(touxiang2, cb.getB_photo());
				} else {
					// Clearing the tag makes a pending load for an earlier URL fail its tag check
					// in setViewImage, so that load cannot overwrite this row.
					touxiang2.setTag(null);
					touxiang2.setImageDrawable(holder.defaultPhoto);
				}

				holder.name.setText(name);
				holder.number.setText(number);
				String companyname = cb.getC_companyname();
				holder.company.setText(companyname);
				String previewStr;
				// 获取分组名
				String currentStr = cb.getC_type_name();
				// The header shows only on the first row of each C_type_name run. For position 0
				// the previous value is a single space, so the header is shown there. For example,
				// types A, A, B get headers at positions 0 and 2. INVISIBLE keeps the header's
				// space in the layout.
				if ((position - 1) >= 0) {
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

				// Rows whose n_id is 0 get no call or SMS icons.
				if (id != 0) {
					holder.ivcall.setVisibility(View.VISIBLE);
					holder.ivsms.setVisibility(View.VISIBLE);
					// With showType 0, the call icon dials the mobile number with ACTION_CALL,
					// which needs the call permission. Any exception from starting the activity is
					// printed and the tap does nothing more.
					if (showType == 0) {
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
								UserSession.MESSAGE_CONTENT_LAST = "";
								UserSession.ATTACHMENT_TYPE_ICON = "";

								List<ContactBean> selectContactList = new ArrayList<ContactBean>();
								// The row is read again at click time by the captured position, so
								// it reflects groupArray as it stands when tapped.
								EnterpriseEmployeBean data = groupArray
										.get(position);
								ContactBean cb = new ContactBean();
								cb.setDisplayName(data.getC_name());
								cb.setPhoneNum(data.getC_mobile());
								selectContactList.add(cb);
								// The recipient is passed as a JSON array holding one ContactBean
								// under key list, with empty content. m_context must be an
								// Activity for this cast.
								Gson gson = new Gson();
								String data1 = gson.toJson(selectContactList);
								Map<String, String> map = new HashMap<String, String>();
								map.put("list", data1);
								map.put("content", "");
								IntentUtil.intentSysDefault((Activity) m_context,
										NewSMSActivity.class, map);
							}
						});
					} else if (showType == 1) {
						// With showType 1, only rows of the 全体员工 group change: the call icon is
						// hidden and the SMS icon shows an off radio button whose tap does
						// nothing.
						if (currentStr.equals("全体员工")) {
							holder.ivcall.setVisibility(View.INVISIBLE);
							holder.ivsms.setImageDrawable(convertView
									.getResources().getDrawable(
											R.drawable.d_re_radiobtn_off));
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

	/**
	 * The view is tagged with the URL before the load starts. The callback sets the bitmap only if
	 * the tag still equals that URL, so a view rebound to another contact, or with its tag
	 * cleared, ignores the late result.
	 */
	public void setViewImage(final ImageView v, final String url) {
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
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence input) {
				// Matching is a case-sensitive substring test on name or mobile, so an empty
				// keyword keeps every eligible row. Rows that are null, or whose name or mobile is
				// null, empty or the text null, are dropped whatever the keyword. For example,
				// keyword 138 matches mobile 13800000000.
				String keyword = input.toString();

				FilterResults results = new FilterResults();
				ArrayList<EnterpriseEmployeBean> contactList = new ArrayList<EnterpriseEmployeBean>();
				if (allGroupArray != null && allGroupArray.size() != 0) {
					for (final EnterpriseEmployeBean cb : allGroupArray) {
						String name,phone;
						if (cb != null) {
							name = cb.getC_name();
							phone = cb.getC_mobile();
						}else{
							continue;
						}
						if (name != null && !name.equals("") && !name.equals("null") &&
								phone != null && !phone.equals("") && !phone.equals("null")) {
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
