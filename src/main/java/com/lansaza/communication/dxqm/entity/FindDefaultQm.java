/*
 * Carries one string, c_qm_content, as a serializable bean; getC_qm_content returns null until the
 * setter runs.
 */
package com.lansaza.communication.dxqm.entity;

import java.io.Serializable;

public class FindDefaultQm implements Serializable {
    private String c_qm_content;

    public String getC_qm_content() {
        return c_qm_content;
    }

    public void setC_qm_content(String c_qm_content) {
        this.c_qm_content = c_qm_content;
    }
}
