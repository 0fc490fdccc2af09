package com.lansaza.communication.login.model;

import java.io.Serializable;

/**
 * 体验类型
 */
public class FindTyTypeBean implements Serializable {
}
