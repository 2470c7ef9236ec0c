/*
 * Shows a team's members in a grid with two action cells at the front: a cell with function 1
 * opens TeamUserAddView, a cell with -1 opens TeamUserDelView, and any other cell opens
 * TeamUserInfoView for that member. The member request, tagged 12, is sent from onResume, so the
 * grid reloads on first show and each time the user comes back from one of those screens. A
 * successful reply rebuilds the list as the two action cells followed by the server's members and
 * hands it to the adapter. A failed reply hides the grid and shows tv_message.
 */
package com.hz.spring.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.adapter.TeamMUserAdapter;
import com.hz.spring.model.Team;
import com.hz.spring.model.TeamUser;
import com.hz.spring.response.TeamUserResponse;
import com.hz.spring.util.SharedStatic;
import com.hz.spring.widget.GridViewEx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TeamGridUserView extends BaseActivity implements View.OnClickListener {

    GridViewEx rv_user;
    TeamMUserAdapter adapter;
    /**
     * Order rule: index 0 is the add cell, index 1 is the delete cell, and members follow.
     */
    ArrayList<TeamUser> list = new ArrayList<>();
    Team team;
    LinearLayout progress_layout;
    TextView tv_message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_team_user);
        team = (Team) getIntent().getSerializableExtra("team");
        initBaseView();
        initViews();
        // The adapter is not given this seeded list here; the grid gets a list only when
        // parseNetData calls setList.
        list.clear();
        TeamUser cell = new TeamUser();
        cell.setFunction(1);
        list.add(cell);
        cell = new TeamUser();
        cell.setFunction(-1);
        list.add(cell);
    }

    @Override
    public void onResume() {
        super.onResume();
        initNetRequest();
    }

    private void initNetRequest() {
        Map<String, String> maps = new LinkedHashMap<>();
        maps.put("func", "1015");
        maps.put("token", SharedStatic.user.getToken());
        maps.put("tid", team.getFid() + "");
        mLoadData.commonRequest("", maps, mBaseHandle, 12, new TeamUserResponse());
    }

    private void initViews() {
        title.setText("团员管理");
        tvRight.setOnClickListener(this);
        adapter = new TeamMUserAdapter(this);
        // onClick expects each tapped img_head view to carry its TeamUser as the tag;
        // doHandlerUser reads it from there.
        adapter.setOnclick(this);
        rv_user = (GridViewEx) findViewById(R.id.rv_user);
        rv_user.setAdapter(adapter);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
        tv_message = (TextView) findViewById(R.id.tv_message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight:
                finish();
                break;
            case R.id.img_head:
                doHandlerUser((TeamUser) v.getTag());
                break;
        }
    }

    private void doHandlerUser(TeamUser tag) {
        // The function value picks the screen. The two action cells get the team, and a member
        // cell gets that member under "user".
        if (tag.getFunction() == 1) {
            Intent intent = new Intent(this, TeamUserAddView.class);
            intent.putExtra("team", team);
            startActivity(intent);
        } else if (tag.getFunction() == -1) {
            Intent intent = new Intent(this, TeamUserDelView.class);
            intent.putExtra("team", team);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, TeamUserInfoView.class);
            intent.putExtra("user", tag);
            startActivity(intent);
        }
    }

    @Override
    protected void doRequestNet(int commandType) {
        // The start of request 12 gets the same handling as its failure below: tv_message is shown
        // and the progress layout is hidden.
        switch (commandType) {
            case 12:
                tv_message.setVisibility(View.VISIBLE);
                progress_layout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void doErrorNet(int commandType) {
        switch (commandType) {
            case 12:
                tv_message.setVisibility(View.VISIBLE);
                progress_layout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void parseNetData(Object detail, int commandType) {
        switch (commandType) {
            case 12:
                TeamUserResponse response = (TeamUserResponse) detail;
                progress_layout.setVisibility(View.GONE);
                if (response.getCode() == 0) {
                    // The list is rebuilt from scratch on every reply, so repeated onResume loads
                    // do not duplicate the action cells or the members.
                    list.clear();
                    TeamUser cell = new TeamUser();
                    cell.setFunction(1);
                    list.add(cell);
                    cell = new TeamUser();
                    cell.setFunction(-1);
                    list.add(cell);
                    list.addAll(response.getData());
                    rv_user.setVisibility(View.VISIBLE);
                    adapter.setList(list);
                } else {
                    // On a non-zero code the grid is hidden as well as the message being shown, so
                    // no stale members stay visible.
                    tv_message.setVisibility(View.VISIBLE);
                    rv_user.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
