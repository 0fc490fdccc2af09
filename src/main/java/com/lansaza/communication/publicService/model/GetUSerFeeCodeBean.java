package com.lansaza.communication.publicService.model;

import java.io.Serializable;

/**
 * 用户计费代码
 */
public class GetUSerFeeCodeBean implements Serializable {
}
