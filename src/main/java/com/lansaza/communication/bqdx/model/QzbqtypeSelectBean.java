package com.lansaza.communication.bqdx.model;

import java.io.Serializable;

/**
 * getOneGroupBQ 的查询条件
 */
public class QzbqtypeSelectBean implements Serializable {
}
