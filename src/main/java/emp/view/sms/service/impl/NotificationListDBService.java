/*
 * Implements INotificationListDBService by forwarding each call to a NotificationListDBDataService
 * that is built fresh from the stored context at the start of that call, and returns that
 * service's result unchanged.
 */
package emp.view.sms.service.impl;

import android.content.Context;

import com.emp.merge.model.NoticeModel;

import emp.view.freeExSms.callback.ResponseCallBack;
import emp.view.sms.service.INotificationListDBService;

import java.util.List;

/**
 * 系统公告数据库服务类
 */
public class NotificationListDBService implements INotificationListDBService {

	//局部变量 - 数据库服务
	private NotificationListDBDataService dbDataService;
	//上下文
	private Context applicationContext;
	
	/**
	 * 构造
	 * @param applicationContext
	 */
	public NotificationListDBService(Context applicationContext){
		// Only the context is kept here, and no database work happens until a method is called.
		this.applicationContext = applicationContext;
	}
	
	/**
	 * 加载所有的系统消息记录
	 */
	@Override
	public List<NoticeModel> loadAllDatas(final ResponseCallBack responseCallBack) {
		// Each method replaces dbDataService before using it, so the field holds only the service
		// from the most recent call. Results and callbacks come straight from that service.
		dbDataService = new NotificationListDBDataService(applicationContext);
		return dbDataService.queryAll(responseCallBack);
	}

	
	/**
	 * 加载所有的未处理消息记录
	 */
	@Override
	public List<NoticeModel> loadUnfinishedDatas(final ResponseCallBack responseCallBack) {
		dbDataService = new NotificationListDBDataService(applicationContext);
		return dbDataService.queryUnfinished(responseCallBack);
	}
	

	/**
	 * 加载所有的已处理消息记录
	 */
	@Override
	public List<NoticeModel> loadHasFinishedDatas(final ResponseCallBack responseCallBack) {
		dbDataService = new NotificationListDBDataService(applicationContext);
		return dbDataService.queryHasFinished(responseCallBack);
	}
	
	/**
	 * 插入一条系统消息记录
	 */
	@Override
	public boolean insert(NoticeModel NoticeModel) {
		dbDataService = new NotificationListDBDataService(applicationContext);
		return dbDataService.insert(NoticeModel);
	}

	/**
	 * 删除一条系统消息记录
	 */
	@Override
	public boolean deleteOneById(String id) {
		dbDataService = new NotificationListDBDataService(applicationContext);
		// The id is matched against N_ID, the announcement number, rather than the _id row key.
		return dbDataService.deleteById(id);
	}
	
	/**
	 * 更新一条系统消息记录的确认状态(是否确认)
	 * @param NoticeModel 数据模型
	 * @return 更新成功:true、失败:false
	 */
	@Override
	public boolean updateReadStatusById(NoticeModel NoticeModel) {
		dbDataService = new NotificationListDBDataService(applicationContext);
		return dbDataService.updateById(NoticeModel);
	}

	/**
	 * 删除系统消息表中的所有数据<br>
	 * 此操作为很危险操作，如非不得已，不建议执行
	 */
	@Override
	public boolean deleteAllDataInTable() {
		dbDataService = new NotificationListDBDataService(applicationContext);
		// Clears every row of notification_list, and returns false when the table was already
		// empty.
		return dbDataService.deleteAll();
	}
}
