/*
 * Upload result: a code string ("1" means success) and a map from each file URL to its size, both
 * set and returned as given without checks.
 */
package com.dorbebex.jiaodian.upload;

import java.util.HashMap;

/**
 * 文件上传返回结果
 */
public class ResultBean {

	private String result; // "1": 成功
	private HashMap<String, Long> fileUrlMap; // 文件地址 -> 文件大小

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public HashMap<String, Long> getFileUrlMap() {
		return fileUrlMap;
	}

	public void setFileUrlMap(HashMap<String, Long> fileUrlMap) {
		this.fileUrlMap = fileUrlMap;
	}
}
