/*
 * Holds a city's id, its name and the id of the province it belongs to as a mutable serializable
 * bean; each accessor reads or writes one field without any checks.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class City implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 until set, so a bean that was never filled in cannot be told apart from one for
	 * city id 0.
	 */
	private int cityId;
	private String cityName;
	private int provinceId;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
}
