/*
 * Supplies the request for teams fetched with func 1013 and the status taken from the type
 * argument, and opens TeamView with the tapped Team.
 */
package com.hz.spring.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hz.spring.model.Team;
import com.hz.spring.response.TeamResponse;
import com.hz.spring.ui.TeamView;
import com.hz.spring.util.SharedStatic;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyCreateFragment extends BaseMyTeamFragment {
    @Override
    protected void initData() {
        // LinkedHashMap keeps the parameters in insertion order; fType stays null when the
        // fragment was given no arguments.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("func", "1013");
        params.put("token", SharedStatic.user.getToken());
        params.put("status", fType);
        mLoadData.commonRequest("", params, handler, 7, new TeamResponse());
        // Set again on every reload, but each call replaces the previous listener, so a tap still
        // opens exactly one screen.
        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Team team = (Team) parent.getAdapter().getItem(position);
                enterTeam(team);
            }
        });
    }

    private void enterTeam(Team team) {
        Intent intent = new Intent(activity, TeamView.class);
        intent.putExtra("team", team);
        startActivity(intent);
    }
}
