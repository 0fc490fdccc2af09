/*
 * Implements IMsgCountDBService by forwarding each call to a newly built MsgCountDBDataService and
 * returning its result unchanged.
 */
package emp.view.sms.service.impl;

import android.content.Context;

import emp.view.bean.MsgSendCountBean;
import emp.view.freeExSms.callback.ResponseCallBack;
import emp.view.sms.service.IMsgCountDBService;

import java.util.List;

public class MsgCountDBService implements IMsgCountDBService {

    /**
     * Holds only the instance made by the latest call; each method overwrites it before use, so no
     * state carries over between calls.
     */
    private MsgCountDBDataService dbDataService;
    /**
     * Stored as passed and handed to every new data service; the constructor itself does not touch
     * the database.
     */
    private Context applicationContext;

    public MsgCountDBService(Context context) {
        this.applicationContext = context;
    }

    @Override
    public List<MsgSendCountBean> loadAllMsgSendCountBeans(ResponseCallBack responseCallBack) {
        // Building a new data service here runs getWritableDatabase on every call, so each load,
        // insert, update or delete pays that cost and can throw if the database cannot be opened.
        dbDataService = new MsgCountDBDataService(applicationContext);
        List<MsgSendCountBean> msgSendCountBeans = dbDataService.queryAll(responseCallBack);
        return msgSendCountBeans;
    }

    @Override
    public List<MsgSendCountBean> loadUnfinishedMsgSendCountBeans(ResponseCallBack responseCallBack) {
        dbDataService = new MsgCountDBDataService(applicationContext);
        List<MsgSendCountBean> msgSendCountBeans = dbDataService.queryUnfinished(responseCallBack);
        return msgSendCountBeans;
    }

    @Override
    public List<MsgSendCountBean> loadHasFinishedMsgSendCountBeans(ResponseCallBack responseCallBack) {
        dbDataService = new MsgCountDBDataService(applicationContext);
        List<MsgSendCountBean> msgSendCountBeans = dbDataService.queryHasFinished(responseCallBack);
        return msgSendCountBeans;
    }

    @Override
    public boolean insertMsgSendCountBean(MsgSendCountBean msgSendCountBean) {
        dbDataService = new MsgCountDBDataService(applicationContext);
        return dbDataService.insert(msgSendCountBean);
    }

    @Override
    public boolean deleteMsgSendCountBeanById(String id) {
        dbDataService = new MsgCountDBDataService(applicationContext);
        return dbDataService.deleteById(id);
    }

    @Override
    public boolean updateMsgSendCountBeanById(MsgSendCountBean msgSendCountBean) {
        dbDataService = new MsgCountDBDataService(applicationContext);
        return dbDataService.updateById(msgSendCountBean);
    }

    @Override
    public boolean deleteAllDataInTable() {
        // deleteAll returns false for a table that is already empty, and that result reaches the
        // caller unchanged.
        dbDataService = new MsgCountDBDataService(applicationContext);
        return dbDataService.deleteAll();
    }
}
