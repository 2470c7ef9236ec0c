/*
 * Abstract base for fragments. onAttach stores the host activity, builds LoadData, ShareUtil and
 * image options, and creates a BaseHandle once. BaseHandle hides the progress dialog on every
 * message, then sends listed what codes to parseNetData and 4097 or 4098 to doErrorInfo.
 * commonDialog is built by initProgress and released by hindProgress. onCreateView returns null,
 * so any UI comes from subclass overrides.
 */
package com.hz.spring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hz.spring.core.core.LoadData;
import com.hz.spring.util.ShareUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Fragment基础类
 *
 */
public abstract class BaseFragment extends Fragment {
    protected ApplicationEx application;
    protected DisplayImageOptions options;
    /**
     * Null until onAttach; createDialog and showTowDialog use it as their context.
     */
    protected Activity activity = null;
    protected Dialog commonDialog;
    protected LoadData mLoadData;
    protected ShareUtil mReadPreferences;
    protected boolean isDestroy = false;
    /**
     * Kept across reattachments, so references already handed out keep delivering messages.
     */
    protected BaseHandle handler = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A null view means no UI unless a subclass overrides this method.
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Created on the thread that runs onAttach, which is the main thread, and reused
        // afterwards.
        if (handler == null) {
            handler = new BaseHandle();
        }
        application = ApplicationEx.getInstance();
        mLoadData = LoadData.getInstance(activity);
        mReadPreferences = ShareUtil.getInstance(activity);
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
    }

    /**
     * 返回主线程数据处理
     */
    public class BaseHandle extends Handler {
        /**
         * Protected, so instances come from onAttach.
         */
        protected BaseHandle() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, even codes with no case.
            hindProgress();
            switch (msg.what) {
                case 7:
                case 30:
                case 43:

                case 41:
                case 20:

                case 18:
                case 19:
                case 21:
                    // These what codes carry their payload in msg.obj.
                    parseNetData(msg.obj, msg.what);
                    break;
                case 4097:
                case 4098:
                    // msg.obj must be an Integer; it becomes cmd, while msg.what (4097 or 4098)
                    // becomes errcode.
                    doErrorInfo((Integer) msg.obj, msg.what);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 解析请求回来的数据
     */
    protected abstract void parseNetData(Object data, int what);

    /**
     * 异常情况
     */
    protected abstract void doErrorInfo(int cmd, int errcode);

    /**
     * 原始数据
     */
    protected abstract void doNetInfo(int code, String info);

    /**
     * 初始化转圈
     */
    protected void initProgress(String msg) {
        if (commonDialog == null) {
            // createDialog already shows the new dialog, so the show call below matters only for a
            // reused, hidden one, whose text is not updated.
            commonDialog = createDialog(msg);
        }
        commonDialog.show();
    }

    /**
     * 创建一个转圈的dialog
     */
    public Dialog createDialog(String msg) {
        final Dialog dialog = new Dialog(activity, R.style.idialog);
        // Not cancelable, so the back key cannot close it; hindProgress is the way to remove it.
        dialog.setCancelable(false);
        // 加载自定义对话框布局
        View v = LayoutInflater.from(activity).inflate(R.layout.common_dialog_view, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_dialog);
        tv.setText(msg);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.alpha = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(v);
        dialog.show();
        return dialog;
    }

    /**
     * 隐藏dialog
     */
    protected void hindProgress() {
        if (commonDialog != null) {
            commonDialog.dismiss();
            // Cleared so the next initProgress builds a fresh dialog with its own message.
            commonDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 显示图片
     */
    protected void showImage(String uri, ImageView imgView) {
        ImageLoader.getInstance().displayImage(uri, imgView, options);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * 显示带确认和取消按钮的对话框
     */
    protected void showTowDialog(String message, String confirm, DialogInterface.OnClickListener onConfirmClick) {
        // Any exception while building or showing the dialog is ignored, and no dialog appears.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage(message);
            builder.setPositiveButton(confirm, onConfirmClick);
            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The negative button only closes the dialog; the confirm action comes from
                    // the caller's listener.
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
        }
    }
}
