package com.lansaza.communication.dxfhq.model;

/**
 * findFHQZT 的返回，内容同 FhqState
 */
public class FhqStateBean extends FhqState {
}
