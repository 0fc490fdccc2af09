/*
 * Holds the URL of one photo, which JDSpacePhotoAdapter passes to the image loader.
 */
package com.cn.minelin.jd.view.jdspace.bean;

/**
 * 空间里的一张照片
 */
public class PhotoBean {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
