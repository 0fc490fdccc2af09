package com.lansaza.communication.publicService.model;

import java.io.Serializable;

/**
 * 签名内容请求
 */
public class GetQmContentRequest implements Serializable {
}
