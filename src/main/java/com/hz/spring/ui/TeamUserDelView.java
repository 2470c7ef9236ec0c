/*
 * Lists a team's members and links to their detail and add screens. The list is fetched in
 * onResume (func 1015, request code 12), so it loads on first display and reloads whenever the
 * user comes back from adding or viewing a member. Tapping a row opens TeamUserInfoView with the
 * member and the team. The add icon opens TeamUserAddView with only the team, which puts that form
 * in add mode.
 */
package com.hz.spring.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hz.spring.adapter.TeamUserDelAdapter;
import com.hz.spring.model.Team;
import com.hz.spring.model.TeamUser;
import com.hz.spring.response.TeamUserResponse;
import com.hz.spring.util.SharedStatic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TeamUserDelView extends CommonListView implements View.OnClickListener {

	Team team;
	
	TeamUserDelAdapter adapter;
	
	ArrayList<TeamUser> list = new ArrayList<TeamUser>();
	
	@Override
	protected void initData() {
		team = (Team) getIntent().getSerializableExtra("team");
		title.setText("学员管理");
		adapter = new TeamUserDelAdapter(this);
		adapter.setOnClick(this);
		lv_message.setAdapter(adapter);
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TeamUser user = (TeamUser) parent.getAdapter().getItem(position);
				doEnteUserDetail(user);
			}
		});
		img_add.setVisibility(View.VISIBLE);
		img_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(TeamUserDelView.this, TeamUserAddView.class);
				it.putExtra("team", team);
				startActivity(it);
			}
		});
	}

	private void doEnteUserDetail(TeamUser user) {
		Intent it = new Intent(this,TeamUserInfoView.class);
		it.putExtra("user", user);
		it.putExtra("team", team);
		startActivity(it);
	}
	
	/**
	 * Depends on team having been read from the intent in initData.
	 */
	private void doNetRequest(){
		Map<String, String> map = new LinkedHashMap<String,String>();
		map.put("func", "1015");
		map.put("token", SharedStatic.user.getToken());
		map.put("Ftid", team.getFid()+"");
		mLoadData.commonRequest("", map, mBaseHandle, 12, new TeamUserResponse());
	}
	
	@Override
	protected void doFunction() {
		
	}

	@Override
	protected void parseNetData(Object detail, int cmd) {
		if(cmd==12){
			TeamUserResponse response = (TeamUserResponse) detail;
			progress_layout.setVisibility(View.GONE);
			// The list is emptied on every reply so rows never pile up across reloads; a non-zero
			// code only reveals the message view.
			list.clear();
			if(response.getCode()==0){
				tv_message.setVisibility(View.GONE);
				lv_message.setVisibility(View.VISIBLE);
				list.addAll(response.getData());
				adapter.setList(list);
			}else{
				tv_message.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void doErrorNet(int cmd) {
		// Failure paths for request 12 end the same way as a non-zero code: the spinner is hidden
		// and the message is shown.
		if(cmd==12){
			progress_layout.setVisibility(View.GONE);
			tv_message.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void doRequestNet(int cmd) {
		if(cmd==12){
			progress_layout.setVisibility(View.GONE);
			tv_message.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		doNetRequest();
	}
}
