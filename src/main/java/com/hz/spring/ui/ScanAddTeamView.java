/*
 * Shows a team named by the "tid" Intent extra and lets the user join it with a code. onCreate
 * sends the team lookup tagged 28. Its reply either stores the first team in the data list and
 * fills the labels, or shows the message and closes on failure. doSave sends that team's id with
 * the entered code tagged 29; on success it broadcasts SharedStatic.ACTION_ADD_TEAM and closes.
 * doSave reads the team field, so it depends on the lookup reply having arrived first.
 */
package com.hz.spring.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.model.Team;
import com.hz.spring.response.TeamResponse;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.SharedStatic;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScanAddTeamView extends BaseActivity implements View.OnClickListener {
    EditText edt_code;
    TextView tv_address, tv_qbie, tv_type, tv_name;
    Team team;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_add_team);
        initBaseView();
        initViews();
        // The tid extra is sent to the server unchanged as Ftid.
        String tid = getIntent().getStringExtra("tid");
        initData(tid);
    }

    private void initData(String tid) {
        initProgress("loading");
        Map<String, String> param = new LinkedHashMap<String, String>();
        param.put("func", "1031");
        param.put("token", SharedStatic.user.getToken());
        param.put("Ftid", tid);
        mLoadData.commonRequest("", param, mBaseHandle, 28, new TeamResponse());
    }

    private void initViews() {
        title.setText("加入合唱团");
        tvRight.setOnClickListener(this);
        edt_code = (EditText) findViewById(R.id.edt_code);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_qbie = (TextView) findViewById(R.id.tv_qbie);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_name = (TextView) findViewById(R.id.tv_name);
    }

    private void showTeam() {
        // The address is province, city, zone and street joined with no separator.
        tv_address.setText(team.getFprovince() + team.getFcity() + team.getFzone() + team.getFaddress());
        tv_qbie.setText(team.getFperiod());
        tv_type.setText(team.getFtype());
        tv_name.setText(team.getFname());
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
     * An empty code stops with a toast telling the user to ask the team's teacher for their
     * student number. Otherwise the stored team's Fid is sent, not the tid extra the screen was
     * opened with.
     */
    private void doSave() {
        String code = edt_code.getText().toString().trim();
        if (CommonUtil.isEmpty(code)) {
            CommonUtil.showToast(this, "请询问合唱团老师获取学号");
            return;
        }
        initProgress("loading");
        Map<String, String> param = new LinkedHashMap<String, String>();
        param.put("func", "1032");
        param.put("token", SharedStatic.user.getToken());
        param.put("Ftid", team.getFid() + "");
        param.put("Fcode", code);
        mLoadData.commonRequest("", param, mBaseHandle, 29, new JsonResponseData());
    }

    @Override
    protected void parseNetData(Object detail, int cmd) {
        if (cmd == 28) {
            TeamResponse teamResponse = (TeamResponse) detail;
            if (teamResponse.getCode() == 0) {
                // Only the first entry of the returned list is used.
                this.team = teamResponse.getData().get(0);
                showTeam();
            } else {
                CommonUtil.showToast(this, teamResponse.getMessage());
                finish();
            }
        } else if (cmd == 29) {
            JsonResponseData jsonResponseData = (JsonResponseData) detail;
            if (jsonResponseData.getCode() == 0) {
                CommonUtil.showToast(this, "加入合唱团成功！");
                Intent intent = new Intent(SharedStatic.ACTION_ADD_TEAM);
                sendBroadcast(intent);
                finish();
            } else {
                CommonUtil.showToast(this, jsonResponseData.getMessage());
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
