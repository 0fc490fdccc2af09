package emp.view.freeExSms.callback;

/**
 * 异步处理回调接口（与 com.emp.merge.callback.ResponseCallBack 相同）
 */
public abstract class ResponseCallBack extends com.emp.merge.callback.ResponseCallBack {
}
