/*
 * Supplies cities to AlphaIndexAdapter. The only city-specific part here is getName, which returns
 * the city name shown in each row.
 */
package com.cn.minelin.jd.view.home.adapter;

import android.content.Context;

import com.cn.minelin.jd.view.ui.AlphaIndexAdapter;
import com.cn.minelin.jd.view.ui.QuickAlphabeticBar;
import com.dorbebex.bean.City;

import java.util.List;

/**
 * 城市列表(按拼音首字母分组)
 */
public class JDCityAdapter extends AlphaIndexAdapter<City> {

	public JDCityAdapter(Context context, List<City> list, QuickAlphabeticBar alpha) {
		super(context, list, alpha);
	}

	@Override
	protected String getName(City item) {
		return item.getCityName();
	}
}
