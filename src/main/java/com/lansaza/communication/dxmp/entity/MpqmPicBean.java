package com.lansaza.communication.dxmp.entity;

import java.io.Serializable;

/**
 * 名片签名图片
 */
public class MpqmPicBean implements Serializable {
}
