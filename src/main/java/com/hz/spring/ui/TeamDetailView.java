/*
 * Shows one team, passed in the launching Intent under "team", as an editable form, and lets the
 * user save changes or delete the team. Type and area are not typed in: type comes back from
 * TeamTypeView under request code 16, and area comes from the CitySelectUtil picker into the
 * province, city and zone fields. Saving validates the inputs and posts a request tagged 35;
 * deleting asks for confirmation and then posts a request tagged 14. parseNetData handles both
 * tags the same way: on code 0 it broadcasts ACTION_ADD_TEAM, returns RESULT_OK and finishes, and
 * otherwise it shows the server message.
 */
package com.hz.spring.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.model.Team;
import com.hz.spring.util.CitySelectUtil;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.SharedStatic;

import java.util.LinkedHashMap;
import java.util.Map;

public class TeamDetailView extends BaseActivity implements View.OnClickListener {

    EditText edt_name;
    EditText edt_period;
    EditText edt_address;
    EditText edt_teacher;
    EditText edt_teacher_mobile;
    /**
     * Holds the status sent on save: 1 when tb_status is checked, 2 when it is not. It is
     * recomputed in doSave just before the request.
     */
    int status = 0;
    ToggleButton tb_status;
    RelativeLayout rl_type;
    RelativeLayout rl_area;
    TextView tv_type;
    TextView tv_area;
    /**
     * Must arrive as the "team" extra, because onCreate and initView call its getters at once.
     */
    Team team;
    CitySelectUtil citySelectUtil;
    /**
     * The three area parts are kept apart from tv_area, which only shows them joined. They start
     * from the team and are replaced by the picker callback, and doSave sends them as they stand.
     */
    String province;
    String city;
    String zone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_team_detail);
        citySelectUtil = new CitySelectUtil(this);
        team = (Team) getIntent().getSerializableExtra("team");
        initBaseView();
        initView();
        // Turns the base activity's extra title button into a "Delete" button, which leads to
        // doDel.
        btn_other_function.setText("删除");
        btn_other_function.setVisibility(View.VISIBLE);
        title.setText(team.getFname());
        tvRight.setOnClickListener(this);
        btn_other_function.setOnClickListener(this);
    }


    private void initView() {
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_name.setText(team.getFname());
        edt_period = (EditText) findViewById(R.id.edt_period);
        edt_period.setText(team.getFperiod());
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_address.setText(team.getFaddress());
        edt_teacher = (EditText) findViewById(R.id.edt_teacher);
        edt_teacher.setText(team.getFteacher());
        edt_teacher_mobile = (EditText) findViewById(R.id.edt_teacher_mobile);
        edt_teacher_mobile.setText(team.getFmobile());
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        rl_area = (RelativeLayout) findViewById(R.id.rl_area);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tb_status = (ToggleButton) findViewById(R.id.tb_status);

        tv_type.setText(team.getFtype());
        // The parts are joined with no separator, so "A", "B" and "C" show as "ABC". A null part
        // appears as the text "null".
        tv_area.setText(team.getFprovince() + team.getFcity() + team.getFzone());
        province = team.getFprovince();
        city = team.getFcity();
        zone = team.getFzone();

        // Only status 1 counts as on. Because doSave writes unchecked as 2, a team with status 0
        // that is saved without touching the toggle is sent with Fstatus "2".
        if (team.getFstatus() == 1) {
            tb_status.setChecked(true);
        } else {
            tb_status.setChecked(false);
        }
        rl_type.setOnClickListener(this);
        rl_area.setOnClickListener(this);
    }

    @Override
    protected void doRequestNet(int commandType) {
    }

    @Override
    protected void doErrorNet(int commandType) {
    }

    @Override
    protected void parseNetData(Object detail, int commandType) {

        // Tag 14 is the delete reply. Only this branch sets SharedStatic.is_refresh; the update
        // branch under tag 35 only broadcasts.
        if (commandType == 14) {
            JsonResponseData temData = (JsonResponseData) detail;
            if (temData.getCode() == 0) {
                //刷新我的团页面
                SharedStatic.is_refresh = true;
                //发送广播
                Intent i = new Intent(SharedStatic.ACTION_ADD_TEAM);
                sendBroadcast(i);
                CommonUtil.showToast(this, "删除成功");
                // RESULT_OK tells the caller that the team changed, whether it was deleted here or
                // updated in the branch below.
                setResult(RESULT_OK);
                finish();
            } else {
                CommonUtil.showToast(this, temData.getMessage());
            }
        } else if (commandType == 35) {
            JsonResponseData temData = (JsonResponseData) detail;
            if (temData.getCode() == 0) {
                //发送广播
                Intent i = new Intent(SharedStatic.ACTION_ADD_TEAM);
                sendBroadcast(i);
                CommonUtil.showToast(this, "更新成功");
                setResult(RESULT_OK);
                finish();
            } else {
                CommonUtil.showToast(this, temData.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight:
                // The right title button leaves without saving and reports RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.rl_type:
                doEnterType();
                break;
            case R.id.rl_area:
                doSqlArea();
                break;
            case R.id.btn_other_function:
                doDel();
                break;
            case R.id.btn_config:
                doSave();
                break;

        }
    }

    /**
     * Reads the trimmed inputs and checks them in form order. The first failure shows a toast,
     * focuses that field where one applies, and returns before anything is sent.
     */
    private void doSave() {
        String name = edt_name.getText().toString().trim();
        String period = edt_period.getText().toString().trim();
        String address = edt_address.getText().toString().trim();
        String teacher = edt_teacher.getText().toString().trim();
        String mobile = edt_teacher_mobile.getText().toString().trim();
        if (CommonUtil.isEmpty(name)) {
            CommonUtil.showToast(this, "团名称不能为空！");
            edt_name.requestFocus();
            return;
        }
        if (CommonUtil.isEmpty(period)) {
            CommonUtil.showToast(this, "期别不能为空！");
            edt_period.requestFocus();
            return;
        }
        // Counts characters after trimming, so "  abcd  " becomes "abcd" with 4 characters and is
        // rejected.
        if (CommonUtil.isEmpty(address) || address.length() < 5) {
            CommonUtil.showToast(this, "详细地址不能少于5位！");
            edt_address.requestFocus();
            return;
        }
        if (CommonUtil.isEmpty(teacher)) {
            CommonUtil.showToast(this, "老师姓名不能为空！");
            edt_teacher.requestFocus();
            return;
        }
        if (CommonUtil.isEmpty(mobile)) {
            CommonUtil.showToast(this, "老师电话不能为空！");
            edt_teacher_mobile.requestFocus();
            return;
        }
        // Runs only after the empty check above has passed. Unlike the earlier checks, it leaves
        // focus where it is.
        if (!CommonUtil.isMobile(mobile)) {
            CommonUtil.showToast(this, "请输入正确的手机号码！");
            return;
        }
        status = tb_status.isChecked() ? 1 : 2;
        initProgress("loading...");
        // LinkedHashMap keeps the parameters in the order they are put.
        Map<String, String> maps = new LinkedHashMap<>();
        maps.put("func", "1020");
        maps.put("token", SharedStatic.user.getToken());
        maps.put("tid", team.getFid() + "");
        maps.put("fname", name);
        // Sends whatever tv_type shows: the team's own type, or the one last returned by
        // TeamTypeView.
        maps.put("Ftype", tv_type.getText().toString());// 团类型
        maps.put("Fperiod", period);
        maps.put("Fprovince", province);
        maps.put("Fcity", city);
        maps.put("Fzone", zone);
        maps.put("Faddress", address);
        maps.put("Fteacher", teacher);
        maps.put("Fmobile", mobile);
        maps.put("Fstatus", status + "");
        // Tag 35 sends the reply to the update branch of parseNetData.
        mLoadData.commonRequest("", maps, mBaseHandle, 35, new JsonResponseData());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 16 matches doEnterType. A null Intent, for example when the type screen is closed
        // without choosing, leaves the current type in place.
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

    private void doSqlArea() {
        // The callback updates the shown text and the three fields together, so the text on screen
        // and the values sent on save stay the same.
        citySelectUtil.showPickerView(new CitySelectUtil.Callback() {
            @Override
            public void onCallback(String privince, String city, String zone) {
                tv_area.setText(privince + city + zone);
                TeamDetailView.this.province = privince;
                TeamDetailView.this.city = city;
                TeamDetailView.this.zone = zone;
            }
        });
    }

    private void doDel() {
        // Only the confirm button of this dialog goes on to the network delete.
        showTowDialog("删除团将无法恢复，确定删除吗？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doNetDel();
            }
        });
    }

    private void doNetDel() {
        initProgress("loading...");
        Map<String, String> maps = new LinkedHashMap<>();
        maps.put("func", "1009");
        maps.put("token", SharedStatic.user.getToken());
        maps.put("tid", team.getFid() + "");
        // Tag 14 sends the reply to the delete branch of parseNetData.
        mLoadData.commonRequest("", maps, mBaseHandle, 14, new JsonResponseData());
    }
}
