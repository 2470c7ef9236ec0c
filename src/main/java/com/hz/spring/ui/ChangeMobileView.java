/*
 * Screen for changing the logged-in user's phone number in two network steps. First the user
 * requests a verification code for the typed number (reply handled as cmd 32), which starts the
 * MimaTime countdown on the code button; then the user submits number, code and the same uuid
 * (reply handled as cmd 4). On success the new number is written into SharedStatic.user and the
 * saved login name, and the screen closes with result 1. Both requests go out through mLoadData
 * and come back into parseNetData, which tells them apart only by cmd.
 */
package com.hz.spring.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.MimaTime;
import com.hz.spring.util.SharedStatic;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ChangeMobileView extends BaseActivity implements View.OnClickListener {

    RoundedImageView img_head;

    TextView tv_curr_mobile, tv_vcode;

    EditText edt_mobile, edt_vcode;

    /**
     * Empty until a code has been requested; doSave refuses to submit while it is empty, so the
     * code must be requested first.
     */
    String uuid = "";

    /**
     * Built in onCreate around tv_vcode; started only after the server accepts a code request and
     * cancelled in onDestroy so the countdown does not outlive the screen.
     */
    MimaTime mimaTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);
        initBaseView();
        initViews();
        // Must follow initViews, because tv_vcode is still null until findViewById has run.
        mimaTime = new MimaTime(tv_vcode);
    }

    private void initViews() {
        title.setText("更改手机号");
        img_head = findViewById(R.id.img_head);
        tv_curr_mobile = findViewById(R.id.tv_curr_mobile);
        tv_vcode = findViewById(R.id.tv_vcode);
        edt_mobile = findViewById(R.id.edt_mobile);
        edt_vcode = findViewById(R.id.edt_vcode);
        showImage(SharedStatic.user.getFhead(), img_head);
        // Shows a placeholder text when the user has no number stored, otherwise the current
        // number.
        tv_curr_mobile.setText(CommonUtil.isEmpty(SharedStatic.user.getFmobile()) ? "未绑定手机号" : SharedStatic.user.getFmobile());
        tv_vcode.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void parseNetData(Object detail, int cmd) {
        // cmd 32 is the value doGetVcode passes with its request; only a code of 0 starts the
        // countdown, and any other code shows the server's message.
        if (cmd == 32) {
            JsonResponseData response = (JsonResponseData) detail;
            if (response.getCode() == 0) {
                mimaTime.startTime();
            } else {
                CommonUtil.showToast(mContext, response.getMessage());
            }
        } else if (cmd == 4) {
            JsonResponseData responseData = (JsonResponseData) detail;
            if (responseData.getCode() == 0) {
                // The new number is taken from the field as it reads now and also stored as the
                // login name through mPreferencesUtil, so later logins use it.
                SharedStatic.user.setFmobile(edt_mobile.getText().toString().trim());
                mPreferencesUtil.setLoginUser(SharedStatic.user.getFmobile());
                CommonUtil.showToast(this, "更改手机号码成功");
                // Result code 1 lets the opening screen know the number changed.
                setResult(1);
                finish();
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
     * Checks run in a fixed order, stopping at the first failure: a code was requested (uuid set),
     * the number is valid, the code is not blank.
     */
    private void doSave() {
        if (CommonUtil.isEmpty(uuid)) {
            CommonUtil.showToast(this, "请先获取验证码！");
            edt_mobile.requestFocus();
            return;
        }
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
        initProgress("loading");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("func", "1017");
        params.put("token", SharedStatic.user.getToken());
        // Sends the uuid generated by the latest doGetVcode call, which ties the typed code to
        // that request.
        params.put("uuid", uuid);
        params.put("mobile", mobile);
        params.put("vcode", vcode);
        // cmd 4 is the value parseNetData checks to handle this reply.
        mLoadData.commonRequest("", params, mBaseHandle, 4, new JsonResponseData());

    }

    private void doGetVcode() {
        String mobile = edt_mobile.getText().toString().trim();
        if (!CommonUtil.isMobile(mobile)) {
            CommonUtil.showToast(this, "请输入正确的手机号码");
            edt_mobile.requestFocus();
            return;
        }
        // A fresh uuid on every request, so requesting again replaces the id that doSave will
        // later send.
        uuid = UUID.randomUUID().toString();
        initProgress("loading");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("func", "2000");
        params.put("tele", mobile);
        params.put("uuid", uuid);
        // The time-limit text is passed through CommonUtil.escape before being sent as a
        // parameter.
        params.put("limittime", CommonUtil.escape("5分钟"));
        mLoadData.commonRequest("http://203.0.113.10:8080/springapp/hdsms", params, mBaseHandle, 32, new JsonResponseData());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mimaTime.cancelTime();
    }
}
