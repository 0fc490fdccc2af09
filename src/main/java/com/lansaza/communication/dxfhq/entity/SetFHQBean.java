package com.lansaza.communication.dxfhq.entity;

/**
 * setFhqStateNew / updateFHQStat 的参数，内容同 SetFHQ
 */
public class SetFHQBean extends SetFHQ {
}
