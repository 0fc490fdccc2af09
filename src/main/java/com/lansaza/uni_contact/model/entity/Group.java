package com.lansaza.uni_contact.model.entity;

import java.io.Serializable;

/**
 * 通讯录分组
 */
public class Group implements Serializable {
}
