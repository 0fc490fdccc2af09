/*
 * Request bean for generating verification codes: the user jdid plus ranNumCount, how many codes
 * to produce (50 unless set), with paging fields inherited from the base class.
 */
package com.dorbebex.bean;

import java.io.Serializable;

/*******
 * 生成验证码
 **********/
public class RanNumber extends BasePageEntityDTO implements Serializable {

    private static final long serialVersionUID = -6025842985542303922L;

    /***********
     * 用户JDID
     *****************/
    private String jdid;

    public String getJdid() {
        return jdid;
    }

    public void setJdid(String jdid) {
        this.jdid = jdid;
    }

    private int ranNumCount = 50; // 生成验证码个数

    public int getRanNumCount() {
        return ranNumCount;
    }

    public void setRanNumCount(int ranNumCount) {
        this.ranNumCount = ranNumCount;
    }

}
