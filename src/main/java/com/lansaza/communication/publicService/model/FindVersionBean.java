package com.lansaza.communication.publicService.model;

import java.io.Serializable;

/**
 * 版本查询结果
 */
public class FindVersionBean implements Serializable {
}
