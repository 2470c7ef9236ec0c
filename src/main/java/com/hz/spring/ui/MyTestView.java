/*
 * Lets the user collect sound measurements, each a SoundRecord with space and penetration values,
 * and shows their running averages in a list footer. A DialogWave is created only once the three
 * permissions are held: at start on devices above LOLLIPOP with all granted, after the runtime
 * request, or after returning from app settings. While dialogWave is null, pressing the record
 * button only shows a toast. Pressing shows the dialog and releasing hides it; its callback hands
 * back a record, which is added if both values are non-zero. Adding or deleting a record refreshes
 * the adapter and recomputes the footer averages with showAvg.
 */
package com.hz.spring.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.adapter.RecordAdapter;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.SoundRecord;

import java.util.ArrayList;

public class MyTestView extends BaseActivity implements
        View.OnClickListener {

    /**
     * All three entries are checked in onCreate and after settings, and requested together;
     * onRequestPermissionsResult compares its results against this array by position.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.RECORD_AUDIO",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Shared by the runtime permission request and the settings screen started for a result, so
     * both answers land on the same code.
     */
    private static int REQUEST_PERMISSION_CODE = 16;
    RecordAdapter adapter;
    View footerView;
    SoundRecord avg;
    private TextView tv_space, tv_penetration, tv_agv;
    private ImageView img_del;
    DialogWave dialogWave;
    /**
     * Holds the accepted records in order; the adapter, showAvg and doDel all work on this one
     * list.
     */
    ArrayList<SoundRecord> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_test);
        // On versions above LOLLIPOP every permission is checked, and any single denial sets auth
        // to false; older versions create the DialogWave directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            boolean auth = true;
            for (String permission : PERMISSIONS_STORAGE) {
                int i = ContextCompat.checkSelfPermission(this, permission);
                if (i != PackageManager.PERMISSION_GRANTED) {
                    auth = false;
                    Log.i("auth","没有授权=" +i );
                }
            }
            // While the request is pending, dialogWave stays null, so the record button shows a
            // toast until a result arrives.
            if (!auth) {
                startRequestPermission();
            } else {
                dialogWave = new DialogWave(this);
            }
        } else {
            dialogWave = new DialogWave(this);
        }
        // initFootView must come before initViews, because initViews adds footerView to the list
        // and would otherwise add null.
        initBaseView();
        initFootView();
        initViews();
    }

    /**
     * 开始提交请求权限
     */
    private void startRequestPermission() {
        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
    }

    /**
     * 用户权限处理,
     * 如果全部获取, 则直接过.
     * 如果权限缺失, 则提示Dialog.
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denial at a matching position sends the user to the settings prompt.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            boolean isLimit = true;
            for (int i = 0; i < permissions.length; i++) {
                // Results are matched by position. An interrupted request returns empty arrays:
                // isLimit stays true but no recorder is made.
                if (permissions[i].equals(PERMISSIONS_STORAGE[i])) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isLimit = false;
                        break;
                    }
                }
            }

            if (!isLimit) {
                //用户拒绝了我的APP使用请求
                //弹出Dialog, 提醒用户手动设置权限.
                showDialogTipUserGoToAppSettting();
            } else if (grantResults.length > 0) {
                //通过
                dialogWave = new DialogWave(this);
            }

        }
    }

    /**
     * 显示弹出框,提醒用户手动设置权限
     */
    private void showDialogTipUserGoToAppSettting() {

        // The dialog cannot be cancelled, so the user must either open settings or leave the
        // screen.
        new AlertDialog.Builder(this)
                .setTitle("权限不可用")
                .setMessage("请在-应用设置-权限-中，打开合唱美声的录音等权限")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining closes the screen, since nothing can be recorded without the
                        // permissions.
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 跳转到设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI with this app's package name makes the settings screen open on this
        // app's details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_PERMISSION_CODE);
    }

    /**
     * 从手机权限设置界面返回, 重新检测权限...
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            boolean auth = true;
            // Every permission is checked again, as the user may have changed only some of them in
            // settings.
            for (int index = 0; index < PERMISSIONS_STORAGE.length; index++) {
                int i = ContextCompat.checkSelfPermission(this, PERMISSIONS_STORAGE[index]);
                if (i != PackageManager.PERMISSION_GRANTED) {
                    auth = false;
                }
            }
            // The screen closes if any of the three permissions is still missing after settings;
            // with all three granted there, the recorder is made.
            if (!auth) {
                //没有全部授权
                finish();
            } else {
                dialogWave = new DialogWave(this);
            }
        }
    }

    private void initFootView() {
        // Inflated without a parent, so it can be added as the list footer later in initViews.
        footerView = LayoutInflater.from(this).inflate(R.layout.fm_main_record_items, null);
        tv_space = (TextView) footerView
                .findViewById(R.id.tv_space);
        tv_penetration = (TextView) footerView.findViewById(R.id.tv_penetration);
        tv_agv = (TextView) footerView.findViewById(R.id.tv_agv);
        img_del = (ImageView) footerView.findViewById(R.id.img_del);
        // The footer is a summary row: its delete icon is hidden and the average label is shown.
        img_del.setVisibility(View.GONE);
        tv_agv.setVisibility(View.VISIBLE);
    }

    /**
     * Recomputes the footer from the whole list. For example, two records with space 2.0 and 4.0
     * and penetration 1.0 and 3.0 show 3.0 and 2.0. With an empty list the footer and the list are
     * hidden, which also keeps the division from running with a size of zero.
     */
    private void showAvg() {
        footerView.setVisibility(View.GONE);
        if (list.size() > 0) {
            footerView.setVisibility(View.VISIBLE);
            lv_message.setVisibility(View.VISIBLE);
            Double space = 0.0d;
            Double penetration = 0.0d;
            for (SoundRecord data : list) {
                space += data.getSpace();
                penetration += data.getPenetration();
            }
            space = space / list.size();
            penetration = penetration / list.size();
            tv_space.setText(CommonUtil.getDecimalFormat(space));
            tv_penetration.setText(CommonUtil.getDecimalFormat(penetration));
        } else {
            lv_message.setVisibility(View.GONE);
        }
    }


    @Override
    protected void parseNetData(Object detail, int cmd) {

    }

    @Override
    protected void doErrorNet(int cmd) {

    }

    @Override
    protected void doRequestNet(int cmd) {

    }

    ListView lv_message;

    private void initViews() {
        title.setText("个人测试");
        tvRight.setOnClickListener(this);
        lv_message = (ListView) findViewById(R.id.lv_message);

        adapter = new RecordAdapter(this);
        // This activity is the adapter's click listener; the img_del case in onClick takes the
        // record from the clicked view's tag.
        adapter.setOnClick(this);
        lv_message.setAdapter(adapter);

        lv_message.addFooterView(footerView);
        // The footer stays hidden until showAvg finds at least one record.
        footerView.setVisibility(View.GONE);
        btn_audio_record = (LinearLayout) findViewById(R.id.btn_audio_record);
        btn_audio_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Without permissions dialogWave is null; pressing then only shows a
                        // toast, and releasing does nothing.
                        if (dialogWave != null) {
                            dialogWave.showDialog();
                        } else {
                            CommonUtil.showToast(mContext, "请先授权！");
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (dialogWave != null) {
                            // The record arrives through this callback when the dialog is hidden
                            // on release.
                            dialogWave.hindDialog(new DialogWave.FinishRecord() {
                                @Override
                                public void onFinishRecord(SoundRecord data) {
                                    // Null results and records with zero penetration or zero space
                                    // are dropped, so they never affect the averages.
                                    if (data == null) {
                                        return;
                                    }
                                    if (data.getPenetration() == 0) {
                                        return;
                                    }
                                    if (data.getSpace() == 0) {
                                        return;
                                    }
                                    list.add(data);
                                    // The same list object is handed to the adapter after each
                                    // addition, then the averages are refreshed.
                                    adapter.setList(list);
                                    showAvg();
                                    lv_message.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so other handling of the touch
                // still runs.
                return false;
            }
        });
    }

    LinearLayout btn_audio_record;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRight:
                this.finish();
                break;
            case R.id.img_del:
                // The tag must hold the SoundRecord for the clicked row, or the cast fails.
                doDel((SoundRecord) view.getTag());
                break;
        }
    }

    private void doDel(SoundRecord data) {
        // Removes only the first element equal to the given record, then refreshes the rows and
        // averages; emptying the list hides the footer and the list.
        list.remove(data);
        adapter.notifyDataSetChanged();
        showAvg();
    }
}
