/*
 * Resets a user's password by phone number in two steps that share the uuid field. doGetVcode
 * makes a fresh random uuid and requests a verification code as command 32. doSave later sends
 * that same uuid with the typed code and the MD5 of the new password as command 33. Both requests
 * go through mLoadData with mBaseHandle, and their replies come back to parseNetData, which tells
 * them apart by the command number. A MimaTime wrapped around the code TextView is started on a
 * successful code reply and cancelled in onDestroy.
 */
package com.hz.spring.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.response.UserResponse;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.MD5Tool;
import com.hz.spring.util.MimaTime;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ForgetPwdView extends BaseActivity implements
        View.OnClickListener {
    EditText edt_mobile, edt_vcode, edt_pwd;
    TextView tv_vcode;
    Button btn_config;
    MimaTime mimaTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);

        initBaseView();
        initViews();
        // MimaTime has to be built after initViews, because it wraps tv_vcode, and that field
        // stays null until findViewById fills it.
        mimaTime = new MimaTime(tv_vcode);
        tvRight.setOnClickListener(this);
    }

    private void initViews() {
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_pwd = (EditText) findViewById(R.id.edt_pwd);
        edt_vcode = (EditText) findViewById(R.id.edt_vcode);
        tv_vcode = (TextView) findViewById(R.id.tv_vcode);
        btn_config = (Button) findViewById(R.id.btn_config);

        title.setText("找回密码");

        tvRight.setOnClickListener(this);
        tv_vcode.setOnClickListener(this);
        btn_config.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the MimaTime countdown that parseNetData may have started, when the activity is
        // destroyed.
        mimaTime.cancelTime();
    }

    @Override
    protected void parseNetData(Object detail, int cmd) {
        // Command 32 is the code-request reply. A code of 0 starts the countdown on tv_vcode, and
        // any other code shows the server's message in a toast.
        if (cmd == 32) {
            JsonResponseData result = (JsonResponseData) detail;
            if (result.getCode() == 0) {
                mimaTime.startTime();
            } else {
                CommonUtil.showToast(mContext, result.getMessage());
            }
        } else if (cmd == 33) {
            UserResponse result = (UserResponse) detail;
            if (result.getCode() == 0) {
                CommonUtil.showToast(this, "重置密码成功!");
                finish();
            } else {
                CommonUtil.showToast(this, result.getMessage());
            }
        }
    }

    @Override
    protected void doErrorNet(int cmd) {

    }

    @Override
    protected void doRequestNet(int cmd) {

    }

    /**
     * Stays empty until doGetVcode passes its phone check. doSave refuses to run while it is empty
     * and sends it with the reset, so both requests carry the same value.
     */
    String uuid = "";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_vcode:
                doGetVcode();
                break;
            case R.id.btn_config:
                doSave();
                break;
            case R.id.tvRight:
                finish();
                break;
        }
    }

    /**
     * Each tap on the code text makes a new uuid, which replaces the one from any earlier request
     * before the request tagged 32 is posted.
     */
    private void doGetVcode() {
        String mobile = edt_mobile.getText().toString().trim();
        if (!CommonUtil.isMobile(mobile)) {
            CommonUtil.showToast(this, "请输入正确的手机号码");
            edt_mobile.requestFocus();
            return;
        }
        // The uuid is set before the request goes out, so it is already non-empty even if that
        // request later fails, and doSave's first check then passes.
        uuid = UUID.randomUUID().toString();
        initProgress("loading");

        Map<String, String> params = new LinkedHashMap<>();
        params.put("func", "2000");
        params.put("tele", mobile);
        params.put("uuid", uuid);
        params.put("limittime", CommonUtil.escape("5分钟"));
        mLoadData.commonRequest("http://203.0.113.10:8080/springapp/hdsms", params, mBaseHandle, 32,
                new JsonResponseData());
    }

    /**
     * The checks run in order: uuid, phone number, code, password. Each failure shows a toast,
     * focuses the matching field where one is named, and returns without sending anything.
     */
    private void doSave() {
        if (CommonUtil.isEmpty(uuid)) {
            CommonUtil.showToast(this, "请先获取验证码！");
            edt_mobile.requestFocus();
            return;
        }
        // The phone number is read again here, so a number edited after the code request is the
        // one sent as loginname.
        String mobile = edt_mobile.getText().toString().trim();
        if (!CommonUtil.isMobile(mobile)) {
            CommonUtil.showToast(this, "请输入正确的手机号码");
            edt_mobile.requestFocus();
            return;
        }
        String vcode = edt_vcode.getText().toString().trim();
        if (CommonUtil.isEmpty(vcode)) {
            CommonUtil.showToast(this, "请输入验证码");
            edt_vcode.requestFocus();
            return;
        }

        String pwd = edt_pwd.getText().toString().trim();
        if (CommonUtil.isEmpty(pwd)) {
            CommonUtil.showToast(this, "请输入登录密码");
            edt_pwd.requestFocus();
            return;
        }
        // The trimmed password is hashed with MD5Tool, and only the hash is put into params as
        // pass.
        pwd = MD5Tool.MD5(pwd);
        initProgress("loading");

        Map<String, String> params = new LinkedHashMap<>();
        params.put("func", "1002");
        params.put("uuid", uuid);
        params.put("loginname", mobile);
        params.put("pass", pwd);
        params.put("sms", vcode);
        mLoadData.commonRequest("http://203.0.113.10:8080/springapp/hdsms", params, mBaseHandle, 33,
                new UserResponse());
    }
}
