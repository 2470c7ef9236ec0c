/*
 * Settings screen that shows the signed-in user's mobile number, WeChat binding state and the app
 * version, taken from SharedStatic.user and the installed package. Row taps open the agreement,
 * change-password and change-mobile screens, clear the cache after a confirm dialog, or ask to
 * cancel the account. Account cancellation sends func 1046 under command id 45, and parseNetData
 * closes the screen when that reply has code 0. Views are looked up and listeners attached in
 * onResume, so the user fields are read again each time the screen comes back to the front.
 */
package com.hz.spring.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.FileUtil;
import com.hz.spring.util.SharedStatic;

import java.util.LinkedHashMap;
import java.util.Map;

public class SetView extends BaseActivity implements View.OnClickListener {
	RelativeLayout rl_user_logout ,rl_agree, rl_change_pwd,rl_mobile, rl_clear_cache;
	TextView tv_version,tv_mobile,tv_wechat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initBaseView();
		title.setText("系统设置");
		tvRight.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not just once in onCreate, so a number changed in ChangeMobileView
		// shows when the user returns here.
		initView();
	}

	private void initView() {
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_wechat = (TextView) findViewById(R.id.tv_wechat);

		// The label is only overwritten when a number exists; with an empty number the text set
		// earlier or in the layout stays.
		if(CommonUtil.isNotEmpty(SharedStatic.user.getFmobile())){
			tv_mobile.setText(SharedStatic.user.getFmobile());
		}

        // Any non-empty WeChat id counts as bound; the id itself is never shown.
        if(CommonUtil.isNotEmpty(SharedStatic.user.getFwxid())){
            tv_wechat.setText("已绑定");
        }


		// The installed version name gets a "V" prefix, e.g. "1.2.0" becomes "V1.2.0".
		tv_version.setText("V" + CommonUtil.getLocalVersionName(this));
		rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		rl_change_pwd = (RelativeLayout) findViewById(R.id.rl_change_pwd);
		rl_mobile = (RelativeLayout) findViewById(R.id.rl_mobile);
		rl_agree = (RelativeLayout) findViewById(R.id.rl_agree);
		rl_user_logout = (RelativeLayout) findViewById(R.id.rl_user_logout);

		rl_agree.setOnClickListener(this);
		rl_change_pwd.setOnClickListener(this);
		rl_clear_cache.setOnClickListener(this);
        rl_mobile.setOnClickListener(this);
        // Both the row and the number text open the change-mobile screen, so a tap on either one
        // works.
        tv_mobile.setOnClickListener(this);
		rl_user_logout.setOnClickListener(this);
	}

	@Override
	protected void parseNetData(Object detail, int cmd) {
		// 45 is the command id given in donetout; replies with any non-zero code are ignored and
		// the screen stays open.
		if (cmd == 45) {
			JsonResponseData responseData = (JsonResponseData) detail;
			if (responseData.getCode() == 0) {
				isDestroy = true;
				finish();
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
		// Dispatch is by view id; rl_mobile has no break and falls through to the tv_mobile case.
		switch (v.getId()) {
		case R.id.rl_agree:
			doReadReg();
			break;
		case R.id.btn_exit:
			isDestroy = true;
			finish();
			break;
		case R.id.rl_clear_cache:
			doClear();
            break;
		case R.id.rl_change_pwd:
			doEnterChangePwd();
            break;
        case R.id.rl_mobile:
            case R.id.tv_mobile:
            doChangeMobile();
            break;
		case R.id.rl_user_logout:
			doLogout();
            break;
		case R.id.tvRight:
			finish();
			break;
		}
	}

	private void doLogout() {
		// The account is only cancelled after the user confirms in the two-button dialog.
		showTowDialog("注销账户，将无法恢复数据，确定操作吗？", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				donetout();
			}
		});
	}

	private void donetout() {
		// LinkedHashMap keeps the parameters in insertion order, func first, then token.
		Map<String, String> params = new LinkedHashMap<>();
		params.put("func", "1046");
		params.put("token", SharedStatic.user.getToken());
		mLoadData.commonRequest("", params, mBaseHandle, 45, new JsonResponseData());
	}

	private void doReadReg() {
		Intent intent = new Intent(this, SysWebView.class);
		startActivity(intent);
	}

    private void doChangeMobile() {
        Intent intent = new Intent(this, ChangeMobileView.class);
        startActivity(intent);
    }

	private void doClear() {
		showTowDialog("确定要清除缓存", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Cleaning runs synchronously inside the dialog callback, so the success toast
				// appears only after cleanCacheFile returns.
				initProgress("Loading...");
				FileUtil.cleanCacheFile();
				hindProgress();
				CommonUtil.showToast(SetView.this, "清除缓存成功！");
			}
		});
	}

	private void doEnterChangePwd() {
		Intent intent = new Intent(this, ChangePwdView.class);
		startActivity(intent);
	}

}
