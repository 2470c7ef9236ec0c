package com.hz.spring.core.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.hz.spring.core.net.IResponseData;
import com.hz.spring.core.net.WebData;
import com.hz.spring.core.task.CommonTask;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求入口：在工作线程上运行CommonTask，结果通过Handler发回（what=cmd，失败时what=4098，无网络时what=4097，obj=cmd）
 */
public class LoadData {

    /**
     * url为""时使用的默认接口地址
     */
    public static final String DEFAULT_URL = "http://203.0.113.10:8080/springapp/doapp";

    /**
     * 头像等图片的上传地址
     */
    public static final String UPLOAD_URL = "http://203.0.113.10:8080/springapp/upload";

    private static LoadData instance;

    private Context context;

    private ExecutorService executor;

    private final WebData webData = new WebData();

    public static synchronized LoadData getInstance(Context context) {
        if (instance == null) {
            instance = new LoadData();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * 服务器设置：Java系统属性spring.server（如http://127.0.0.1:8080）设置时，
     * 地址换成该服务器，保留路径和参数；未设置时原地址不变
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("spring.server");
        if (server == null || server.length() == 0) return url;
        int host = url.indexOf("://");
        int path = url.indexOf('/', host < 0 ? 0 : host + 3);
        return server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }

    public void commonRequest(String url, Map<String, String> params, Handler handler, int cmd, IResponseData responseData) {
        String method = serverUrl(url == null || url.length() == 0 ? DEFAULT_URL : url);
        execute(new CommonTask(method, params, handler, cmd, webData, responseData), handler, cmd);
    }

    /**
     * GET一个完整地址（微信登录）
     */
    public void commonRequest(String url, Handler handler, int cmd, IResponseData responseData) {
        commonRequest(url, null, handler, cmd, responseData);
    }

    /**
     * 上传图片文件，返回 {"Code":0,"data":{"state":"SUCCESS","url":...}}
     */
    public void commomUpImage(final String filePath, Handler handler, int cmd, IResponseData responseData) {
        WebData upload = new WebData() {
            @Override
            public String requestData(String url, Map<String, String> params) throws Exception {
                return upload(url, filePath);
            }
        };
        execute(new CommonTask(serverUrl(UPLOAD_URL), null, handler, cmd, upload, responseData), handler, cmd);
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    private synchronized void execute(Runnable task, Handler handler, int cmd) {
        if (!isConnected()) {
            handler.sendMessage(handler.obtainMessage(4097, cmd));
            return;
        }
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(task);
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
