package com.lansaza.communication.zdyd.model;

import java.io.Serializable;

/**
 * 删除群组自动应答
 */
public class DeleteAutoAnswerGroupBean implements Serializable {
}
