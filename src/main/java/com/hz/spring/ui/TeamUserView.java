/*
 * Loads and lists the members of the team passed in the intent extra "team". onCreate finds the
 * views and calls initData, and doNet then shows the progress layout and sends a request carrying
 * the user token and the team's fid, tagged with command 12. The base class passes the outcome
 * back to parseNetData, doErrorNet or doRequestNet, each of which reacts only to command 12. A
 * zero response code replaces the list and hands it to the adapter; any other outcome reveals
 * tv_message, and tapping it sends the request again.
 */
package com.hz.spring.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.adapter.TeamUserAdapter;
import com.hz.spring.model.Team;
import com.hz.spring.model.TeamUser;
import com.hz.spring.response.TeamUserResponse;
import com.hz.spring.util.SharedStatic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TeamUserView extends BaseActivity implements View.OnClickListener {

	/**
	 * Backing list given to the adapter; it is cleared before each refill, so repeated loads never
	 * duplicate rows.
	 */
	ArrayList<TeamUser> list = new ArrayList<TeamUser>();
	ListView lv_message;
	LinearLayout progress_layout, ll_top;
    TextView tv_message;
    Team team;

    TeamUserAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_team_user);
        // Precondition: the starting intent must carry a Team under "team", because doNet
        // dereferences it to read its fid.
        team = (Team) this.getIntent().getSerializableExtra("team");

		initBaseView();
		// Must run before initData, since doNet changes the visibility of tv_message and
		// progress_layout.
		initView();
		title.setText("我的团员");
		initData();
	}

	private void initView() {
		lv_message = (ListView) findViewById(R.id.lv_message);
        tv_message = (TextView) findViewById(R.id.tv_message);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
        tv_message.setOnClickListener(this);

        adapter = new TeamUserAdapter(this);
        lv_message.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRight:
			finish();
			break;
        // tv_message doubles as a retry button and is only made visible after a failed load.
        case R.id.tv_message:
            initData();
            break;
		}
	}

	protected void initData() {
		doNet();
	}

	private void doNet() {
		tv_message.setVisibility(View.GONE);
        progress_layout.setVisibility(View.VISIBLE);

		Map<String, String> params = new LinkedHashMap<>();
		params.put("func", "1015");
        params.put("token", SharedStatic.user.getToken());
		params.put("tid", "" + team.getFid());
		// Command 12 tags this request, so the callbacks below can recognise which reply they are
		// handling.
		mLoadData.commonRequest("", params, mBaseHandle,
				12, new TeamUserResponse());
	}

	@Override
	protected void parseNetData(Object detail, int cmd) {
		if (cmd == 12) {
			TeamUserResponse response = (TeamUserResponse) detail;

            progress_layout.setVisibility(View.GONE);

			// A non-zero code leaves the previous list and the visibility of the list and header
			// unchanged, and only reveals the retry text.
			if (response.getCode() == 0) {
				list.clear();
				list.addAll(response.getData());

                ll_top.setVisibility(View.VISIBLE);
				lv_message.setVisibility(View.VISIBLE);
				adapter.setList(list);
			} else {
                tv_message.setVisibility(View.VISIBLE);
            }
		}
	}

	@Override
	protected void doErrorNet(int cmd) {
		// Failure path: hide the progress layout and show the retry text, so the user can tap it
		// to reload.
		if(cmd == 12){
            tv_message.setVisibility(View.VISIBLE);
            progress_layout.setVisibility(View.GONE);
        }
	}

	@Override
	protected void doRequestNet(int cmd) {
		if (cmd == 12) {
            tv_message.setVisibility(View.VISIBLE);
            progress_layout.setVisibility(View.GONE);
        }
	}
}
