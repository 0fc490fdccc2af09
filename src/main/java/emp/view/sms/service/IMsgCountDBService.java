package emp.view.sms.service;

import emp.view.bean.MsgSendCountBean;
import emp.view.freeExSms.callback.ResponseCallBack;

import java.util.List;

/**
 * Implemented by MsgCountDBService. In that implementation, the "unfinished" rows have send_status
 * 0 and the "finished" rows have send_status 1. The load methods return rows newest send_time
 * first and also hand the same list to the callback's onFinished, or call onError instead.
 */
public interface IMsgCountDBService {
    /**
     * load all data from DB
     * 
     * @param responseCallBack
     * @return list data
     */
    public List<MsgSendCountBean> loadAllMsgSendCountBeans(ResponseCallBack responseCallBack);

    /**
     * load unfinished data from DB
     * 
     * @param responseCallBack
     * @return list data
     */
    public List<MsgSendCountBean> loadUnfinishedMsgSendCountBeans(ResponseCallBack responseCallBack);

    /**
     * load has finished data from DB
     * 
     * @param responseCallBack
     * @return list data
     */
    public List<MsgSendCountBean> loadHasFinishedMsgSendCountBeans(ResponseCallBack responseCallBack);

    /**
     * insert data to DB
     * 
     * @param msgSendCountBean
     * @return insert result
     */
    public boolean insertMsgSendCountBean(MsgSendCountBean msgSendCountBean);

    /**
     * delete data by _id
     * 
     * @param id
     * @return delete result
     */
    public boolean deleteMsgSendCountBeanById(String id);

    /**
     * update send_status by _id
     * 
     * @param msgSendCountBean
     * @return update result
     */
    public boolean updateMsgSendCountBeanById(MsgSendCountBean msgSendCountBean);

    /**
     * delete all data in table:msg_send_count
     * 
     * @return delete result
     */
    public boolean deleteAllDataInTable();
}
