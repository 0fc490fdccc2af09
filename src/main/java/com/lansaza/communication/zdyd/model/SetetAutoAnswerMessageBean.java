package com.lansaza.communication.zdyd.model;

import java.io.Serializable;

/**
 * 自动应答消息设置
 */
public class SetetAutoAnswerMessageBean implements Serializable {
}
