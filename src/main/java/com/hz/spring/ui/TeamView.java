/*
 * Shows a team's members for one of six selectable voice parts (sp), spread over one, two or three
 * horizontal rows. upDateSoundPart highlights the chosen tab and calls netSqlPw, which empties
 * every list and requests that part's members, tagged with command 17. parseNetData stores the
 * reply in tmpList, then doRow uses the number in the response message to pick mode1, mode2 or
 * mode3. Each mode splits tmpList into list, list2 and list3, which back adapter, adapter2 and
 * adapter3. The footer opens the detail, member and barcode screens, and a RESULT_OK from the
 * detail screen also closes this one.
 */
package com.hz.spring.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.adapter.StringAdapter;
import com.hz.spring.adapter.TeamUserPwAdapter;
import com.hz.spring.model.Team;
import com.hz.spring.model.TeamPw;
import com.hz.spring.model.TeamRowPw;
import com.hz.spring.model.TeamUser;
import com.hz.spring.model.TeamUserSp;
import com.hz.spring.response.TeamUserSpResponse;
import com.hz.spring.util.SharedStatic;
import com.hz.spring.widget.GridViewEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TeamView extends BaseActivity implements View.OnClickListener {

    RecyclerView rv_row1, rv_row2, rv_row3;

    RelativeLayout rl_detail, rl_user_info, rl_barcode;
    /**
     * list, list2 and list3 are the members shown in rows 1, 2 and 3. tmpList holds the full reply
     * that the modes split.
     */
    ArrayList<TeamUserSp> list = new ArrayList<>();
    ArrayList<TeamUserSp> list2 = new ArrayList<>();
    ArrayList<TeamUserSp> list3 = new ArrayList<>();
    LinearLayout progress_layout;
    Team team;
    TextView tv_message,tv_1,tv_2,tv_3,tv_4,tv_5,tv_6;
	TextView tv_row1,tv_row2,tv_row3;
    List<TeamUserSp> tmpList = new ArrayList<>();

    TextView tv_num;

    /**
     * Copied from the team's ftotal in onCreate and used as the denominator in upDateNum.
     */
    int total = 0;
    /**
     * Starts at -1 so that the first upDateSoundPart(1), called from initHeadView, gets past the
     * equality guard and starts the first load.
     */
    int sp = -1;

    ArrayList<String> rowList = new ArrayList<>();
    StringAdapter rowAdapter;
    GridViewEx rvUser;
    TeamUserPwAdapter adapter;
	TeamUserPwAdapter adapter2;
	TeamUserPwAdapter adapter3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_team);
        team = (Team) this.getIntent().getSerializableExtra("team");
        // Precondition: the intent must carry a Team under "team"; it is dereferenced here and
        // again in each request.
        total = team.getFtotal();

        initBaseView();
        initHeadView();
        initFooterView();
        title.setText(team.getFname());
        tvRight.setOnClickListener(this);
    }

    private void initFooterView() {
        rl_detail = (RelativeLayout) findViewById(R.id.rl_detail);
        rl_user_info = (RelativeLayout) findViewById(R.id.rl_user_info);
        rl_barcode = (RelativeLayout) findViewById(R.id.rl_barcode);

        rl_detail.setOnClickListener(this);
        rl_user_info.setOnClickListener(this);
        rl_barcode.setOnClickListener(this);
    }

    private void initHeadView() {
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_6 = (TextView) findViewById(R.id.tv_6);

        tv_num = (TextView) findViewById(R.id.tv_num);

		tv_row1 = (TextView) findViewById(R.id.tv_row1);
		tv_row2 = (TextView) findViewById(R.id.tv_row2);
		tv_row3 = (TextView) findViewById(R.id.tv_row3);
        rv_row1 = (RecyclerView) findViewById(R.id.rv_row_1);
        rv_row2 = (RecyclerView) findViewById(R.id.rv_row_2);
        rv_row3 = (RecyclerView) findViewById(R.id.rv_row_3);

        rv_row1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_row2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_row3.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new TeamUserPwAdapter(this);
        adapter.setOnclick(this);
        rv_row1.setAdapter(adapter);
        adapter2 = new TeamUserPwAdapter(this);
        adapter2.setOnclick(this);
        rv_row2.setAdapter(adapter2);
		adapter3 = new TeamUserPwAdapter(this);
		adapter3.setOnclick(this);
        rv_row3.setAdapter(adapter3);

        tv_message = (TextView) findViewById(R.id.tv_message);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);

        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_6.setOnClickListener(this);
        tv_message.setOnClickListener(this);

        // Selects part 1 and starts the first load. It must stay after the tv_message and
        // progress_layout lookups above, because netSqlPw uses both views.
        upDateSoundPart(1);
    }

    /**
     * Resets the screen to a loading state before each request. tmpList must be cleared here
     * because parseNetData appends to it with addAll.
     */
    private void netSqlPw() {
        tv_message.setVisibility(View.GONE);
        progress_layout.setVisibility(View.VISIBLE);

		rv_row1.setVisibility(View.GONE);
		rv_row2.setVisibility(View.GONE);
		rv_row3.setVisibility(View.GONE);

        list.clear();
		list2.clear();
		list3.clear();
        tmpList.clear();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("func", "1036");
        params.put("token", SharedStatic.user.getToken());
        params.put("tid", "" + team.getFid());
        // Sends the currently selected part, so a retry from tv_message reloads the same part.
        params.put("sp", "" + sp);
        // Command 17 identifies this request in parseNetData, doErrorNet and doRequestNet.
        mLoadData.commonRequest("", params, mBaseHandle,
                17, new TeamUserSpResponse());
    }

    private void upDateNum(int count) {
        tv_num.setVisibility(View.VISIBLE);
        // For example, 12 loaded members of a team with total 30 shows "12/30人".
        tv_num.setText(count + "/" + total + "人");
    }

    private void upDateSoundPart(int sp) {
        // Tapping the tab that is already selected does nothing and does not reload; reloading the
        // same part goes through tv_message instead.
        if (this.sp == sp) return;
        this.sp = sp;

        // All six tabs are first reset to grey plain text, then only the chosen one is set red and
        // underlined through Html.fromHtml. A value outside 1 to 6 leaves every tab grey but still
        // triggers a load.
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
        switch (sp) {
            case 1:
                tv_1.setTextColor(Color.parseColor("#EE1014"));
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
        netSqlPw();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
            case R.id.rl_detail:
				enterTeamDetail();
                break;
            case R.id.rl_user_info:
                enterTeamUser();
                break;
            case R.id.rl_barcode:
                enterTeamBarcode();//二维码
                break;
            case R.id.tv_message:
                netSqlPw();
                break;
			// Head-image clicks come from the three adapters, which were given this listener via
			// setOnclick. The view's tag must be the row's TeamUserSp for the cast to succeed.
			case R.id.img_head:
				enterTeamUserInfo((TeamUserSp) view.getTag());
				break;
        }
    }

	/**
	 * Highlights the chosen row label and fills the rows. A value other than 1, 2 or 3 only greys
	 * the labels, leaving the row views hidden as netSqlPw left them. Of the three modes, only
	 * mode1 adds to pwList.
	 */
	private void doRow(int row) {
		tv_row1.setTextColor(Color.parseColor("#666666"));
		tv_row2.setTextColor(Color.parseColor("#666666"));
		tv_row3.setTextColor(Color.parseColor("#666666"));

        List<TeamRowPw> pwList = new ArrayList<TeamRowPw>();
		switch (row){
			case 1:
				tv_row1.setTextColor(Color.parseColor("#E83D3A"));
				mode1(pwList);
				break;
			case 2:
				tv_row2.setTextColor(Color.parseColor("#E83D3A"));
				mode2(pwList);
				break;
			case 3:
				tv_row3.setTextColor(Color.parseColor("#E83D3A"));
				mode3(pwList);
				break;
		}
	}

	/**
	 * Puts every member in row 1. It also builds one TeamRowPw for row 1 holding a TeamPw per
	 * member, with uid set to the member's fno and seat numbers counting up from 0.
	 */
	public void mode1(List<TeamRowPw> pwList){
		this.list.clear();
		this.list.addAll(tmpList);

		tv_message.setVisibility(View.GONE);
		rv_row1.setVisibility(View.VISIBLE);
		rv_row2.setVisibility(View.GONE);
		rv_row3.setVisibility(View.GONE);
		adapter.setList(this.list);

		TeamRowPw item = new TeamRowPw();
		item.setRow(1);
		List<TeamPw> rowList = new ArrayList<>();
		int seat = 0;
		for(TeamUserSp userSp:this.list){
			TeamPw pw = new TeamPw();
			pw.setUid(userSp.getFno());
			pw.setNum(seat++);

			rowList.add(pw);
		}

		item.setData(rowList);
		pwList.add(item);
	}

	/**
	 * Splits tmpList in half, with the larger half going to row 2 in reverse order. For example, 5
	 * members gives num = 2, so row 1 is [0, 1] and row 2 is [4, 3, 2].
	 */
	public void mode2(List<TeamRowPw> pwList){
		tv_message.setVisibility(View.GONE);

		int num = tmpList.size() / 2;
		this.list.clear();
		list2.clear();
		this.list.addAll(tmpList.subList(0, num));
		list2.addAll(tmpList.subList(num, tmpList.size()));

		Collections.reverse(list2);

		rv_row1.setVisibility(View.VISIBLE);
		rv_row2.setVisibility(View.VISIBLE);
		adapter.setList(this.list);
		adapter2.setList(list2);
		rv_row3.setVisibility(View.GONE);
	}

	/**
	 * Splits tmpList into thirds, with the remainder going to row 3 and row 2 reversed. For
	 * example, 7 members gives num = 2, so rows are [0, 1], [3, 2] and [4, 5, 6]. With fewer than
	 * 3 members, num is 0 and all of them land in row 3.
	 */
	public void mode3(List<TeamRowPw> pwList){
		tv_message.setVisibility(View.GONE);
		rv_row1.setVisibility(View.VISIBLE);
		rv_row2.setVisibility(View.VISIBLE);
		rv_row3.setVisibility(View.VISIBLE);

		int num = tmpList.size() / 3;
		this.list.clear();
		list2.clear();
		list3.clear();
		this.list.addAll(tmpList.subList(0, num));
		list2.addAll(tmpList.subList(num, num * 2));
		list3.addAll(tmpList.subList(num * 2, tmpList.size()));

		Collections.reverse(list2);


		adapter.setList(this.list);
		adapter2.setList(list2);
		adapter3.setList(list3);
	}

	//进入团员详情
	private void enterTeamUserInfo(TeamUserSp item) {
		// Copies the member's fields into a TeamUser for the info screen. ftid is taken from this
		// screen's team, not from the item.
		TeamUser user = new TeamUser();
		user.setFid(item.getFid());
		user.setFrow(item.getFrow());
		user.setFhead(item.getFhead());
		user.setFname(item.getFname());
		user.setFno(item.getFno());
		user.setFtid(team.getFid());
		user.setFmobile(item.getFmobile());
		user.setFqq(item.getFqq());
		user.setFemail(item.getFemail());
		user.setFschool(item.getFschool());
		user.setFedu(item.getFedu());
		user.setFprovince(item.getFprovince());
		user.setFcity(item.getFcity());
		user.setFzone(item.getFzone());
		user.setFaddress(item.getFaddress());
		user.setFbrithday(item.getFbrithday());

		Intent i = new Intent(this, TeamUserInfoView.class);
		i.putExtra("user", user);
		startActivity(i);
	}

	private void enterTeamBarcode() {
        Intent intent = new Intent(this, TeamBarcodeView.class);
        intent.putExtra("team", team);
        startActivity(intent);
    }
    private void enterTeamUser() {
        Intent intent = new Intent(this, TeamUserDelView.class);
        intent.putExtra("team", team);
        startActivity(intent);
    }
    private void enterTeamDetail() {
        Intent intent = new Intent(this, TeamDetailView.class);
        intent.putExtra("team", team);
        // Request code 16 is matched in onActivityResult below.
        startActivityForResult(intent, 16);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the detail screen returns RESULT_OK, this screen closes as well; any other result
        // leaves it open.
        if (requestCode == 16 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void parseNetData(Object detail, int cmd) {
        if (cmd == 17) {
            TeamUserSpResponse response = (TeamUserSpResponse) detail;

            if (response.getCode() == 0) {
                List<TeamUserSp> data = response.getData();
                progress_layout.setVisibility(View.GONE);
                // tmpList is cleared again before filling, so a reply never adds to stale members.
                tmpList.clear();
                // An empty part hides all rows and shows a prompt. tmpList stays empty and tv_num
                // keeps its previous text.
                if (data.size() == 0) {
					rv_row1.setVisibility(View.GONE);
					rv_row2.setVisibility(View.GONE);
					rv_row3.setVisibility(View.GONE);
                    tv_message.setText("该声部没有录音记录，换个声部试试");
                    tv_message.setVisibility(View.VISIBLE);
                } else {
                    tmpList.addAll(response.getData());

					// Precondition: the response message must be a decimal integer giving the row
					// count, or parseInt throws NumberFormatException.
					doRow(Integer.parseInt(response.getMessage()));

                    upDateNum(tmpList.size());
                }
            } else {
                // A non-zero code shows the retry text without changing the row views, which
                // netSqlPw already hid.
                progress_layout.setVisibility(View.GONE);
                tv_message.setText("出错了，请点击刷新试试");
                tv_message.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void doErrorNet(int cmd) {
        if (cmd == 17) {
            // Failure path: hide the progress layout and every row, then show the retry text so
            // that tapping it calls netSqlPw again.
            progress_layout.setVisibility(View.GONE);
			rv_row1.setVisibility(View.GONE);
			rv_row2.setVisibility(View.GONE);
			rv_row3.setVisibility(View.GONE);
			tv_message.setText("出错了，请点击刷新试试");
			tv_message.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void doRequestNet(int cmd) {
        if (cmd == 17) {
            // Same cleanup as doErrorNet, so both callbacks leave the screen ready for a retry.
            progress_layout.setVisibility(View.GONE);
			rv_row1.setVisibility(View.GONE);
			rv_row2.setVisibility(View.GONE);
			rv_row3.setVisibility(View.GONE);
			tv_message.setText("出错了，请点击刷新试试");
			tv_message.setVisibility(View.VISIBLE);
        }
    }
}
