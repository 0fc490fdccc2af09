package com.lansaza.communication.dxmp.entity;

import java.io.Serializable;

/**
 * 名片签名信息
 */
public class MpqmInfoBean implements Serializable {
}
