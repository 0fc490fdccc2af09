/*
 * Supplies service opening values: a sequence from getKtSeq and an spnum looked up by code.
 */
package com.lansaza.communication.login.mapper;

import com.lansaza.communication.login.entity.KtBean;

/**
 * 业务开通的读库映射
 */
public interface LoginMapper {

	int getKtSeq();

	String getSpnum(String code);

	/** 调用开通过程，结果写回 bean 的 resultContent */
	void getKtResult(KtBean bean);
}
