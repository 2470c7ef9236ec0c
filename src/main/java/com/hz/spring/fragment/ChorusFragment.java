/*
 * Drives the chorus recording screen: it loads the user's teams, picks one, fetches that team's
 * current recording round and one member, records voice samples through DialogWave and uploads
 * each member's three samples. Requests go out through mLoadData with a cmd tag, and replies come
 * back into parseNetData, which branches on that tag and updates the shared state: team, record,
 * currUser, sp, no and the sample list. A typical chain is initData (18) → netRequestRecord (19) →
 * showCurrTeamView → netRequestUserRecord (41). record and team must be set before netRequestUser,
 * netRequestUserRecord, maxLy, retLy and updateFooter run, because each of them dereferences both.
 */
package com.hz.spring.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hz.spring.BaseFragment;
import com.hz.spring.R;
import com.hz.spring.adapter.RecordAdapter;
import com.hz.spring.adapter.TeamSpinnerAdapter;
import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.model.Team;
import com.hz.spring.model.TeamLyRecord;
import com.hz.spring.model.TeamUserRecord;
import com.hz.spring.response.TeamRecordDetailResponse;
import com.hz.spring.response.TeamResponse;
import com.hz.spring.response.TeamUserRecordResponse;
import com.hz.spring.ui.DialogWave;
import com.hz.spring.ui.TeamAddView;
import com.hz.spring.ui.TeamUserAddView;
import com.hz.spring.ui.TeamUserInfoView;
import com.hz.spring.ui.ZnpdView;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.SharedStatic;
import com.hz.spring.util.SoundRecord;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Acts as the single click listener for the header views, the six voice-part tabs, the arrows and
 * the round buttons, and also for the delete icons in RecordAdapter rows, whose view tag holds the
 * SoundRecord to remove.
 */
public class ChorusFragment extends BaseFragment implements View.OnClickListener {
    View view;
    TextView tv_space, tv_penetration, tv_agv, tv_record_no, tv_name, tv_no,
            tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_message;
    ImageView img_right, img_left;
    RoundedImageView img_head;
    LinearLayout ll_user;
    PopupWindow teamDialog;
    ArrayList<Team> teamlist = new ArrayList<Team>();
    /**
     * Static, so it is shared by every instance. The broadcast receiver sets it so that the next
     * team-list reply selects the first team, and that reply clears it again.
     */
    static boolean isFreash = false;
    /**
     * Member currently shown. Null means the current page has no member, and the touch handler
     * refuses to record in that case.
     */
    TeamUserRecord currUser;
    /**
     * Current recording round. Its fid and fno are parsed from the message of a cmd 19 or cmd 30
     * reply, and it stays null until the first such reply arrives.
     */
    TeamLyRecord record;
    Team team = null;
    ImageButton btn_audio_record;
    TeamSpinnerAdapter teamAdapter;
    ImageView img_znpd, img_team_down, btnadd, btn_down, btn_up;
    /**
     * Selected voice part (1 to 6). It starts at 1 to match the tv_1 highlight set in initView.
     * The touch handler treats -1 as "no part chosen".
     */
    int sp = 1;
    /**
     * Makes the saved-team restore in the cmd 18 branch run only on the first team-list reply this
     * instance receives.
     */
    private boolean isFirst = true;

    AutoCompleteTextView actw_team;
    private ReceiveMessageBroadcastReciver mBroadcastReciver;
    RelativeLayout rl_spinner;
    RecordAdapter adapter;
    ListView lv_sp;
    View footer;
    /**
     * Samples for the current member. While recording, the list holds at most three, with the
     * oldest dropped first. After a cmd 41 reply it holds whatever the server returned.
     */
    ArrayList<SoundRecord> list = new ArrayList<SoundRecord>();
    DialogWave dialogWave;
    /**
     * Member number of currUser, sent as Fno so the server pages from it. A value of 0 restarts
     * paging.
     */
    int no = 0;
    /**
     * Set by doLeft and cleared by doRight. It chooses which placeholder text an empty page shows.
     */
    private boolean isNext = false;

    public static ChorusFragment newInstance() {
        ChorusFragment f = new ChorusFragment();
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SharedStatic.is_refresh) {
            SharedStatic.is_refresh = false;
            netRequestUser(no, 2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.fm_main, null);
            SharedStatic.is_refresh = false;
            // Must come before initView, because initView passes footer to lv_sp.addFooterView.
            initFooterView();
            initView();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SharedStatic.ACTION_ADD_TEAM);
            if (mBroadcastReciver == null) {
                mBroadcastReciver = new ReceiveMessageBroadcastReciver();
            }
            // Registered on the application context, so onDestroy must unregister it through that
            // same context.
            getActivity().getApplicationContext().registerReceiver(
                    mBroadcastReciver, intentFilter);

            dialogWave = new DialogWave(activity);
        }
        initData();
        // A cached view can still be attached to the previous container. Adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parentView = (ViewGroup) view.getParent();
        if (parentView != null) {
            parentView.removeView(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReciver != null) {
            getActivity().getApplicationContext().unregisterReceiver(mBroadcastReciver);
        }
    }

    private void initData() {
        // Requests the team list with Fstatus 1. Tag 18 routes the reply to the team branch of
        // parseNetData.
        initProgress("loading");
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("func", "1013");
        params.put("token", SharedStatic.user.getToken());
        params.put("Fstatus", "1");
        mLoadData.commonRequest("", params, handler, 18, new TeamResponse());
    }

    private void initView() {
        tv_1 = (TextView) view.findViewById(R.id.tv_1);
        tv_2 = (TextView) view.findViewById(R.id.tv_2);
        tv_3 = (TextView) view.findViewById(R.id.tv_3);
        tv_4 = (TextView) view.findViewById(R.id.tv_4);
        tv_5 = (TextView) view.findViewById(R.id.tv_5);
        tv_6 = (TextView) view.findViewById(R.id.tv_6);
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        rl_spinner = (RelativeLayout) view.findViewById(R.id.rl_spinner);
        btnadd = (ImageView) view.findViewById(R.id.btnadd);
        img_znpd = (ImageView) view.findViewById(R.id.img_znpd);
        img_team_down = (ImageView) view.findViewById(R.id.img_team_down);
        btn_down = (ImageView) view.findViewById(R.id.btn_down);
        btn_up = (ImageView) view.findViewById(R.id.btn_up);
        tv_record_no = (TextView) view.findViewById(R.id.tv_record_no);
        img_right = (ImageView) view.findViewById(R.id.img_right);
        img_left = (ImageView) view.findViewById(R.id.img_left);
        img_head = (RoundedImageView) view.findViewById(R.id.img_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_no = (TextView) view.findViewById(R.id.tv_no);
        ll_user = (LinearLayout) view.findViewById(R.id.ll_user);
        actw_team = (AutoCompleteTextView) view.findViewById(R.id.actw_team);
        lv_sp = (ListView) view.findViewById(R.id.lv_sp);
        btn_audio_record = (ImageButton) view.findViewById(R.id.btn_audio_record);

        btnadd.setOnClickListener(this);
        img_znpd.setOnClickListener(this);
        tv_record_no.setOnClickListener(this);
        img_right.setOnClickListener(this);
        img_left.setOnClickListener(this);
        img_head.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_no.setOnClickListener(this);
        rl_spinner.setOnClickListener(this);
        ll_user.setOnClickListener(this);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_6.setOnClickListener(this);
        btn_down.setOnClickListener(this);
        btn_up.setOnClickListener(this);
        img_team_down.setOnClickListener(this);
        // Placeholder round label until a cmd 19 or cmd 30 reply supplies record.getFno().
        tv_record_no.setText("1次全体学员录音");
        teamAdapter = new TeamSpinnerAdapter(activity);
        adapter = new RecordAdapter(activity);
        adapter.setOnClick(this);
        lv_sp.setAdapter(adapter);
        lv_sp.addFooterView(footer);
        footer.setVisibility(View.GONE);
        // press starts recording, release finishes it and evaluates the sample
        btn_audio_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning false does not stop the ImageButton's own touch handling, so
                        // ACTION_UP still arrives after a rejected press.
                        if (team == null) {
                            CommonUtil.showToast(activity, "请选择录音合唱团");
                            return false;
                        }
                        if (sp == -1) {
                            CommonUtil.showToast(activity, "请选择所属声部");
                            return false;
                        }
                        if (currUser == null) {
                            CommonUtil.showToast(activity, "没有用户，请先添加！");
                            // With no member loaded, it re-requests the round and its first member
                            // so that the next press may succeed.
                            netRequestRecord(team);
                            return false;
                        }
                        dialogWave.showDialog();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Repeats the press checks so that hindDialog is never called for a dialog
                        // that was never shown.
                        if (team == null || sp == -1 || currUser == null) return false;
                        initProgress("正在计算数据");
                        dialogWave.hindDialog(new DialogWave.FinishRecord() {
                            @Override
                            public void onFinishRecord(SoundRecord soundRecord) {
                                hindProgress();
                                if (soundRecord == null) return;
                                if (soundRecord.getSpace() == 0 || soundRecord.getPenetration() == 0) {
                                    CommonUtil.showToast(activity, "录音失败，请重录！");
                                    return;
                                }
                                if (list.size() == 3) list.remove(0);
                                list.add(soundRecord);
                                adapter.setList(list);
                                tv_message.setVisibility(View.GONE);
                                lv_sp.setVisibility(View.VISIBLE);
                                updateFooter();
                            }
                        });
                        break;
                }
                return false;
            }
        });
        // Applied directly because showVoice(1) would return early, since sp already equals 1.
        tv_1.setTextColor(Color.parseColor("#EE1014"));
        tv_1.setText(Html.fromHtml("<u>1声部</u>"));
        tv_message.setText("同声“1”或混声“S”声部的队员，在c2 音高上唱“啊”三次,\n录音三次后保存记录");
    }

    private void netRequestRecord(Team team) {
        // Fetches the team's current round and its first member. The cmd 19 branch then sets
        // record, currUser and no.
        initProgress("loading");
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("func", "1018");
        params.put("token", SharedStatic.user.getToken());
        params.put("Ftid", team.getFid() + "");
        mLoadData.commonRequest("", params, handler, 19, new TeamUserRecordResponse());
    }

    private void upDateSoundPart(int sp) {
        // Tapping the active part does nothing. Switching parts requires a team, and it redraws
        // the tabs before requesting so that Fvoicepart carries the new part, restarting paging
        // from number 0 with type 1.
        if (this.sp == sp) return;
        if (team == null) {
            CommonUtil.showToast(activity, "请选择合唱团");
            return;
        }
        showVoice(sp);
        netRequestUser(0, 1);
    }

    private void showVoice(int sp) {
        // Resets all six tabs to grey plain text, then underlines the chosen one in red and shows
        // its instruction. A value outside 1 to 6 is still stored in sp but leaves every tab grey
        // and the message unchanged.
        if (this.sp == sp) return;
        this.sp = sp;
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
                tv_message.setText("同声“1”或混声“S”声部的队员，在c2 音高上唱“啊”三次,录音三次后保存记录");
                break;
            case 2:
                tv_2.setTextColor(Color.parseColor("#EE1014"));
                tv_2.setText(Html.fromHtml("<u>2声部</u>"));
                tv_message.setText("同声“2”或混声“A”声部的队员，在a1 音高上唱“啊”三次,录音三次后保存记录");
                break;
            case 3:
                tv_3.setTextColor(Color.parseColor("#EE1014"));
                tv_3.setText(Html.fromHtml("<u>3声部</u>"));
                tv_message.setText("同声“3”或混声“T”声部的队员分别在f1 或 c2音高上唱“啊”三次,录音三次后保存记录");
                break;
            case 4:
                tv_4.setTextColor(Color.parseColor("#EE1014"));
                tv_4.setText(Html.fromHtml("<u>4声部</u>"));
                tv_message.setText("同声“4”或混声“B”声部的队员分别在d1 或 c音高上唱“啊”三次,录音三次后保存记录");
                break;
            case 5:
                tv_5.setTextColor(Color.parseColor("#EE1014"));
                tv_5.setText(Html.fromHtml("<u>5声部</u>"));
                tv_message.setText("录音三次后保存记录");
                break;
            case 6:
                tv_6.setTextColor(Color.parseColor("#EE1014"));
                tv_6.setText(Html.fromHtml("<u>6声部</u>"));
                tv_message.setText("录音三次后保存记录");
                break;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void parseNetData(Object detail, int cmd) {
        if (cmd == 41) {//1041
            // Samples are replaced by the server's copy, and they are only shown with an averaged
            // footer when there are at least three. A non-zero code leaves the list empty, and the
            // adapter is refreshed either way.
            TeamRecordDetailResponse response = (TeamRecordDetailResponse) detail;
            list.clear();
            if (response.getCode() == 0) {
                list.addAll(response.getData());
                if (list.size() >= 3) {
                    tv_message.setVisibility(View.GONE);
                    lv_sp.setVisibility(View.VISIBLE);
                    showFooterView();
                } else {
                    lv_sp.setVisibility(View.GONE);
                    tv_message.setVisibility(View.VISIBLE);
                }
            }
            adapter.setList(list);
        } else if (cmd == 21) {//1027
            // Paging reply. An empty page clears currUser but keeps the shown samples. After a
            // left move (isNext true) it shows placeholder text; otherwise it hides the right
            // arrow.
            TeamUserRecordResponse response = (TeamUserRecordResponse) detail;
            if (response.getCode() == 0) {
                if (response.getData().size() == 0) {
                    currUser = null;
                    if (isNext) {
                        img_head.setImageResource(R.drawable.head);
                        tv_name.setText("没有学员");
                        tv_no.setText("赶快添加学员吧");
                    } else {
                        img_right.setVisibility(View.GONE);
                    }
                    return;
                }
                list.clear();
                adapter.notifyDataSetChanged();
                footer.setVisibility(View.GONE);
                currUser = response.getData().get(0);
                // parseInt throws if Fno is not numeric. The number is kept so the next arrow tap
                // pages from this member.
                no = Integer.parseInt(currUser.getFno());
                showCurrTeamView();
            }
        } else if (cmd == 20) {//1026
            JsonResponseData json = (JsonResponseData) detail;
            if (json.getCode() == 0) {
                CommonUtil.showToast(activity, "上传记录成功");
            } else {
                CommonUtil.showToast(activity, json.getMessage());
            }
        } else if (cmd == 19 || cmd == 30) {//1018, 1033
            // Samples are cleared before the code is checked, so even a failed round reply empties
            // the list.
            list.clear();
            adapter.notifyDataSetChanged();
            footer.setVisibility(View.GONE);
            TeamUserRecordResponse response = (TeamUserRecordResponse) detail;
            if (response.getCode() == 0) {
                // message carries "<record id>|<record number>"
                String[] tmp = response.getMessage().split("\\|", -1);
                record = new TeamLyRecord();
                // The limit -1 keeps trailing empty fields. Both fields must be numeric, or
                // parseInt throws. For example, "57|3" gives fid 57 and fno 3, and the down button
                // stays visible because the round is not 1.
                record.setFid(Integer.parseInt(tmp[0]));
                record.setFno(Integer.parseInt(tmp[1]));
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                if (Integer.parseInt(tmp[1]) == 1) {
                    btn_down.setVisibility(View.INVISIBLE);
                } else {
                    btn_down.setVisibility(View.VISIBLE);
                }
                if (cmd == 30) {
                    // A round switch (cmd 30) restarts member paging from number 0.
                    no = 0;
                }
                // With no members, the round label is still updated through showCurrTeamView. No
                // samples are requested there, because currUser is null.
                if (response.getData().size() == 0) {
                    no = 0;
                    currUser = null;
                    if (isNext) {
                        img_head.setImageResource(R.drawable.head);
                        tv_name.setText("没有学员");
                        tv_no.setText("赶快添加学员吧");
                        img_right.setVisibility(View.GONE);
                    } else {
                        img_head.setImageResource(R.drawable.head);
                        tv_name.setText("尚无学员");
                        tv_no.setText("赶快添加学员吧");
                        img_right.setVisibility(View.GONE);
                    }
                    showCurrTeamView();
                    return;
                }
                currUser = response.getData().get(0);
                no = Integer.parseInt(currUser.getFno());
                showCurrTeamView();
            } else {
                CommonUtil.showToast(activity, response.getMessage());
                if (cmd == 30) {
                    // After a failed round switch the down button is removed from the layout, not
                    // just hidden.
                    btn_down.setVisibility(View.GONE);
                }
            }
        } else if (cmd == 18) {//1013
            TeamResponse response = (TeamResponse) detail;
            // The old list is dropped before the code is checked, so a failed reply leaves
            // teamlist empty.
            teamlist.clear();
            if (response.getCode() == 0) {
                teamlist.addAll(response.getData());
                if (teamlist != null && !teamlist.isEmpty()) {
                    // After a team is added, the first team in the reply is selected and its round
                    // is requested.
                    if (isFreash) {
                        team = teamlist.get(0);
                        netRequestRecord(team);
                        actw_team.setText(team.getFname() + "(" + team.getFperiod() + ")");
                        actw_team.setSelection(team.getFname().length());
                    }
                } else {
                    tv_name.setText("尚未合唱团");
                    tv_no.setText("赶快来创建吧");
                    // On refresh with no teams, all selection state and sample views are cleared.
                    if (isFreash) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        footer.setVisibility(View.GONE);
                        img_right.setVisibility(View.GONE);
                        lv_sp.setVisibility(View.GONE);
                        tv_message.setVisibility(View.VISIBLE);
                        team = null;
                        actw_team.setText("");
                        actw_team.setSelection(0);
                    }
                }
                // Reset only on a successful reply, so after a failure the next successful load
                // still auto-selects.
                isFreash = false;
                teamAdapter.setList(teamlist);
                // Runs once. It restores the team saved by doRlspinner, and if the saved id
                // matches no team, nothing is selected. With no saved id, the first team is
                // chosen.
                if (isFirst) {
                    isFirst = false;
                    String tid = mReadPreferences.getTeamID();
                    if (CommonUtil.isNotEmpty(tid)) {
                        for (Team team : teamlist) {
                            if (tid.equals(team.getFid() + "")) {
                                this.team = team;
                                netRequestRecord(team);
                                actw_team.setText(team.getFname() + "(" + team.getFperiod() + ")");
                                actw_team.setSelection(team.getFname().length());
                                break;
                            }
                        }
                    } else {
                        if (teamlist.size() > 0) {
                            this.team = teamlist.get(0);
                            netRequestRecord(this.team);
                            actw_team.setText(this.team.getFname() + "(" + this.team.getFperiod() + ")");
                            actw_team.setSelection(this.team.getFname().length());
                        }
                    }
                }
            }
        } else if (cmd == 43) {//1044
            // Reply to maxLy. On success it moves straight to the next round with retLy(1).
            // Otherwise it asks for confirmation first and does the same on OK.
            JsonResponseData responseData = (JsonResponseData) detail;
            if (responseData.getCode() == 0) {
                btn_down.setVisibility(View.VISIBLE);
                retLy(1);
            } else {
                showTowDialog("重置录音后，旧录音记录将不被修改,确定操作吗?", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        retLy(1);
                        btn_down.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    private void showCurrTeamView() {
        // Needs record to be non-null. Setting the voice part from the member before
        // netRequestUserRecord makes Fvp carry the member's own part.
        tv_record_no.setText("第" + record.getFno() + "次全体学员录音");
        if (currUser != null) {
            img_head.setImageResource(R.drawable.head);
            if (CommonUtil.isNotEmpty(currUser.getFhead())) {
                // The default head image is set first, so a member without an image never keeps
                // the previous member's picture.
                showImage(currUser.getFhead(), img_head);
            }
            tv_name.setText(currUser.getFname());
            tv_no.setText("学员编号: " + currUser.getFno() + " 号");
            showVoice(currUser.getFvoicepart());
            netRequestUserRecord();
        }
    }

    private void netRequestUserRecord() {
        // Loads the current member's stored samples for this team, round, member number and voice
        // part. The reply is tagged 41.
        initProgress("loading");
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("func", "1041");
        params.put("token", SharedStatic.user.getToken());
        params.put("Ftid", team.getFid() + "");
        params.put("Ftyid", record.getFid() + "");
        params.put("Fno", currUser.getFno());
        params.put("Fvp", sp + "");
        mLoadData.commonRequest("", params, handler, 41, new TeamRecordDetailResponse());
    }

    @Override
    protected void doNetInfo(int cmd, String detail) {

    }

    @Override
    protected void doErrorInfo(int cmd, int errcode) {

    }

    @Override
    public void onClick(View view) {
        // img_del clicks come from RecordAdapter rows. No listener is set on actw_team in
        // initView, so that case only fires if something else registers one.
        switch (view.getId()) {
            case R.id.actw_team:
            case R.id.img_team_down:
            case R.id.rl_spinner:
                doRlspinner();
                break;
            case R.id.btn_down:
                doCzly(-1);
                break;
            case R.id.btn_up:
                doCzly(1);
                break;
            case R.id.btnadd:
                doAddTeam();
                break;
            case R.id.img_del:
                SoundRecord sound = (SoundRecord) view.getTag();
                doDel(sound);
                break;
            case R.id.img_head:
            case R.id.ll_user:
            case R.id.tv_name:
            case R.id.tv_no:
                // Without any team, tapping the member area leads to team creation instead.
                if (teamlist == null || teamlist.isEmpty()) {
                    doAddTeam();
                    return;
                }
                doEnterUserInfo();
                break;
            case R.id.img_left:
                doLeft();
                break;
            case R.id.img_right:
                doRight();
                break;
            case R.id.img_znpd:
                doZnpd();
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

    private void doRlspinner() {
        // A new popup is built on each tap, with the same width as actw_team. The chosen team id
        // is saved to preferences so that the isFirst branch restores it on a later load.
        if (teamlist.isEmpty()) {
            doAddTeam();
            return;
        }
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        listView.setDivider(new ColorDrawable(Color.GRAY));
        listView.setSelector(android.R.drawable.list_selector_background);
        listView.setCacheColorHint(0);
        listView.setDividerHeight(1);
        listView.setAdapter(teamAdapter);
        teamAdapter.setList(teamlist);
        teamDialog = new PopupWindow(listView, actw_team.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        teamDialog.setFocusable(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                team = (Team) parent.getItemAtPosition(position);
                mReadPreferences.setTeamID(team.getFid() + "");
                netRequestRecord(team);
                actw_team.setText(team.getFname() + "(" + team.getFperiod() + ")");
                actw_team.setSelection(team.getFname().length());
                teamDialog.dismiss();
            }
        });
        teamDialog.showAsDropDown(actw_team, 0, 0);
    }

    private void initFooterView() {
        // The footer reuses the record-row layout, with the delete icon hidden and the average
        // column shown. tv_space and tv_penetration are bound from here, not from the main view.
        footer = LayoutInflater.from(activity).inflate(R.layout.fm_main_record_items, null);
        ImageView img_del = (ImageView) footer.findViewById(R.id.img_del);
        tv_space = (TextView) footer.findViewById(R.id.tv_space);
        tv_penetration = (TextView) footer.findViewById(R.id.tv_penetration);
        tv_agv = (TextView) footer.findViewById(R.id.tv_agv);
        img_del.setVisibility(View.GONE);
        tv_agv.setVisibility(View.VISIBLE);
        footer.setVisibility(View.GONE);//default
    }

    private void doDel(SoundRecord sound) {
        // Only the local list changes and no request is sent. Once the list is empty, the
        // instruction text replaces the list.
        list.remove(sound);
        adapter.notifyDataSetChanged();
        if (list.size() == 0) {
            footer.setVisibility(View.GONE);
            lv_sp.setVisibility(View.GONE);
            tv_message.setVisibility(View.VISIBLE);
        }
    }

    private void showFooterView() {
        // Arithmetic mean of the samples. For example, spaces 2.0, 3.0 and 4.0 give 3.0. It is
        // only called when list.size() is at least 3, so the division never sees zero here.
        Double space = 0.0;
        Double penetration = 0.0;
        int i = 0;
        for (SoundRecord sound : list) {
            space += sound.getSpace();
            penetration += sound.getPenetration();
            i++;
        }
        space = space / list.size();
        penetration = penetration / list.size();
        tv_space.setText(CommonUtil.getDecimalFormat(space));
        tv_penetration.setText(CommonUtil.getDecimalFormat(penetration, 2));
        footer.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("deprecation")
    private void updateFooter() {
        // A team whose status is 2 never uploads, and the footer is not refreshed either.
        if (team.getFstatus() == 2) {
            CommonUtil.showToast(activity, "该团已经结业，不再更新录音记录");
            return;
        }
        Double space = 0.0;
        Double penetration = 0.0;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("func", "1026");
        params.put("token", SharedStatic.user.getToken());
        params.put("Ftid", team.getFid() + "");
        params.put("Ftyid", record.getFid() + "");
        params.put("Fvoicepart", sp + "");
        params.put("Fno", currUser.getFno());
        int i = 0;
        // Samples map in list order to Fspace1/Fpermeability1 through Fspace3/Fpermeability3. The
        // averages are sent as Fspace and Fpermeability.
        for (SoundRecord sound : list) {
            space += sound.getSpace();
            penetration += sound.getPenetration();
            i++;
            if (i == 1) {
                params.put("Fspace1", CommonUtil.getDecimalFormat(sound.getSpace()) + "");
                params.put("Fpermeability1", CommonUtil.getDecimalFormat(sound.getPenetration(), 2) + "");
            } else if (i == 2) {
                params.put("Fspace2", CommonUtil.getDecimalFormat(sound.getSpace()) + "");
                params.put("Fpermeability2", CommonUtil.getDecimalFormat(sound.getPenetration(), 2) + "");
            } else if (i == 3) {
                params.put("Fspace3", CommonUtil.getDecimalFormat(sound.getSpace()) + "");
                params.put("Fpermeability3", CommonUtil.getDecimalFormat(sound.getPenetration(), 2) + "");
            }
        }
        space = space / list.size();
        penetration = penetration / list.size();
        params.put("Fspace", CommonUtil.getDecimalFormat(space) + "");
        params.put("Fpermeability", CommonUtil.getDecimalFormat(penetration, 2) + "");
        // only upload once three recordings are collected
        if (list.size() == 3) {
            initProgress("loading");
            mLoadData.commonRequest("", params, handler, 20, new JsonResponseData());

        }
        // The footer shows the running average even before the third sample. After one sample it
        // shows that sample's own values.
        tv_space.setText(CommonUtil.getDecimalFormat(space));
        tv_penetration.setText(CommonUtil.getDecimalFormat(penetration, 2));
        footer.setVisibility(View.VISIBLE);
    }

    private void doLeft() {
        // Pages with type 2 from the current number and re-shows the right arrow. Setting isNext
        // makes an empty reply show the placeholder text.
        if (team == null) {
            CommonUtil.showToast(activity, "请选择合唱团！");
            return;
        }
        img_right.setVisibility(View.VISIBLE);
        isNext = true;
        netRequestUser(no, 2);
    }

    private void netRequestUser(int no, int type) {
        // The type is 1 or 2, relative to Fno, and the reply is tagged 21. Both team and record
        // must already be set.
        Log.i("测试", (type == 1 ? "前" : "后") + ";no=" + no);
        initProgress("loading");
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("func", "1027");
        params.put("token", SharedStatic.user.getToken());
        params.put("Ftid", team.getFid() + "");
        params.put("Fno", no + "");
        params.put("Ftype", type + "");
        params.put("Fvoicepart", sp + "");
        params.put("Ftyid", record.getFid() + "");
        mLoadData.commonRequest("", params, handler, 21, new TeamUserRecordResponse());
    }

    private void doRight() {
        // Pages with type 1. When the current number is 1, the arrows swap visibility before the
        // request goes out.
        if (team == null) {
            CommonUtil.showToast(activity, "请选择合唱团！");
            return;
        }
        isNext = false;
        if (no == 1) {
            img_right.setVisibility(View.GONE);
            img_left.setVisibility(View.VISIBLE);
        }
        netRequestUser(no, 1);
    }

    private void doEnterUserInfo() {
        // Routes the user to a screen. With no team it opens team creation. A member missing a
        // mobile or name opens the edit form with team and user. A complete member opens the info
        // screen. With no member it opens the add form for the team.
        if (teamlist.size() == 0) {
            doAddTeam();
            return;
        }
        if (team == null) {
            CommonUtil.showToast(activity, "请选择合唱团！");
            return;
        }
        if (currUser != null) {
            if (CommonUtil.isEmpty(currUser.getFmobile()) || CommonUtil.isEmpty(currUser.getFname())) {
                Intent intent = new Intent(activity, TeamUserAddView.class);
                intent.putExtra("team", team);
                intent.putExtra("user", currUser);
                startActivity(intent);
            } else {
                Intent intent = new Intent(activity, TeamUserInfoView.class);
                intent.putExtra("user", currUser);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(activity, TeamUserAddView.class);
            intent.putExtra("team", team);
            startActivity(intent);
        }
    }

    private void doCzly(int upDown) {
        // Up first calls maxLy (tag 43), whose reply then calls retLy(1). Down calls retLy(-1)
        // directly.
        if (team == null) {
            CommonUtil.showToast(activity, "请选择合唱团");
            return;
        }
        if (upDown == 1) {
            maxLy();
        } else {
            retLy(upDown);
        }
    }

    private void maxLy() {
        // Sends the round number, not the round id, as Flyid.
        initProgress("loading...");
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("func", "1044");
        params.put("token", SharedStatic.user.getToken());
        params.put("Ftid", team.getFid() + "");
        params.put("Flyid", record.getFno() + "");
        mLoadData.commonRequest("", params, handler, 43, new JsonResponseData());
    }

    private void retLy(int upDown) {
        // The reply is tagged 30. That branch resets no to 0 and loads the new round's first
        // member for the current voice part.
        initProgress("loading...");
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("func", "1033");
        params.put("token", SharedStatic.user.getToken());
        params.put("Ftid", team.getFid() + "");
        params.put("Flyid", record.getFno() + "");//此处应该传第几次录音
        params.put("Fupdown", upDown + "");
        params.put("Fvoicepart", sp + "");
        mLoadData.commonRequest("", params, handler, 30, new TeamUserRecordResponse());
    }

    private void doZnpd() {
        // Passes the team, the current round and the voice part to the next screen. No request is
        // made here.
        if (team == null) {
            CommonUtil.showToast(activity, "请选择唱团");
            return;
        }
        Intent intent = new Intent(activity, ZnpdView.class);
        intent.putExtra("team", team);
        intent.putExtra("teamrecord", record);
        intent.putExtra("sp", sp);
        startActivity(intent);
    }

    private void doAddTeam() {
        Intent intent = new Intent(activity, TeamAddView.class);
        startActivity(intent);
    }

    // reloads the team list when a team has been added
    private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(SharedStatic.ACTION_ADD_TEAM)) {
                // Marks a refresh so the next team-list reply selects the first team, resets
                // paging to 0 and reloads the list.
                isFreash = true;
                no = 0;
                initData();
            }
        }
    }

}
