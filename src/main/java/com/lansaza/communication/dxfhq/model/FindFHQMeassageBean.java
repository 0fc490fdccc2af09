package com.lansaza.communication.dxfhq.model;

import java.io.Serializable;

/**
 * findFHQMeassage 的返回项
 */
public class FindFHQMeassageBean implements Serializable {
}
