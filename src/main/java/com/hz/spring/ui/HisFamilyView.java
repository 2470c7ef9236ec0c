/*
 * Shows one member's profile, passed in as a serialized TeamUser under the "user" extra, with a
 * list of that member's teams loaded from the server below it. initView fills the profile once
 * from the TeamUser and sets up the list adapter. initData then sends request 34 and switches the
 * screen to its loading state. parseNetData, doErrorNet and doRequestNet each settle lv_message,
 * tv_message and progress_layout so that the list, the message or the progress layout is shown.
 * Tapping tv_message runs initData again. initView has to run before initData, because initData
 * uses the list views that initView looks up.
 */
package com.hz.spring.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.adapter.MyTeamAdapter;
import com.hz.spring.model.Team;
import com.hz.spring.model.TeamUser;
import com.hz.spring.response.TeamResponse;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.SharedStatic;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class HisFamilyView extends BaseActivity implements View.OnClickListener {

    RoundedImageView img_head;
    TextView tv_user, tv_mobile, tv_email, tv_qq, tv_wx, tv_school, tv_address;
    ImageView img_sex, img_right;
    ListView lv_message;
    TextView tv_message, tvRight;
    LinearLayout progress_layout;
    TeamUser user;
    RelativeLayout rl_address;
    MyTeamAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.his_family_view);
        // user is read before initView, which dereferences it without a null check, so this screen
        // needs the "user" extra.
        user = (TeamUser) getIntent().getSerializableExtra("user");

        initBaseView();
        initView();
        initData();
        // This class's own tvRight field is looked up here, after initBaseView; its click closes
        // the screen through onClick.
        tvRight = (TextView) findViewById(R.id.tvRight);
        title.setText("学员详情");
        tvRight.setOnClickListener(this);
    }

    private void initView() {
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        img_head = (RoundedImageView) findViewById(R.id.img_head);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_wx = (TextView) findViewById(R.id.tv_wx);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_user = (TextView) findViewById(R.id.tv_user);
        img_sex = (ImageView) findViewById(R.id.img_sex);

        // Each optional field is set only when its value is non-empty, so otherwise the layout's
        // own text stays.
        if (CommonUtil.isNotEmpty(user.getFhead())) {
            showImage(user.getFhead(), img_head);
        }
        if (CommonUtil.isNotEmpty(user.getFmobile())) {
            tv_mobile.setText(user.getFmobile());
        }

        tv_mobile.setOnClickListener(this);
        if (CommonUtil.isNotEmpty(user.getFemail())) {
            tv_email.setText(user.getFemail());
        }
        // Builds the header line from the name (if any) and the number followed by 号, then the age
        // and birthday when a birthday exists. For example, name "Li" with number 7 and no
        // birthday gives "Li  7号 ".
        StringBuilder userBuilder = new StringBuilder();
        if (CommonUtil.isNotEmpty(user.getFname())) {
            userBuilder.append(user.getFname() + "  " + user.getFno() + "号 ");
        } else {
            userBuilder.append(user.getFno() + "号 ");
        }
        if (CommonUtil.isNotEmpty(user.getFbrithday())) {
            // If getAge throws, the exception is only printed, and the birthday text is still
            // appended after it.
            try {
                userBuilder.append(CommonUtil.getAge(user.getFbrithday()) + "岁");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            userBuilder.append(" 生日:" + user.getFbrithday());
        }
        tv_user.setText(userBuilder.toString());
        // Any value other than 1 picks the girl icon, including unset or unknown values.
        if (user.getFsex() == 1) { // 男
            img_sex.setImageResource(R.drawable.boy_h);
        } else {
            img_sex.setImageResource(R.drawable.girl_h);
        }
        if (CommonUtil.isNotEmpty(user.getFqq())) {
            tv_qq.setText(user.getFqq());
        }
        if (CommonUtil.isNotEmpty(user.getFwechatName())) {
            tv_wx.setText(user.getFwechatName());
        }
        tv_school = (TextView) findViewById(R.id.tv_school);
        // School and education are joined with a space, and tv_school is left untouched when both
        // are empty.
        StringBuilder ssb = new StringBuilder();
        if (CommonUtil.isNotEmpty(user.getFschool())) {
            ssb.append(user.getFschool());
        }
        if (CommonUtil.isNotEmpty(user.getFedu())) {
            ssb.append(" " + user.getFedu());
        }
        if (CommonUtil.isNotEmpty(ssb.toString())) {
            tv_school.setText(ssb.toString());
        }

        tv_address = (TextView) findViewById(R.id.tv_address);
        StringBuilder asb = new StringBuilder();
        // The address needs a province. City and zone are appended as they are, with no separator,
        // and the whole address row is hidden when the province is empty.
        if (CommonUtil.isNotEmpty(user.getFprovince())) {
            asb.append(user.getFprovince());
            asb.append(user.getFcity());
            asb.append(user.getFzone());
            if (CommonUtil.isNotEmpty(user.getFaddress())) {
                asb.append(user.getFaddress());
            }
            tv_address.setText(asb.toString());
        } else {
            rl_address.setVisibility(View.GONE);
        }

        lv_message = (ListView) findViewById(R.id.lv_message);
        tv_message = (TextView) findViewById(R.id.tv_message);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
        // The adapter starts empty and is filled only by parseNetData on a successful reply to 34.
        adapter = new MyTeamAdapter(this);
        lv_message.setAdapter(adapter);
        tv_message.setOnClickListener(this);

    }

    /**
     * Hides the list and the message, shows progress, and then sends request 34 with the logged-in
     * token and this member's Fid. SharedStatic.user must be set, or getToken throws a
     * NullPointerException.
     */
    private void initData() {
        lv_message.setVisibility(View.GONE);
        tv_message.setVisibility(View.GONE);
        progress_layout.setVisibility(View.VISIBLE);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("func", "1042");
        params.put("token", SharedStatic.user.getToken());
        params.put("user", user.getFid() + "");
        params.put("status", "-1");
        mLoadData.commonRequest("", params, mBaseHandle, 34, new TeamResponse());
    }

    /**
     * A single ArrayList is reused: each reply clears it and refills it before handing it to
     * adapter.setList.
     */
    ArrayList<Team> list = new ArrayList<>();

    @Override
    protected void parseNetData(Object detail, int cmd) {
        // Every reply to 34 hides the progress layout first. Code 0 shows the list; any other code
        // shows tv_message, which can be tapped to retry.
        if (cmd == 34) {
            TeamResponse result = (TeamResponse) detail;
            progress_layout.setVisibility(View.GONE);
            if (result.getCode() == 0) {
                lv_message.setVisibility(View.VISIBLE);
                tv_message.setVisibility(View.GONE);
                list.clear();
                list.addAll(result.getData());
                adapter.setList(list);
            } else { // 数据加载失败
                lv_message.setVisibility(View.GONE);
                tv_message.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void doErrorNet(int cmd) {
        // A network failure shows the tappable message in place of the list, so the user can call
        // initData again.
        if (cmd == 34) {
            lv_message.setVisibility(View.GONE);
            tv_message.setVisibility(View.VISIBLE);
            progress_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void doRequestNet(int cmd) {
        // For command 34 this puts the screen in the same state as a failed request: message
        // shown, list and progress hidden.
        if (cmd == 34) {
            lv_message.setVisibility(View.GONE);
            tv_message.setVisibility(View.VISIBLE);
            progress_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_message:
                initData();
                break;
            case R.id.tv_mobile:
                // Dials the raw Fmobile value through CommonUtil.callMobile, whether or not it was
                // shown in tv_mobile.
                CommonUtil.callMobile(mContext, user.getFmobile());
                break;
            case R.id.tvRight:
                finish();
                break;
        }
    }
}
