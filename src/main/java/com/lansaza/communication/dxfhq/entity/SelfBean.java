package com.lansaza.communication.dxfhq.entity;

/**
 * SavafHQAddSelf 的参数项，内容同短信保管的 SelfBean
 */
public class SelfBean extends com.lansaza.communication.dxbg.model.SelfBean {
}
