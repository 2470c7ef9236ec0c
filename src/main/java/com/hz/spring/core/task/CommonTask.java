/*
 * Runs one data request: it calls WebData.requestData with a method name and parameters,
 * optionally parses the JSON reply into an IResponseData, and sends the result to a Handler as a
 * Message whose what is the caller's cmd. On any exception it sends code 4098 instead, with cmd in
 * obj, so the receiver learns which request failed.
 */
package com.hz.spring.core.task;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hz.spring.core.net.IResponseData;
import com.hz.spring.core.net.WebData;
import com.hz.spring.core.util.DataParser;
import com.hz.spring.util.CommonUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 定义请求数据的通用线程任务
 */
public class CommonTask implements Runnable {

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
     * 构造
     *
     * @param method
     * @param params
     * @param handler
     * @param cmd
     * @param webData
     * @param responseData
     */
    public CommonTask(String method, Map<String, String> params, Handler handler, int cmd,
                      WebData webData, IResponseData responseData) {
        this.webData = webData;
        this.params = params;
        this.handler = handler;
        this.cmd = cmd;
        this.method = method;
        this.responseData = responseData;
    }

    @Override
    public void run() {
        try {
            String ret = webData.requestData(method, params);
            Log.i("测试",ret);
            // A reply containing 验证码已经被使用! is replaced by a fixed JSON reply with Code 2 asking
            // for a new code, so it parses like any other error response.
            if(ret.indexOf("验证码已经被使用!")>=0)
            {
                ret = "{\"Code\":2,\"message\":\"验证码无效，请重新获取\"}";
            }
            if (responseData != null) {
                JSONObject jobj = new JSONObject(ret);
                DataParser.parseJSONObject(jobj, responseData);
            }
            Message msg = new Message();
            msg.what = cmd;
            // Without a responseData the raw reply string is sent, so the receiver must expect
            // either a String or the IResponseData, depending on how the task was built.
            if (responseData == null)
                msg.obj = ret;
            else
                msg.obj = responseData;
            handler.sendMessage(msg);
        } catch (Exception ex) {
            CommonUtil.writeExceptionToLog(ex.toString());
            Message msg = new Message();
            msg.obj = cmd;
            // network error message code
            msg.what = 4098;
            handler.sendMessage(msg);
        }
    }

}
