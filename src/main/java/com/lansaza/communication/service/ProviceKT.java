/*
 * Fills a KtBean with a sequence number and an spnum from the read mapper, has the mapper set its
 * result content, optionally inserts a vac row, then maps the result code to a state of 0, 1 or 2.
 */
package com.lansaza.communication.service;

import com.lansaza.communication.login.entity.KtBean;
import com.lansaza.communication.login.mapper.LoginMapper;

import org.apache.ibatis.session.SqlSession;

public class ProviceKT {

    /**
     * Mapper calls run in order: the seq and the spnum looked up by the bean's code are set before
     * getKtResult, so that call sees both.
     */
    public int proviceKT(KtBean bean,int effectiveVac,SqlSession sqlSession, String url, LoginMapper loginReadMapper) {
        int state=2;
        int seq=loginReadMapper.getKtSeq();
        bean.setSeq(seq);
        String spnum=loginReadMapper.getSpnum(bean.getCode());
        bean.setSpnum(spnum);
        // the mapper fills the result content into the bean
        loginReadMapper.getKtResult(bean);
        if(effectiveVac==0){
            // The insert runs only when effectiveVac is 0, after the result lookup, through the
            // session the caller passed in.
            sqlSession.insert("insertVac", bean);
        }
        // equals is called on the literal, so null content matches nothing and state stays at its
        // start value 2; for example "00" gives 0, "01" gives 1, and "10" or "99" gives 2.
        if("00".equals(bean.getResultContent())){
            state=0;
        }else if("01".equals(bean.getResultContent())){
            state=1;
        }else if("10".equals(bean.getResultContent())){
            state=2;
        }
        return state;
    }
}
