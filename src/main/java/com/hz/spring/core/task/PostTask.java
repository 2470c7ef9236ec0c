/*
 * Runs one data submission the same way CommonTask runs a request, but through WebData.postData
 * and without logging or rewriting the reply. The reply is parsed into responseData only when one
 * was given, and then a Message with what set to cmd is sent to the handler. Any exception sends
 * code 4098 instead, with cmd in obj.
 */
package com.hz.spring.core.task;

import android.os.Handler;
import android.os.Message;

import com.hz.spring.core.net.IResponseData;
import com.hz.spring.core.net.WebData;
import com.hz.spring.core.util.DataParser;
import com.hz.spring.util.CommonUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 定义提交数据的通用线程任务
 */
public class PostTask implements Runnable {

    /**
     * 具体的网络请求操作
     */
    WebData webData;

    /**
     * 请求的参数
     */
    Map<String, String> params;

    /**
     * 用于发送消息
     */
    Handler handler;

    /**
     * 请求网络数据的CMD
     */
    int cmd;

    /**
     * 请求的方法名
     */
    String method;

    /**
     * 保存请求数据的类
     */
    IResponseData responseData;

    /**
     * 构造方法
     * 
     * @param method
     * @param params
     * @param handler
     * @param cmd
     * @param webData
     * @param responseData
     */
    public PostTask(String method, Map<String, String> params, Handler handler, int cmd,
                    WebData webData, IResponseData responseData) {
        this.webData = webData;
        this.params = params;
        this.handler = handler;
        this.cmd = cmd;
        this.method = method;
        this.responseData = responseData;
    }

    /**
     * 根据反馈结果返回相关信息
     */
    @Override
    public void run() {
        try {
            String ret = webData.postData(method, params);
            if (responseData != null) {
                JSONObject jobj = new JSONObject(ret);
                DataParser.parseJSONObject(jobj, responseData);
            }
            Message msg = new Message();
            msg.what = cmd;
            // obj is always responseData, so when none was given the receiver gets null and the
            // raw reply is dropped.
            msg.obj = responseData;
            handler.sendMessage(msg);
        } catch (Exception ex) {
            CommonUtil.writeExceptionToLog(ex.toString());
            Message msg = new Message();
            // network error message code
            msg.what = 4098;
            // cmd is boxed into obj so the receiver can tell which submission failed.
            msg.obj = cmd;
            handler.sendMessage(msg);
        }
    }

}
