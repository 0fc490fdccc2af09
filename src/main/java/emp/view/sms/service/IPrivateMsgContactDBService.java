package emp.view.sms.service;

import com.emp.merge.callback.ResponseCallBack;
import com.emp.merge.model.PrivateMsgContactModel;

import java.util.List;

/**
 * The single insert returns the new row id as a long, while the list insert reports only a
 * boolean. Callers that need ids must insert one model at a time. Queries take the com.emp.merge
 * ResponseCallBack. queryByNumber yields at most one model for a number, never a list.
 */
public interface IPrivateMsgContactDBService {

    /**
     * This fun call db to insert a model.
     * 
     * @param model
     * @return long value(id)
     */
    public long insertModel(PrivateMsgContactModel model);

    /**
     * This fun call db to insert list models.
     * 
     * @param models
     * @return boolean value represent insert result
     */
    public boolean insertListModel(List<PrivateMsgContactModel> models);

    /**
     * This fun call db to update the read status of a model (with corresponding id) 
     * 
     * @param model
     * @return boolean value represent update result
     */
    public boolean updateReadStatusById(PrivateMsgContactModel model);

    /**
     * This fun call db to query all models.
     * 
     * @param responseCb
     * @return List<PrivateMsgContactModel>
     */
    public List<PrivateMsgContactModel> queryAllDatas(ResponseCallBack responseCb);

    /**
     * This fun call db to query model with the specific number
     * @param number
     * @param responseCallBack
     * @return PrivateMsgContactModel
     */
    public PrivateMsgContactModel queryByNumber(String number, ResponseCallBack responseCallBack);

    /**
     * This fun call db to delete all data in the table.
     * @return boolean value represent delete result
     */
    public boolean deleteAllDataInTable();

    /**
     * This fun call db to delete a model with the corresponding id 
     * @param id
     * @return boolean value represent delete result
     */
    public boolean deleteOneById(String id);
}
