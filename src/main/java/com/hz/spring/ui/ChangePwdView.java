/*
 * Screen for changing the logged-in user's password. doSave checks the three fields, hashes the
 * old and new passwords with MD5Tool and sends them with the user's token; parseNetData handles
 * the reply as cmd 5, closing the screen on code 0 and otherwise showing the server's message. The
 * header's right-hand button closes the screen without saving.
 */
package com.hz.spring.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.MD5Tool;
import com.hz.spring.util.SharedStatic;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChangePwdView extends BaseActivity implements View.OnClickListener {

    EditText txt_old_pwd, txt_pwd, txt_pwdconfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initBaseView();
        initViews();
    }

    private void initViews() {
        title.setText("修改密码");
        tvRight.setOnClickListener(this);
        txt_old_pwd = findViewById(R.id.txt_old_pwd);
        txt_pwd = findViewById(R.id.txt_pwd);
        txt_pwdconfig = findViewById(R.id.txt_pwdconfig);
    }

    @Override
    protected void parseNetData(Object detail, int cmd) {
        // cmd 5 is the value doSave passes with its request; other cmd values are ignored.
        if (cmd == 5) {
            JsonResponseData responseData = (JsonResponseData) detail;
            if (responseData.getCode() == 0) {
                CommonUtil.showToast(this, "密码修改成功");
                this.finish();
            } else {
                CommonUtil.showToast(this, responseData.getMessage());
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_config:
                doSave();
                break;
            case R.id.tvRight:
                finish();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: old password present, new password
     * present, at least 6 characters, confirmation equal; for example a 5-character password is
     * rejected and a 6-character one passes.
     */
    private void doSave() {
        String oldPwd = txt_old_pwd.getText().toString().trim();
        String pwd = txt_pwd.getText().toString().trim();
        String pwdConfig = txt_pwdconfig.getText().toString().trim();
        if (CommonUtil.isEmpty(oldPwd)) {
            CommonUtil.showToast(this, "旧密码不能为空!");
            txt_old_pwd.requestFocus();
            return;
        }
        if (CommonUtil.isEmpty(pwd)) {
            CommonUtil.showToast(this, "密码不能为空!");
            txt_pwd.requestFocus();
            return;
        }
        if (pwd.length() < 6) {
            CommonUtil.showToast(this, "密码长度必须大于6位!");
            txt_pwd.requestFocus();
            return;
        }
        // The comparison is made on the trimmed plain text, before hashing, so leading or trailing
        // spaces in either field are ignored.
        if (!pwd.equals(pwdConfig)) {
            CommonUtil.showToast(this, "密码与密码确认不一致!");
            txt_pwdconfig.requestFocus();
            return;
        }

        // Only the hashes leave the device; the confirmation field is not sent.
        oldPwd = MD5Tool.MD5(oldPwd);
        pwd = MD5Tool.MD5(pwd);

        initProgress("loading");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("func", "1016");
        params.put("token", SharedStatic.user.getToken());
        params.put("oldpwd", oldPwd);
        params.put("pwd", pwd);
        mLoadData.commonRequest("", params, mBaseHandle, 5, new JsonResponseData());
    }
}
