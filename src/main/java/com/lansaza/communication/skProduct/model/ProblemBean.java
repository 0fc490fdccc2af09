package com.lansaza.communication.skProduct.model;

import java.io.Serializable;

/**
 * 产品常见问题
 */
public class ProblemBean implements Serializable {
}
