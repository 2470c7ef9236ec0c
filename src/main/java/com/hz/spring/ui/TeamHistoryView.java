/*
 * Lists a team's history records for a chosen voice part, picked with six tabs, tv_1 to tv_6. The
 * field sp holds the selected part and is sent as Fvoicepart. It starts at -1, so the first
 * request, sent from onCreate, asks with "-1" before any tab is chosen. Tapping a different tab
 * stores its number, sends a new request tagged 15, and restyles the tabs so that only the chosen
 * one is highlighted and underlined. Each reply replaces the adapter's list.
 */
package com.hz.spring.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.adapter.HistoryAdapter;
import com.hz.spring.model.Team;
import com.hz.spring.model.TeamLyRecord;
import com.hz.spring.model.TeamRecord;
import com.hz.spring.response.TeamRecordResponse;
import com.hz.spring.util.SharedStatic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TeamHistoryView extends BaseActivity implements View.OnClickListener {
    HistoryAdapter adapter;
    Team team;
    ListView lv_message;
    TeamLyRecord ly;
    ArrayList<TeamRecord> list = new ArrayList<>();
    TextView tv_1;
    TextView tv_2;
    TextView tv_3;
    TextView tv_4;
    TextView tv_5;
    TextView tv_6;
    /**
     * Selected voice part from 1 to 6, or -1 before any tab is tapped.
     */
    int sp = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_histroy);
        team = (Team) getIntent().getSerializableExtra("team");
        initBaseView();
        initView();
        title.setText("历史记录");
        tvRight.setOnClickListener(this);
        doNetRequest();
    }

    private void initView() {
        lv_message = (ListView) findViewById(R.id.lv_message);
        adapter = new HistoryAdapter(this);
        lv_message.setAdapter(adapter);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_6 = (TextView) findViewById(R.id.tv_6);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_6.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    private void upDateSoundPart(int part) {
        // Tapping the tab that is already selected returns here, so it sends no new request and
        // does not restyle.
        if (sp == part) {
            return;
        } else {
            sp = part;
            // The request goes out before the restyling below, and it already carries the new sp.
            doNetRequest();
        }
        // All six tabs are first set back to the unselected color and plain label. This way the
        // tab chosen before loses its highlight.
        tv_1.setTextColor(Color.parseColor("#999999"));
        tv_2.setTextColor(Color.parseColor("#999999"));
        tv_3.setTextColor(Color.parseColor("#999999"));
        tv_4.setTextColor(Color.parseColor("#999999"));
        tv_5.setTextColor(Color.parseColor("#999999"));
        tv_6.setTextColor(Color.parseColor("#999999"));
        tv_1.setText("1声部");
        tv_2.setText("2声部");
        tv_3.setText("3声部");
        tv_4.setText("4声部");
        tv_5.setText("5声部");
        tv_6.setText("6声部");
        // Only parts 1 to 6 are highlighted; any other value leaves all tabs plain.
        switch (part) {
            case 1:
                tv_1.setTextColor(Color.parseColor("#EE1014"));
                // Html.fromHtml turns the <u> tag into an underline span, which marks the chosen
                // tab.
                tv_1.setText(Html.fromHtml("<u>1声部</u>"));
                break;
            case 2:
                tv_2.setTextColor(Color.parseColor("#EE1014"));
                tv_2.setText(Html.fromHtml("<u>2声部</u>"));
                break;
            case 3:
                tv_3.setTextColor(Color.parseColor("#EE1014"));
                tv_3.setText(Html.fromHtml("<u>3声部</u>"));
                break;
            case 4:
                tv_4.setTextColor(Color.parseColor("#EE1014"));
                tv_4.setText(Html.fromHtml("<u>4声部</u>"));
                break;
            case 5:
                tv_5.setTextColor(Color.parseColor("#EE1014"));
                tv_5.setText(Html.fromHtml("<u>5声部</u>"));
                break;
            case 6:
                tv_6.setTextColor(Color.parseColor("#EE1014"));
                tv_6.setText(Html.fromHtml("<u>6声部</u>"));
                break;
        }
    }

    private void doNetRequest() {
        initProgress("Loading...");
        Map<String, String> maps = new LinkedHashMap<>();
        maps.put("func", "1035");
        maps.put("token", SharedStatic.user.getToken());
        maps.put("Ftid", team.getFid() + "");
        // Sent as text, so the starting sp gives "-1" and tab 3 gives "3".
        maps.put("Fvoicepart", sp + "");
        mLoadData.commonRequest("", maps, mBaseHandle, 15, new TeamRecordResponse());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight:
                finish();
                break;
            case R.id.tv_1:
                upDateSoundPart(1);
                break;
            case R.id.tv_2:
                upDateSoundPart(2);
                break;
            case R.id.tv_3:
                upDateSoundPart(3);
                break;
            case R.id.tv_4:
                upDateSoundPart(4);
                break;
            case R.id.tv_5:
                upDateSoundPart(5);
                break;
            case R.id.tv_6:
                upDateSoundPart(6);
                break;
        }
    }

    @Override
    protected void doRequestNet(int commandType) {
    }

    @Override
    protected void doErrorNet(int commandType) {
    }

    @Override
    protected void parseNetData(Object detail, int commandType) {
        switch (commandType) {
            case 15:
                TeamRecordResponse response = (TeamRecordResponse) detail;
                // The list is cleared before the code is checked, so a failed reply leaves the
                // list on screen empty, not showing the previous part's records.
                list.clear();
                if (response.getCode() == 0) {
                    list.addAll(response.getData());
                    adapter.setList(list);
                } else {
                    adapter.setList(list);
                }
                break;
        }
    }
}
