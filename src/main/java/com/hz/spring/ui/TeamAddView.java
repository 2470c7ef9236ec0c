/*
 * Form for creating a team: a name, a type picked in TeamTypeView (request code 16), a period, a
 * region picked with CitySelectUtil, a street address and a default flag. The region and address
 * are prefilled from the shared SharedStatic.address cache, or from the first entry returned by
 * func 1037 (command 36), which is then stored in that cache. doSave validates the fields and
 * sends func 1008 under command 10. On success parseNetData broadcasts ACTION_ADD_TEAM and closes
 * the screen; on failure it shows the server's message and keeps the form open.
 */
package com.hz.spring.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.model.DAddress;
import com.hz.spring.response.AddressResponse;
import com.hz.spring.util.CitySelectUtil;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.SharedStatic;

import java.util.LinkedHashMap;
import java.util.Map;

public class TeamAddView extends BaseActivity implements View.OnClickListener {

	EditText edt_address,edt_name,edt_period;
	ToggleButton df_address;
	RelativeLayout rl_type,rl_area;
	TextView tv_type,tv_area;
	CitySelectUtil citySelectUtil;
	/**
	 * The selected region; all three are always set together, from the cache, the network reply or
	 * the picker callback. An empty province blocks saving.
	 */
	String province, city, zone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_add);
		initBaseView();
		initViews();
		// Created after initViews; doSqlArea needs it, and is reached only by a click after
		// onCreate has returned.
		citySelectUtil = new CitySelectUtil(this);
	}

	/**
	 * The reply arrives in parseNetData as command 36 with an AddressResponse.
	 */
	private void netDefaultAddress() {
		initProgress("loading...");
		Map<String, String> params = new LinkedHashMap<>();
		params.put("func", "1037");
		params.put("token", SharedStatic.user.getToken());
		mLoadData.commonRequest("", params, mBaseHandle, 36, new AddressResponse());
	}

	private void initViews() {
		title.setText("创建合唱团");

		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_period = (EditText) findViewById(R.id.edt_period);
		edt_address = (EditText) findViewById(R.id.edt_address);
		rl_type = (RelativeLayout) findViewById(R.id.rl_type);
		rl_area = (RelativeLayout) findViewById(R.id.rl_area);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_area = (TextView) findViewById(R.id.tv_area);
		df_address = (ToggleButton) findViewById(R.id.df_address);

		tvRight.setOnClickListener(this);
		rl_type.setOnClickListener(this);
		rl_area.setOnClickListener(this);

		// A cached address is reused, so the request runs only when nothing has been loaded yet.
		if (SharedStatic.address == null) {
			netDefaultAddress();
		} else {
			tv_area.setText(SharedStatic.address.getFprovince() + SharedStatic.address.getFcity() + SharedStatic.address.getFzone());
			edt_address.setText(SharedStatic.address.getFaddress());
			// The default toggle starts unchecked even when the form is prefilled.
			df_address.setChecked(false);
			province = SharedStatic.address.getFprovince();
			city = SharedStatic.address.getFcity();
			zone = SharedStatic.address.getFzone();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRight:
			finish();
            break;
		case R.id.rl_area:
			doSqlArea();
            break;
        case R.id.rl_type:
            doEnterType();
            break;
        case R.id.btn_config:
            doSave();
            break;
        }
	}

    /**
     * Checks run in order (name, type, period, address, region), and the first failure shows a
     * toast and stops; nothing is sent until every check passes.
     */
    private void doSave() {
        String name = edt_name.getText().toString().trim();
        String period = edt_period.getText().toString().trim();
        String address = edt_address.getText().toString().trim();
        // The type is read from the label that onActivityResult fills in after the user picks one.
        String type = tv_type.getText().toString().trim();
        Integer status;
        if (CommonUtil.isEmpty(name)) {
            CommonUtil.showToast(this, "团名称不能为空！");
            edt_name.requestFocus();
            return;
        }
        if (CommonUtil.isEmpty(type)) {
            CommonUtil.showToast(this, "请选择类别！");
            return;
        }
        if (CommonUtil.isEmpty(period)) {
            CommonUtil.showToast(this, "期别不能为空！");
            edt_period.requestFocus();
            return;
        }
        // The trimmed address must be at least 5 characters long: "abcd" is rejected, "abcde"
        // passes.
        if (CommonUtil.isEmpty(address) || address.length() < 5) {
            CommonUtil.showToast(this, "详细地址不能少于5位！");
            edt_address.requestFocus();
            return;
        }
        // Only province is checked, because city and zone are always assigned with it.
        if (CommonUtil.isEmpty(province)) {
            CommonUtil.showToast(this, "请选择区域");
            return;
        }
        // The toggle is sent as the string "1" when checked and "0" when not.
        if(df_address.isChecked()){
            status = 1;
        }else {
            status = 0;
        }
        initProgress("loading");
        Map<String, String> params = new LinkedHashMap<>();
        // Keys are sent exactly as written here.
        params.put("func", "1008");
        params.put("token", SharedStatic.user.getToken());
        params.put("Fname", name);
        params.put("Ftype", type);
        params.put("Fperiod", period);
        params.put("Fproince", province);
        params.put("Fcity", city);
        params.put("Fcountry", zone);
        params.put("address", address);
        params.put("isDefaut", "" + status);
        // The reply comes back in parseNetData as command 10.
        mLoadData.commonRequest("", params, mBaseHandle, 10, new JsonResponseData());
    }

    private void doSqlArea() {
		// The soft keyboard is hidden first so it does not cover the region picker.
		hindInput();
		citySelectUtil.showPickerView(new CitySelectUtil.Callback() {
			@Override
			public void onCallback(String privince, String city, String zone) {
				tv_area.setText(privince + city + zone);
				TeamAddView.this.province = privince;
				TeamAddView.this.city = city;
				TeamAddView.this.zone = zone;
			}
		});
	}


    private void hindInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The token of any view in this window is enough to hide the keyboard; rl_area is used
		// here.
		imm.hideSoftInputFromWindow(rl_area.getWindowToken(), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // 16 matches doEnterType; if the picker returns no intent, the current type label is left
        // unchanged.
        if (requestCode == 16) {
            if (data == null) {
                return;
            }
            String type = data.getStringExtra("Type");
            tv_type.setText(type);
        }
    }

	private void doEnterType() {
		Intent intent = new Intent(this, TeamTypeView.class);
		startActivityForResult(intent, 16);
	}

	@Override
	protected void parseNetData(Object detail, int cmd) {
		// The success broadcast lets any registered receiver react to the new team before this
		// screen closes.
		if (cmd == 10) {
			JsonResponseData json = (JsonResponseData) detail;
			if (json.getCode() == 0) {
				Intent intent = new Intent(SharedStatic.ACTION_ADD_TEAM);
				sendBroadcast(intent);
				CommonUtil.showToast(this, "创建合唱团成功！");
				finish();
			} else {
				CommonUtil.showToast(this, json.getMessage());
			}
		} else if (cmd == 36) {
			// Only the first address of a non-empty list is used; an empty list or a non-zero code
			// leaves the form untouched.
			AddressResponse response = (AddressResponse) detail;
            if (response.getCode() == 0) {
                if (response.getData().size() > 0) {
                    DAddress address = response.getData().get(0);
                    // Cached globally, so the next time the form opens initViews prefills from it
                    // instead of sending a request again.
                    SharedStatic.address = address;
                    province = address.getFprovince();
                    city = address.getFcity();
                    zone = address.getFzone();
                    tv_area.setText(SharedStatic.address.getFprovince() + SharedStatic.address.getFcity() + SharedStatic.address.getFzone());
                    edt_address.setText(SharedStatic.address.getFaddress());
                    df_address.setChecked(false);
                }
            }
		}
	}

	@Override
	protected void doErrorNet(int cmd) {

	}

	@Override
	protected void doRequestNet(int cmd) {

	}
}
