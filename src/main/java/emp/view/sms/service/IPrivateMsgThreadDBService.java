package emp.view.sms.service;

import com.emp.merge.callback.ResponseCallBack;
import com.emp.merge.model.PrivateMsgModel;
import com.emp.merge.model.PrivateMsgThreadModel;

import java.util.List;

/**
 * A single insert returns the new row id as a long, and a list insert returns only a boolean. Both
 * updateContentStatusByThreadId overloads select the row by thread id, one read from a message
 * model and one from a thread model. updateContentByThreadId takes the thread id as a long, while
 * deleteByThreadId takes it as a string. Delete and update methods report success as a boolean.
 */
public interface IPrivateMsgThreadDBService {

    /**
     * This fun call db to insert a model.
     * 
     * @param model
     * @return long value(id)
     */
    public long insertPrivateMsgThread(PrivateMsgThreadModel model);

    /**
     * This fun call db to insert list models.
     * 
     * @param models
     * @return boolean value represent insert result
     */
    public boolean insertPrivateMsgThread(List<PrivateMsgThreadModel> models);

    /**
     * This fun call db to update the content_status of the thread matching the message's thread id
     * 
     * @param msgModel
     * @return boolean value represent update result
     */
    public boolean updateContentStatusByThreadId(PrivateMsgModel msgModel);

    /**
     * This fun call db to update the content_status of the thread matching the model's thread id
     * 
     * @param threadModel
     * @return boolean value represent update result
     */
    public boolean updateContentStatusByThreadId(PrivateMsgThreadModel threadModel);

    /**
     * This fun call db to update the read status of a model (with corresponding id) 
     * 
     * @param model
     * @return boolean value represent update result
     */
    public boolean updateReadStatusById(PrivateMsgThreadModel model);

    /**
     * This fun call db to update the content of a model (with corresponding id) 
     * 
     * @param model
     * @return boolean value represent update result
     */
    public boolean updateContentById(PrivateMsgThreadModel model);

    /**
     * This fun call db to update the content of a model (with corresponding thread id)
     * @param threadId
     * @param content
     * @return boolean value represent update result
     */
    public boolean updateContentByThreadId(long threadId, String content);

    /**
     * This fun call db to query all models.
     * 
     * @param responseCb
     * @return List<PrivateMsgThreadModel>
     */
    public List<PrivateMsgThreadModel> queryAllDatas(ResponseCallBack responseCb);

    /**
     * This fun call db to query model by number
     * @param number
     * @param responseCb
     * @return PrivateMsgThreadModel
     */
    public PrivateMsgThreadModel queryByNumber(String number, ResponseCallBack responseCb);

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
