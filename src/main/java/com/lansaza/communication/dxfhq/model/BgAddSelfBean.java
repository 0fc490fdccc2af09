package com.lansaza.communication.dxfhq.model;

/**
 * SavafHQAddSelf 的返回，内容同短信保管的 BgAddSelfBean
 */
public class BgAddSelfBean extends com.lansaza.communication.dxbg.model.BgAddSelfBean {
}
