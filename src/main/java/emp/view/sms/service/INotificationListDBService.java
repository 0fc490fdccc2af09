package emp.view.sms.service;

import com.emp.merge.model.NoticeModel;

import emp.view.freeExSms.callback.ResponseCallBack;

import java.util.List;

/**
 * Unlike the private message services, this interface takes the emp.view.freeExSms
 * ResponseCallBack, not the com.emp.merge one. Callers must pass that type. Ids for deletion are
 * passed as strings, while read status updates are keyed by the id carried in the model.
 */
public interface INotificationListDBService {
    /**
     * insert a notice
     * @param model
     * @return insert result
     */
    public boolean insert(NoticeModel model);

    /**
     * delete one notice by id
     * @param id
     * @return delete result
     */
    public boolean deleteOneById(String id);

    /**
     * update one notice read status by id
     * @param model
     * @return update result
     */
    public boolean updateReadStatusById(NoticeModel model);

    /**
     * load all notices from DB
     * 
     * @param responseCallBack
     * @return list data
     */
    public List<NoticeModel> loadAllDatas(ResponseCallBack responseCallBack);

    /**
     * load unfinished data from DB
     *
     * @param responseCallBack
     * @return list data
     */
    public List<NoticeModel> loadUnfinishedDatas(ResponseCallBack responseCallBack);

    /**
     * load has finished data from DB
     * 
     * @param responseCallBack
     * @return list data
     */
    public List<NoticeModel> loadHasFinishedDatas(ResponseCallBack responseCallBack);

    /**
     * delete all notices in the table
     * 
     * @return delete result
     */
    public boolean deleteAllDataInTable();
}
