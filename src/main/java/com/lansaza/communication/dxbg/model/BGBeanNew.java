package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * findBgMessage 的返回项
 */
public class BGBeanNew implements Serializable {
}
