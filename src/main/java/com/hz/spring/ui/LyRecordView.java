/*
 * Lists the recording sessions of a Team passed in under the "team" extra. Tapping a row opens
 * TeamHistoryView with that team and the tapped TeamLyRecord. The adapter is created empty. No
 * shown code puts items into list or the adapter, and parseNetData, doErrorNet and doRequestNet
 * have empty bodies.
 */
package com.hz.spring.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.adapter.LyRecordAdapter;
import com.hz.spring.model.Team;
import com.hz.spring.model.TeamLyRecord;

import java.util.ArrayList;

public class LyRecordView extends BaseActivity implements View.OnClickListener {

    ListView lv_message;
    TextView tv_message;
    LyRecordAdapter adapter;
    LinearLayout progress_layout, ll_top;
    ArrayList<TeamLyRecord> list = new ArrayList<>();
    Team team;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ly_record);
        // team is read before initViews and passed on unchanged to every TeamHistoryView opened
        // from here.
        team = (Team) getIntent().getSerializableExtra("team");
        initBaseView();
        initViews();
    }

    private void initViews() {
        title.setText("录音场次");
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        lv_message = (ListView) findViewById(R.id.lv_message);
        tv_message = (TextView) findViewById(R.id.tv_message);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);

        adapter = new LyRecordAdapter(this);
        tvRight.setOnClickListener(this);
        tv_message.setOnClickListener(this);
        lv_message.setAdapter(adapter);
        // The tapped item is read back from the ListView's adapter by position i, not from the
        // list field.
        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TeamLyRecord item = (TeamLyRecord) adapterView.getAdapter().getItem(i);
                enterTeamHistoryView(item);
            }
        });
    }

    /**
     * Puts the team under "team" and the session under "ly" for TeamHistoryView.
     */
    private void enterTeamHistoryView(TeamLyRecord item) {
        Intent intent = new Intent(this, TeamHistoryView.class);
        intent.putExtra("team", team);
        intent.putExtra("ly", item);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRight:
                finish();
                break;
            case R.id.tv_message:
                doRefresh();
                break;
        }
    }

    /**
     * Switches the visible views only: it hides the message and shows the progress layout. No
     * request is sent in this method.
     */
    private void doRefresh() {
        tv_message.setVisibility(View.GONE);
        progress_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void parseNetData(Object detail, int cmd) {

    }

    @Override
    protected void doErrorNet(int cmd) {

    }

    @Override
    protected void doRequestNet(int cmd) {

    }
}
