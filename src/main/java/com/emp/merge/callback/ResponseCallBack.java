package com.emp.merge.callback;

/**
 * 异步处理回调接口
 */
public abstract class ResponseCallBack {

    /**
     * 执行结束
     *
     * @param object 返回数据
     */
    public abstract void onFinished(Object object);

    /**
     * 发生错误
     */
    public void onError(){}

    /**
     * 操作取消
     */
    public void onCancel(){}

}
