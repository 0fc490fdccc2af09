/*
 * List adapter that shows one row per service, with its name, description and an on/off switch,
 * and records which services the user turns on. openMap, keyed by each service's code, is the
 * selection BusinessList reads on confirm: turning a switch on adds the entry, and turning it off
 * removes it. Rows are recycled through a ViewHolder, so each bind resets the switch icons, state
 * and listener for the current position.
 */
package com.emp.merge.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansaza.communication.login.model.ServBean;

import emp.view.Login.R;
import emp.view.ui.MySlipSwitch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessListViewAdapter extends BaseAdapter
{
	private Context ctx;
	private LayoutInflater inflater;
	private List<ServBean> allContactList;
	private List<ServBean> list;
	/**
	 * Keyed by getC_code, so entries sharing a code use one slot. Entries with getFlag 1 show as
	 * on but enter the map only when the user toggles them.
	 */
	public Map<String, ServBean> openMap;

	public BusinessListViewAdapter(Context context, List<ServBean> list)
	{
		ctx = context;
		inflater = LayoutInflater.from(context);
		allContactList = list;
		this.list = list;
		openMap = new HashMap<String, ServBean>();
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A new row view is inflated only when there is none to recycle; otherwise the cached
		// holder saves the findViewById lookups.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.business_list_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_meno = (TextView) convertView.findViewById(R.id.tv_meno);
			holder.smart_intercept_ss = (MySlipSwitch) convertView.findViewById(R.id.smart_intercept_ss);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		final ServBean sb = list.get(position);
		holder.smart_intercept_ss.setImageResource(R.drawable.open, R.drawable.off, R.drawable.choose);
		if (sb != null)
		{
			String name;
			// A fee is added only when it is non-null, non-empty and not the text "null"; for
			// example, name A with fee 5 shows "A(5)", and a fee of "null" shows just "A".
			if (sb.getC_fee() != null && !sb.getC_fee().equals("") && !sb.getC_fee().equals("null"))
			{
				name = sb.getC_name() + "(" + sb.getC_fee() + ")";
			}
			else
			{
				name = sb.getC_name();
			}
			holder.tv_name.setText(name);
			holder.tv_meno.setText(sb.getC_intr());
			// On when the server flagged the entry or the user already switched it on, so a
			// scrolled-back row keeps its state.
			if (sb.getFlag() == 1 || openMap.containsKey(sb.getC_code()))
				holder.smart_intercept_ss.setSwitchState(true);
			else
			{
				holder.smart_intercept_ss.setSwitchState(false);
			}
			// The listener must be attached again on every bind, because a recycled row still
			// holds the listener of the entry it showed before.
			holder.smart_intercept_ss.setOnSwitchListener(new MySlipSwitch.OnSwitchListener()
			{
				@Override
				public void onSwitched(boolean isSwitchOn)
				{
					if (isSwitchOn)
					{
						openMap.put(sb.getC_code(), sb);
					}
					else
					{
						openMap.remove(sb.getC_code());
					}
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder
	{
		TextView tv_name;
		TextView tv_meno;
		MySlipSwitch smart_intercept_ss;
	}

}
