/*
 * Abstract base for activities. onCreate registers each instance with ScreenManager, restores
 * SharedStatic.user from the saved bundle, records screen size in SharedStatic, and builds shared
 * helpers; onDestroy either unregisters the activity or, when isDestroy is set, closes the others
 * and ends the process. Network results arrive as messages on mBaseHandle, which first hides the
 * progress dialog and then routes each message by its what code to parseNetData, doErrorNet or
 * doRequestNet. mDialog is shared by initProgress, hindProgress and onDestroy.
 */
package com.hz.spring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hz.spring.core.core.LoadData;
import com.hz.spring.model.User;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.ScreenManager;
import com.hz.spring.util.ShareUtil;
import com.hz.spring.util.SharedStatic;
import com.hz.spring.util.StatusBarUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

/**
 * Activity基础类：全部Activity都继承此类 重写钩子方法 1.parseNetData(Object data, int what) 网络返回数据
 * 2.doErrorNet(int what) 网络错误 3.doRequestNet(int what) 请求失败
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected TextView title;
    protected TextView btn_other_function;
    protected ApplicationEx app;
    /**
     * When true, onDestroy pops every other activity, stops LoadData and kills the process instead
     * of only unregistering this activity.
     */
    protected boolean isDestroy = false;// 为true时销毁时结束全部Activity及进程
    protected DisplayImageOptions options;

    /**
     * initProgress builds a dialog only while this is null, so hindProgress must clear it before a
     * new message can be shown.
     */
    protected Dialog mDialog;
    protected Context mContext;
    protected FragmentManager mFragmentManager;
    protected DecimalFormat df;
    protected DisplayMetrics dm;
    protected TextView tvRight;
    protected LoadData mLoadData;
    protected ShareUtil mPreferencesUtil;
    /**
     * Cached with noteStateNotSavedMethod after the first reflection lookup, so later saves skip
     * the class walk.
     */
    private Object fragmentMgr;
    private Method noteStateNotSavedMethod;
    /**
     * Simple class names at which the superclass walk in invokeFragmentManagerNoteStateNotSaved
     * stops.
     */
    private String[] activityClassName = {"Activity", "FragmentActivity"};
    /**
     * 各个activity的管理器
     */
    ScreenManager screenManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //activity想被销毁可以使用此类,最后使用：screenManager.popAllActivityExceptOne();
        screenManager = ScreenManager.getScreenManager();
        // Paired with popActivity or popAllActivityExceptOne in onDestroy.
        screenManager.pushActivity(this);
        // Pattern "0.00" renders 3.5 as "3.50" and 2 as "2.00".
        df = new DecimalFormat("0.00");
        if (savedInstanceState != null) {
            // If the bundle has no "user_key" entry, because the user was null when saved,
            // SharedStatic.user is set to null.
            SharedStatic.user = (User) savedInstanceState.getSerializable("user_key");
        }
        if (dm == null) {
            dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        mContext = this;
        app = ApplicationEx.getInstance();
        mPreferencesUtil = ShareUtil.getInstance(mContext);
        mLoadData = LoadData.getInstance(this);
        // Writes the screen size into SharedStatic on every activity creation.
        getMetric();

        mFragmentManager = getSupportFragmentManager();
        /**
         * 创建图片加载配置参数
         */
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
    }

    /**
     * 显示图片
     */
    protected void showImage(String uri, ImageView imgView) {
        ImageLoader.getInstance().displayImage(uri, imgView, options);
    }


    protected void initBaseView() {
        tvRight = (TextView) findViewById(R.id.tvRight);
        title = (TextView) findViewById(R.id.title);
        btn_other_function = (TextView) this.findViewById(R.id.btn_other_function);
    }
/**
 *
 * @describe  如果不需要设置状态栏颜色
 *
 */
    protected void notSetStatusBarColor() {
        StatusBarUtil.setStatusBarTranslucent(this);
    }

    //保存用户信息，并重置FragmentManager的状态保存标记
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The user is stored only when non-null, matching the restore in onCreate.
        if (SharedStatic.user != null) {
            outState.putSerializable("user_key", SharedStatic.user);
        }
        super.onSaveInstanceState(outState);
        // Runs after super.onSaveInstanceState, since that call is where the fragment manager
        // records that state was saved.
        invokeFragmentManagerNoteStateNotSaved();
    }

    /**
     * 通过反射调用FragmentManager的noteStateNotSaved
     */
    private void invokeFragmentManagerNoteStateNotSaved() {
        // Below API 11 nothing is done.
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        try {
            // Fast path once both the field value and the method have been found.
            if (noteStateNotSavedMethod != null && fragmentMgr != null) {
                noteStateNotSavedMethod.invoke(fragmentMgr);
                return;
            }
            Class cls = getClass();
            // The walk starts at the direct superclass and climbs until it reaches a class named
            // "Activity" or "FragmentActivity"; if none is found, cls becomes null and the
            // resulting exception lands in the catch below.
            do {
                cls = cls.getSuperclass();
            } while (!(activityClassName[0].equals(cls.getSimpleName()) || activityClassName[1]
                    .equals(cls.getSimpleName())));
            Field fragmentMgrField = prepareField(cls, "mFragments");
            if (fragmentMgrField != null) {
                fragmentMgr = fragmentMgrField.get(this);
                // Looks for a no-argument noteStateNotSaved on the runtime class of the fragment
                // manager object.
                noteStateNotSavedMethod = getDeclaredMethod(fragmentMgr, "noteStateNotSaved");
                if (noteStateNotSavedMethod != null) {
                    noteStateNotSavedMethod.invoke(fragmentMgr);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns fieldName as declared on c, made accessible; a failed getDeclaredField lookup
     * propagates out as NoSuchFieldException.
     */
    private Field prepareField(Class<?> c, final String fieldName) throws NoSuchFieldException {
        while (c != null) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f;
            } finally {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException();
    }

    /**
     * Searches the object's class, then each superclass short of Object, and returns the first
     * declared match or null if none is found.
     */
    private Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz
                .getSuperclass()) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Called from mBaseHandle with msg.obj as data and the message's what code.
     */
    protected abstract void parseNetData(Object data, int what);

    /**
     * Receives the Integer carried in msg.obj of a 4097 message.
     */
    protected abstract void doErrorNet(int what);

    /**
     * Receives the Integer carried in msg.obj of a 4098 message.
     */
    protected abstract void doRequestNet(int what);

    protected void showIsEmptyError() {
    }

    protected void forcedShow(View editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is explicitly hidden.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Dismissed so the dialog's window does not outlive the activity.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Normal path: only this activity leaves the ScreenManager stack.
        if (!isDestroy) {
            screenManager.popActivity(this);
            return;
        }
        // Shutdown path: the other activities are popped and LoadData is stopped before the
        // process is killed, because nothing after killProcess runs.
        screenManager.popAllActivityExceptOne(null);
        mLoadData.stop();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    protected void initProgress(int msg) {
        // Does nothing if a dialog already exists, so its text is not replaced.
        if (mDialog == null) {
            mDialog = createDialog(getString(msg));
        }
    }

    protected void showTowDialog(String tip, String confirm, DialogInterface.OnClickListener onConfirmClick) {
        // Any exception while building or showing the dialog is ignored, and no dialog appears.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage(tip);
            // The confirm button runs the caller's listener, while the negative button only
            // dismisses.
            builder.setPositiveButton(confirm, onConfirmClick);
            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
        }
    }

    protected void initProgress(String msg) {
        if (mDialog == null) {
            mDialog = createDialog(msg);
        }
    }

    /**
     * 创建对话框
     */
    public Dialog createDialog(String msg) {
        final Dialog dialog = new Dialog(this, R.style.idialog);
        // Cancelable, so the back key can dismiss it while mDialog still holds the reference.
        dialog.setCancelable(true);
        // 加载自定义对话框布局
        View v = LayoutInflater.from(this)
                .inflate(R.layout.common_dialog_view, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_dialog);
        tv.setText(msg);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Makes the dialog window 80% opaque.
        lp.alpha = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(v);
        // The dialog is already visible when it is returned, so initProgress needs no separate
        // show call.
        dialog.show();
        return dialog;
    }

    /**
     * 隐藏dialog
     */
    protected void hindProgress() {
        // Skipped while the activity is finishing, leaving mDialog set for onDestroy to dismiss.
        if (mDialog != null && mContext != null) {
            Activity a = (Activity) mContext;
            if (a != null && !a.isFinishing()) {
                mDialog.dismiss();//此方法不会释放掉内存对象
                mDialog = null;
            }
        }
    }

    // 返回主线程
    protected Handler mBaseHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message hides the progress dialog, including codes that match no case.
            hindProgress();
            super.handleMessage(msg);
            // Listed codes pass msg.obj to parseNetData, and unlisted codes are ignored after the
            // dialog is hidden.
            switch (msg.what) {
                case 1:
                case 5:
                case 6:

                case 42:

                case 2:
                case 3:
                case 4:
                case 22:
                case 23:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 44:
                case 45:
                case 14:
                case 15:
                case 16:
                case 17:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                    parseNetData(msg.obj, msg.what);
                    break;
                case 4097:
                    // msg.obj must be an Integer here; any other type throws ClassCastException.
                    doErrorNet((Integer) msg.obj);
                    CommonUtil.showToast(mContext, "");
                    break;
                case 4098:
                    // Same Integer precondition on msg.obj as the 4097 case.
                    doRequestNet((Integer) msg.obj);
                    CommonUtil.showToast(mContext, "");
                    break;
            }
        }
    };

    /**
     * 得到手机的显示
     */
    private void getMetric() {
        // This local dm shadows the field of the same name.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        SharedStatic.mScreenWidth = dm.widthPixels;
        SharedStatic.mScreenHeight = dm.heightPixels;
        // Integer division against a 480-pixel base: a width of 1080 gives 2, 720 gives 1, and
        // anything under 480 gives 0.
        SharedStatic.screen = (SharedStatic.mScreenWidth / 480);
    }

    /**
     * 显示软键盘的方法
     */
    protected void showInptMethodManager(InputMethodManager inputmethodmanager, View view) {
        if (inputmethodmanager != null && view != null) {
            inputmethodmanager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }
}
