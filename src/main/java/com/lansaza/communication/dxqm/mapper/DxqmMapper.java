/*
 * Maps the two signature reads: findJcqmTypeConfig takes no arguments, and findJcqmMessageeConfig
 * lists entries for a FindJcqmMessageeReqBean query.
 */
package com.lansaza.communication.dxqm.mapper;

import java.util.List;

import com.lansaza.communication.dxqm.model.FindJcqmMessageeReqBean;
import com.lansaza.communication.dxqm.model.FindJcqmMessageeRespBean;
import com.lansaza.communication.dxqm.model.FindJcqmTypeRespBean;

/**
 * 精彩签名的读库映射
 */
public interface DxqmMapper {

	List<FindJcqmTypeRespBean> findJcqmTypeConfig();

	List<FindJcqmMessageeRespBean> findJcqmMessageeConfig(FindJcqmMessageeReqBean bean);
}
