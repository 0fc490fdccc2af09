package com.lansaza.communication.bqdx.model;

import java.io.Serializable;

/**
 * writeDeal 的参数
 */
public class WritedelBean implements Serializable {
}
