/*
 * Registers a new account from a mobile number, password and SMS code. A tap on tv_vcode runs
 * checkMobile, and a code-0 reply to it (tag 42) leads to doGetVcode. A successful reply to that
 * request (tag 32) starts mimaTime. doReg sends the registration under tag 3 and needs the uuid
 * that doGetVcode creates, so a code must be requested before registering. parseNetData routes all
 * three replies by tag and shows the server message on any non-zero code.
 */
package com.hz.spring.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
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

public class RegView extends BaseActivity implements View.OnClickListener {
    EditText edt_username;
    EditText edt_vcode;
    EditText edt_pwd;
    CheckBox chkReadReg;
    MimaTime mimaTime;
    TextView tv_vcode;
    /**
     * doGetVcode sets this to a fresh random UUID before each code request, and doReg sends it
     * again. It stays empty until the first code request.
     */
    String uuid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        initBaseView();
        initViews();
        // mimaTime is built after initViews because tv_vcode is only looked up there.
        mimaTime = new MimaTime(tv_vcode);
        tvRight.setOnClickListener(this);

    }

    private void initViews() {
        tv_vcode = (TextView) findViewById(R.id.tv_vcode);
        // The line break makes the label take two lines.
        tv_vcode.setText("获取\n验证码");
        title.setText("注册");
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_vcode = (EditText) findViewById(R.id.edt_vcode);
        edt_pwd = (EditText) findViewById(R.id.edt_pwd);
        chkReadReg = (CheckBox) findViewById(R.id.chkReadReg);
        tvRight.setOnClickListener(this);
        tv_vcode.setOnClickListener(this);
        chkReadReg.setOnClickListener(this);
    }

    @Override
    protected void parseNetData(Object detail, int cmd) {
        if (cmd == 3) {
            UserResponse response = (UserResponse) detail;
            if (response.getCode() == 0) {
                // A code-0 reply whose message contains 验证码 (verification code) is treated as a
                // code problem: the message is shown and the screen stays open. Any other code-0
                // reply counts as success and closes the screen.
                if (response.getMessage().indexOf("验证码") >= 0) {
                    CommonUtil.showToast(this, response.getMessage());
                    return;
                } else {
                    CommonUtil.showToast(this, "注册成功，请登录!");
                    finish();
                }
            } else {
                CommonUtil.showToast(this, response.getMessage());
            }
        } else if (cmd == 42) {
            JsonResponseData jsonResponseData = (JsonResponseData) detail;
            if (jsonResponseData.getCode() == 0) {
                // The mobile check passed, so the SMS code is requested next.
                doGetVcode();
            } else {
                CommonUtil.showToast(mContext, jsonResponseData.getMessage());
            }
        } else if (cmd == 32) {
            JsonResponseData jsonResponseData = (JsonResponseData) detail;
            if (jsonResponseData.getCode() == 0) {
                // The timer starts only after the server confirms the code was sent.
                mimaTime.startTime();
            } else {
                CommonUtil.showToast(mContext, jsonResponseData.getMessage());
            }
        }
    }

    @Override
    protected void doErrorNet(int cmd) {

    }

    @Override
    protected void doRequestNet(int cmd) {

    }


    @Override
    protected void onDestroy() {
        // Cancels the timer when the screen is destroyed.
        super.onDestroy();
        mimaTime.cancelTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                doReg();
                break;
            case R.id.tvRight:
                finish();
                break;
            case R.id.chkReadReg:
                doReadReg();
                break;
            case R.id.tv_vcode:
                checkMobile();
                break;
        }
    }

    private void doReadReg() {
        Intent intent = new Intent(this, SysWebView.class);
        startActivity(intent);
    }

    /**
     * Checks the number with CommonUtil.isMobile before any request. A bad number gets a toast and
     * focus, and nothing is sent.
     */
    private void checkMobile() {
        String mobile = edt_username.getText().toString().trim();
        if (!CommonUtil.isMobile(mobile)) {
            CommonUtil.showToast(RegView.this, "请输入正确的手机号码");
            edt_username.requestFocus();
            return;
        }
        initProgress("loading");
        Map<String, String> param = new LinkedHashMap<String, String>();
        param.put("func", "1043");
        param.put("uid", "0");
        param.put("tele", mobile);
        mLoadData.commonRequest("http://203.0.113.10:8080/springapp/doapp", param, mBaseHandle, 42, new JsonResponseData());
    }

    /**
     * Reads the mobile again without validating it; in this class it is only called from the cmd
     * 42 reply. Each call replaces uuid, so doReg always sends the uuid from the latest request.
     */
    private void doGetVcode() {
        String mobile = edt_username.getText().toString().trim();
        uuid = UUID.randomUUID().toString();
        initProgress("loading");
        Map<String, String> param = new LinkedHashMap<String, String>();
        param.put("func", "2000");
        param.put("tele", mobile);
        param.put("uuid", uuid);
        param.put("limittime", CommonUtil.escape("5分钟"));
        mLoadData.commonRequest("http://203.0.113.10:8080/springapp/hdsms", param, mBaseHandle, 32, new JsonResponseData());

    }

    /**
     * Checks in order that a code was requested, the mobile is valid, code and password are
     * non-empty and the agreement box is ticked. The first failure shows a toast and stops. uuid
     * is set as soon as a code request is sent, so the first check passes even if that request
     * failed.
     */
    private void doReg() {
        if (CommonUtil.isEmpty(uuid)) {
            CommonUtil.showToast(RegView.this, "请先获取验证码！");
            edt_username.requestFocus();
            return;
        }
        String mobile = edt_username.getText().toString().trim();
        if (!CommonUtil.isMobile(mobile)) {
            CommonUtil.showToast(RegView.this, "请输入正确的手机号码");
            edt_username.requestFocus();
            return;
        }
        String vcode = edt_vcode.getText().toString().trim();
        if (CommonUtil.isEmpty(vcode)) {
            CommonUtil.showToast(RegView.this, "请输入验证码");
            edt_vcode.requestFocus();
            return;
        }
        String pwd = edt_pwd.getText().toString().trim();
        if (CommonUtil.isEmpty(pwd)) {
            CommonUtil.showToast(RegView.this, "请输入登录密码");
            edt_pwd.requestFocus();
            return;
        }
        if (!chkReadReg.isChecked()) {
            CommonUtil.showToast(RegView.this, "请先阅读协议,并打钩!");
            return;
        }
        initProgress("loading");
        Map<String, String> param = new LinkedHashMap<String, String>();
        param.put("func", "1003");
        param.put("uid", "1");
        param.put("loginname", mobile);
        param.put("uuid", uuid);
        // The password is sent as the MD5Tool.MD5 result of the trimmed text, not as typed.
        param.put("pass", MD5Tool.MD5(pwd));
        param.put("sms", vcode);
        mLoadData.commonRequest("http://203.0.113.10:8080/springapp/doapp", param, mBaseHandle, 3, new UserResponse());

    }

}
