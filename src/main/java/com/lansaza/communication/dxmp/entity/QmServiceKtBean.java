package com.lansaza.communication.dxmp.entity;

import java.io.Serializable;

/**
 * 签名业务开通
 */
public class QmServiceKtBean implements Serializable {
}
