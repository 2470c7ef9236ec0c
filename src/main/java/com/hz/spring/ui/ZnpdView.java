/*
 * Screen that arranges the members of one voice part of a team into one, two or three rows and
 * records a sound sample for the chosen arrangement. On creation it reads the team, a recording
 * record and the starting voice part from the intent. It then asks the server for the counter
 * total (request code 38) and loads the members of the voice part (code 22). parseNetData fills
 * tmpList from the member reply and calls doRow with the row count the server sends as its
 * message. doRow splits tmpList into the three adapter lists through mode1, mode2 or mode3, then
 * posts the row choice (code 23) and the seat layout as JSON (code 24). Holding the record button
 * shows a wave dialog, and releasing it posts the measured space and penetration values for the
 * current voice part and row (code 31).
 */
package com.hz.spring.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.adapter.TeamUserPwAdapter;
import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.model.Team;
import com.hz.spring.model.TeamLyRecord;
import com.hz.spring.model.TeamPw;
import com.hz.spring.model.TeamRowPw;
import com.hz.spring.model.TeamUser;
import com.hz.spring.model.TeamUserSp;
import com.hz.spring.response.TeamUserSpResponse;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.DateTool;
import com.hz.spring.util.SharedStatic;
import com.hz.spring.util.SoundRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for its own views and, through setOnclick, for the three row
 * adapters, so the one onClick method handles tabs, rows, header buttons and avatar taps.
 */
public class ZnpdView extends BaseActivity implements View.OnClickListener{

    /**
     * Horizontal lists for rows 1 to 3; a mode method decides how many of them are visible.
     */
    RecyclerView rv_row1,rv_row2,rv_row3;

    /**
     * Recording session passed in as "teamrecord"; its id goes into the requests as Flyid, Ftlyid
     * or Ftyid.
     */
    TeamLyRecord record;
    /**
     * Team passed in as "team"; its id is sent as tid or Ftid and its Ftotal seeds the counter
     * total.
     */
    Team team;

    /**
     * Members shown in row 1, 2 and 3; the mode methods clear and refill them and hand each one to
     * its matching adapter.
     */
    ArrayList<TeamUserSp> list = new ArrayList<>();
    ArrayList<TeamUserSp> list2 = new ArrayList<>();
    ArrayList<TeamUserSp> list3 = new ArrayList<>();
    TextView tv_1,tv_2,tv_3,tv_4,tv_5,tv_6;

    TeamUserPwAdapter adapter;
    TeamUserPwAdapter adapter2;
    TeamUserPwAdapter adapter3;

    /**
     * Selected voice part, 1 to 6; it defaults to 1 when the intent has no "sp" extra and is sent
     * as the sp parameter on queries and uploads.
     */
    int sp;

    LinearLayout btn_audio_record;
    DialogWave dialogWave;

    TextView tv_time,tv_row,tv_tnum,tv_space,tv_ct,tv_num;
    TextView tv_row1,tv_row2,tv_row3;

    TextView tv_message;
    LinearLayout progress_layout;

    /**
     * Members of the current voice part from the last successful code-22 reply, in server order;
     * the row layouts and the record button's empty check both read it.
     */
    List<TeamUserSp> tmpList = new ArrayList<>();

    /**
     * Denominator of the member counter; it starts from the team's Ftotal and is replaced by the
     * number in the code-38 reply.
     */
    int total = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_znpd_view);

        record = (TeamLyRecord) getIntent().getSerializableExtra("teamrecord");
        team = (Team) getIntent().getSerializableExtra("team");

        // Passed on as the starting voice part when initView calls upDateSoundPart.
        sp = getIntent().getIntExtra("sp",1);
        // Seeded from the team so the counter has a total before the code-38 reply replaces it.
        total = team.getFtotal();
        netNewNo();

        // initView binds the views and, through upDateSoundPart, sends the first member query for
        // sp.
        initBaseView();
        initView();

        title.setText("智能排队");
        btn_other_function.setText("历史记录");
        btn_other_function.setVisibility(View.VISIBLE);

        // Created after initView; the touch listener only reads dialogWave when a touch arrives.
        dialogWave = new DialogWave(this);

        btn_other_function.setOnClickListener(this);
        tvRight.setOnClickListener(this);

    }

    /**
     * Asks the server (func 1039) for the counter total; the reply comes back as cmd 38 and its
     * message is parsed as an int.
     */
    private void netNewNo() {

        Map<String, String> params = new LinkedHashMap<>();
        params.put("func", "1039");
        params.put("token", SharedStatic.user.getToken());
        params.put("Ftid",team.getFid()+"");
        params.put("Flyid",record.getFid()+"");

        mLoadData.commonRequest("", params, mBaseHandle, 38, new JsonResponseData());

    }


    /**
     * Binds the views, attaches the adapters and listeners, and wires the press-and-hold recording
     * on btn_audio_record.
     */
    private void initView() {

        tv_time = findViewById(R.id.tv_time);
        tv_row = findViewById(R.id.tv_row);
        tv_tnum = findViewById(R.id.tv_tnum);
        tv_space = findViewById(R.id.tv_space);
        tv_ct = findViewById(R.id.tv_ct);

        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        tv_6 = findViewById(R.id.tv_6);
        tv_num = findViewById(R.id.tv_num);

        tv_row1 = findViewById(R.id.tv_row1);
        tv_row2 = findViewById(R.id.tv_row2);
        tv_row3 = findViewById(R.id.tv_row3);

        rv_row1 = findViewById(R.id.rv_row_1);
        rv_row2 = findViewById(R.id.rv_row_2);
        rv_row3 = findViewById(R.id.rv_row_3);

        // Highlights the starting tab and sends the member query; the rows are filled only when
        // the reply arrives.
        upDateSoundPart(sp);

        // Each row scrolls horizontally so a long row stays on one line.
        rv_row1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_row2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_row3.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Passing this to each adapter routes taps on row items, such as the avatar, back to
        // onClick.
        adapter = new TeamUserPwAdapter(this);
        adapter.setOnclick(this);
        rv_row1.setAdapter(adapter);

        adapter2 = new TeamUserPwAdapter(this);
        adapter2.setOnclick(this);
        rv_row2.setAdapter(adapter2);

        adapter3 = new TeamUserPwAdapter(this);
        adapter3.setOnclick(this);
        rv_row3.setAdapter(adapter3);

        tv_message = findViewById(R.id.tv_message);
        progress_layout = findViewById(R.id.progress_layout);

        btn_audio_record = findViewById(R.id.btn_audio_record);

        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_6.setOnClickListener(this);
        tv_row1.setOnClickListener(this);
        tv_row2.setOnClickListener(this);
        tv_row3.setOnClickListener(this);
        tv_message.setOnClickListener(this);

        btn_other_function.setOnClickListener(this);

        // Press shows the wave dialog and release hides it and uploads the result, so recording
        // lasts as long as the finger is down.
        btn_audio_record.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    // 按下
                    case MotionEvent.ACTION_DOWN:

                        // With no members there is nothing to measure, so the dialog is not opened
                        // and the matching release also skips closing it.
                        if (tmpList.size() == 0) {
                            CommonUtil.showToast(ZnpdView.this, "该声部没有用户！");
                            break;
                        }

                        dialogWave.showDialog();

                        break;

                    // 抬起
                    case MotionEvent.ACTION_UP:

                        // Same check as on press, so the dialog is only hidden when it was shown.
                        if (tmpList.size() > 0) {
                            dialogWave.hindDialog(new DialogWave.FinishRecord() {
                                @Override
                                public void onFinishRecord(SoundRecord soundRecord) {

                                    // A null record means there is nothing to upload, so the
                                    // release ends here.
                                    if (soundRecord==null) {
                                        return;
                                    }

                                    netPutLy(soundRecord);

                                }
                            });
                        }

                        break;

                }

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Shows the measured values in the summary fields and uploads them with the current voice
     * part, row and member count.
     */
    private void netPutLy(SoundRecord soundRecord) {

        // A zero in either measure counts as a failed recording, so nothing is shown or sent and
        // the user is asked to record again.
        if (soundRecord.getSpace()==0 || soundRecord.getPenetration()==0) {
            CommonUtil.showToast(mContext, "录音失败，请重录！");
            return;
        }

        tv_time.setText(DateTool.getNowNewDate());

        // selrow and the tmpList size describe the arrangement the sample was taken for, for
        // example row 2 with 9 members.
        tv_row.setText(selrow+"");
        tv_tnum.setText(tmpList.size()+"");
        tv_space.setText(CommonUtil.getDecimalFormat(soundRecord.getSpace()));
        tv_ct.setText(CommonUtil.getDecimalFormat(soundRecord.getPenetration()));


        // The same formatted values that fill tv_space and tv_ct are also sent as Fspace and
        // Fpermeability.
        CommonUtil.showToast(this,"空间感："+CommonUtil.getDecimalFormat(soundRecord.getSpace())+";穿透力:"+CommonUtil.getDecimalFormat(soundRecord.getPenetration()));

        initProgress("Loading...");

        Map<String, String> params = new LinkedHashMap<>();
        params.put("func", "1034");
        params.put("token",SharedStatic.user.getToken());
        params.put("tid",team.getFid()+"");
        params.put("sp",sp+"");
        params.put("Frow",selrow+"");
        params.put("Fnum",tmpList.size()+"");
        params.put("Fspace",CommonUtil.getDecimalFormat(soundRecord.getSpace()));
        params.put("Fpermeability",CommonUtil.getDecimalFormat(soundRecord.getPenetration()));
        params.put("Fpath","");
        params.put("Ftyid",record.getFid()+"");

        // Request codes are echoed back to parseNetData as its cmd argument; only 22 and 38 are
        // handled there.
        mLoadData.commonRequest("", params, mBaseHandle, 31, new JsonResponseData());

    }

    /**
     * Shows the loaded member count against total, so 12 members of 40 read "12/40人".
     */
    private void upDateNum(int count) {
        tv_num.setVisibility(View.VISIBLE);
        tv_num.setText(count+"/"+total+"人");
    }

    /**
     * Switches the selected voice part: it stores sp, restyles the six tabs and reloads the
     * members for that part.
     */
    private void upDateSoundPart(int sp) {

        this.sp = sp;
        // All six tabs are reset to grey plain labels first, so only the new one stays
        // highlighted; an sp outside 1 to 6 leaves every tab grey but still sends the query.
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

    /**
     * Requests the members of voice part sp for this team and record (func 1030); the reply is
     * parsed as TeamUserSpResponse and handled as cmd 22.
     */
    private void netSqlPw() {

        initProgress("loading...");

        Map<String, String> params = new LinkedHashMap<>();
        params.put("func", "1030");
        params.put("token", SharedStatic.user.getToken());
        params.put("tid",team.getFid()+"");
        params.put("sp",sp+"");
        params.put("Ftlyid",record.getFid()+"");

        mLoadData.commonRequest("", params, mBaseHandle, 22, new TeamUserSpResponse());
    }

    /**
     * Dispatches by view id: tab taps reload a voice part, row taps relayout, and avatar taps open
     * member details.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.tvRight:
                finish();
                break;
            case  R.id.btn_audio_record:
                doRecord();
                break;

            case R.id.btn_other_function:
                doHistory();
                break;
            case R.id.tv_message:
                doRefresh();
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

            case  R.id.tv_4:
                upDateSoundPart(4);
                break;

            case  R.id.tv_5:
                upDateSoundPart(5);
                break;

            case  R.id.tv_6:
                upDateSoundPart(6);
                break;

            case R.id.tv_row1:
                doRow(1);
                break;

            case  R.id.tv_row2:
                doRow(2);
                break;

            case R.id.tv_row3:
                doRow(3);
                break;

            // Avatar taps from the row adapters carry the member as the view tag, and the cast
            // needs a TeamUserSp there.
            case R.id.img_head:
                doEnterUserinfo((TeamUserSp) v.getTag());
                break;
        }
    }

    /**
     * Copies the tapped member's profile fields into a TeamUser and opens TeamUserInfoView with it
     * as the "user" extra.
     */
    private void doEnterUserinfo(TeamUserSp tag) {

        TeamUser user = new TeamUser();

        user.setFid(tag.getFid());
        user.setFrow(tag.getFrow());
        user.setFhead(tag.getFhead());
        user.setFname(tag.getFname());
        user.setFno(tag.getFno());
        // The team id comes from this screen's team, not from the tapped member.
        user.setFtid(team.getFid());


        user.setFmobile(tag.getFmobile());
        user.setFqq(tag.getFqq());
        user.setFemail(tag.getFemail());
        user.setFschool(tag.getFschool());
        user.setFedu(tag.getFedu());
        user.setFprovince(tag.getFprovince());
        user.setFcity(tag.getFcity());
        user.setFzone(tag.getFzone());
        user.setFaddress(tag.getFaddress());
        user.setFbrithday(tag.getFbrithday());

        Intent i = new Intent(this,TeamUserInfoView.class);
        i.putExtra("user",user);
        startActivity(i);

    }

    /**
     * Applies a row layout: it highlights the row label, fills the row lists and the seat list
     * through the matching mode method, then sends both uploads.
     */
    private void doRow(int row) {

        // Set first because upRecord sends it now and netPutLy sends it with later recordings.
        selrow = row;

        tv_row1.setTextColor(Color.parseColor("#666666"));
        tv_row2.setTextColor(Color.parseColor("#666666"));
        tv_row3.setTextColor(Color.parseColor("#666666"));

        // Receives one TeamRowPw per visible row from the mode method and is serialised by
        // upUserRecord.
        List<TeamRowPw> clist = new ArrayList<>();

        // A row value other than 1 to 3 leaves every label grey and clist empty, yet both uploads
        // still go out.
        switch (row) {
            case 1:
                tv_row1.setTextColor(Color.parseColor("#E83D3A"));
                mode1(clist);
                break;
            case 2:
                tv_row2.setTextColor(Color.parseColor("#E83D3A"));
                mode2(clist);
                break;
            case 3:
                tv_row3.setTextColor(Color.parseColor("#E83D3A"));
                mode3(clist);
                break;
        }

        upRecord();
        upUserRecord(clist);
    }

    private void upUserRecord(List<TeamRowPw> clist) {

        // UPPER_CAMEL_CASE makes Gson capitalise the first letter of each field name, so a field
        // named row is written as Row.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
        String json = gson.toJson(clist);

        initProgress("loading...");

        Map<String, String> params = new LinkedHashMap<>();
        // Sends the seat numbers of every row as JSON (func 1029), handled as cmd 24.
        params.put("func", "1029");
        params.put("token", SharedStatic.user.getToken());
        params.put("Ftid",team.getFid()+"");
        params.put("Ftlyid",record.getFid()+"");
        params.put("sp",sp+"");
        params.put("data",json);

        mLoadData.commonRequest("", params, mBaseHandle, 24, new JsonResponseData());
    }


    /**
     * Sends the chosen row count for this voice part and record (func 1028), handled as cmd 23.
     */
    private void upRecord() {

        initProgress("loading...");

        Map<String, String> params = new LinkedHashMap<>();
        params.put("func", "1028");
        params.put("token", SharedStatic.user.getToken());
        params.put("tid",team.getFid()+"");
        params.put("sp",sp+"");
        params.put("row",selrow+"");
        params.put("Ftlyid",record.getFid()+"");

        mLoadData.commonRequest("", params, mBaseHandle, 23, new JsonResponseData());

    }

    /**
     * Current row layout, 1 to 3; it starts at 1 and is replaced by the count from each successful
     * member reply.
     */
    int selrow = 1;

    /**
     * Puts everyone in one row by pairing the first and last remaining members, so the order runs
     * in from both ends: [a,b,c,d] becomes a,d,b,c and [a,b,c,d,e] becomes a,e,b,d,c.
     */
    public void mode1(List<TeamRowPw> pwList) {
        list.clear();

        tv_message.setVisibility(View.GONE);
        rv_row1.setVisibility(View.VISIBLE);
        rv_row2.setVisibility(View.GONE);
        rv_row3.setVisibility(View.GONE);

        TeamRowPw item = new TeamRowPw();
        item.setRow(1);

        List<TeamPw> rowList = new ArrayList<>();

        // Seats are numbered from 1 in display order, and each member gets the seat of their place
        // in list.
        int seat = 1;

        int totalTmp = tmpList.size();
        // An even count splits into pairs with nothing left over; with 0 members the loop does not
        // run and the row is empty.
        if (totalTmp % 2 == 0) {
            for (int i = 0; i < totalTmp / 2; i++) {

                TeamUserSp userSp = tmpList.get(i);
                list.add(userSp);

                TeamPw pw = new TeamPw();
                pw.setUid(userSp.getFno());
                pw.setNum(seat++);
                rowList.add(pw);

                userSp = tmpList.get(totalTmp - i - 1);

                pw = new TeamPw();
                pw.setUid(userSp.getFno());
                pw.setNum(seat++);
                rowList.add(pw);

                list.add(userSp);
            }
        } else {

            // (totalTmp - 1) / 2 pairs leave just the middle member, at index (totalTmp - 1) / 2,
            // to be seated last.
            for (int i = 0; i < (totalTmp - 1) / 2; i++) {

                TeamUserSp userSp = tmpList.get(i);
                TeamPw pw = new TeamPw();
                pw.setUid(userSp.getFno());
                pw.setNum(seat++);
                rowList.add(pw);

                list.add(userSp);

                userSp = tmpList.get(totalTmp - i - 1);

                pw = new TeamPw();
                pw.setUid(userSp.getFno());
                pw.setNum(seat++);
                rowList.add(pw);

                list.add(userSp);
            }

            TeamUserSp userSp = tmpList.get((totalTmp - 1) / 2);

            TeamPw pw = new TeamPw();
            pw.setUid(userSp.getFno());
            pw.setNum(seat++);
            rowList.add(pw);

            list.add(userSp);

        }

        item.setData(rowList);
        pwList.add(item);

        // Rows 2 and 3 are hidden above, so only adapter gets new data here.
        adapter.setList(list);
    }

    /**
     * Splits into two rows, the first half in server order in row 1 and the rest reversed in row
     * 2; an odd count gives row 2 the extra member, so [a,b,c,d,e] becomes row 1 a,b and row 2
     * e,d,c.
     */
    public void mode2(List<TeamRowPw> pwList) {

        tv_message.setVisibility(View.GONE);

        int num = tmpList.size() / 2;

        list.clear();
        list2.clear();

        list.addAll(tmpList.subList(0, num));

        for (int i = tmpList.size() - 1; i >= num; i--) {
            list2.add(tmpList.get(i));
        }

        rv_row1.setVisibility(View.VISIBLE);
        rv_row2.setVisibility(View.VISIBLE);
        adapter.setList(list);
        adapter2.setList(list2);

        rv_row3.setVisibility(View.GONE);

        TeamRowPw item = new TeamRowPw();
        item.setRow(1);

        List<TeamPw> rowList = new ArrayList<>();

        // Seat numbers restart at 1 for each row, so a seat is only unique within its row number.
        int seat = 1;

        for (TeamUserSp userSp : list) {

            TeamPw pw = new TeamPw();
            pw.setUid(userSp.getFno());
            pw.setNum(seat++);
            rowList.add(pw);
        }

        item.setData(rowList);
        pwList.add(item);


        item = new TeamRowPw();
        item.setRow(2);

        rowList = new ArrayList<>();

        seat = 1;

        for (TeamUserSp userSp : list2) {

            TeamPw pw = new TeamPw();
            pw.setUid(userSp.getFno());
            pw.setNum(seat++);
            rowList.add(pw);
        }

        item.setData(rowList);
        pwList.add(item);
    }

    /**
     * Splits into three rows: row 1 in server order, row 2 reversed and row 3 in server order
     * again.
     */
    public void mode3(List<TeamRowPw> pwList) {

        tv_message.setVisibility(View.GONE);

        rv_row1.setVisibility(View.VISIBLE);
        rv_row2.setVisibility(View.VISIBLE);
        rv_row3.setVisibility(View.VISIBLE);

        int totalTmp = tmpList.size();

        // The base size is a third; a remainder of 2 grows rows 1 and 2 by one each, and a
        // remainder of 1 falls to row 3. With 8 members num is 3, giving a,b,c / f,e,d / g,h; with
        // 7 num is 2, giving a,b / d,c / e,f,g.
        int num = totalTmp / 3;

        if (totalTmp % 3 == 2) {
            num++;
        }

        list.clear();
        list2.clear();
        list3.clear();

        list.addAll(tmpList.subList(0, num));

        // Row 2 takes indices num to 2*num-1, walked backwards.
        for (int i = num * 2 - 1; i >= num; i--) {
            list2.add(tmpList.get(i));
        }

        // Row 3 takes everything from 2*num to the end, so it absorbs any leftover member.
        for (int i = num * 2; i < totalTmp; i++) {
            list3.add(tmpList.get(i));
        }

        adapter.setList(list);
        adapter2.setList(list2);
        adapter3.setList(list3);

        TeamRowPw item = new TeamRowPw();
        item.setRow(1);

        List<TeamPw> rowList = new ArrayList<>();

        int seat = 1;

        for (TeamUserSp userSp : list) {

            TeamPw pw = new TeamPw();
            pw.setUid(userSp.getFno());
            pw.setNum(seat++);
            rowList.add(pw);
        }

        item.setData(rowList);
        pwList.add(item);

        item = new TeamRowPw();
        item.setRow(2);

        rowList = new ArrayList<>();

        seat = 1;

        for (TeamUserSp userSp : list2) {

            TeamPw pw = new TeamPw();
            pw.setUid(userSp.getFno());
            pw.setNum(seat++);
            rowList.add(pw);
        }

        item.setData(rowList);
        pwList.add(item);

        item = new TeamRowPw();
        item.setRow(3);

        rowList = new ArrayList<>();

        seat = 1;

        for (TeamUserSp userSp : list3) {

            TeamPw pw = new TeamPw();
            pw.setUid(userSp.getFno());
            pw.setNum(seat++);
            rowList.add(pw);
        }

        item.setData(rowList);
        pwList.add(item);
    }

    /**
     * Opens TeamHistoryView for this team, passing only the team.
     */
    private void doHistory() {
        Intent intent = new Intent(this,TeamHistoryView.class);
        intent.putExtra("team",team);
        startActivity(intent);

    }

    private void doRecord() {

    }

    /**
     * Hides the message and shows the progress layout; the layout is hidden again when a member
     * reply with code 0 arrives.
     */
    private void doRefresh() {
        tv_message.setVisibility(View.GONE);
        progress_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Handles replies by request code: 22 is the member list and 38 is the counter total; other
     * codes are ignored here.
     */
    @Override
    protected void parseNetData(Object detail, int cmd) {

        if (cmd==22) {

            TeamUserSpResponse response = (TeamUserSpResponse) detail;

            if (response.getCode() == 0) {

                List<TeamUserSp> data = response.getData();

                progress_layout.setVisibility(View.GONE);

                // Cleared before filling, so members from the previous voice part never mix with
                // the new ones.
                tmpList.clear();

                // An empty part hides all rows and shows a notice; the row lists keep their old
                // contents but stay hidden.
                if (data.size()==0) {
                    rv_row1.setVisibility(View.GONE);
                    rv_row2.setVisibility(View.GONE);
                    rv_row3.setVisibility(View.GONE);

                    tv_message.setText("该声部没有录音记录");
                    tv_message.setVisibility(View.VISIBLE);
                    upDateNum(0);
                }
                else {

                    tv_message.setVisibility(View.GONE);

                    tmpList.addAll(response.getData());
                    // The reply message is parsed as the row count to show, so it must hold a
                    // number as text; a non-numeric message throws NumberFormatException.
                    doRow(Integer.parseInt(response.getMessage()));
                    // Counted after doRow so the counter shows the members that were just laid
                    // out.
                    upDateNum(tmpList.size());
                }

            }
            else {

                // On a non-zero code the member list and rows keep their previous state and only
                // the notice changes.
                tv_message.setText("服务器繁忙，请刷新后再试");
                tv_message.setVisibility(View.VISIBLE);
            }
        }
        else if (cmd==38) {

            JsonResponseData response = (JsonResponseData) detail;

            if (response.getCode() == 0) {

                // On success the message carries the total as text; the new value is shown with
                // the next member reply.
                total = Integer.parseInt(response.getMessage());

            } else {
                CommonUtil.showToast(this,response.getMessage());
            }
        }

    }

    @Override
    protected void doErrorNet(int cmd) {

    }

    @Override
    protected void doRequestNet(int cmd) {

    }

}
