package com.lansaza.communication.dxqm.model;

import java.io.Serializable;

/**
 * 多媒体签名
 */
public class MediaDxqmBean implements Serializable {
}
