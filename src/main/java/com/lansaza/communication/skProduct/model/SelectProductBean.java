package com.lansaza.communication.skProduct.model;

import java.io.Serializable;

/**
 * 产品介绍
 */
public class SelectProductBean implements Serializable {
}
