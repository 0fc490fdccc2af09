/*
 * Builds request tokens of 32 lowercase hex characters from a random UUID with its hyphens
 * stripped.
 */
package com.jd.cxb.xmppmanager.util;

import java.util.UUID;

/**
 * 请求令牌: 每个请求一个, 应答原样带回, 界面据此认出自己的应答
 */
public class TokenUtil {

	public static String getToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
