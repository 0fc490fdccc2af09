/*
 * Exposes two Android permission names as string constants, grouped under the nested permission
 * class.
 */
package com.lansaza.jiaodian.cxb;

public final class Manifest {
  public static final class permission {
    public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    public static final String BROADCAST="com.lansaza.jiaodian.cxb.permission.BROADCAST";
  }
}
