/*
 * Shows one team's members in a list, below a header that describes the current user's own place
 * in that team. initData reads the "team" extra, fills the header's type and teacher, starts
 * request 8, and attaches the header and the adapter to lv_message. When reply 8 arrives,
 * parseNetData fills the member list from its data. It then parses the reply's message, a
 * '|'-separated record of the current user, into the field my, which feeds the header. Both the
 * start of request 8 and its failure show the retry text and hide the progress layout.
 */
package com.hz.spring.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hz.spring.R;
import com.hz.spring.adapter.TeamUserInfoAdapter;
import com.hz.spring.model.Team;
import com.hz.spring.model.TeamUser;
import com.hz.spring.response.TeamUserResponse;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.IntToSmallChineseNumber;
import com.hz.spring.util.SharedStatic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TeamMyInfoView extends CommonListView implements View.OnClickListener {
    TeamUserInfoAdapter adapter;
    Team team;
    ArrayList<TeamUser> list = new ArrayList<>();
    /**
     * Built from the reply message on each successful reply 8, and used only to fill the header.
     */
    TeamUser my;
    TextView tv_type;
    TextView tv_no;
    TextView tv_my_info;
    TextView tv_test_score_1;
    TextView tv_test_score_2;
    TextView tv_teacher;
    View head;

    private void initHeadView() {
        // The header is inflated with no parent; lv_message takes it later through addHeaderView.
        head = LayoutInflater.from(this).inflate(R.layout.head_team_my_info, null);
        tv_type = (TextView) head.findViewById(R.id.tv_type);
        tv_no = (TextView) head.findViewById(R.id.tv_no);
        tv_my_info = (TextView) head.findViewById(R.id.tv_my_info);
        tv_test_score_1 = (TextView) head.findViewById(R.id.tv_test_score_1);
        tv_test_score_2 = (TextView) head.findViewById(R.id.tv_test_score_2);
        tv_teacher = (TextView) head.findViewById(R.id.tv_teacher);
        tv_type.setText(team.getFtype());
        // Shows the teacher's name when it is not empty. Otherwise it shows three spaces and the
        // mobile, so an empty name with mobile "123" shows "   123".
        tv_teacher.setText(CommonUtil.isNotEmpty(team.getFteacher()) ? team.getFteacher() : "   " + team.getFmobile());
    }

    private void netRequest() {
        Map<String, String> maps = new LinkedHashMap<>();
        maps.put("func", "1023");
        maps.put("token", SharedStatic.user.getToken());
        maps.put("tid", team.getFid() + "");
        mLoadData.commonRequest("", maps, mBaseHandle, 8, new TeamUserResponse());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvRight) {
            finish();
        }
    }

    @Override
    protected void initData() {
        team = (Team) getIntent().getSerializableExtra("team");
        title.setText(team.getFname());
        adapter = new TeamUserInfoAdapter(this);
        initHeadView();
        netRequest();
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        lv_message.addHeaderView(head);
        lv_message.setAdapter(adapter);
    }

    @Override
    protected void doFunction() {
    }

    @Override
    protected void parseNetData(Object detail, int commandType) {
        switch (commandType) {
            case 8:
                progress_layout.setVisibility(View.GONE);
                TeamUserResponse response = (TeamUserResponse) detail;
                if (response.getCode() == 0) {
                    tv_message.setVisibility(View.GONE);
                    lv_message.setVisibility(View.VISIBLE);
                    list.clear();
                    list.addAll(response.getData());
                    adapter.setList(list);

                    try {
                        // the message holds the current user's own record, fields separated by '|'
                        String[] tmp = response.getMessage().split("\\|", -1);
                        my = new TeamUser();
                        my.setFno(tmp[0]);
                        my.setFvoicepart(Integer.parseInt(tmp[1]));
                        my.setFrow(Integer.parseInt(tmp[2]));
                        my.setFspace(tmp[3]);
                        my.setFpenetration(tmp[4]);
                        my.setFstation(Integer.parseInt(tmp[5]));
                        tv_no.setText(team.getFperiod());
                        tv_test_score_1.setText("空间感   " + my.getFspace());
                        tv_test_score_2.setText("参透力   " + my.getFpenetration());
                        // A voice part of 0 clears the line. As an example, voice part 2, number
                        // "7", row 3 and station 4 give ToCH(2)+"声部7号  "+ToCH(3)+"排   第4个". A row
                        // of 0 or less gives "待排位" in place of the row part.
                        if (my.getFvoicepart() != 0) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(IntToSmallChineseNumber.ToCH(my.getFvoicepart()) + "声部" + my.getFno() + "号  ");
                            if (my.getFrow() > 0) {
                                sb.append(IntToSmallChineseNumber.ToCH(my.getFrow()) + "排   第" + my.getFstation() + "个");
                            } else {
                                sb.append("待排位");
                            }
                            tv_my_info.setText(sb.toString());
                        } else {
                            tv_my_info.setText("");
                        }
                    } catch (Exception e) {
                        // Parse errors are swallowed, so the member list filled above still shows
                        // even when the message is malformed.
                        e.getMessage();
                    }
                } else {
                    tv_message.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void doErrorNet(int commandType) {
        switch (commandType) {
            case 8:
                // On failure, tv_message is given the "request failed, tap to retry" text before
                // it is shown.
                tv_message.setText("请求失败，请点击重试");
                progress_layout.setVisibility(View.GONE);
                tv_message.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void doRequestNet(int commandType) {
        switch (commandType) {
            case 8:
                // The start of request 8 gets the same handling as its failure.
                tv_message.setText("请求失败，请点击重试");
                progress_layout.setVisibility(View.GONE);
                tv_message.setVisibility(View.VISIBLE);
                break;
        }
    }

}
