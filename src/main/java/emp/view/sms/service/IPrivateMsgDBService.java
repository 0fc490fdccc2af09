package emp.view.sms.service;

import com.emp.merge.callback.ResponseCallBack;
import com.emp.merge.model.PrivateMsgModel;

import java.util.List;

/**
 * Both insertPrivateMsgThread overloads take PrivateMsgModel and return a boolean. The thread and
 * contact services return a long id for a single insert instead. getNewID hands out an int, yet
 * deletion takes ids and thread ids as strings. Callers convert between these types themselves.
 * Queries use the com.emp.merge ResponseCallBack.
 */
public interface IPrivateMsgDBService {

    /**
     * This fun call db to insert a model.
     * 
     * @param model
     * @return boolean value represent insert result
     */
    public boolean insertPrivateMsgThread(PrivateMsgModel model);

    /**
     * This fun call db to insert list models.
     * 
     * @param models
     * @return boolean value represent insert result
     */
    public boolean insertPrivateMsgThread(List<PrivateMsgModel> models);

    /**
     * This fun call db to query all models by thread id
     * 
     * @param threadId
     * @param responseCb
     * @return List<PrivateMsgModel>
     */
    public List<PrivateMsgModel> queryByThreadId(String threadId, ResponseCallBack responseCb);

    /**
     * This fun call db to query all models.
     * 
     * @param responseCb
     * @return List<PrivateMsgModel>
     */
    public List<PrivateMsgModel> queryAllDatas(ResponseCallBack responseCb);

    /**
     * This fun call db to update the read status of a model (with corresponding id) 
     * 
     * @param model
     * @return boolean value represent update result
     */
    public boolean updateReadStatusById(PrivateMsgModel model);

    /**
     * This fun call db to update the content of a model (with corresponding id) 
     * 
     * @param model
     * @return boolean value represent update result
     */
    public boolean updateContentById(PrivateMsgModel model);

    /**
     * This fun call db to get a new _id
     * 
     * @return int value represent the new _id
     */
    public int getNewID();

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

    /**
     * This fun call db to delete a model with the corresponding thread id 
     * @param threadId
     * @return boolean value represent delete result
     */
    public boolean deleteByThreadId(String threadId);

}
